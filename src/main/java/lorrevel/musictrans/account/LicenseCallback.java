/*
 * Relays the outcome of a license request back to the main window, passing either the valid
 * license or the error text along with the interactive flag the task was created with.
 */
package lorrevel.musictrans.account;

import lorrevel.musictrans.license.License;
import lorrevel.musictrans.license.LicenseListener;

final class LicenseCallback implements LicenseListener {
    private LicenseCheckTask task;

	LicenseCallback(LicenseCheckTask task) {
		this.task = task;
	}

	@Override
    public final void onLicense(final License license) {
		task.owner.onLicenseValid(license, task.interactive);
    }

	@Override
    public final void onError(final String error) {
		task.owner.onLicenseFault(error, task.interactive);
    }
}
