package lorrevel.common.ui.text;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

import lorrevel.core.ui.SwtUtils;

/** A line of text that is measured and drawn centred in a box, in a light colour over the dark skins. */
public class TextBlock {
	private static final String TEXT_COLOR = "#E0E0E0";

	private String text = "";
	private Font font;

	public void setText(String text) {
		this.text = text == null ? "" : text;
	}

	/** the font is not disposed by the block */
	public void setFont(Font font) {
		this.font = font;
	}

	public Point measure(GC gc) {
		Font old = gc.getFont();
		if (font != null) gc.setFont(font);
		Point p = gc.textExtent(text);
		gc.setFont(old);
		return p;
	}

	public void draw(GC gc, int x, int y, int w, int h) {
		Font oldFont = gc.getFont();
		Color oldFg = gc.getForeground();
		if (font != null) gc.setFont(font);
		Point p = gc.textExtent(text);
		gc.setForeground(SwtUtils.getColor(TEXT_COLOR));
		gc.drawText(text, x + (w - p.x) / 2, y + (h - p.y) / 2, true);
		gc.setForeground(oldFg);
		gc.setFont(oldFont);
	}

	public void dispose() {
		font = null;
	}
}
