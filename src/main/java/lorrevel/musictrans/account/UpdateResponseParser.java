/*
 * Returns the localized update message, with {current} set to 4 and {new} set to the server's
 * version, when the reply has update true; any other reply, including one with no update field,
 * yields null so no dialog is shown.
 */
package lorrevel.musictrans.account;

import org.json.JSONObject;

import lorrevel.musictrans.LicenseStrings;
import lorrevel.core.JsonRequest;

final class UpdateResponseParser extends JsonRequest {

    UpdateResponseParser(MainWindow owner) {
	}

    @Override
    public Object parse(JSONObject json) {
        if (json.optBoolean("update", false)) {
        	return LicenseStrings.updateMessage
            		.replace("{current}", "4")
            		.replace("{new}", json.getString("version"));
        }
        return null;
    }
}
