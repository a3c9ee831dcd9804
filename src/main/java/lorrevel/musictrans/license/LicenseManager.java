/*
 * Resolves a license, first from a copy cached in an encrypted store, otherwise by logging in to
 * the license server with the stored user id and key code. A fresh result is saved back with a
 * 15-minute validity. If the server cannot be reached, an expired cached copy is still accepted.
 */
package lorrevel.musictrans.license;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONObject;

import lorrevel.core.EncryptedStore;

public final class LicenseManager {

	private String seed;
	
	public LicenseManager(String seed) {
		this.seed = seed;
	}

	
	/** !! no ejecutar en el EDT !! **/
	public final void requestLicense(LicenseListener listener) {
		EncryptedStore crypter = new EncryptedStore("musictrans");
		
		// 2: only accept a cached license that has not expired yet
		License cached = readCachedLicense(crypter, 2);
		if (cached != null) {
			listener.onLicense(cached);
			return;
		}

		
		JSONObject j = crypter.getJson();

		String userid = j.optString("userid");
		// A missing credential ends the call with a short error key before any request is made.
		if (userid == null || userid.trim().length()==0) {
			listener.onError("noUserId");
			return;
		}
		
		String keycode = j.optString("keycode");
		if (keycode == null || keycode.trim().length()==0) {
			listener.onError("noKeyCode");
			return;
		}
		
		String token = j.optString("token");
		// A missing deviceCode, as on a first login, is sent as an empty value.
		String deviceCode = j.optString("deviceCode",null);

		License license;
		try {
			String serverURL =	"http://api.license-server.example/services/login.php?" +
				"login={uids}&" +
				"deviceCode={deviceCode}&" +
				"device={deviceName}&" +
				"platform={platform}&" +
				"version={platformVersion}&" +
				"appVersion={appVersion}&" +
				"seed={seed}&" +
				"keycode={keycode}&" +
				"token={token}";
			
			LicenseResponseParser parser = new LicenseResponseParser(this);
			license = (License) parser.execute(
				serverURL
					.replace("{uids}", userid)
					.replace("{deviceCode}",deviceCode == null ? "" : deviceCode)
					.replace("{deviceName}", URLEncoder.encode("DESKTOP"))
					.replace("{platform}", URLEncoder.encode(System.getProperty("os.name")))
					.replace("{platformVersion}", URLEncoder.encode(System.getProperty("os.version")))
					.replace("{appVersion}", "4")
					.replace("{seed}", seed)
					.replace("{keycode}", keycode)
					.replace("{token}", token)
				);

			j.put("deviceCode", license.deviceCode);
			j.put("mask", license.mask);
			j.put("token", license.token);
			// Expiry is now plus 900000 ms, so for the next 15 minutes later calls return this
			// cached copy without a request.
			j.put("valid", System.currentTimeMillis()+(15*60*1000));

			crypter.save();

		} catch (IOException ioex) {
			// 1: server unreachable, fall back to the cached license even if expired
			license = readCachedLicense(crypter, 1);
			if (license==null) {
				ioex.printStackTrace();
				listener.onError("License Server Unavailable");
				return;
			}
		} catch (Exception ex) {
			// Other failures, such as a LicenseException from the parser, report their message
			// instead of a license.
			listener.onError(ex.getMessage());
			return;
		}
		listener.onLicense(license);
	}
	
	/**
	 * Returns null when no valid timestamp was ever saved, or in mode 2 once that timestamp has
	 * passed; otherwise it rebuilds the license from the stored fields.
	 */
	private static License readCachedLicense(EncryptedStore crypter, int mode) {
		JSONObject j = crypter.getJson();
		if (!j.has("valid")) return null;
		long cached = j.optLong("valid",0);
		if (mode == 2 && System.currentTimeMillis() > cached) return null;
		
		License license = new License();
		license.deviceCode = j.optString("deviceCode",null);
		license.mask = j.optLong("mask",0);
		license.token = j.optString("token",null);
		
		return license;
	}
	
	
}
