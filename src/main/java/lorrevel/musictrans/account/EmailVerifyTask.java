/*
 * Sends a request on a background thread, then shows a message box about the outcome for the given
 * email and re-enables the button.
 */
package lorrevel.musictrans.account;

import org.eclipse.swt.widgets.Button;

import lorrevel.core.JsonRequest;
import lorrevel.core.ui.BackgroundTask;
import lorrevel.core.ui.SwtUtils;
import lorrevel.musictrans.LicenseStrings;

final class EmailVerifyTask extends BackgroundTask {
	private JsonRequest api;
	private String key;
	private String email;
	private Button button;

	EmailVerifyTask(LicenseKeyDialog owner, JsonRequest api, String key, String email, Button button) {
		this.api = api;
		this.key = key;
		this.email = email;
		this.button = button;
	}
	@Override
	public Object doInBackground() {
		// The key is sent as the request, and the reply string is handed to onPostExecute as its
		// result.
		return api.fetch(key);
	}
	@Override
	public void onPostExecute(Object result) {
	    String res = (String)result;
	    // Any reply other than "success" or "unknown" keeps this generic error message.
	    String msg = LicenseStrings.resendErrorMessage;
	    if (res.equals("success")) {
	    	msg = LicenseStrings.resendSuccessMessage.replace("{email}", email);
	    } else if (res.equals("unknown")) {
	    	msg = LicenseStrings.emailNotFoundMessage.replace("{email}", email);
	    }
		
	    SwtUtils.showMessageBox(SwtUtils.getShell(button),LicenseStrings.resendTitle, msg);
	    // The button is re-enabled only after the message box has been shown, whatever the reply
	    // was.
	    button.setEnabled(true);
	}
}
