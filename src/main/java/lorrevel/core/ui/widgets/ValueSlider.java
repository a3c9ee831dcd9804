/*
 * Draws a slider on a canvas and turns mouse drags into a value that is clamped to 0..maximum.
 * track() maps the client area to the pixel start and length of the track, pixelAt turns a
 * fraction into a pixel, and follow does the reverse for the mouse position. A mouse press starts
 * dragging, the move listener follows the mouse while dragging, and a release ends it. Listeners
 * hear only about changes made by dragging, or about setValue calls that ask to notify them. The
 * label size is measured once and cached until setMarks changes the labels.
 */
package lorrevel.core.ui.widgets;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

import lorrevel.core.ui.BaseCanvas;
import lorrevel.core.ui.FontConfig;
import lorrevel.core.ui.SwtUtils;

/**
 * A slider from 0 to a maximum with a round knob and labelled marks along the track;
 * vertical sliders have 0 at the bottom, inverted ones grow right to left (top to bottom).
 */
public class ValueSlider extends BaseCanvas {
	private static final int KNOB = 16, TRACK = 4, TICK = 4, GAP = 3;

	private final boolean vertical;
	private int value, maximum = 100;
	private boolean inverted, dragging;
	private String[] labels = new String[0];
	private float[] positions = new float[0];
	private Point labelSize; // widest label and line height, measured lazily
	private final List<SliderListener> listeners = new ArrayList<>();

	public ValueSlider(Composite parent, int orientation) {
		super(parent, SWT.NONE);
		vertical = (orientation & SWT.VERTICAL) != 0;
		// follow the mouse from the press on, without the click slop of BaseCanvas
		addMouseMoveListener(e -> {
			if (dragging) follow(e);
		});
	}

	public void setMaximum(int maximum) {
		// A maximum of at least 1 keeps the division in fraction() and the scaling in follow()
		// from dividing by zero, and the value is clamped again because it may now be above the
		// new maximum.
		this.maximum = Math.max(1, maximum);
		value = clamp(value);
		redraw();
	}

	/** labels at positions 0..1 along the track (left to right, bottom to top) */
	public void setMarks(String[] labels, float[] positions) {
		// If the two arrays differ in length, the extra entries of the longer one are dropped, so
		// the labels and positions always pair up.
		int n = Math.min(labels.length, positions.length);
		this.labels = java.util.Arrays.copyOf(labels, n);
		this.positions = java.util.Arrays.copyOf(positions, n);
		labelSize = null;
		redraw();
	}

	public void addSliderListener(SliderListener listener) {
		if (listener != null && !listeners.contains(listener)) listeners.add(listener);
	}

	public void setInverted(boolean inverted) {
		this.inverted = inverted;
		redraw();
	}

	public int getPreferredWidth() {
		Point ls = labelSize();
		if (vertical) return KNOB + 2 + TICK + GAP + ls.x + 2;
		return Math.max(120, labels.length * (ls.x + 16));
	}

	public int getPreferredHeight() {
		Point ls = labelSize();
		if (vertical) return Math.max(120, labels.length * (ls.y + 4));
		return KNOB + 2 + TICK + 1 + ls.y + 2;
	}

	/** sets the value without telling the listeners */
	public void setValue(int value) {
		this.value = clamp(value);
		redraw();
	}

	public void setValue(int value, boolean notify, boolean byUser) {
		setValue(value);
		if (notify) fire(byUser);
	}

	private int clamp(int v) {
		return Math.max(0, Math.min(maximum, v));
	}

	private void fire(boolean byUser) {
		// Iterating over a copy lets a listener add listeners during the callback without breaking
		// this loop.
		for (SliderListener l : new ArrayList<>(listeners)) l.onSliderMoved(this, value, byUser);
	}

	private Font labelFont() {
		return SwtUtils.getFont(FontConfig.fontName, FontConfig.captionFontSize, SWT.NORMAL);
	}

	private Point labelSize() {
		if (labelSize == null) {
			// The GC is made only to measure text and is disposed right after. The result is kept
			// until setMarks clears it.
			GC gc = new GC(this);
			gc.setFont(labelFont());
			int w = 0;
			for (String s : labels) w = Math.max(w, gc.textExtent(s).x);
			labelSize = new Point(w, gc.getFontMetrics().getHeight());
			gc.dispose();
		}
		return labelSize;
	}

	/** the track's start (left, or bottom for vertical) and length in pixels */
	private int[] track() {
		Rectangle r = getClientArea();
		Point ls = labelSize();
		// The margin leaves room for half the knob or half the widest label at each end, whichever
		// is larger. For example, a horizontal slider with 30-pixel labels gets m = max(8, 15) + 1
		// = 16, and a width of 200 then gives a track starting at 16 with length 168.
		int m = Math.max(KNOB / 2, (vertical ? ls.y : ls.x) / 2) + 1;
		int len = Math.max(1, (vertical ? r.height : r.width) - 2 * m);
		// For a vertical slider the start is the bottom pixel m + len, because y grows downward,
		// so pixelAt subtracts for vertical sliders.
		return new int[] { vertical ? m + len : m, len };
	}

	/** the pixel at screen fraction f (0 = left or bottom) */
	private int pixelAt(int[] t, float f) {
		return Math.round(vertical ? t[0] - f * t[1] : t[0] + f * t[1]);
	}

	/** the knob's screen fraction */
	private float fraction() {
		float f = value / (float) maximum;
		return inverted ? 1 - f : f;
	}

	private void follow(MouseEvent e) {
		int[] t = track();
		// With the track at {16, 168}, a click at x = 58 gives f = 42 / 168 = 0.25. With a maximum
		// of 100 that becomes 25, or 75 when the slider is inverted.
		float f = vertical ? (t[0] - e.y) / (float) t[1] : (e.x - t[0]) / (float) t[1];
		f = Math.max(0, Math.min(1, f));
		int v = Math.round((inverted ? 1 - f : f) * maximum);
		// Listeners are only told when the rounded value changes, so small moves within one step
		// fire nothing.
		if (v != value) {
			value = v;
			redraw();
			fire(true);
		}
	}

	@Override
	protected void onMouseDown(MouseEvent e) {
		if (!isEnabled()) return;
		dragging = true;
		redraw();
		follow(e);
	}

	@Override
	protected void onMouseUp(MouseEvent e) {
		dragging = false;
		redraw();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Ending the drag here stops mouse moves from changing the value of a disabled slider.
		dragging = false;
		redraw();
	}

	@Override
	protected void onPaint(PaintEvent e) {
		GC gc = e.gc;
		int[] t = track();
		Point ls = labelSize();
		int base = isEnabled() ? 255 : 100;
		int c = KNOB / 2 + 1; // the track's centre line across the slider
		// The filled part starts at the value-0 end of the track, which is fraction 1 when the
		// slider is inverted.
		int knob = pixelAt(t, fraction()), origin = pixelAt(t, inverted ? 1 : 0);
		gc.setAntialias(SWT.ON);
		gc.setAlpha(base);

		// track, and the part from the value's origin to the knob
		gc.setBackground(SwtUtils.getColor("#606060"));
		fillTrack(gc, pixelAt(t, 0), pixelAt(t, 1), c);
		gc.setBackground(SwtUtils.getColor("#A86A84"));
		fillTrack(gc, origin, knob, c);

		// marks and their labels
		gc.setFont(labelFont());
		// The marks start just past the knob's extent across the track, so the knob never covers
		// them.
		int tick = KNOB + 2;
		for (int i = 0; i < labels.length; i++) {
			int p = pixelAt(t, positions[i]);
			gc.setForeground(SwtUtils.getColor("#909090"));
			gc.setLineWidth(1);
			if (vertical) gc.drawLine(tick, p, tick + TICK, p);
			else gc.drawLine(p, tick, p, tick + TICK);
			gc.setForeground(SwtUtils.getColor("#C0C0C0"));
			Point s = gc.textExtent(labels[i]);
			if (vertical) gc.drawText(labels[i], tick + TICK + GAP, p - s.y / 2, true);
			else gc.drawText(labels[i], p - s.x / 2, tick + TICK + 1, true);
		}

		// knob
		int kx = vertical ? c - KNOB / 2 : knob - KNOB / 2, ky = vertical ? knob - KNOB / 2 : c - KNOB / 2;
		gc.setBackground(SwtUtils.getColor(dragging ? "#FFFFFF" : "#D8D8D8"));
		gc.fillOval(kx, ky, KNOB, KNOB);
		gc.setForeground(SwtUtils.getColor("#303030"));
		gc.drawOval(kx, ky, KNOB - 1, KNOB - 1);
		gc.setAlpha(255);
	}

	private void fillTrack(GC gc, int a, int b, int c) {
		// The ends can come in either order, because the knob may lie before or after the origin.
		int lo = Math.min(a, b), len = Math.abs(b - a);
		if (vertical) gc.fillRoundRectangle(c - TRACK / 2, lo, TRACK, len, TRACK, TRACK);
		else gc.fillRoundRectangle(lo, c - TRACK / 2, len, TRACK, TRACK, TRACK);
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		return new Point(wHint == SWT.DEFAULT ? getPreferredWidth() : wHint,
				hHint == SWT.DEFAULT ? getPreferredHeight() : hHint);
	}
}
