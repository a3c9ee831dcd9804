package lorrevel.core;

/** String helpers. */
public final class Utils {

	/** left-pads with '0' to the length: "7" -> "07" */
	public static String pad(String s, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = s.length(); i < length; i++) sb.append('0');
		return sb.append(s).toString();
	}
}
