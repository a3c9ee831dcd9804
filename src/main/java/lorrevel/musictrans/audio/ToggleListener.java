/*
 * Click handler that passes the on/off toggle's checked state to the voice removal window, which
 * switches native voice removal and refreshes the view.
 */
package lorrevel.musictrans.audio;

import org.eclipse.swt.widgets.Widget;

import lorrevel.core.ui.ClickHandler;
import lorrevel.core.ui.widgets.ImageButton;

final class ToggleListener extends ClickHandler {
	private ImageButton toggle;
	private VoiceRemovalWindow owner;

	ToggleListener(VoiceRemovalWindow owner, ImageButton toggle) {
		this.owner = owner;
		this.toggle = toggle;
	}

	public void onSelected(Widget widget) {
	    owner.setVoiceRemoval(toggle.isChecked());
	}
}
