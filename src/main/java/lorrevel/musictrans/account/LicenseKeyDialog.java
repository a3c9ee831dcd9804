/*
 * Shows a modal dialog where the user enters an email address and license key code, both prefilled
 * from the encrypted settings store. Three buttons delegate to small listener classes: purchase
 * opens the website, resend hands the email to a background EmailVerifyTask, and activate
 * validates the fields, writes them back to the store and closes the window. Callers read
 * licenseSaved afterwards to learn whether a key was stored.
 */
package lorrevel.musictrans.account;

import java.net.URLEncoder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.json.JSONException;
import org.json.JSONObject;

import lorrevel.musictrans.LicenseStrings;
import lorrevel.core.EncryptedStore;
import lorrevel.core.ui.SwtUtils;

public final class LicenseKeyDialog {

	/**
	 * The {email} placeholder is replaced with the URL-encoded address in requestResend, and the
	 * result is appended to the service base.
	 */
	private static String RESEND_PATH = "/services/resend.php?email={email}";

	private Shell window;

	/**
	 * Set only by activateLicense after the store is saved; stays false if the dialog is closed
	 * any other way.
	 */
	public boolean licenseSaved = false;

	public LicenseKeyDialog(Shell parent) {
		// Application-modal, so the parent window takes no input while this dialog is open.
		window = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		window.setText("MusicTrans License Key");
		Image[] images = parent.getImages();
		window.setImages(images);

		window.setLayout(new GridLayout(1, true));

		// content
		Label content = new Label(window, SWT.WRAP);
		content.setText(LicenseStrings.licenseInstructions);
		SwtUtils.setupLabel(content);
		SwtUtils.setWidthHint(content, 300);
		SwtUtils.setHorizontalAlignment(content, SWT.CENTER);

		// user id and key code
		Composite cpan = new Composite(window, SWT.NONE);
		cpan.setLayout(new GridLayout(2, false));
		SwtUtils.setHorizontalAlignment(cpan, SWT.CENTER);

		final Text userNameField = SwtUtils.createTextField(cpan, LicenseStrings.emailLabel);
		SwtUtils.setWidthHint(userNameField, 200);
		final Text keyCodeField = SwtUtils.createTextField(cpan, LicenseStrings.keyCodeLabel);
		SwtUtils.setWidthHint(keyCodeField, 200);
		
		Composite btpan = new Composite(window, SWT.NONE);
		btpan.setLayout(new GridLayout(3, true));
		SwtUtils.fillHorizontal(btpan);

		final Button btLink = new Button(btpan, SWT.PUSH);
		btLink.setText(LicenseStrings.purchaseButton);
		SwtUtils.setHorizontalAlignment(btLink, SWT.CENTER);

		final Button btResend = new Button(btpan, SWT.PUSH);
		btResend.setText(LicenseStrings.resendButton);
		SwtUtils.setHorizontalAlignment(btResend, SWT.CENTER);
		
		final Button btActivate = new Button(btpan, SWT.PUSH);
		btActivate.setText(LicenseStrings.validateButton);
		SwtUtils.setHorizontalAlignment(btActivate, SWT.CENTER);

		// Listeners are given the widgets themselves, so the field contents are read when a button
		// is clicked rather than now.
		btLink.addSelectionListener(new BuyLinkListener(this));
		btResend.addSelectionListener(new VerifyButtonListener(this, btResend, userNameField));
		btActivate.addSelectionListener(new ActivateButtonListener(this, btActivate, userNameField, keyCodeField));

		final EncryptedStore settings = new EncryptedStore("musictrans");
		// optString returns a default for missing keys, so a first run with nothing stored simply
		// leaves both fields blank.
		JSONObject json = settings.getJson();
		userNameField.setText(json.optString("userid"));
		keyCodeField.setText(json.optString("keycode"));

		window.pack();
		SwtUtils.centerOnParent(window);
		window.open();
		SwtUtils.runEventLoop(window);
	}

	protected final void requestResend(final Button bt, final String emailAddress) {
		// Only an address that is empty after trimming is rejected; its format is not checked
		// here.
		if (emailAddress.trim().length() == 0) {
			SwtUtils.showMessageBox(SwtUtils.getShell(bt), LicenseStrings.resendTitle, LicenseStrings.emailRequiredMessage);
			return;
		} 

		// The button is disabled before the request starts so repeated clicks cannot launch
		// parallel resends; EmailVerifyTask is handed the same button.
		bt.setEnabled(false);
		final ResendResponseParser parser = new ResendResponseParser(this);
		String url = new StringBuilder("http://api.app-vendor.example/").append(
				RESEND_PATH.replace("{email}", URLEncoder.encode(emailAddress))).toString();
		EmailVerifyTask t = new EmailVerifyTask(this, parser, url, emailAddress, bt);
		t.execute();
	}
	
	protected static void openWebsite() {
		Program.launch("http://app-vendor.example");
	}

	protected final void activateLicense(final Button bt, final String userName, final String keyCode) {
		// Checks run in order, so an empty user name is reported before an empty key code, and
		// nothing is saved in either case.
		if (userName.trim().length() == 0) {
			SwtUtils.showMessageBox(SwtUtils.getShell(bt), LicenseStrings.keyCodeDialogTitle, LicenseStrings.emailEmptyMessage);
			return;
		}
		if (keyCode.trim().length() == 0) {
			SwtUtils.showMessageBox(SwtUtils.getShell(bt), LicenseStrings.keyCodeDialogTitle, LicenseStrings.keyCodeRequiredMessage);
			return;
		}
		// ok, save license code
		final EncryptedStore settings = new EncryptedStore("musictrans");
		// The stored JSON is updated in place, so any other keys already in it survive the save.
		final JSONObject json = settings.getJson();
		try {
			json.put("userid", userName);
			json.put("keycode", keyCode);
			// Any stored deviceCode entry is dropped whenever new credentials are written.
			json.remove("deviceCode");
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		settings.save();
		licenseSaved = true;
		// licenseSaved is already true by the time the window closes.
		window.close();
	}

}
