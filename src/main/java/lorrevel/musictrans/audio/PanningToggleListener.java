/*
 * Records whether panning is switched on, re-sends all panning settings to native code, then asks
 * the host to refresh its view.
 */
package lorrevel.musictrans.audio;

import org.eclipse.swt.widgets.Widget;

import lorrevel.core.ui.ClickHandler;
import lorrevel.core.ui.widgets.ImageButton;

final class PanningToggleListener extends ClickHandler {

	private PanningWindow owner;
	private ImageButton toggle;

	PanningToggleListener(PanningWindow panningWindow, ImageButton panningButton) {
		this.owner = panningWindow;
		this.toggle = panningButton;
	}

	@Override
	public void onSelected(Widget e) {
		owner.panEnabled = toggle.isChecked();
		owner.applyPanning();
		owner.host.updateView(); 
	}

}
