/*
 * Opens the website given by LicenseKeyDialog.openWebsite in the system browser when the purchase
 * button is clicked.
 */
package lorrevel.musictrans.account;

import org.eclipse.swt.widgets.Widget;

import lorrevel.core.ui.ClickHandler;

final class BuyLinkListener extends ClickHandler {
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
