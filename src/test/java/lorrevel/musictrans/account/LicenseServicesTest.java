/*
 * Runs the licence manager, the key re-send task and the update check against a local HttpServer
 * that each test makes the HTTP proxy, so requests for the vendor's services arrive there. The
 * server answers every request with the JSON held in answer and records each request URI in asked.
 * reset() clears both, deletes the encrypted account store and points the proxy at the server
 * again, because vendorDown() moves it to a closed port. store() writes the account, and
 * optionally a cached licence, before a check runs; the listener keeps the last licence or error
 * it was given.
 */
package lorrevel.musictrans.account;

import static org.junit.Assert.*;

import java.io.File;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.*;

import com.sun.net.httpserver.HttpServer;

import lorrevel.core.EncryptedStore;
import lorrevel.musictrans.LicenseStrings;
import lorrevel.musictrans.license.License;
import lorrevel.musictrans.license.LicenseListener;
import lorrevel.musictrans.license.LicenseManager;

/** Licence check, key re-send and update check against a local vendor stand-in reached as the HTTP proxy. */
public class LicenseServicesTest {
	/**
	 * Started once for the class on a free loopback port (port 0); that port becomes
	 * http.proxyPort in reset().
	 */
	private static HttpServer vendor;
	/** what the vendor answers, and the request URIs it was asked */
	private static volatile String answer;
	/**
	 * Filled on the server's handler thread and read on the test thread, so additions are
	 * synchronized on the list.
	 */
	private static final List<String> asked = new ArrayList<>();

	private License license;
	private String error;
	/**
	 * JUnit builds a new test instance per test method, so license and error start as null in each
	 * test.
	 */
	private final LicenseListener listener = new LicenseListener() {
		public void onLicense(License l) { license = l; }
		public void onError(String msg) { error = msg; }
	};

	@BeforeClass
	public static void startVendor() throws Exception {
		vendor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		vendor.createContext("/", ex -> {
			synchronized (asked) { asked.add(ex.getRequestURI().toString()); }
			// Read on each request, so a test can change the answer between two calls.
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream os = ex.getResponseBody()) { os.write(body); }
		});
		vendor.start();
	}

	@AfterClass
	public static void stopVendor() {
		vendor.stop(0);
	}

	@Before
	public void reset() {
		// Without this file no account is stored, which is the case the no-user test relies on.
		storeFile().delete();
		asked.clear();
		// The default answer is a refusal, so the server refuses unless a test sets another
		// answer.
		answer = "{\"error\": \"Invalid email or key code\"}";
		System.setProperty("http.proxyHost", "127.0.0.1");
		// Set again before each test because vendorDown() redirects the proxy.
		System.setProperty("http.proxyPort", "" + vendor.getAddress().getPort());
	}

	private static File storeFile() {
		return new File(System.getProperty("user.home"), ".musictrans/musictrans.store");
	}

	private static void vendorDown() throws Exception {
		// The socket is closed when the try block ends, leaving a port with nothing listening, so
		// connections through the proxy are refused.
		try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			System.setProperty("http.proxyPort", "" + s.getLocalPort());
		}
	}

	/** stores an account and, if valid != 0, a cached licence valid until then */
	private static void store(long valid) {
		EncryptedStore s = new EncryptedStore("musictrans");
		s.getJson().put("userid", "ann@mail.example").put("keycode", "K-123");
		if (valid != 0) s.getJson().put("valid", valid).put("deviceCode", "dev9").put("mask", 77).put("token", "tok9");
		s.save();
	}

	private void assertCachedLicense() {
		assertNull(error);
		assertEquals("dev9", license.getDeviceCode());
		// The licence built from the cache carries the stored mask as its key code and the token
		// as its user id.
		assertEquals(77, license.getKeyCode());
		assertEquals("tok9", license.getUserId());
	}

	@Test
	public void refusedLicenceGivesServersReason() {
		store(0);
		new LicenseManager("seed").requestLicense(listener);
		assertNull(license);
		assertEquals("Invalid email or key code", error);
		// The request URI is decoded first because the email's @ is sent percent-encoded, as %40.
		String req = URLDecoder.decode(asked.get(0), StandardCharsets.UTF_8);
		assertTrue(req, req.contains("/services/login.php?login=ann@mail.example&"));
	}

	@Test
	public void noUserIdIsReportedWithoutAskingTheServer() {
		new LicenseManager("seed").requestLicense(listener);
		assertEquals("noUserId", error);
		assertTrue(asked.isEmpty());
	}

	@Test
	public void validCacheIsUsedWithoutAskingTheServer() {
		store(System.currentTimeMillis() + 3600_000);
		new LicenseManager("seed").requestLicense(listener);
		assertCachedLicense();
		assertTrue(asked.isEmpty());
	}

	@Test
	public void expiredCacheIsUsedOnlyWhenServerIsUnreachable() throws Exception {
		store(System.currentTimeMillis() - 60_000);
		new LicenseManager("seed").requestLicense(listener);
		assertNull(license);
		assertEquals("Invalid email or key code", error);

		// Cleared because assertCachedLicense requires no error; the first call left license null
		// and error set.
		error = null;
		vendorDown();
		new LicenseManager("seed").requestLicense(listener);
		assertCachedLicense();
	}

	@Test
	public void resendAnswers() {
		String url = "http://api.app-vendor.example//services/resend.php?email=ann%40mail.example";
		// Each pair is the server's JSON and the expected result: the result value, the error
		// text, and the word error for an empty object.
		String[][] cases = { { "{\"result\": \"unknown\"}", "unknown" }, { "{\"error\": \"x\"}", "x" }, { "{}", "error" } };
		for (String[] c : cases) {
			answer = c[0];
			assertEquals(c[0], c[1],
					new EmailVerifyTask(null, new ResendResponseParser(null), url, "ann@mail.example", null).doInBackground());
		}
	}

	@Test
	public void updateAnswer() throws Exception {
		answer = "{\"update\": true, \"version\": \"5\"}";
		assertEquals(LicenseStrings.updateMessage, new UpdateCheckTask(null).doInBackground());
		assertTrue(asked.get(0), asked.get(0).contains("/services/checkUpdate.php?version=4&"));
		answer = "{\"update\": false}";
		assertNull(new UpdateCheckTask(null).doInBackground());

		vendorDown();
		try {
			new UpdateCheckTask(null).doInBackground();
			fail("no exception with the server down");
		} catch (UncheckedIOException expected) {
		}
	}

	@Test
	public void storeIsReadBackAndEncryptedOnDisk() throws Exception {
		store(0);
		JSONObject back = new EncryptedStore("musictrans").getJson();
		assertEquals("ann@mail.example", back.getString("userid"));
		assertEquals("K-123", back.getString("keycode"));
		// ISO-8859-1 maps each byte to exactly one char, so the search runs over the raw bytes on
		// disk.
		String disk = new String(Files.readAllBytes(storeFile().toPath()), StandardCharsets.ISO_8859_1);
		assertFalse(disk.contains("ann@mail.example"));
	}
}
