/*
 * Shows an open-file dialog filtered to .mp3 files and passes the chosen path to the controller's
 * openFile.
 */
package lorrevel.musictrans.audio;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Widget;

import lorrevel.core.ui.ClickHandler;
import lorrevel.core.ui.SwtUtils;

final class OpenFileListener extends ClickHandler {
	private TrackHeaderPanel owner;

	OpenFileListener(TrackHeaderPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onSelected(Widget widget) {
	    FileDialog d = new FileDialog(SwtUtils.getShell(owner.panel), SWT.OPEN);
	    d.setFilterExtensions(new String[] { "*.mp3" });
	    // open() blocks until the dialog closes.
	    String selected = d.open();
	    owner.app.openFile(selected);
	}
}
