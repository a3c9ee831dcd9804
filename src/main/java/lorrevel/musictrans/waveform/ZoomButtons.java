/*
 * Two square buttons, zoom-out on the left and zoom-in on the right, separated by 4 pixels inside
 * bounds. The owning canvas positions bounds before each drawButtons call. Presses switch skin
 * state 3 on the button and its icon. handleClick hit-tests the click and forwards it to listener,
 * which must be set before any click.
 */
package lorrevel.musictrans.waveform;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

import lorrevel.core.ui.BaseCanvas;
import lorrevel.core.ui.Skin;
import lorrevel.musictrans.Theme;

public final class ZoomButtons {
	
	Skin zoomOutButton, zoomInButton;
	Skin zoomOutIcon, zoomInIcon;
	Rectangle bounds;
	/**
	 * Reused scratch rectangle. Each computeButtonBounds call overwrites it, so its values must be
	 * read before the next call.
	 */
	private Rectangle buttonBounds;
	private BaseCanvas parent;
	ZoomListener listener;
	
	
	public ZoomButtons(BaseCanvas parent) {
		this.parent = parent;
		this.bounds = new Rectangle(0, 0, 2 * Theme.buttonHeight + 4, Theme.buttonHeight);
		this.buttonBounds = new Rectangle(0, 0, Theme.buttonHeight, Theme.buttonHeight);
		this.zoomOutButton = Skin.load("button");
		this.zoomInButton = Skin.load("button");
		this.zoomOutIcon = Skin.load("images/zoomout.png");
		this.zoomInIcon = Skin.load("images/zoomin.png");
	}
	
	
	/**
	 * Draw the buttons in the provided Graphics context.
	 */
	public final void drawButtons(PaintEvent evt) {
		GC g = evt.gc;
		Rectangle r = computeButtonBounds(1);
		drawButton(g, r.x, r.y, zoomOutButton, zoomOutIcon);
		r = computeButtonBounds(2);
		drawButton(g, r.x, r.y, zoomInButton, zoomInIcon);
	}


	private static void drawButton(GC g, int x, int y, Skin icon, Skin overlay) {
		int size = Theme.buttonHeight;
		int border = Theme.borderWidth;
		
		icon.draw(g, x, y, size, size);
		// The icon is inset by the border width on every side. For example, size 32 with border 3
		// draws a 26-pixel icon.
		overlay.draw(g, x + border, y + border, size - (border << 1), size - (border << 1));
	}
	
	
	private Rectangle computeButtonBounds(int tag) {
		// Tags other than 1 and 2 leave the rectangle at its previous values.
		switch (tag) {
		case 1:
			buttonBounds.x = bounds.x;
			buttonBounds.y = bounds.y;
			break;
		case 2:
			buttonBounds.x = bounds.x + Theme.buttonHeight + 4;
			buttonBounds.y = bounds.y;
			break;
		}
		return buttonBounds;
	}

	
	/**
	 * Returns 1 for zoom-out, 2 for zoom-in and 0 when neither button contains the point.
	 */
	private int hitTest(int x, int y) {
		Rectangle r;
		
		// zoom out
		r = computeButtonBounds(1);
		if (r.contains(x, y))
			return 1;

		// zoom in
		r = computeButtonBounds(2);
		if (r.contains(x, y))
			return 2;
		
		return 0;
	}


	private void setPressed(int id, boolean pressed) {
		Skin b ;
		b = id==1 ? zoomOutButton : zoomInButton;
		// State 3 marks the pressed look on both the background skin and the icon. Any id other
		// than 1 is treated as the zoom-in button.
		b.setState(3, pressed);
		b = id==1 ? zoomOutIcon : zoomInIcon;
		b.setState(3, pressed);
		parent.redraw();
	}
	
	
	public final void onMouseDown(MouseEvent evt) {
		int id = hitTest(evt.x, evt.y);
		if (id != 0)  {
			setPressed(id, true);
		}
	}


	public final void releaseButtons() {
		setPressed(1, false);
		setPressed(2, false);
	}


	/**
	 * Returns true when a button was hit, so the caller can skip its own click handling.
	 */
	public final boolean handleClick(MouseEvent evt) {
		int id = hitTest(evt.x, evt.y);
		if (id == 0)
			return false;
		switch (id) {
		case 1: listener.onZoomOut(); break;
		case 2: listener.onZoomIn();  break;
		}
		return true;
	}
	
	
}
