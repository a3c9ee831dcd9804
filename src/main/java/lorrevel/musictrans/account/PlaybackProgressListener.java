/*
 * Forwards the player's progress to MainWindow.setPlaybackPosition, narrowing the long value to
 * int.
 */
package lorrevel.musictrans.account;

import lorrevel.musictrans.audio2.ProgressListener;

final class PlaybackProgressListener implements ProgressListener {
	private MainWindow owner;

	PlaybackProgressListener(MainWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void onProgress(long progress) {
		owner.setPlaybackPosition((int) progress);
	}
}
