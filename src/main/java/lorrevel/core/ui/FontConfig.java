package lorrevel.core.ui;

/** Default font of the dialogs and labels that SwtUtils sets up. */
public final class FontConfig {
	public static String fontName = "Sans";
	public static int bodyFontSize = 12;
	public static int captionFontSize = 10;
}
