package lorrevel.musictrans.audio;

import org.eclipse.swt.widgets.Widget;

import lorrevel.common.swt.ClickHandler;
import lorrevel.common.swt.widgets.IconButton;

final class PanningToggleListener extends ClickHandler {

	private PanningWindow owner;
	private IconButton toggle;

	PanningToggleListener(PanningWindow panningWindow, IconButton panningButton) {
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
