/*
 * Sizes itself from its text, measured in its own font, plus 12 pixels on each side and 6 above
 * and below. It asks the parent for a new layout when a change of text or font changes that size.
 * It paints the skin through paintSkin, or a tint when it is checked or pressed and has no skin,
 * then draws the text centred and dimmed when pressed or disabled.
 */
package lorrevel.core.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

import lorrevel.core.ui.SwtUtils;

/** A button showing a line of text over an optional skin; SWT.CHECK makes it toggle. */
public class TextButton extends SkinButton {
	private static final int PAD_X = 12, PAD_Y = 6;

	private String text = "";
	private Color textColor;

	public TextButton(Composite parent) {
		this(parent, SWT.NONE);
	}

	public TextButton(Composite parent, int style) {
		super(parent, style);
	}

	public void setText(String text) {
		Point before = textSize();
		this.text = text == null ? "" : text;
		// A re-layout is requested only when the measured size changes; otherwise a repaint is
		// enough.
		if (!before.equals(textSize())) requestLayout();
		redraw();
	}

	public void setTextColor(Color color) {
		textColor = color;
		redraw();
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		requestLayout();
		redraw();
	}

	private Point textSize() {
		// A temporary GC is used because measuring can happen outside a paint; it is disposed in
		// finally.
		GC gc = new GC(this);
		try {
			gc.setFont(getFont());
			// Empty text is measured as one space, so the button keeps the height of a line.
			return gc.textExtent(text.isEmpty() ? " " : text);
		} finally {
			gc.dispose();
		}
	}

	@Override
	protected void onPaint(PaintEvent e) {
		GC gc = e.gc;
		Rectangle r = getClientArea();
		boolean enabled = isEnabled();
		gc.setAntialias(SWT.ON);
		if (skin != null) {
			paintSkin(gc, r, enabled);
		} else if (checked || pressed) {
			// no skin: a light tint when checked, a shade when pressed
			gc.setAlpha(pressed ? 70 : 50);
			gc.setBackground(SwtUtils.getColor(pressed ? "#000000" : "#FFFFFF"));
			gc.fillRoundRectangle(0, 0, r.width, r.height, 8, 8);
		}
		gc.setFont(getFont());
		gc.setForeground(textColor != null ? textColor : SwtUtils.getColor("#E0E0E0"));
		// A disabled button draws its text at alpha 90, a pressed one at 180.
		gc.setAlpha(!enabled ? 90 : pressed ? 180 : 255);
		Point p = gc.textExtent(text);
		gc.drawText(text, (r.width - p.x) / 2, (r.height - p.y) / 2, true);
		gc.setAlpha(255);
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		Point p = textSize();
		// Example: text measuring 40x15 gives a size of 64x27. A hint given for either side is
		// used as is.
		return new Point(wHint == SWT.DEFAULT ? p.x + 2 * PAD_X : wHint, hHint == SWT.DEFAULT ? p.y + 2 * PAD_Y : hHint);
	}
}
