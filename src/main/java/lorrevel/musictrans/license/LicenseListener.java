/*
 * Callback that receives either a resolved license or an error message.
 */
package lorrevel.musictrans.license;

public interface LicenseListener {
	public void onLicense(License license);
	public void onError(String msg);
}
