/*
 * Closes the update dialog's shell when the Ignore button is clicked; the shell field is
 * package-visible so this listener can reach it.
 */
package lorrevel.musictrans.account;

import org.eclipse.swt.widgets.Widget;

import lorrevel.core.ui.ClickHandler;

final class IgnoreButtonListener extends ClickHandler {

	private UpdateDialog owner;

	IgnoreButtonListener(UpdateDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onSelected(final Widget widget) {
		owner.shell.close();
	}
}
