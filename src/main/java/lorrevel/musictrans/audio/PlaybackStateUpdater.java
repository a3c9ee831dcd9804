package lorrevel.musictrans.audio;

import lorrevel.common.swt.widgets.IconButton;
import lorrevel.musictrans.audio2.AudioPlayer;

final class PlaybackStateUpdater implements Runnable {
	private IconButton playButton;
	private IconButton stopButton;
	private IconButton prevButton;
	private PlaybackControls owner;

	PlaybackStateUpdater(PlaybackControls controls, IconButton buttonPlay, IconButton buttonStop, IconButton buttonRewind) {
		this.owner = controls;
		this.playButton = buttonPlay;
		this.stopButton = buttonStop;
		this.prevButton = buttonRewind;
	}

	@Override
	public void run() {
		AudioPlayer audioPlayer = owner.host.getAudioPlayer();
		if (audioPlayer == null) return;
		if (!audioPlayer.isRunning()) {
			playButton.setIcon(owner.playIcon);
			playButton.setState(1, false);
			stopButton.setEnabled(false);
			prevButton.setEnabled(false);
		} else {
			playButton.setState(1, true);
			stopButton.setEnabled(true);
			prevButton.setEnabled(true);
			if (audioPlayer.isPaused())
				playButton.setIcon(owner.playIcon); 
			else
				playButton.setIcon(owner.pauseIcon);
		}
	}

	
}
