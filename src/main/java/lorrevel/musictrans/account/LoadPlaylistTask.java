/*
 * Builds the waveform for an opened project in a background task and then hands it to the waveform
 * panel. doInBackground constructs and loads the Waveform, and onPostExecute casts its result back
 * to Waveform before refreshing the view and title.
 */
package lorrevel.musictrans.account;

import lorrevel.musictrans.audio2.AudioFile;
import lorrevel.musictrans.audio2.Waveform;
import lorrevel.core.ui.BackgroundTask;

final class LoadPlaylistTask extends BackgroundTask {
	private AudioFile playlist;
	private MainWindow owner;

	LoadPlaylistTask(MainWindow owner, AudioFile currentFile) {
		super();
		this.owner = owner;
		this.playlist = currentFile;
	}

	@Override
	public final void onPostExecute(final Object result) {
		Waveform track = (Waveform) result;
		
		owner.waveformPanel.setTrack(track);
		owner.updateView();
		owner.headerPanel.updateTitle(null);
	}

	@Override
	public final Object doInBackground() {
		Waveform track = new Waveform(playlist);
		track.load();
		return track;
	}
}
