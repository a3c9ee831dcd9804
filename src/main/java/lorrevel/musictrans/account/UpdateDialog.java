/*
 * Builds a modal update notice showing the given message, with Download and Ignore buttons whose
 * listeners launch the download page or close the shell. The constructor only lays out widgets;
 * show packs, centres and opens the shell and runs its event loop, so show must be called after
 * construction for anything to appear.
 */
package lorrevel.musictrans.account;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import lorrevel.musictrans.LicenseStrings;
import lorrevel.core.ui.SwtUtils;

public final class UpdateDialog {

	/**
	 * Package-visible so IgnoreButtonListener can close it.
	 */
	Shell shell;

	public UpdateDialog(Shell parent, String message) {
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText(LicenseStrings.updateTitle);
		Image[] images = parent.getImages();
		shell.setImages(images);

		shell.setLayout(new GridLayout(1, true));

		// content
		Label content = new Label(shell, SWT.WRAP);
		// In this program the message is the text built by UpdateResponseParser, with the current
		// and new versions filled in.
		content.setText(message);
		SwtUtils.setupLabel(content);
		SwtUtils.setWidthHint(content, 300);
		SwtUtils.setHorizontalAlignment(content, SWT.CENTER);

		Composite btpan = new Composite(shell, SWT.NONE);
		// Two columns place the buttons side by side, each stretched to fill its cell.
		btpan.setLayout(new GridLayout(2, false));
		SwtUtils.fillHorizontal(btpan);

		Button btDownload = new Button(btpan, SWT.PUSH);
		btDownload.setText("Download Update");
		SwtUtils.fillHorizontal(btDownload);

		Button btCancel = new Button(btpan, SWT.PUSH);
		btCancel.setText("Ignore");
		SwtUtils.fillHorizontal(btCancel);

		btDownload.addSelectionListener(new DownloadButtonListener(this));
		btCancel.addSelectionListener(new IgnoreButtonListener(this));

	}

	public final void show() {
		shell.pack();
		SwtUtils.centerOnParent(shell);
		shell.open();
		SwtUtils.runEventLoop(shell);
	}
}
