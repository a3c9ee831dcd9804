package lorrevel.core.ui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;

/** A colour with alpha, a line width and an optional font, applied to a GC in one call. */
public class Paint {
	private Color color;
	private int alpha = 255;
	private int lineWidth = 1;
	private Font font;

	/** "#RRGGBB" or "#AARRGGBB" */
	public Paint(String spec) {
		String rgb = spec.length() > 7 ? "#" + spec.substring(3) : spec;
		if (spec.length() > 7) alpha = Integer.parseInt(spec.substring(1, 3), 16);
		color = SwtUtils.getColor(rgb);
	}

	public void setLineWidth(int width) {
		lineWidth = width;
	}

	/** 0 (transparent) to 255 (opaque) */
	public void setAlpha(int alpha) {
		this.alpha = Math.max(0, Math.min(255, alpha));
	}

	public void setFont(String name, int size, int style) {
		font = SwtUtils.getFont(name, size, style);
	}

	public void apply(GC gc) {
		gc.setForeground(color);
		gc.setBackground(color);
		gc.setAlpha(alpha);
		gc.setLineWidth(lineWidth);
		if (font != null) gc.setFont(font);
	}

	/** the colour and font are shared (SwtUtils), so only the references go */
	public void dispose() {
		color = null;
		font = null;
	}
}
