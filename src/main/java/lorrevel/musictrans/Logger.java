/*
 * Discards every log call, because log ignores both enabled and its arguments.
 */
package lorrevel.musictrans;

public final class Logger {
	public static boolean enabled = false;
	
	public static void log(String tag, String message) {
		// Intentionally a no-op.
	}
}
