package lorrevel.core;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * A JSON object kept encrypted on disk, one store per name under ~/.musictrans, so that what it
 * holds (the licence cache among others) can't be read or written by hand.
 */
public final class EncryptedStore {
	private static final String CIPHER = "AES/CBC/PKCS5Padding";

	private final File file;
	private final SecretKeySpec key;
	private JSONObject json;

	public EncryptedStore(String name) {
		File dir = new File(System.getProperty("user.home"), ".musictrans");
		dir.mkdirs();
		file = new File(dir, name + ".store");
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256")
					.digest(("lorrevel.core.EncryptedStore:" + name).getBytes(StandardCharsets.UTF_8));
			key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		json = load();
	}

	private JSONObject load() {
		if (!file.exists()) return new JSONObject();
		try {
			byte[] data = FileUtils.loadBytes(file);
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, 16));
			byte[] plain = cipher.doFinal(data, 16, data.length - 16);
			return new JSONObject(new String(plain, StandardCharsets.UTF_8));
		} catch (Exception e) {
			// unreadable or altered: start empty
			return new JSONObject();
		}
	}

	/** the live object: changes are kept by save() */
	public JSONObject getJson() {
		return json;
	}

	public void save() {
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			byte[] sealed = cipher.doFinal(json.toString().getBytes(StandardCharsets.UTF_8));
			byte[] data = Arrays.copyOf(iv, 16 + sealed.length);
			System.arraycopy(sealed, 0, data, 16, sealed.length);
			FileUtils.saveBytes(file, data);
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
