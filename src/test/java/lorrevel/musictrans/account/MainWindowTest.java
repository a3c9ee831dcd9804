/*
 * Opens the main window through MainWindowHarness, whose unreachable proxy makes the licence check
 * end in DEMO. It then checks the state before any file is loaded: the header's key and folder
 * buttons are usable, while the other ten image buttons, the first slider and the first text
 * button are disabled, and the title label reads the DEMO title.
 */
package lorrevel.musictrans.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import lorrevel.core.ui.widgets.ImageButton;
import lorrevel.core.ui.widgets.TextButton;
import lorrevel.core.ui.widgets.ValueSlider;

public class MainWindowTest {

	@Test
	public void startsInDemoWithTheFileButtonsDisabled() throws Exception {
		MainWindowHarness ui = new MainWindowHarness();
		try {
			// header: key and folder buttons; then rewind, play, stop; three effects; four loop buttons
			java.util.List<ImageButton> buttons = MainWindowHarness.find(ui.shell, ImageButton.class);
			assertEquals(12, buttons.size());
			assertTrue("key button shown in DEMO", buttons.get(0).isVisible());
			assertTrue("folder button enabled once the licence check ended", buttons.get(1).isEnabled());
			// Indices 2 to 11 are the ten buttons after the two header buttons.
			for (ImageButton b : buttons.subList(2, 12)) assertFalse(b.isEnabled());
			assertFalse(MainWindowHarness.find(ui.shell, ValueSlider.class).get(0).isEnabled());
			assertFalse(MainWindowHarness.find(ui.shell, TextButton.class).get(0).isEnabled());
			assertEquals("MusicTrans DEMO", MainWindowHarness.find(ui.shell, org.eclipse.swt.widgets.Label.class).get(1).getText());
		} finally {
			// Closing in finally disposes the display even when an assertion fails.
			ui.close();
		}
	}
}
