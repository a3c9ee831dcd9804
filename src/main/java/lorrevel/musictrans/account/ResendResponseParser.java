/*
 * Turns the resend service's JSON reply into a message string: the error field when present,
 * otherwise result, or the literal "error" if neither exists.
 */
package lorrevel.musictrans.account;

import org.json.JSONObject;

import lorrevel.core.JsonRequest;

final class ResendResponseParser extends JsonRequest {

	ResendResponseParser(LicenseKeyDialog owner) {
	}

	@Override
	public Object parse(JSONObject json) {
		String msg = null;
		if (msg == null && json.has("error")) {
			msg = json.getString("error");
		}
		if (msg == null) {
			msg = json.optString("result", "error");
		}
		return msg;
	}
}
