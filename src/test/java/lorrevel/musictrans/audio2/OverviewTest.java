package lorrevel.musictrans.audio2;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The overview (.wave) of a song: Scale writes it, Waveform zooms it and places the playhead on it. */
public class OverviewTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void scaleWritesEachBlocksPeakLevel() throws Exception {
		// One overview byte per block of 2 × Scale.factor shorts.
		int block = 2 * Scale.factor;
		short[] s = new short[2 * block + 10];
		s[5] = 0x1234;
		s[6] = -0x0800;              // block 0: the peak, not the last sample: 0x12
		s[block + 7] = -32768;       // block 1: negative full scale, capped at 127
		s[2 * block + 3] = 0x0500;   // the partial last block, written by finish(): 5
		File f = tmp.newFile("song.wave");
		Scale scale = new Scale(f);
		scale.write(Arrays.copyOf(s, 100), 100); // block 0 spans two writes
		scale.write(Arrays.copyOfRange(s, 100, s.length), s.length - 100);
		scale.finish();
		// Each byte is the high byte of the block's peak magnitude: 0x1234 gives 0x12 and 0x0500
		// gives 5.
		assertArrayEquals(new byte[] { 0x12, 127, 5 }, Files.readAllBytes(f.toPath()));
	}

	@Test
	public void zoomGoesFromOneBytePerPixelToTheWholeOverviewInTheView() throws Exception {
		Waveform w = overview(5000);
		// Zoom 0 is one byte per pixel; zoom 10 puts all 5000 bytes into 640 pixels, 7.8125 bytes
		// each.
		assertEquals(1f, w.getZoomFactor(0, 640), 0);
		assertEquals(5000f / 640, w.getZoomFactor(10, 640), 1e-3);
		assertEquals(5000, w.buildWaveform(0, 640).length);
		assertEquals(640, w.buildWaveform(10, 640).length);
	}

	@Test
	public void cursorFractionIsThePlayheadsShareOfTheSong() throws Exception {
		// a cursor unit is two samples; the overview has one byte per Scale.factor cursor units
		assertEquals(0.5f, overview(5000).toFraction(5000 * Scale.factor / 2f), 1e-6);
	}

	private Waveform overview(int bytes) throws Exception {
		AudioFile song = new AudioFile(new File(tmp.getRoot(), "song.wav"));
		// Only the byte count matters to these tests, so the overview is all zeros.
		Files.write(song.getWaveFile().toPath(), new byte[bytes]);
		Waveform w = new Waveform(song);
		w.load();
		return w;
	}
}
