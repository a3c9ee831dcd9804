/*
 * Playback thread: fills three buffers up front and opens the audio output. It then cycles through
 * the buffers, asking the feeder to refill the one just played, waiting for the current one to be
 * ready, and writing it unless it lies past the limit. It ends on stop or after writing a buffer
 * with no successor, then releases the output and the feeder.
 */
package lorrevel.musictrans.audio2;

import lorrevel.musictrans.Logger;
import lorrevel.musictrans.audio.playback.timing.PlaybackClock;

final class PlaybackWorker extends Thread {
	private AudioPlayer player;

	PlaybackWorker(AudioPlayer player) {
		this.player = player;
	}
	
	public final void run() {
		Logger.log(AudioPlayer.logTag, "buffersize: " + player.bufferSize + ", minbuffersize" + 8192);
		// Sizes below 8192 are raised to 8192.
		if (8192 > player.bufferSize) {
			player.bufferSize = AudioPlayer.alignToPage(8192);
		}

		AudioOutput audio = new AudioOutput(player.sampleRate, player.channelCount, player.bufferSize);
		BufferFeeder feeder = new BufferFeeder(player);
		feeder.start();
		
		PcmBuffer buffer0 = new PcmBuffer(player.bufferSize, 0);
		PcmBuffer buffer1 = new PcmBuffer(player.bufferSize, 1);
		PcmBuffer buffer2 = new PcmBuffer(player.bufferSize, 2);
		PcmBuffer[] buffers = new PcmBuffer[]{buffer0, buffer1, buffer2};
		
		int bufferIndex = 0;
		
		PlaybackClock clock = new PlaybackClock();
		try {
			player.output.process(buffers[0]);
			player.output.process(buffers[1]);
			player.output.process(buffers[2]);
			
			buffers[0].ready = true;
			buffers[1].ready = true;
			buffers[2].ready = true;
	
			audio.open();
		} catch (Exception e) {
			e.printStackTrace();
			player.running = false; // nothing to play into: end as a stop does
		}
		
		Logger.log(AudioPlayer.logTag, "play start");
		boolean hasNext = true;
		while (player.running && hasNext) {
			if (player.paused) {
				AudioPlayer.sleepIdle();
				
			} else {
				PcmBuffer buffer = buffers[bufferIndex];
				if (hasNext = buffer.hasNext) {
					// The previous buffer is the one last played: at index 0 it is buffer 2, which
					// refills while buffers 0 and 1 play.
					int feedIndex = bufferIndex - 1;
					if (feedIndex < 0) feedIndex = 2;
					PcmBuffer feedBuffer = buffers[feedIndex];
					if (!feedBuffer.ready) {
						feeder.enqueue(feedBuffer);
					}
				}
				
				if (++bufferIndex >= 3) bufferIndex=0;
				
				while(!buffer.ready) {
					try {
						Thread.sleep(10);
					} catch(Exception e) {}
				}
				
				// Buffers past the limit are skipped, not played
				if ((!player.limitEnabled || buffer.getFirstTimestamp() <= player.limitPosition) && buffer.count > 0) {
					long position = buffer.getFirstTimestamp();
					player.position = position; 
					if (player.listener != null) player.listener.onProgress(position);
					audio.write(buffer.samples, 0, buffer.count);
				}
				
				// Clearing ready marks the buffer consumed, so it is queued for refill on the next
				// round.
				buffer.ready = false;
			}
		}
		Logger.log(AudioPlayer.logTag, "play stop");
		
		audio.close();
		audio.release();
		player.output.stop();
		
		// The feeder sees this only after its current sleep and drain, so it can run up to about a
		// second longer.
		feeder.running = false;
		synchronized(feeder) {
			feeder.notify();
		}
		
		player.running = false;
	}
}
