/*
 * Applies the outcome of a license check to the window after MainWindow.showLicenseResult posts it
 * to the display thread with asyncExec. It refreshes the title and controls, reopens the most
 * recent project when the license holds, and then tells the user the result. Interactive checks
 * report either outcome, while background checks only report a failure.
 */
package lorrevel.musictrans.account;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorrevel.musictrans.LicenseStrings;
import lorrevel.musictrans.ProjectManager;
import lorrevel.core.EncryptedStore;
import lorrevel.core.ui.SwtUtils;

final class LicenseResultHandler implements Runnable {
    private boolean interactive;
    private String resultCode;
	private MainWindow owner;

	LicenseResultHandler(MainWindow owner, boolean interactive, String resultCode) {
		this.owner = owner;
    	this.interactive = interactive;
    	this.resultCode = resultCode;
    }

	@Override
    public final void run() {
		owner.headerPanel.updateTitle(null);
		owner.updateView();
		// "recent" holds base names newest first, as OpenFileTask writes it, so entry 0 is the
		// last file opened; openProject ignores a null project.
		if (!owner.licenseFault) {
			// reopen the most recent project
			MainWindow m = owner;
			EncryptedStore settings = new EncryptedStore("musictrans");
			JSONObject json = settings.getJson();
			JSONArray array = json.optJSONArray("recent");
			if (array != null && array.length() != 0) {
            	String baseName = null;
            	try {
					// A malformed first entry is logged and the reopen is skipped.
					baseName = array.getString(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	if (baseName != null) {
            		ProjectManager pm = ProjectManager.getInstance();
            		pm.loadProjects();
            		m.openProject(pm.findProject(baseName));
            	}
            }
		}
		if (interactive) {
        	// The result code passed to showLicenseResult replaces {code} in whichever message
        	// matches the fault flag.
        	final String msg = (owner.licenseFault ? LicenseStrings.licenseFailedMessage : LicenseStrings.licenseVerifiedMessage).replace("{code}", resultCode);
             SwtUtils.showMessageBox(owner.headerPanel.getPanel(), LicenseStrings.licenseTitle, msg);
        } else {
        	// A background check stays silent on success and shows the demo notice on failure.
        	if (owner.licenseFault) {
	            SwtUtils.showMessageBox(owner.headerPanel.getPanel(), LicenseStrings.demoTitle, LicenseStrings.demoMessage);
        	}
        }
    }
}
