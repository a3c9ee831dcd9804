/*
 * Runs a license check off the UI thread: it passes the salt array to a native call, builds a
 * LicenseManager from it and requests a license. LicenseCallback carries the answer to the owning
 * MainWindow, so the task returns nothing and does no post-execution work.
 */
package lorrevel.musictrans.account;

import lorrevel.musictrans.NativeInterface;
import lorrevel.musictrans.license.LicenseManager;
import lorrevel.core.ui.BackgroundTask;

final class LicenseCheckTask extends BackgroundTask {
    final boolean interactive;
    final MainWindow owner;

    LicenseCheckTask(MainWindow owner, boolean interactive) {
		super();
		this.owner = owner;
		this.interactive = interactive;
	}

	@Override
    public final Object doInBackground() {
        NativeInterface.licGetCustomSalt(MainWindow.LICENSE_SALT);
        // The string is made only after the native call, so it is built from the array contents as
        // that call leaves them.
        LicenseManager lm = new LicenseManager(new String(
                MainWindow.LICENSE_SALT));
        lm.requestLicense(new LicenseCallback(this));
        return null;
    }

	@Override
    public final void onPostExecute(final Object result) {
    }
}
