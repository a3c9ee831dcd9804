package lorrevel.musictrans.account;

import org.eclipse.swt.widgets.Widget;

import lorrevel.util.swt.SelectionHandler;

final class BuyLinkListener extends SelectionHandler {
	private LicenseKeyDialog owner;

	BuyLinkListener(LicenseKeyDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onSelected(final Widget widget) {
		LicenseKeyDialog.openWebsite();
	}
}
