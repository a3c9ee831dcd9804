/*
 * Turns the equalizer on or off when its toggle is clicked. It stores the checked state on the
 * owning EqualizerWindow, passes it to native code as 1 or 0, then refreshes the host view.
 */
package lorrevel.musictrans.audio;

import org.eclipse.swt.widgets.Widget;

import lorrevel.core.ui.ClickHandler;
import lorrevel.core.ui.widgets.ImageButton;
import lorrevel.musictrans.NativeInterface;

final class EqualizerToggleListener extends ClickHandler {

	private EqualizerWindow owner;
	private ImageButton toggle;

	EqualizerToggleListener(EqualizerWindow equalizerWindow, ImageButton toggle) {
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
