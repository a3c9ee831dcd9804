package lorrevel.musictrans.audio;

import org.eclipse.swt.widgets.Widget;

import lorrevel.common.swt.ClickHandler;
import lorrevel.common.swt.widgets.IconButton;
import lorrevel.musictrans.NativeInterface;

final class EqualizerToggleListener extends ClickHandler {

	private EqualizerWindow owner;
	private IconButton toggle;

	EqualizerToggleListener(EqualizerWindow equalizerWindow, IconButton toggle) {
		this.owner = equalizerWindow;
		this.toggle = toggle;
	}

	@Override
	public void onSelected(Widget e) {
		owner.enabled = toggle.isChecked();
		NativeInterface.dspEQEnable(owner.enabled ? 1 : 0);
		owner.host.updateView(); 
	}

}
