package lorrevel.core.ui;

import java.util.HashMap;
import java.util.Map;

/** The shared skins of the widgets, loaded once by name. */
public final class Styles {
	private static final Map<String, Skin> skins = new HashMap<>();

	/** the skin of that name ("button", "onoffbutton"); shared, so callers don't dispose it */
	public static Skin get(String name) {
		return skins.computeIfAbsent(name, Skin::load);
	}
}
