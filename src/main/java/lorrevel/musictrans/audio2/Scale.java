package lorrevel.musictrans.audio2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the overview file of a song (the .wave beside its .wav): one byte per Scale.factor cursor
 * units (a cursor unit is two samples), holding that block's peak level 0..127. WaveView draws its
 * bars from it.
 */
public final class Scale {
	public static final int factor = 64;
	private static final int BLOCK_SAMPLES = factor * 2;

	private final OutputStream out;
	private int peak = 0;
	private int inBlock = 0;

	public Scale(File file) throws IOException {
		out = new BufferedOutputStream(new FileOutputStream(file));
	}

	public void write(short[] samples, int count) throws IOException {
		for (int i = 0; i < count; i++) {
			int level = Math.abs(samples[i]);
			if (level > peak) peak = level;
			if (++inBlock == BLOCK_SAMPLES) flushBlock();
		}
	}

	private void flushBlock() throws IOException {
		out.write(Math.min(127, peak >> 8));
		peak = 0;
		inBlock = 0;
	}

	/** writes the last, partial block and closes the file */
	public void finish() {
		try {
			if (inBlock > 0) flushBlock();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
