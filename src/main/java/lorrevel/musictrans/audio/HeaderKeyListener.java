/*
 * Click handler that forwards any selection on its widget to the owning header panel's license
 * check.
 */
package lorrevel.musictrans.audio;

import org.eclipse.swt.widgets.Widget;

import lorrevel.core.ui.ClickHandler;

final class HeaderKeyListener extends ClickHandler {
	private TrackHeaderPanel owner;

	HeaderKeyListener(TrackHeaderPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onSelected(Widget widget) {
		owner.checkLicense();
	}
}
