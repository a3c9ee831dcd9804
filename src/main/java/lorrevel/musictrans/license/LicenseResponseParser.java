/*
 * Turns the license server's JSON reply into a License, or rethrows the reply's error text as a
 * checked LicenseException.
 */
package lorrevel.musictrans.license;

import org.json.JSONObject;

import lorrevel.core.JsonRequest;

final class LicenseResponseParser extends JsonRequest {

	LicenseResponseParser(LicenseManager licensemanager) {
	}

	@Override
	public final Object parse(JSONObject jsonobject) {
		if (jsonobject.has("error"))
			throw sneakyThrow(new LicenseException(jsonobject.getString("error")));
		License license = new License();
		license.deviceCode = jsonobject.getString("deviceCode");
		license.mask = jsonobject.getLong("mask");
		license.token = jsonobject.getString("token");
		return license;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to an inferred unchecked type lets a checked exception escape parse, which
		// declares none.
		throw (T) thrown;
	}

}
