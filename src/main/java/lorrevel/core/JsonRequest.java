package lorrevel.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/** An HTTP GET whose JSON answer is handed to parse(); its result is the request's result. */
public abstract class JsonRequest {
	private static final int TIMEOUT_MS = 15000;

	public abstract Object parse(JSONObject json);

	/** IOException when the server can't be reached or gives no JSON */
	public Object execute(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		String body;
		try (InputStream in = conn.getInputStream()) {
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			conn.disconnect();
		}
		JSONObject json;
		try {
			json = new JSONObject(body);
		} catch (JSONException e) {
			throw new IOException("not a JSON answer from " + url, e);
		}
		return parse(json);
	}

	/** as execute(), with an IOException rethrown unchecked */
	public Object fetch(String url) {
		try {
			return execute(url);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
