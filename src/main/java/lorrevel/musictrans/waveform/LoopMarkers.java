/*
 * Draws a draggable start marker and end marker over a waveform canvas, and reports where the user
 * drops them. Positions are stored divided by Scale.factor. handlePixel and sampleAt convert
 * between those units and pixels using the shared scale and scrollOffset, so both conversions
 * change together when either setter is called. Mouse handling runs in order: onMouseDown picks a
 * handle by hit-testing its image bounds, onMouseMove drags it, and onMouseUp reports the final
 * sample to the listener and ends the drag.
 */
package lorrevel.musictrans.waveform;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

import lorrevel.core.ui.BaseCanvas;
import lorrevel.core.ui.Skin;
import lorrevel.core.ui.Paint;
import lorrevel.musictrans.audio2.Scale;

public class LoopMarkers {
	private static final String TAG = LoopMarkers.class.getSimpleName();
	
	private BaseCanvas view;
	private int handleWidth = 0, handleHeight=0;

	private Paint startPaint;
	
	private Paint endPaint;
	// positions are kept in units of Scale.factor samples
	private int startPos = -1, endPos=-1;
	private int scrollOffset = 0;
	private float scale = 1f;
	/**
	 * dragTarget holds one of these; NONE means no drag is in progress.
	 */
	private static final int START=2, END = 3, NONE = 1;
	private int dragTarget = NONE;
	private LoopListener listener = null;
	private Skin startImage; 
	private Skin endImage;

	public LoopMarkers(BaseCanvas view) {
		this.view = view;
		handleWidth = 40;
		handleHeight = 30;
		startPaint = new Paint("#F0A86A84");
		startPaint.setLineWidth(2);
		endPaint = new Paint("#F0826A93");
		endPaint.setLineWidth(2);
		
		startImage = Skin.load("loop_handle_start");
		endImage = Skin.load("loop_handle_end");
	}

	public final void paint (PaintEvent e) {
		
		int w = view.getCanvasWidth(), h = view.getCanvasHeight();
		int xStart = handlePixel(START);
		drawHandle(e.gc, xStart, 0, 0,  w, h, START);
		int xEnd = handlePixel(END);
		drawHandle(e.gc, xEnd, 0,0, w, h, END);
	}

	private int handlePixel(int handle) {
		int s = handle == START ? startPos : endPos; 
		if (s == -1) return -1;
		// Example: with scale 2 and scrollOffset 100, a stored position of 400 lands at pixel 100.
		// -1 marks an unset marker and is passed through so drawHandle skips it.
		return (int)(s / scale - scrollOffset);
	}
	
	private int sampleAt(float x) {
		// Inverse of handlePixel: with the same scale and offset, pixel 100 gives back 400. Clicks
		// that map left of the origin clamp to 0.
		int result = (int)((scrollOffset + x) * scale);
		if (result<0) return 0;
		
		return result;
	}

	private Rectangle handleBounds(int handle, int x, int h) {
		boolean start = handle == START;
		// The start image hangs mostly left of its line at the top, and the end image mostly right
		// of its line at the bottom. With handleWidth 40 and x 100, the start box spans 68 to 108.
		int xleft = (int)(x - handleWidth * (start? .8 : .2));
		int xright = (int)(x + handleWidth * (start? .2 : .8));
		int y = start ? 0 : h - handleHeight;
		return new Rectangle(xleft, y, xright - xleft+1, handleHeight);
	}
	
	private void drawHandle(GC gc, int x, int left, int tgap, int w, int h, int handle) {
		// Skips unset markers (x is -1) and markers scrolled past the right edge by more than half
		// a handle.
		if ( x < 0 || x > w+handleWidth/2)
			return;
		Paint paint = handle == START ? startPaint : endPaint;
		paint.apply(gc);
		gc.drawLine(x + left, 0, x + left, tgap + h);

		Skin image = handle == START ? startImage : endImage;
		Rectangle bounds = handleBounds(handle, x, h);
		image.draw(gc, bounds.x, bounds.y, bounds.width, bounds.height); 
	}

	public final void setScrollOffset(int scrollOffset) {
		this.scrollOffset = scrollOffset;
		view.refresh();
	}

	public final void setScale(float scale) {
		// No refresh here; the new scale takes effect on the next paint.
		this.scale = scale;
	}

	public final void setStart(int sample) {
		startPos = sample / Scale.factor;
		view.refresh();
	}

	public final void setEnd(int sample) {
		endPos = sample / Scale.factor;
		view.refresh();
	}
	
	public final void clearLoop() {
		startPos = -1;
		endPos = -1;
		view.refresh();
	}

	public final boolean onMouseDown(MouseEvent e) {
		int x = e.x, y=e.y;
		int h = view.getCanvasHeight();
		// The start handle is tested first, so it wins where both boxes overlap.
		Rectangle b = handleBounds(START, handlePixel(START), h);
		if (b.contains(x, y)) {
			this.dragTarget = START;
		}else {
			b = handleBounds(END, handlePixel(END), h);
			if (b.contains(x, y)) {
				this.dragTarget = END;
			}else {
				this.dragTarget = NONE;
			}
		}
		return (dragTarget == NONE) ? false : true; 
	}

	public final boolean onMouseMove(MouseEvent e) {
		if (dragTarget == NONE) return false;
		
		if (dragTarget == START) {
			int x = sampleAt(e.x);
			// A move that would put the start at or past the end is ignored, which keeps start
			// strictly before end while both are set.
			if (x < endPos || endPos==-1) {
				startPos = x;
				view.redraw();
			}
		}else if (dragTarget == END) {
			int x = sampleAt(e.x);
			if (x > startPos || startPos == -1) {
				endPos = x;
				view.redraw();
			}
		}
		return true;
	}

	public final boolean onMouseUp() {
		if (dragTarget == NONE) return false;
		// Converts back to samples; any remainder dropped when setStart or setEnd divided by
		// Scale.factor is not restored. The listener must be set before a drag ends.
		if (dragTarget == START) 
			listener.onStartChanged(startPos * Scale.factor);
		else 
			listener.onEndChanged(endPos * Scale.factor);
			
		dragTarget = NONE;
		return true;
	}

	public final void setListener(LoopListener listener) {
		this.listener = listener;
	}

}
