package lorrevel.musictrans.audio2;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * Plays raw PCM through AudioProcessor as the player does: writes it as the
 * project's <name>.wav (raw little-endian 16-bit, interleaved), then start(),
 * process() per 8192-short buffer, stop().
 */
final class PcmRun {
	final int rate;
	final int channels;
	final AudioProcessor processor;

	PcmRun(File dir, int rate, int channels, short[] pcm) throws IOException {
		this.rate = rate;
		this.channels = channels;
		ByteBuffer bytes = ByteBuffer.allocate(pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
		bytes.asShortBuffer().put(pcm);
		// The PCM sits next to tone.json under the same name, as the class comment says the player
		// expects.
		Files.write(new File(dir, "tone.wav").toPath(), bytes.array());
		AudioFile file = new AudioFile(new File(dir, "tone.json"));
		file.sampleRate = rate;
		file.channels = channels;
		// The length is in bytes, two per short; 2L keeps the product in long.
		file.setDataLength(pcm.length * 2L);
		processor = new AudioProcessor(file, 250L);
	}

	/** The output of the given number of process() calls, interleaved. */
	short[] play(int calls) throws IOException {
		processor.start();
		// One buffer is reused, so each call's output is copied out before the next call
		// overwrites it.
		PcmBuffer buffer = new PcmBuffer(8192, 0);
		short[] out = new short[0];
		try {
			for (int i = 0; i < calls; i++) {
				processor.process(buffer);
				int n = out.length;
				out = java.util.Arrays.copyOf(out, n + buffer.count);
				System.arraycopy(buffer.samples, 0, out, n, buffer.count);
			}
		} finally {
			// In finally, so that a failing process() does not leave the processor running.
			processor.stop();
		}
		return out;
	}

	/** seconds of stereo (or mono: left only) tones; each tone is {freq, left amp, right amp} */
	static short[] tones(int rate, int channels, double seconds, double[]... tones) {
		// Truncated: 0.25 s at 22050 Hz gives 5512 frames.
		int frames = (int) (rate * seconds);
		short[] pcm = new short[frames * channels];
		for (int i = 0; i < frames; i++) {
			for (int c = 0; c < channels; c++) {
				double v = 0;
				for (double[] t : tones) {
					v += t[1 + c] * Math.sin(2 * Math.PI * t[0] * i / rate);
				}
				// The cast to short wraps, so the tones together must stay within ±32767.
				pcm[i * channels + c] = (short) Math.round(v);
			}
		}
		return pcm;
	}

	/** Amplitude of freq in channel ch over frames [from, to) (a single DFT bin). */
	double amplitude(short[] s, int ch, int from, int to, double freq) {
		double re = 0, im = 0;
		for (int i = from; i < to; i++) {
			double w = 2 * Math.PI * freq * i / rate;
			re += s[i * channels + ch] * Math.cos(w);
			im += s[i * channels + ch] * Math.sin(w);
		}
		// Scaled by 2/N, a sine of amplitude A over whole cycles gives about A, so a tone of 8000
		// reads near 8000.
		return 2 * Math.hypot(re, im) / (to - from);
	}

	/** The strongest frequency between lo and hi Hz in channel ch, to 0.1 Hz. */
	double dominant(short[] s, int ch, int from, int to, double lo, double hi) {
		double best = strongest(s, ch, from, to, lo, hi, 2);
		// A 2 Hz pass first, then 0.1 Hz steps within ±2 Hz of its result; this second pass may
		// reach past lo and hi.
		return strongest(s, ch, from, to, best - 2, best + 2, 0.1);
	}

	private double strongest(short[] s, int ch, int from, int to, double lo, double hi, double step) {
		double top = -1, best = lo;
		for (double f = lo; f <= hi; f += step) {
			double a = amplitude(s, ch, from, to, f);
			// Strict > keeps the lowest of equal peaks.
			if (a > top) {
				top = a;
				best = f;
			}
		}
		return best;
	}
}
