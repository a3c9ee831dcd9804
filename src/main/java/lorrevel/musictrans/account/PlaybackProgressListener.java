package lorrevel.musictrans.account;

import lorrevel.musictrans.engine.PlaybackListener;

final class PlaybackProgressListener implements PlaybackListener {
	private MainWindow owner;

	PlaybackProgressListener(MainWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void onProgress(long progress) {
		owner.setPlaylistProgress((int) progress);
	}
}
