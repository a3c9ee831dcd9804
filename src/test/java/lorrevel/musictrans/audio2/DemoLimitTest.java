package lorrevel.musictrans.audio2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Without a licence the native DSP lets 2 minutes of output audio out per
 * process, then silence. Its own class: surefire gives it a fresh JVM.
 */
public class DemoLimitTest {
	/**
	 * A new folder per test holds the raw PCM file and the .json that PcmRun writes.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void silenceAfterTwoMinutesOfOutput() throws Exception {
		int rate = 8000;
		// one second of 400 Hz, looped: 240 buffers of 4096 frames are 122.88 s
		PcmRun run = new PcmRun(dir.getRoot(), rate, 2, PcmRun.tones(rate, 2, 1, new double[] { 400, 8000, 8000 }));
		run.processor.setLooping(true);
		short[] out = run.play(240);
		// The limit in frames: 120 s × 8000 Hz = 960000 frames.
		int limit = 120 * rate;
		assertEquals(240 * 4096, out.length / 2);
		// after the start-up latency, every 100 ms up to the limit carries the tone
		for (int from = 4000; from < limit; from += 800) {
			assertTrue("silent at frame " + from, run.amplitude(out, 0, from, from + 800, 400) > 4000);
		}
		// Starts at 2 × limit because out holds two shorts per frame; the last 23040 frames (2.88
		// s) must be silent.
		for (int i = 2 * limit; i < out.length; i++) {
			assertEquals("sound at frame " + i / 2, 0, out[i]);
		}
	}
}
