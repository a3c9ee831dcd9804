/*
 * STAND-IN for the vendor's web services (api.license-server.example and
 * api.app-vendor.example), which these machines cannot reach. The program reaches
 * it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so
 * requests arrive with an absolute URI; it answers on the URI's path:
 *   /services/login.php        the licence server: always refuses, {"error": "..."}
 *   /services/resend.php       no purchase on record: {"result": "unknown"}
 *   /services/checkUpdate.php  {"update": true, "version": LATEST} when LATEST is
 *                              newer than ?version=, else {"update": false}
 * anything else: 404.
 *
 * Usage: java vendor.VendorServer [PORT (8089)] [LATEST_VERSION (4)]
 */
package vendor;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class VendorServer {

	private final String latest;

	private VendorServer(String latest) {
		this.latest = latest;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		String latest = args.length > 1 ? args[1] : "4";
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new VendorServer(latest)::handle);
		server.start();
		System.out.println("vendor stand-in on 127.0.0.1:" + port + ", latest version " + latest);
	}

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			URI uri = ex.getRequestURI();
			String path = uri.getRawPath() == null ? "" : uri.getRawPath().replaceAll("/+", "/");
			String body;
			switch (path) {
			case "/services/login.php":
				body = "{\"error\": \"Invalid email or key code\"}";
				break;
			case "/services/resend.php":
				body = "{\"result\": \"unknown\"}";
				break;
			case "/services/checkUpdate.php":
				body = isNewer(latest, param(uri, "version"))
						? "{\"update\": true, \"version\": \"" + latest.replace("\"", "") + "\"}"
						: "{\"update\": false}";
				break;
			default:
				send(ex, 404, "{\"error\": \"not found\"}");
				return;
			}
			send(ex, 200, body);
		}
	}

	private static void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private static String param(URI uri, String name) {
		String q = uri.getRawQuery();
		if (q == null) {
			return "";
		}
		for (String pair : q.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			if (key.equals(name)) {
				return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return "";
	}

	/** Compares dotted version numbers ("4", "4.1", "10.0.2"); a missing part counts as 0. */
	static boolean isNewer(String latest, String asked) {
		String[] a = latest.trim().split("\\."), b = asked.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			long x = i < a.length ? number(a[i]) : 0, y = i < b.length ? number(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static long number(String s) {
		String digits = s.replaceAll("\\D.*", "");
		return digits.isEmpty() ? 0 : Long.parseLong(digits);
	}
}
