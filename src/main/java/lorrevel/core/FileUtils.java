package lorrevel.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/** File helpers; failures come back as unchecked exceptions. */
public final class FileUtils {

	/**
	 * A file name made from a whole path, the same for the same path: the file's own name with no
	 * separators or dots, and a hash of the whole path that tells apart files of the same name.
	 */
	public static String normalizeName(String path) {
		String name = new File(path).getName().replaceAll("[^A-Za-z0-9_-]+", "_");
		if (name.length() > 64) name = name.substring(0, 64);
		return name + "_" + String.format("%08x", path.hashCode());
	}

	public static void saveBytes(File file, byte[] data) {
		try {
			Files.write(file.toPath(), data);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static byte[] loadBytes(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static String loadString(File file, String charset) {
		return new String(loadBytes(file), Charset.forName(charset));
	}

	/** copies the whole stream and closes both */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try (InputStream i = in; OutputStream o = out) {
			i.transferTo(o);
		}
	}
}
