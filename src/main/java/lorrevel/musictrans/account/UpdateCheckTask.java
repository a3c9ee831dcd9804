/*
 * Asks the update service in the background whether a newer version exists, shows an UpdateDialog
 * when a message comes back, then starts a non-interactive license check. The license check
 * follows on both success and error, so a failed update query never skips it.
 */
package lorrevel.musictrans.account;

import lorrevel.core.ui.BackgroundTask;

final class UpdateCheckTask extends BackgroundTask {

	private MainWindow owner;

	UpdateCheckTask(MainWindow owner) {
		this.owner = owner;
	}

	public void onError(Exception e) {
		e.printStackTrace();
		owner.checkLicense(false);
	}

	@Override
	public void onPostExecute(Object res) {
		String msg = (String) res;
		if (msg != null) {
			UpdateDialog dlg = new UpdateDialog(owner.shell, msg);
			dlg.show();
		}
		owner.checkLicense(false);
	}

	@Override
	public Object doInBackground() {
		// Fixed version and platform values are substituted into the query; UpdateResponseParser
		// returns null when no update is offered, which suppresses the dialog.
		return new UpdateResponseParser(owner)
				.fetch("http://api.app-vendor.example/services/checkUpdate.php?version={version}&platform={platform}"
						.replace("{version}", "4").replace("{platform}", "D"));
	}
}
