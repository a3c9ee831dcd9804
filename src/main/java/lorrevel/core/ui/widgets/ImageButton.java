/*
 * Paints either a skinned background with an icon scaled to fit inside the border, or, once
 * setToggleStyle has been called, a sliding on/off switch that replaces both. Checking goes
 * through setChecked, either from a click on a SWT.CHECK button or from setState(1, ...). In
 * switch mode, unless the button is hidden or has no animation time, setChecked starts a knob
 * animation that steps knob between 0 and 1 on display timers while onPaint draws its current
 * position. Icons are cached by name and shared by all ImageButtons.
 */
package lorrevel.core.ui.widgets;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

import lorrevel.core.ui.Skin;
import lorrevel.core.ui.SwtUtils;

/** A skinned button with a centred icon, or an on/off switch; SWT.CHECK makes it toggle. */
public class ImageButton extends SkinButton {
	/**
	 * A name that failed to load maps to nothing, because computeIfAbsent stores no null, so the
	 * next setIcon tries that name again.
	 */
	private static final Map<String, Image> icons = new HashMap<>();
	private static final String ON_COLOR = "#4CAF50";

	private Image icon;
	private Skin switchSkin;
	private int borderWidth = 0, animationTime = 200;
	private float knob; // 0 = off (left) .. 1 = on (right)
	private int animation; // id of the running knob animation

	public ImageButton(Composite parent) {
		this(parent, SWT.NONE);
	}

	public ImageButton(Composite parent, int style) {
		super(parent, style);
	}

	/** an icon from res/icons/, such as "ic_folder_white_36dp.png" */
	public void setIcon(String name) {
		icon = icons.computeIfAbsent(name, this::loadIcon);
		redraw();
	}

	private Image loadIcon(String name) {
		try {
			return SwtUtils.loadImage(getDisplay(), "res/icons/" + name);
		} catch (IOException e) {
			System.err.println("ImageButton: cannot load icon " + e.getMessage());
			return null;
		}
	}

	/** an on/off switch: the skin is the track, a knob slides from left (off) to right (on) */
	public void setToggleStyle(Skin skin) {
		switchSkin = skin;
		knob = checked ? 1 : 0;
		redraw();
	}

	/** the space between the edge and the icon */
	public void setBorderWidth(int width) {
		borderWidth = width;
		redraw();
	}

	/** how long the switch knob takes to slide, in ms */
	public void setAnimationTime(int ms) {
		animationTime = ms;
	}

	public void runAsync(Runnable task) {
		post(task);
	}

	@Override
	void setChecked(boolean on) {
		checked = on;
		if (switchSkin != null) slideKnob();
		redraw();
	}

	private void slideKnob() {
		final float from = knob, to = checked ? 1 : 0;
		// Each slide takes a new id. An older slide's runnable sees a different id and stops, so a
		// quick second click takes over from the knob's current position.
		final int id = ++animation;
		if (animationTime <= 0 || !isVisible()) {
			knob = to;
			return;
		}
		final long start = System.currentTimeMillis();
		new Runnable() {
			@Override
			public void run() {
				if (isDisposed() || id != animation) return;
				// Example: with animationTime 200 and a slide from 0 to 1, after 100 ms f = 0.5
				// and knob = 0.5. The step runs again every 15 ms until f reaches 1.
				float f = Math.min(1f, (System.currentTimeMillis() - start) / (float) animationTime);
				knob = from + (to - from) * f;
				redraw();
				if (f < 1f) getDisplay().timerExec(15, this);
			}
		}.run();
	}

	@Override
	protected void onPaint(PaintEvent e) {
		GC gc = e.gc;
		Rectangle r = getClientArea();
		boolean enabled = isEnabled();
		gc.setAntialias(SWT.ON);
		if (switchSkin != null) {
			paintSwitch(gc, r, enabled);
			return;
		}
		if (skin != null) paintSkin(gc, r, enabled);
		if (icon != null && !icon.isDisposed()) {
			Rectangle ib = icon.getBounds();
			int bw = r.width - 2 * borderWidth, bh = r.height - 2 * borderWidth;
			// The icon is only ever shrunk. A 36x36 icon in a 30x30 button with border 3 gets f =
			// 24/36 and is drawn 24x24 at (3, 3); a smaller icon keeps its size.
			float f = Math.min(1f, Math.min(bw / (float) ib.width, bh / (float) ib.height));
			int w = (int) (ib.width * f), h = (int) (ib.height * f);
			// A border wider than half the button leaves no room, so nothing is drawn.
			if (w <= 0 || h <= 0) return;
			gc.setAlpha(enabled ? 255 : 90);
			gc.drawImage(icon, 0, 0, ib.width, ib.height, (r.width - w) / 2, (r.height - h) / 2, w, h);
			gc.setAlpha(255);
		}
	}

	private void paintSwitch(GC gc, Rectangle r, boolean enabled) {
		// 2 is Skin's disabled state; it is cleared at once because the skin may be shared.
		switchSkin.setState(2, !enabled);
		switchSkin.draw(gc, 0, 0, r.width, r.height);
		switchSkin.setState(2, false);
		int base = enabled ? 255 : 90;
		// the on colour fades in as the knob slides right
		gc.setAlpha((int) (knob * 220) * base / 255);
		gc.setBackground(SwtUtils.getColor(ON_COLOR));
		gc.fillRoundRectangle(1, 1, r.width - 2, r.height - 2, r.height - 2, r.height - 2);
		int d = Math.max(2, r.height - 6);
		// At the default 55x24 size the knob is 18 wide and moves from x = 3 (off) to x = 34 (on),
		// staying 3 pixels from either edge.
		int x = 3 + Math.round(knob * (r.width - 6 - d));
		gc.setAlpha(base);
		gc.setBackground(SwtUtils.getColor(pressed ? "#B0B0B0" : "#E8E8E8"));
		gc.fillOval(x, 3, d, d);
		gc.setAlpha(255);
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		int w = 55, h = 24;
		if (switchSkin == null) {
			// Without an icon the button sizes itself as for a 24x24 icon.
			Rectangle ib = icon != null ? icon.getBounds() : new Rectangle(0, 0, 24, 24);
			w = ib.width + 2 * borderWidth;
			h = ib.height + 2 * borderWidth;
		}
		return new Point(wHint == SWT.DEFAULT ? w : wHint, hHint == SWT.DEFAULT ? h : hHint);
	}
}
