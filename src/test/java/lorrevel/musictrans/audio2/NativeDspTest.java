/*
 * Plays generated tones through PcmRun, which drives AudioProcessor, and checks each effect of the
 * native DSP on the output through single-frequency amplitude and dominant-frequency measurements:
 * tempo, another sample rate, voice removal, panning, mono, the equaliser preset and the spectrum.
 * It also checks that a refill requested before FillThread starts is served. The effect switches
 * go through NativeInterface and the processor's static setters, so the @After method returns them
 * to their neutral values before the next test.
 */
package lorrevel.musictrans.audio2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import lorrevel.musictrans.NativeInterface;

/**
 * The native DSP (musictrans64) through AudioProcessor, as the player joins
 * them. All of this class stays well under the 2 minutes of the DEMO limit.
 */
public class NativeDspTest {
	private static final int RATE = 44100;

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * These settings are static and native, not tied to a test instance, so without this reset one
	 * test's effect would carry into the next.
	 */
	@After
	public void resetEffects() {
		NativeInterface.dspVoiceRemovalEnable(0);
		AudioProcessor.setVoiceRemoval(1f);
		NativeInterface.dspPanning(false, false, 50);
		NativeInterface.dspEQEnable(0);
	}

	/**
	 * Three seconds of stereo at 44100 Hz, with each tone given as {freq, left amp, right amp}.
	 */
	private PcmRun run(double... tone) throws Exception {
		return new PcmRun(dir.getRoot(), RATE, 2, PcmRun.tones(RATE, 2, 3, tone));
	}

	@Test
	public void halfSpeedGivesTwiceTheSamplesAtTheSamePitch() throws Exception {
		PcmRun run = run(440, 8000, 8000);
		run.processor.setTempo(25); // 50% speed: tempo 2.0
		short[] out = run.play(20);
		// At half speed each of the 20 calls yields 2 × 8192 shorts, twice the input's share.
		assertEquals(2 * 20 * 8192, out.length);
		// Measured over frames 32768 to 49152, past the start-up, with a search from 100 to 2000
		// Hz and a tolerance of 1 Hz.
		assertEquals(440, run.dominant(out, 0, 32768, 49152, 100, 2000), 1);
	}

	@Test
	public void stereoAt22050HzPlays() throws Exception {
		// 250 ms of 22050 Hz stereo is an odd count of samples
		PcmRun run = new PcmRun(dir.getRoot(), 22050, 2, PcmRun.tones(22050, 2, 3, new double[] { 440, 8000, 8000 }));
		short[] out = run.play(10);
		assertEquals(440, run.dominant(out, 0, 8192, out.length / 2, 100, 2000), 1);
	}

	@Test
	public void refillAskedBeforeTheWorkerWaitsIsDone() throws Exception {
		PcmRun run = run(440, 8000, 8000);
		run.processor.start();
		FillThread worker = new FillThread(run.processor);
		try {
			// The request is made before start(), so the worker must notice it without having
			// waited for a notification.
			worker.request(0);
			worker.start();
			long end = System.currentTimeMillis() + 5000;
			while (true) {
				synchronized (worker) {
					// The worker's monitor guards requested; it drops below zero once the request
					// is served.
					if (worker.requested < 0) break;
				}
				assertTrue("request never served", System.currentTimeMillis() < end);
				Thread.sleep(10);
			}
		} finally {
			// Clearing running and interrupting ends the worker even while it waits.
			worker.running = false;
			worker.interrupt();
			run.processor.stop();
		}
	}

	@Test
	public void voiceRemovalRemovesTheCentreKeepsTheSide() throws Exception {
		// 440 Hz in the centre, 1000 Hz in the left channel only
		PcmRun run = new PcmRun(dir.getRoot(), RATE, 2,
				PcmRun.tones(RATE, 2, 3, new double[] { 440, 8000, 8000 }, new double[] { 1000, 8000, 0 }));
		NativeInterface.dspVoiceRemovalEnable(1);
		AudioProcessor.setVoiceRemoval(1f);
		short[] out = run.play(20);
		int to = out.length / 2;
		// The centre tone must fall below 1% of its 8000 amplitude on both channels, while the
		// left-only tone keeps over 40%.
		assertTrue(run.amplitude(out, 0, 8192, to, 440) < 8000 / 100.0);
		assertTrue(run.amplitude(out, 1, 8192, to, 440) < 8000 / 100.0);
		assertTrue(run.amplitude(out, 0, 8192, to, 1000) > 8000 * 0.4);
	}

	@Test
	public void panningFullyLeftSilencesTheRight() throws Exception {
		PcmRun run = run(440, 8000, 6000);
		NativeInterface.dspPanning(true, false, 0);
		short[] out = run.play(10);
		// Odd indices are the right channel, which must be exactly zero.
		for (int i = 1; i < out.length; i += 2) {
			assertEquals(0, out[i]);
		}
		assertTrue(run.amplitude(out, 0, 8192, out.length / 2, 440) > 7000);
	}

	@Test
	public void monoMakesBothChannelsEqual() throws Exception {
		PcmRun run = new PcmRun(dir.getRoot(), RATE, 2,
				PcmRun.tones(RATE, 2, 3, new double[] { 440, 8000, 0 }, new double[] { 660, 0, 8000 }));
		NativeInterface.dspPanning(false, true, 50);
		short[] out = run.play(10);
		for (int i = 0; i < out.length; i += 2) {
			assertEquals(out[i], out[i + 1]);
		}
		// Left holds only 440 Hz and right only 660 Hz, so with mono each channel carries 660 Hz
		// at about half of 8000, which is 4000 ± 400.
		assertEquals(4000, run.amplitude(out, 0, 8192, out.length / 2, 660), 400);
	}

	@Test
	public void isolateBassLowersATwoKilohertzTone() throws Exception {
		PcmRun run = new PcmRun(dir.getRoot(), RATE, 2,
				PcmRun.tones(RATE, 2, 3, new double[] { 100, 8000, 8000 }, new double[] { 2000, 8000, 8000 }));
		float[] preset = Equalizer.getPresetGains(2); // "Isolate Bass"
		for (int band = 0; band < preset.length; band++) {
			// as EqualizerSliderListener does with the slider values the preset sets
			AudioProcessor.setBandGain(band, (int) (preset[band] * 80) / 2f - 40);
		}
		NativeInterface.dspEQEnable(1);
		short[] out = run.play(20);
		int to = out.length / 2;
		// 2 kHz must fall below 1% of its amplitude and 100 Hz must keep over 80%.
		assertTrue(run.amplitude(out, 0, 8192, to, 2000) < 8000 / 100.0);
		assertTrue(run.amplitude(out, 0, 8192, to, 100) > 8000 * 0.8);
	}

	@Test
	public void spectrumLightsTheNoteOfATone() throws Exception {
		run(440, 8000, 8000).play(10);
		float[] spectrum = new float[2048];
		NativeInterface.dspGetSpectrum(spectrum, spectrum.length);
		int peak = 0;
		for (int i = 0; i < spectrum.length; i++) {
			// A strictly greater test keeps the first index when values tie.
			if (spectrum[i] > spectrum[peak]) {
				peak = i;
			}
		}
		assertEquals(33, peak); // A4, counted in semitones from C2
	}
}
