/*
 * Forwards a click on the activation button to LicenseKeyDialog.activateLicense, reading the user
 * name and key code from their text fields at click time so the latest edits are used. All
 * checking, saving and closing happen in the dialog.
 */
package lorrevel.musictrans.account;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

import lorrevel.core.ui.ClickHandler;

final class ActivateButtonListener extends ClickHandler {
	private LicenseKeyDialog owner;
	private Button btActivate;
	private Text userNameField;
	private Text keyCodeField;

	ActivateButtonListener(LicenseKeyDialog owner, Button btActivate, Text userNameField, Text keyCodeField) {
		super();
		this.owner = owner;
		this.btActivate = btActivate;
		this.userNameField = userNameField;
		this.keyCodeField = keyCodeField;
	}

	@Override
	public final void onSelected(final Widget widget) {
		final String userName = userNameField.getText();
		final String keyCode = keyCodeField.getText();
		owner.activateLicense(btActivate, userName, keyCode);
	}

}
