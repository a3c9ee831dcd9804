/*
 * Launches the download page through SWT's Program.launch when the update dialog's download button
 * is clicked, and leaves the dialog itself open.
 */
package lorrevel.musictrans.account;

import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Widget;

import lorrevel.core.ui.ClickHandler;

final class DownloadButtonListener extends ClickHandler {

	private UpdateDialog owner;

	DownloadButtonListener(UpdateDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onSelected(final Widget widget) {
		Program.launch("http://app-vendor.example");
	}

}
