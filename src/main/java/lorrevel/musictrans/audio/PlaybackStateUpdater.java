/*
 * Sets the play button's icon and state and enables stop and previous from the audio player's
 * running and paused flags. With no player it changes nothing.
 */
package lorrevel.musictrans.audio;

import lorrevel.core.ui.widgets.ImageButton;
import lorrevel.musictrans.audio2.AudioPlayer;

final class PlaybackStateUpdater implements Runnable {
	private ImageButton playButton;
	private ImageButton stopButton;
	private ImageButton prevButton;
	private PlaybackControls owner;

	PlaybackStateUpdater(PlaybackControls controls, ImageButton buttonPlay, ImageButton buttonStop, ImageButton buttonRewind) {
		this.owner = controls;
		this.playButton = buttonPlay;
		this.stopButton = buttonStop;
		this.prevButton = buttonRewind;
	}

	@Override
	public void run() {
		AudioPlayer audioPlayer = owner.host.getAudioPlayer();
		if (audioPlayer == null) return;
		// A stopped player shows the play icon and disables stop and previous.
		if (!audioPlayer.isRunning()) {
			playButton.setIcon(owner.playIcon);
			playButton.setState(1, false);
			stopButton.setEnabled(false);
			prevButton.setEnabled(false);
		} else {
			playButton.setState(1, true);
			stopButton.setEnabled(true);
			prevButton.setEnabled(true);
			// While running, the icon offers the opposite action: pause when playing, play when
			// paused.
			if (audioPlayer.isPaused())
				playButton.setIcon(owner.playIcon); 
			else
				playButton.setIcon(owner.pauseIcon);
		}
	}

	
}
