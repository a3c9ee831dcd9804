/*
 * Maps a playback button's "id" data through PlaybackActions and PlaybackActionCases to rewind,
 * start or stop playback on the host.
 */
package lorrevel.musictrans.audio;

import org.eclipse.swt.widgets.Widget;

import lorrevel.core.ui.ClickHandler;
import lorrevel.musictrans.MainController;

final class PlaybackButtonListener extends ClickHandler {
	private MainController host;
	
	PlaybackButtonListener(PlaybackControls dis, MainController host) {
		this.host = host;
	}

	@Override
	public final void onSelected(Widget e) {
		int id = PlaybackActions.values()[(Integer) e.getData("id")];
		switch (PlaybackActionCases.map[id - 1]) {
			case 1 : { host.setPosition(0); break; }
		case 2 : { host.startPlayback(); break; }
		case 3 : { host.stopPlayback(); break; }
		}
		// Refreshes the view after any case, and also when none matched.
		host.updateView();
	}
}
