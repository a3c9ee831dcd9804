/*
 * Generates two one-second sine MP3s with an external encoder, one with title and artist tags and
 * one without, then opens them through a fresh main window per test. The tests check the project
 * files written to the projects directory and their JSON, the header title, that reopening reuses
 * the project, the recent list of five kept in the encrypted store, and that the waveform loads
 * after the file is set. setUp() refuses to run unless user.home ends in test-home, because it
 * wipes ~/.musictrans.
 */
package lorrevel.musictrans.account;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.eclipse.swt.widgets.Label;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import lorrevel.core.EncryptedStore;
import lorrevel.core.FileUtils;
import lorrevel.musictrans.ProjectManager;
import lorrevel.musictrans.audio2.Scale;
import lorrevel.musictrans.waveform.WaveView;

/** Opening an MP3 as the file dialog and a drop do (openFile): its project, the reopening, the recent five. */
public class OpenMp3Test {
	/**
	 * Shared by every test; it holds the generated MP3s and their copies.
	 */
	@ClassRule public static TemporaryFolder tmp = new TemporaryFolder();
	static MainWindowHarness ui;
	static File tagged, plain, dir;

	@BeforeClass
	public static void setUp() throws Exception {
		String home = System.getProperty("user.home");
		// The check comes before deleteAll, so a run with the real home stops before anything is
		// removed.
		assertTrue("run through Maven: it deletes ~/.musictrans", home.endsWith("test-home"));
		deleteAll(new File(home, ".musictrans"));
		// The options after the name are passed to the encoder and become the ID3 title and
		// artist.
		tagged = mp3("tagged", "--tt", "Sine Song", "--ta", "Test Band");
		plain = mp3("plain");
	}

	@Before
	public void openWindow() throws Exception {
		// dir is read after the window is built, from the same ProjectManager the window uses.
		ui = new MainWindowHarness();
		dir = ProjectManager.getProjectsDir();
	}

	@After
	public void closeWindow() {
		try {
			while (ui.display.readAndDispatch()) {
				// the header's last update, queued by the last open
			}
		} finally {
			ui.close();
		}
	}

	@Test
	public void importWritesTheProjectAndShowsItsTitle() throws Exception {
		// The untagged file falls back to its file name as title and an empty artist, so the
		// header has no "by" part.
		assertImported(tagged, "Sine Song", "Test Band", "MusicTrans DEMO - Sine Song by Test Band");
		assertImported(plain, "plain.mp3", "", "MusicTrans DEMO - plain.mp3");
	}

	@Test
	public void reopeningFindsTheProjectWithoutDecoding() throws Exception {
		// A copy of the tagged file under a new name, so its project is created by this test.
		File mp3 = copy("again.mp3");
		String base = open(mp3);
		File wav = new File(dir, base + ".wav");
		// An old timestamp (10^12 ms) on the .wav shows whether reopening rewrites it.
		assertTrue(wav.setLastModified(1_000_000_000_000L));
		int files = dir.list().length;
		assertEquals(base, open(mp3));
		assertEquals("decoded again", 1_000_000_000_000L, wav.lastModified());
		assertEquals(files, dir.list().length);
	}

	@Test
	public void recentListKeepsTheFiveNewest() throws Exception {
		List<String> bases = new ArrayList<>();
		// the second file's project name starts with the first's
		for (int i = 0; i < 6; i++) bases.add(open(copy(i == 1 ? bases.get(0) + ".mp3" : "recent" + i + ".mp3")));
		assertArrayEquals(new String[0], dir.list((d, n) -> n.startsWith(bases.get(0) + ".")));
		for (String b : bases.subList(1, 6)) assertTrue(b, new File(dir, b + ".json").isFile());
		List<String> newest = new ArrayList<>(bases.subList(1, 6));
		Collections.reverse(newest);
		// The stored recent list is newest first, so it equals opens two to six reversed.
		assertEquals(newest, new EncryptedStore("musictrans").getJson().getJSONArray("recent").toList());
	}

	@Test
	public void theWaveformLoadsOffTheUiThread() throws Exception {
		// Called directly rather than through ui.open, which would also wait for Play and hence
		// for the waveform.
		ui.window.openFile(plain.getPath());
		ui.pumpUntil(() -> ui.window.getCurrentFile() != null);
		WaveView view = MainWindowHarness.find(ui.shell, WaveView.class).get(0);
		// Null just after the file is set shows the waveform data is still loading.
		assertNull("loaded on the UI thread", MainWindowHarness.field(view, "waveData"));
		ui.pumpUntil(() -> MainWindowHarness.field(view, "waveData") != null);
	}

	private static void assertImported(File mp3, String title, String artist, String header) throws Exception {
		String base = open(mp3);
		assertEquals(FileUtils.normalizeName(mp3.getPath()), base);
		File wav = new File(dir, base + ".wav"), wave = new File(dir, base + ".wave");
		assertFalse(new File(dir, base + ".cover").exists());
		JSONObject json = new JSONObject(Files.readString(new File(dir, base + ".json").toPath()));
		assertEquals(44100, json.getInt("freq"));
		assertEquals(2, json.getInt("channels"));
		assertEquals(title, json.optString("title"));
		assertEquals(artist, json.optString("artist"));
		// One second of 16-bit stereo at 44100 Hz is 4 × 44100 = 176400 bytes, so an exact match
		// means no encoder delay or padding was kept.
		assertEquals("whole second decoded", 4 * 44100, wav.length());
		assertEquals(wav.length(), json.getLong("length"));
		assertEquals(1000, json.getLong("time"));
		long samples = wav.length() / 2;
		// One overview byte covers 2 × Scale.factor samples, rounded up; with 88200 samples this
		// is ceil(88200 / (2 × Scale.factor)).
		assertEquals((samples + 2 * Scale.factor - 1) / (2 * Scale.factor), wave.length());

		Label label = MainWindowHarness.find(ui.shell, Label.class).get(1);
		try {
			ui.pumpUntil(() -> label.getText().equals(header));
		} catch (AssertionError timedOut) {
			assertEquals(header, label.getText());
		}
	}

	/** opens the file as the program does and waits for its project; returns its base name */
	private static String open(File mp3) {
		ui.open(mp3.getPath());
		return ui.window.getCurrentFile().getBaseName();
	}

	private static File copy(String name) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.copy(tagged.toPath(), f.toPath());
		return f;
	}

	/** one second of a 440 Hz sine, 44100 Hz stereo, encoded by lame with the given options */
	private static File mp3(String name, String... tags) throws Exception {
		int frames = 44100;
		byte[] pcm = new byte[frames * 4];
		for (int i = 0; i < frames; i++) {
			short s = (short) (12000 * Math.sin(2 * Math.PI * 440 * i / 44100.0));
			for (int c = 0; c < 4; c += 2) {
				// Each frame is four bytes: the same little-endian 16-bit sample written to both
				// channels (c = 0 and c = 2).
				pcm[4 * i + c] = (byte) s;
				pcm[4 * i + c + 1] = (byte) (s >> 8);
			}
		}
		File wav = new File(tmp.getRoot(), name + ".wav"), mp3 = new File(tmp.getRoot(), name + ".mp3");
		AudioFormat format = new AudioFormat(44100, 16, 2, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, frames),
				AudioFileFormat.Type.WAVE, wav);
		List<String> cmd = new ArrayList<>(List.of("lame", "--quiet"));
		cmd.addAll(List.of(tags));
		cmd.addAll(List.of(wav.getPath(), mp3.getPath()));
		// inheritIO shows the encoder's output in the test log; any non-zero exit fails setup.
		assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
		return mp3;
	}

	private static void deleteAll(File f) {
		File[] children = f.listFiles();
		// listFiles gives null for a plain file or a missing path, which ends the recursion.
		if (children != null) for (File c : children) deleteAll(c);
		f.delete();
	}
}
