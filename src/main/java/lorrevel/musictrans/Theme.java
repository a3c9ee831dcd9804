/*
 * Shared look-and-feel values: a font file name, header, window, border and button sizes, and four
 * text font sizes.
 */
package lorrevel.musictrans;

public final class Theme {
	public static String fontFile = "Ubuntu-R.ttf";
	
	public static int headerHeight = 56;
	public static int windowWidth = 400;
	
	public static int borderWidth = 4;
	
	public static int buttonHeight = 40;
	public static int buttonFontSize = 16;
	
	public static int labelFontSize = 13;
	public static int titleFontSize = 18;
	public static int bodyFontSize = 14;
	public static int captionFontSize = 12;
}
