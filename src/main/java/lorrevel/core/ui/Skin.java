/*
 * Loads a PNG from the class path and paints it into any rectangle, either cut into nine slices so
 * that the corners keep their size, or stretched whole. The checked, disabled and pressed flags
 * are set by the caller with setState just before draw and are read only inside draw.
 * SkinButton.paintSkin clears them again afterwards, because Styles hands one Skin to every widget
 * of that name. When the image could not be loaded, draw still fills a rounded rectangle, so the
 * widget stays visible.
 */
package lorrevel.core.ui;

import java.io.IOException;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/** An image drawn stretched as a nine-patch, with a look for the checked, disabled and pressed states. */
public class Skin {
	/**
	 * These are the numbers that SkinButton and ImageButton pass to setState; setState ignores any
	 * other number.
	 */
	private static final int CHECKED = 1, DISABLED = 2, PRESSED = 3;

	private Image image;
	private final boolean ninePatch;
	private boolean checked, disabled, pressed;

	private Skin(Image image, boolean ninePatch) {
		this.image = image;
		this.ninePatch = ninePatch;
	}

	/** "button" is the skin res/skins/button.png; a name with a dot is a path under res/ */
	public static Skin load(String name) {
		// Only a bare name is a nine-patch skin; a name with a dot, such as "images/logo.png", is
		// drawn stretched whole.
		boolean skin = name.indexOf('.') < 0;
		String path = skin ? "res/skins/" + name + ".png" : "res/" + name;
		Display display = SwtUtils.display != null ? SwtUtils.display : Display.getDefault();
		Image image = null;
		try {
			image = SwtUtils.loadImage(display, path);
		} catch (IOException e) {
			System.err.println("Skin: cannot load " + e.getMessage());
		}
		// The Skin is made even when loading failed, with a null image that draw handles.
		return new Skin(image, skin);
	}

	public void setState(int state, boolean on) {
		switch (state) {
		case CHECKED: checked = on; break;
		case DISABLED: disabled = on; break;
		case PRESSED: pressed = on; break;
		}
	}

	public void draw(GC gc, int x, int y, int w, int h) {
		if (w <= 0 || h <= 0) return;
		int oldAlpha = gc.getAlpha();
		Color oldBg = gc.getBackground();
		// Disabled wins over pressed. A pressed plain image is dimmed to 170 because only
		// nine-patch skins get the pressed overlay. The value scales the GC's own alpha: with 255
		// already set, disabled gives 90; with 128 it gives 45.
		int alpha = disabled ? 90 : (!ninePatch && pressed ? 170 : 255);
		gc.setAlpha(oldAlpha * alpha / 255);
		if (image == null) {
			gc.setBackground(SwtUtils.getColor("#505050"));
			gc.fillRoundRectangle(x, y, w, h, 8, 8);
		} else if (ninePatch) {
			drawNinePatch(gc, x, y, w, h);
		} else {
			Rectangle r = image.getBounds();
			gc.drawImage(image, 0, 0, r.width, r.height, x, y, w, h);
		}
		// the state overlays of a skin: a green tint when checked, a shade when pressed
		if (ninePatch && checked) overlay(gc, "#4CAF50", 130, oldAlpha, x, y, w, h);
		if (ninePatch && pressed && !disabled) overlay(gc, "#000000", 100, oldAlpha, x, y, w, h);
		gc.setAlpha(oldAlpha);
		gc.setBackground(oldBg);
	}

	private static void overlay(GC gc, String color, int alpha, int baseAlpha, int x, int y, int w, int h) {
		// The alpha is scaled from the caller's alpha, not the dimmed one, so at 255 the checked
		// tint is drawn at 130 even on a disabled skin.
		gc.setAlpha(baseAlpha * alpha / 255);
		gc.setBackground(SwtUtils.getColor(color));
		gc.fillRoundRectangle(x + 1, y + 1, w - 2, h - 2, 8, 8);
	}

	/** corners kept, edges and centre stretched */
	private void drawNinePatch(GC gc, int x, int y, int w, int h) {
		Rectangle r = image.getBounds();
		// The slice size comes from the image and is at least 1: a 32x32 image gives c = 15, which
		// leaves a 2-pixel centre to stretch.
		int c = Math.max(1, (Math.min(r.width, r.height) - 1) / 2);
		// Corners shrink to half the target. For a 20x10 button dc = 5, so the middle row gets
		// height 0 and the check below skips it.
		int dc = Math.min(c, Math.min(w / 2, h / 2));
		int[] sx = { 0, c, r.width - c }, sw = { c, r.width - 2 * c, c };
		int[] dx = { x, x + dc, x + w - dc }, dw = { dc, w - 2 * dc, dc };
		int[] sy = { 0, c, r.height - c }, sh = { c, r.height - 2 * c, c };
		int[] dy = { y, y + dc, y + h - dc }, dh = { dc, h - 2 * dc, dc };
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				if (sw[i] > 0 && sh[j] > 0 && dw[i] > 0 && dh[j] > 0)
					gc.drawImage(image, sx[i], sy[j], sw[i], sh[j], dx[i], dy[j], dw[i], dh[j]);
			}
		}
	}

	public void dispose() {
		if (image != null && !image.isDisposed()) image.dispose();
		image = null;
	}
}
