/*
 * Playback front end: start launches a PlaybackWorker that reads this object's fields (running,
 * paused, limit, position, listener) directly, and stop clears running, then waits for that worker
 * to end.
 */
package lorrevel.musictrans.audio2;

import java.io.IOException;

public class AudioPlayer {
	static String logTag = AudioPlayer.class.getSimpleName();
	private static long idleSleepMs = 200;
	private Thread worker = null;

	long position = 0;
	int bufferSize;
	int sampleRate;
	int channelCount;
	volatile boolean running = false; 
	boolean paused = false;
	boolean limitEnabled = false;
	long limitPosition = Long.MAX_VALUE;
	AudioStage output;
	
	ProgressListener listener;
	
	public AudioPlayer(AudioStage stage, int minBufferSize, int sampleRate, int channels) {
		this.bufferSize = alignToPage(minBufferSize);
		this.sampleRate = sampleRate;
		this.output = stage;
		this.channelCount = channels;
	}
	
	/**
	 * Rounds up to a multiple of 4096: 5000 gives (5000+4095)/4096 = 2, and shifting by 12 gives
	 * 8192; 4096 stays 4096.
	 */
	static int alignToPage(int size) {
		return ((size + 4096 -1)/4096) << 12;
	}
	
	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	public void start() throws IOException {
		worker = new PlaybackWorker(this);
		// running is set before the worker starts so its loop does not exit at once.
		running = true;
		output.start();
		worker.start();
	}

	protected static void sleepIdle() {
		try {
			Thread.sleep(idleSleepMs);
		} catch(Exception e) {
			// Ignore
		}
	}

	public void togglePause() {
		if (paused) {
			paused = false;
			// Cuts short the worker's idle sleep so playback resumes without waiting the full 200
			// ms.
			if (worker != null) worker.interrupt();
		} else {
			paused=true;
		}
	}

	public boolean isPaused() {
		return paused;
	}

	public void stop() {
		running = false;
		// the worker stops the shared processor as it ends: a player started before that would lose its refills
		try {
			if (worker != null) worker.join();
		} catch(InterruptedException e) {
			// Ignore
		}
	}

	public boolean isRunning() {
		return running;
	}

	public long getPosition() {
		return position;
	}

	public void setLimitPosition(long limitPosition) {
		this.limitPosition = limitPosition;
	}

	/**
	 * Long.MAX_VALUE means no buffer is past the limit.
	 */
	public void clearLimit() {
		limitPosition = Long.MAX_VALUE;
	}

	public void setLimitEnabled(boolean enabled) {
		this.limitEnabled = enabled;
	}
}
