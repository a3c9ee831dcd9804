/*
 * Handles clicks on the loop buttons. The widget's "id" data selects one of four actions: set the
 * loop start from the player position, clear the loop, toggle looping, or set the loop end and
 * turn looping on. Each action uses the host's player and playback settings, and the click ends
 * with a view refresh.
 */
package lorrevel.musictrans.audio;

import org.eclipse.swt.widgets.Widget;

import lorrevel.core.ui.ClickHandler;
import lorrevel.musictrans.MainController;
import lorrevel.musictrans.audio2.AudioPlayer;
import lorrevel.musictrans.audio2.AudioProcessor;

final class LoopButtonListener extends ClickHandler {
	private MainController host;
	private LoopControls owner;

	LoopButtonListener(LoopControls lc, MainController host) {
		this.owner = lc;
		this.host = host;
	}

	@Override
	public final void onSelected(Widget e) {
		// The id indexes LoopActions.values(). LoopActionCases.map then turns that value minus one
		// into case 1 to 4.
		int id = LoopActions.values()[(Integer) e.getData("id")];
		switch (LoopActionCases.map[id - 1]) {
			case 1: {
				AudioPlayer ap2 = owner.host.getAudioPlayer();
				if (ap2 != null)
					owner.onStartChanged((int) ap2.getPosition());
				break;
			}
			case 2: {
				AudioProcessor ap = owner.host.getPlaybackSettings();
				AudioPlayer ap2 = owner.host.getAudioPlayer();
				// Clearing needs both objects, so nothing happens if either is missing. When both
				// exist, it drops the player's limit, then resets the processor and the loop
				// model.
				if (ap2 == null || ap == null) break; // state required for execution
				
				ap2.clearLimit();
				ap.reset();
				owner.loopModel.reset();
				owner.host.updateView();
				break;
			}

			case 3: {
				AudioProcessor ap = owner.host.getPlaybackSettings();
				AudioPlayer ap2 = owner.host.getAudioPlayer();
	
				if (ap2 == null || ap == null) break; // state required for execution
				ap.toggleLooping();
				// The player's limit follows the processor's new looping state.
				ap2.setLimitEnabled(ap.isLooping());
				owner.host.updateView();
				break;
			}

			case 4: {
				AudioPlayer ap2 = owner.host.getAudioPlayer();
				if (ap2 != null) {
					// The end is set whenever a player exists, but looping is switched on only
					// when the processor exists too.
					owner.onEndChanged((int) ap2.getPosition());

					AudioProcessor ap = owner.host.getPlaybackSettings();
		
					if (ap == null) 
						break; // we need the state to execute the action
					
					ap.setLooping(true);
					ap2.setLimitEnabled(true);
					
					owner.host.updateView();
				}
				break;
			}
		}
		
		// Runs after every case, including the ones that break out early.
		host.updateView();
	}
}
