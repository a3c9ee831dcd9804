/*
 * Copies the Mono check box state into the PanningWindow and re-sends the full panning settings to
 * native code on every click.
 */
package lorrevel.musictrans.audio;

import org.eclipse.swt.widgets.Widget;

import lorrevel.core.ui.ClickHandler;
import lorrevel.core.ui.widgets.TextButton;

final class MonoToggleListener extends ClickHandler {

	private PanningWindow owner;
	private TextButton toggle;

	MonoToggleListener(PanningWindow panningWindow, TextButton monoButton) {
		this.owner = panningWindow;
		this.toggle = monoButton;
	}

	@Override
	public void onSelected(Widget e) {
		owner.monoEnabled = toggle.isChecked();
		owner.applyPanning();
	}

}
