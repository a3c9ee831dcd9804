/*
 * Sends the address typed in the user name field to LicenseKeyDialog.requestResend when the resend
 * button is clicked. The button is passed along so the dialog can disable it while the request
 * runs.
 */
package lorrevel.musictrans.account;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

import lorrevel.core.ui.ClickHandler;

final class VerifyButtonListener extends ClickHandler {
	private LicenseKeyDialog owner;
	private Button btResend;
	private Text userNameField;

	VerifyButtonListener(LicenseKeyDialog owner, Button btResend, Text userNameField) {
		super();
		this.owner = owner;
		this.btResend = btResend;
		this.userNameField = userNameField;
	}

	@Override
	public final void onSelected(final Widget widget) {
		final String emailAddress = userNameField.getText();
		owner.requestResend(btResend, emailAddress);
	}
}
