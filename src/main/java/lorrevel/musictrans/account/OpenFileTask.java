/*
 * Loads an audio file in the background, then records it in the saved recent list and opens it.
 * doInBackground loads the file while reporting progress to the listener. onPostExecute updates
 * the list, deletes projects no longer listed and calls openProject.
 */
package lorrevel.musictrans.account;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import lorrevel.musictrans.MusicTransDesktop;
import lorrevel.musictrans.ProjectManager;
import lorrevel.musictrans.TimeRangeFilter;
import lorrevel.musictrans.audio2.AudioFile;
import lorrevel.core.EncryptedStore;
import lorrevel.core.ui.BackgroundTask;

final class OpenFileTask extends BackgroundTask {
	private String path;
	private TimeRangeFilter listener;
	private MainWindow owner;

	OpenFileTask(MainWindow owner, String path, TimeRangeFilter listener) {
		super();
		this.owner = owner;
		this.path = path;
		this.listener = listener;
	}

	@Override
	public final void onPostExecute(final Object result) {
		AudioFile file = (AudioFile) result;
		try {
			List<String> paths = new ArrayList<String>();
			EncryptedStore settings = new EncryptedStore("musictrans");
			JSONObject json = settings.getJson();
			JSONArray array = json.optJSONArray("recent");
			for (int i = 0; array != null && i < array.length(); i++) {
				paths.add(array.getString(i));
			}
			// Removing and then inserting at 0 keeps names unique and newest first, capped at
			// five. With [a,b,c,d,e], opening c gives [c,a,b,d,e], and opening f gives
			// [f,a,b,c,d].
			paths.remove(file.getBaseName());
			paths.add(0, file.getBaseName());
			while (paths.size() > 5) {
				paths.remove(paths.size() - 1);
			}
			json.put("recent", new JSONArray(paths));
			settings.save();

			// remove stale projects
			ProjectManager pm = ProjectManager.getInstance();
			List<AudioFile> projects = pm.getProjects();
			for (int i = 0; i < projects.size(); i++) {
				if (!paths.contains(projects.get(i).getBaseName())) {
					pm.deleteProject(i);
					// After each delete the index restarts at -1, so it becomes 0 on the next
					// pass, because deleting shifts later projects down.
					i = -1;
				}
			}
		} catch (final Exception e) {
			// Any failure here, including a null result, is only logged; openProject still runs
			// and returns at once for null.
			e.printStackTrace();
		}
		owner.openProject(file);
	}

	@Override
	public final Object doInBackground() {
		return MusicTransDesktop.loadAudioFile(path, listener);
	}
}
