package lorrevel.core.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

import lorrevel.core.ui.BaseCanvas;
import lorrevel.core.ui.ClickHandler;
import lorrevel.core.ui.Skin;
import lorrevel.core.ui.SwtUtils;

/** A button showing a line of text over an optional skin; SWT.CHECK makes it toggle. */
public class TextButton extends BaseCanvas {
	private static final int PAD_X = 12, PAD_Y = 6;

	private final boolean toggle;
	private String text = "";
	private Skin skin;
	private Color textColor;
	private boolean checked, pressed;
	private ClickHandler handler;

	public TextButton(Composite parent) {
		this(parent, SWT.NONE);
	}

	public TextButton(Composite parent, int style) {
		super(parent, style & ~SWT.CHECK);
		toggle = (style & SWT.CHECK) != 0;
	}

	public void setText(String text) {
		Point before = textSize();
		this.text = text == null ? "" : text;
		if (!before.equals(textSize())) requestLayout();
		redraw();
	}

	public void setStyle(Skin skin) {
		this.skin = skin;
		redraw();
	}

	/** state 1 = checked, 2 = disabled */
	public void setState(int state, boolean on) {
		if (state == 1) checked = on;
		else if (state == 2) setEnabled(!on);
		redraw();
	}

	public boolean isChecked() {
		return checked;
	}

	public void setClickHandler(ClickHandler handler) {
		this.handler = handler;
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

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		pressed = false;
		redraw();
	}

	private Point textSize() {
		GC gc = new GC(this);
		try {
			gc.setFont(getFont());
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
			skin.setState(1, checked);
			skin.setState(2, !enabled);
			skin.setState(3, pressed);
			skin.draw(gc, 0, 0, r.width, r.height);
			skin.setState(1, false);
			skin.setState(2, false);
			skin.setState(3, false);
		} else if (checked || pressed) {
			// no skin: a light tint when checked, a shade when pressed
			gc.setAlpha(pressed ? 70 : 50);
			gc.setBackground(SwtUtils.getColor(pressed ? "#000000" : "#FFFFFF"));
			gc.fillRoundRectangle(0, 0, r.width, r.height, 8, 8);
		}
		gc.setFont(getFont());
		gc.setForeground(textColor != null ? textColor : SwtUtils.getColor("#E0E0E0"));
		gc.setAlpha(!enabled ? 90 : pressed ? 180 : 255);
		Point p = gc.textExtent(text);
		gc.drawText(text, (r.width - p.x) / 2, (r.height - p.y) / 2, true);
		gc.setAlpha(255);
	}

	@Override
	protected void onMouseDown(MouseEvent e) {
		if (!isEnabled()) return;
		pressed = true;
		redraw();
	}

	@Override
	protected void onMouseUp(MouseEvent e) {
		if (!pressed) return;
		pressed = false;
		redraw();
	}

	@Override
	protected void onClick(MouseEvent e) {
		if (!isEnabled()) return;
		if (toggle) {
			checked = !checked;
			redraw();
		}
		if (handler != null) handler.onSelected(this);
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		Point p = textSize();
		return new Point(wHint == SWT.DEFAULT ? p.x + 2 * PAD_X : wHint, hHint == SWT.DEFAULT ? p.y + 2 * PAD_Y : hHint);
	}
}
