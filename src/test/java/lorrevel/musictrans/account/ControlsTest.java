/*
 * End-to-end tests of the main window's controls, run through MainWindowHarness against a real
 * song. Setup builds a 3 s, 440 Hz sine as 16-bit stereo WAV, encodes it to MP3 with the lame
 * command-line tool and opens it once for the whole class. Tests find widgets by class and
 * position in the shell, drive them with simulated clicks and drags, and read private state
 * through field(). Because the window, song and AudioProcessor are shared, each test must leave
 * sliders, presets and playback as it found them, or later tests see its changes.
 */
package lorrevel.musictrans.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static lorrevel.musictrans.account.MainWindowHarness.field;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import lorrevel.core.ui.widgets.ComboBox;
import lorrevel.core.ui.widgets.ImageButton;
import lorrevel.core.ui.widgets.TextButton;
import lorrevel.core.ui.widgets.ValueSlider;
import lorrevel.musictrans.ProjectManager;
import lorrevel.musictrans.audio.SpectrumPanel;
import lorrevel.musictrans.audio2.AudioProcessor;

/** The tempo, effect windows and loop controls of the main window, with a 3 s MP3 open. */
public class ControlsTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	// one window and song for the class, to keep it quick; each test leaves the controls as it found them
	private static MainWindowHarness ui;
	/**
	 * Every ImageButton of the main window in the order find() returns them; tests address them by
	 * index: 3 play, 4 stop, 5 voice removal, 7 equalizer, 8 to 11 loop start, clear, loop and
	 * end.
	 */
	private static List<ImageButton> buttons;

	@BeforeClass
	public static void openSong() throws Exception {
		ui = new MainWindowHarness();
		File wav = tmp.newFile("controls-sine.wav"), mp3 = new File(tmp.getRoot(), "controls-sine.mp3");
		// 3 × 44100 frames × 4 bytes (two channels of two bytes) = 529200 bytes.
		byte[] pcm = new byte[3 * 44100 * 4]; // 3 s, 16-bit stereo
		for (int i = 0; i < pcm.length / 4; i++) {
			short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100));
			// b takes 0 and 2, so the same sample goes to the left and right channel, low byte
			// first to match the little-endian format below.
			for (int b = 0; b < 4; b += 2) {
				pcm[4 * i + b] = (byte) s;
				pcm[4 * i + b + 1] = (byte) (s >> 8);
			}
		}
		// The length is in frames: 529200 / 4 = 132300.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(44100, 16, 2, true, false),
				pcm.length / 4), AudioFileFormat.Type.WAVE, wav);
		// lame must be on the PATH; inheritIO sends its messages to the test console, and a
		// non-zero exit fails the whole class.
		Process lame = new ProcessBuilder("lame", "--quiet", wav.getPath(), mp3.getPath()).inheritIO().start();
		assertEquals(0, lame.waitFor());
		ui.open(mp3.getPath());
		buttons = MainWindowHarness.find(ui.shell, ImageButton.class);
	}

	@AfterClass
	public static void close() {
		if (ui != null) ui.close();
	}

	@Test
	public void tempoSliderSetsTheTempoAndTheButtonResetsIt() throws Exception {
		ValueSlider slider = MainWindowHarness.find(ui.shell, ValueSlider.class).get(0);
		TextButton reset = MainWindowHarness.find(ui.shell, TextButton.class).get(0);
		int w = slider.getSize().x;
		// A drag from three quarters to one quarter of the width must leave the value under 60;
		// the button shows value + 25 percent, and the tempo field holds 100 / (value + 25), so a
		// value of 50 reads "75%" and a tempo of about 1.333.
		MainWindowHarness.drag(slider, w * 3 / 4, w / 4);
		int value = (int) field(slider, "value");
		assertTrue("dragged left of 100%: " + value, value < 60);
		assertEquals((value + 25) + "%", field(reset, "text"));
		assertEquals(100f / (value + 25), tempo(), 1e-6);

		MainWindowHarness.click(reset);
		// Value 75 is the 100% position: 75 + 25 = 100 and tempo 100 / 100 = 1.
		assertEquals(75, field(slider, "value"));
		assertEquals("100%", field(reset, "text"));
		assertEquals(1f, tempo(), 1e-6);
	}

	@Test
	public void equalizerPresetSetsTheBandsAndADragMakesItCustom() throws Exception {
		inWindow(buttons.get(7), shell -> {
			ComboBox presets = MainWindowHarness.find(shell, ComboBox.class).get(0);
			pick(presets, "Isolate Bass"); // gains 1, 1, 1, .5, then 0
			List<ValueSlider> sliders = MainWindowHarness.find(shell, ValueSlider.class);
			// The first label of the window is skipped; the next ten are the per-band dB readouts.
			List<Label> dbLabels = MainWindowHarness.find(shell, Label.class).subList(1, 11);
			String[] db = new String[10];
			int[] values = new int[10];
			for (int i = 0; i < 10; i++) {
				db[i] = dbLabels.get(i).getText();
				values[i] = (int) field(sliders.get(i), "value");
			}
			// Slider 80 reads 0dB and gain 1, 40 reads -20dB and gain 0.1, 0 reads -40dB and gain
			// 0.
			assertArrayEquals(new int[] { 80, 80, 80, 40, 0, 0, 0, 0, 0, 0 }, values);
			assertArrayEquals(new String[] { "0dB", "0dB", "0dB", "-20dB", "-40dB", "-40dB", "-40dB", "-40dB", "-40dB",
					"-40dB" }, db);
			assertArrayEquals(new float[] { 1, 1, 1, .1f, 0, 0, 0, 0, 0, 0 }, (float[]) field(AudioProcessor.class, "bandGains"),
					1e-5f);

			ValueSlider band = sliders.get(5); // a press at mid height takes the knob there
			MainWindowHarness.drag(band, band.getSize().x / 2, band.getSize().x / 2);
			// Index 0 of the preset list is "Custom", so any manual move of a band must switch the
			// list there.
			assertEquals("Custom", 0, presets.getSelectionIndex());
		});
	}

	@Test
	public void voiceRemovalPresetSetsTheCutsAndIsKeptOnReopening() throws Exception {
		// A one-element array carries the dragged value out of the lambda into the second window.
		int[] low = new int[1];
		inWindow(buttons.get(5), shell -> {
			ComboBox presets = MainWindowHarness.find(shell, ComboBox.class).get(0);
			pick(presets, "Male Voice"); // .4 and .3 of the presets, times 50
			List<ValueSlider> sliders = MainWindowHarness.find(shell, ValueSlider.class); // amount, low, high
			assertEquals(20, field(sliders.get(1), "value"));
			assertEquals(15, field(sliders.get(2), "value"));
			AudioProcessor ap = ui.window.getPlaybackSettings();
			String range = MainWindowHarness.find(shell, Label.class).get(0).getText();
			assertEquals("Bandpass Filter: " + (int) ap.getLowFrequency() + " - " + (int) ap.getHighFrequency(), range);
			// Pins the exact edges the Male Voice preset gives, on top of the check against
			// AudioProcessor's own getters.
			assertEquals("Bandpass Filter: 17 - 14992", range);

			ValueSlider lowSlider = sliders.get(1);
			MainWindowHarness.drag(lowSlider, lowSlider.getSize().x / 2, lowSlider.getSize().x * 3 / 4);
			low[0] = (int) field(lowSlider, "value");
			assertEquals("Custom", 0, presets.getSelectionIndex());
		});
		inWindow(buttons.get(5), shell -> {
			List<ValueSlider> sliders = MainWindowHarness.find(shell, ValueSlider.class);
			// Reopening must show the dragged low cut and the untouched high cut.
			assertEquals(low[0], field(sliders.get(1), "value"));
			assertEquals(15, field(sliders.get(2), "value"));
		});
	}

	@Test
	public void loopButtonsSetLoopAndClearARange() {
		ImageButton start = buttons.get(8), clear = buttons.get(9), loop = buttons.get(10), end = buttons.get(11);
		MainWindowHarness.click(buttons.get(3));
		try {
			// The loop buttons are only checked while the song plays; pumpUntil waits for the
			// player to move past position 0.
			ui.pumpUntil(() -> ui.window.getAudioPlayer().getPosition() > 0);
			AudioProcessor ap = ui.window.getPlaybackSettings();
			assertFalse(clear.isEnabled() || end.isEnabled() || loop.isEnabled());

			MainWindowHarness.click(start);
			assertTrue(ap.hasCustomStart());
			assertTrue(clear.isEnabled() && end.isEnabled());

			MainWindowHarness.click(end);
			assertTrue(ap.hasCustomRange() && ap.isLooping());
			assertTrue(loop.isEnabled() && loop.isChecked());

			MainWindowHarness.click(clear);
			assertFalse(ap.hasCustomRange() || ap.isLooping());
			assertFalse(loop.isEnabled() || loop.isChecked());
		} finally {
			// Playback is stopped even on a failed assertion so that later tests start from a
			// stopped player.
			ui.window.stopPlayback();
		}
	}

	@Test
	public void stopThenPlayEndsTheStoppedPlaybackFirst() {
		ImageButton play = buttons.get(3), stop = buttons.get(4);
		MainWindowHarness.click(play);
		try {
			ui.pumpUntil(() -> ui.window.getAudioPlayer().getPosition() > 0 && stop.isEnabled());
			// Clicking play during playback pauses it; the 100 ms pump lets the pause take hold
			// before stop.
			MainWindowHarness.click(play); // paused, the worker looks for a stop every 200 ms
			ui.pump(100);
			MainWindowHarness.click(stop);
			MainWindowHarness.click(play);
		} finally {
			ui.window.stopPlayback();
		}
		// each playback's refill thread ends with it; one stopped by the other's end would wait for ever
		ui.pumpUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getSimpleName().equals("FillThread")));
	}

	@Test
	public void spectrumStartedAgainBeforeItsThreadSawTheStopGoesOn() {
		SpectrumPanel spectrum = (SpectrumPanel) field(ui.window, "spectrumPanel");
		// stopRendering is static, so it stops whatever the panel is rendering; the assertion
		// needs the thread from the second start still alive after 200 ms.
		spectrum.startRendering(); // as play, stop and play within one 33 ms frame
		SpectrumPanel.stopRendering();
		spectrum.startRendering();
		try {
			ui.pump(200);
			Thread renderer = (Thread) field(spectrum, "renderThread");
			assertTrue(renderer != null && renderer.isAlive());
		} finally {
			SpectrumPanel.stopRendering();
		}
	}

	@Test
	public void playWithTheSongsSoundGoneShowsNoPlayback() {
		File wav = new File(ProjectManager.getProjectsDir(), ui.window.getCurrentFile().getBaseName() + ".wav");
		File away = new File(wav.getPath() + ".away");
		// Moving the WAV aside makes play find no sound; the finally block puts it back so the
		// other tests still have the song.
		assertTrue(wav.renameTo(away));
		try {
			MainWindowHarness.click(buttons.get(3));
			assertFalse(ui.window.getAudioPlayer().isRunning());
			assertFalse((boolean) field(SpectrumPanel.class, "renderActive"));
		} finally {
			away.renameTo(wav);
			ui.window.stopPlayback();
		}
	}

	@Test
	public void equalizerButtonShowsTheEqualizerIsOn() throws Exception {
		ImageButton eq = buttons.get(7);
		assertFalse(eq.isChecked());
		// The first ImageButton of the equalizer window is its on/off switch; two toggles restore
		// the off state the other tests expect.
		Consumer<Shell> toggle = shell -> MainWindowHarness.click(MainWindowHarness.find(shell, ImageButton.class).get(0));
		inWindow(eq, toggle);
		assertTrue(eq.isChecked());
		inWindow(eq, toggle);
		assertFalse(eq.isChecked());
	}

	/** clicks the button and runs the action in the window it opens; the action's failure is rethrown */
	private static void inWindow(ImageButton opener, Consumer<Shell> action) throws Exception {
		AtomicReference<Throwable> failure = new AtomicReference<>();
		boolean[] ran = new boolean[1];
		// The callback is registered before the click, since the window it waits for is opened by
		// the click; ran proves it opened during the click.
		ui.inNextWindow(shell -> {
			ran[0] = true;
			try {
				action.accept(shell);
			} catch (Throwable t) {
				failure.set(t);
			}
		});
		MainWindowHarness.click(opener);
		assertTrue("the window opened", ran[0]);
		// Errors, assertion failures among them, are rethrown as they are; anything else is
		// wrapped in an AssertionError, so the test fails with the action's own cause.
		if (failure.get() instanceof Error) throw (Error) failure.get();
		if (failure.get() != null) throw new AssertionError(failure.get());
	}

	/** a user's pick in the drop-down list */
	private static void pick(ComboBox box, String item) {
		Combo combo = MainWindowHarness.find(box, Combo.class).get(0);
		// Combo.select alone fires no event, so the Selection event is sent by hand; ComboBox
		// registers Selection listeners on this inner Combo, so they hear it as a user's pick.
		combo.select(combo.indexOf(item));
		combo.notifyListeners(SWT.Selection, new Event());
	}

	private float tempo() throws Exception {
		return (float) field(ui.window.getPlaybackSettings(), "tempo");
	}
}
