package lorrevel.musictrans.account;

import org.eclipse.swt.widgets.Widget;

import lorrevel.util.swt.SelectionHandler;

final class IgnoreButtonListener extends SelectionHandler {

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
