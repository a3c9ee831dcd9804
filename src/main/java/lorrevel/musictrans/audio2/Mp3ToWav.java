/*
 * Decodes an MP3 into a headerless little-endian 16-bit PCM file named after the project. It also
 * feeds the same samples to a Scale writing the AudioFile's zoom file, and fills in length,
 * duration and tag data. importStream first copies the input to a temporary file beside the
 * output, decodes it, then deletes it. A decoding error makes decodeMp3 return null.
 */
package lorrevel.musictrans.audio2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import nobleworks.libmpg.MP3Decoder;
import lorrevel.musictrans.Logger;
import lorrevel.musictrans.TimeRangeFilter;
import lorrevel.core.FileUtils;

public class Mp3ToWav {

	private static final String logTag = Mp3ToWav.class.getSimpleName();
	private File wavFile;
	private File zoomFile;
	private AudioFile audioData;

	public Mp3ToWav(File dir, String projectName) {
		wavFile = new File(dir, projectName + ".wav");
		audioData = new AudioFile(wavFile);
		zoomFile = audioData.getWaveFile();
		Logger.log(logTag, "wav file is "+wavFile.getAbsolutePath());
		Logger.log(logTag, "wav zoom file is "+zoomFile.getAbsolutePath());
	}

	private AudioFile decodeMp3(File mp3File, String defaultTitle, TimeRangeFilter filter) {
		Logger.log(logTag, "load "+mp3File);
		MP3Decoder decoder = new MP3Decoder(mp3File.getAbsolutePath());
		Logger.log(logTag, "loaded "+mp3File);
		audioData.sampleRate = decoder.c();
		audioData.channels = decoder.b();

		Logger.log(logTag, "prepare "+audioData);
		short shorts[] = new short[4096 * 60];
		OutputStream fout = null;
		Scale smp = null;

		long totalSamplesWritten = 0;
		long totalSamplesToWrite = decoder.d() * decoder.b();
		try {
			wavFile.delete();
			smp = new Scale(zoomFile);
			
			fout = new BufferedOutputStream(new FileOutputStream(wavFile), 4096 * 60);

			int read = 0;
			Logger.log(logTag, "sample read start");
			while (true) {
				read = decoder.a(shorts);
				Logger.log(logTag, "samplesRead "+read);
				// A read of zero samples ends decoding.
				if (read == 0) {
					break;
				}
				for (int i = 0; i < read; i++) {
					short s = shorts[i];
					// Each sample is written low byte first, which is how fillBuffer reassembles
					// samples.
					fout.write(s & 0xff);
					fout.write((s >> 8) & 0xff);
				}
				smp.write(shorts, read);
				totalSamplesWritten += read;
				Logger.log(logTag, "mp3 decoder: "+totalSamplesWritten + "/" +totalSamplesToWrite);
				if (filter != null) {
					filter.onProgress(totalSamplesWritten, totalSamplesToWrite);
				}
			}
			
			// Length is stored in bytes, two per sample. Duration divides samples by rate times
			// channels: 2,646,000 samples at 44100 Hz stereo gives 30,000 ms.
			audioData.setDataLength(totalSamplesWritten << 1);
			audioData.durationMillis = totalSamplesWritten * 1000L / (audioData.sampleRate * audioData.channels);
			String title = decoder.a(1);
			// A missing or empty title falls back to defaultTitle.
			if (title == null || title.length() == 0) {
				title = defaultTitle;
			}
			audioData.title = title;
			audioData.album = decoder.a(3);
			audioData.artist = decoder.a(2);
			audioData.setCover(decoder.e());
		} catch (Exception e) {
			audioData = null;
			e.printStackTrace();
		} finally {
			decoder.a();
			// Runs whether decoding succeeded or not, closing the output stream and finishing the
			// Scale.
			try {
				if (fout!=null) fout.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (smp!=null) smp.finish();
		}
		Logger.log(logTag, "Decoding done");
		return audioData;
	}

	public final AudioFile importStream(String defaultTitle, InputStream is, TimeRangeFilter filter) {
		try {
			// The temporary file takes the output path plus .tmp and is deleted once decodeMp3
			// returns.
			File tempFile = new File(wavFile.getAbsolutePath()+".tmp");
			BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(tempFile), 4096 * 60);
			Logger.log(logTag, "Start copy file");
			FileUtils.copy(is, fos);
			Logger.log(logTag, "End copy file");
			AudioFile d = decodeMp3(tempFile, defaultTitle, filter);
			tempFile.delete();
			return d;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	// rethrows any exception unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
