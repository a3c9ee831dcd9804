/*
 * Draws a compact strip summarising the whole track. It fills a translucent background, overlays a
 * lighter band for the visible part, and draws a playhead line. All three are placed by fractions
 * of the canvas width that setViewport supplies.
 */
package lorrevel.musictrans.waveform;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;

import lorrevel.core.ui.BaseCanvas;
import lorrevel.core.ui.Paint;

public final class OverviewBar extends BaseCanvas {

	private Paint backgroundPaint, viewportPaint, playheadPaint;
	/**
	 * Fractions of the full width: 0 is the left edge and 1 is the right edge. The defaults cover
	 * the whole strip, and no clamping is applied.
	 */
	private float viewStart = 0, viewSize = 1; 
	private float playheadPosition = 0;
	
	public OverviewBar(Composite panel) {
		super(panel);
		backgroundPaint = new Paint("#60363A36");
		viewportPaint = new Paint("#60A1AAA1");
		playheadPaint = new Paint("#F0F9E2B6");
		playheadPaint.setLineWidth(2);
	}
	

	protected final void onPaint(PaintEvent evt) {
		int w = getCanvasWidth();
		int h = getCanvasHeight();
		int y = area.y, x = area.x;
		GC g = evt.gc;
	
		// background
		backgroundPaint.apply(g);
		g.fillRectangle(x, y, w,  h);
		
		// viewport
		int vw = (int) (viewSize*w);
		// Example: on a 400-pixel canvas, viewStart 0.25 and viewSize 0.5 give a band from x+100
		// that is 200 pixels wide.
		int vx = (int) (viewStart * w);
		viewportPaint.apply(g);
		g.fillRectangle(x + vx, y, vw, h);

		// playhead
		int px = (int) (playheadPosition * w);
		playheadPaint.apply(g);
		g.drawLine(x+px, y, x+px, y+h);
	}

	
	/**
	 * Stores the three fractions and repaints. WaveView calls this after every scroll or zoom
	 * change, passing values computed from its Waveform.
	 */
	public final void setViewport(float start, float size, float playheadPosition) {
		this.viewStart = start;
		this.viewSize = size;
		this.playheadPosition = playheadPosition;
		redraw();
	}


}
