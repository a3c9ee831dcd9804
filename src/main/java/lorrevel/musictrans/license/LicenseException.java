/*
 * Checked exception that carries the license server's error text.
 */
package lorrevel.musictrans.license;

@SuppressWarnings("serial")
public final class LicenseException extends Exception {

	public LicenseException(String msg) {
		super(msg);
	}

}
