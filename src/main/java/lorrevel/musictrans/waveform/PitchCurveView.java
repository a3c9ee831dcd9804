/*
 * Draws the 72 semitone levels as a connected line graph over a black background, with a faint
 * vertical guide under each point. Key width comes from the same formula NoteLevelView uses, and
 * points step by half a key per semitone, starting at the centre of the first white key.
 */
package lorrevel.musictrans.waveform;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;

import lorrevel.core.ui.BaseCanvas;
import lorrevel.core.ui.Paint;

public final class PitchCurveView extends BaseCanvas {

	private float[] levels = new float[6 * 12];
	private float[] pointCoords = new float[levels.length << 2];
	private int gap = 4;
	
	private Paint backgroundColor;
	private Paint curveColor;
	private Paint guideColor;
	
	public PitchCurveView(Composite parent) {
		super(parent);
		curveColor = new Paint("#FF7260AB");
		curveColor.setLineWidth(2);

		guideColor = new Paint("#407260AB");
		guideColor.setLineWidth(2);
		
		backgroundColor = new Paint("#FF000000");
	}

	protected final void onPaint(PaintEvent p) {
		final int width = getCanvasWidth(), height = getCanvasHeight();
		GC gc = p.gc;
		backgroundColor.apply(gc);
		gc.fillRectangle(0,0,width,height);
		
		float ww = (width - (41 * gap)) / 42f;
		float left = area.x + ww/2;
		// A level of 1 rises to 80% of the height; level 0 sits on the bottom edge.
		float top = height * .8f;
		float gapLeft = 0;
		float pleft = left;
		// The first segment starts at the first point itself, so it has zero length.
		int ptop = height - (int)(top * levels[0]);
		int px, py;
		for (int i=0;i<levels.length;i++) {
			px = (int)(left + gapLeft);
			py = height - (int)(top * levels[i]);
			guideColor.apply(gc);
			gc.drawLine(px, py, px, height);

			// Each semitone stores its segment as four floats: previous x and y, then current x
			// and y.
			pointCoords[(i<<2) + 0] = pleft;
			pointCoords[(i<<2) + 1] = ptop;

			pointCoords[(i<<2) + 2] = px;
			pointCoords[(i<<2) + 3] = py;
			
			curveColor.apply(gc);
			gc.drawLine((int)pleft, ptop, px, py);
			pleft = px;
			ptop = py;
			// E and B have no black key after them, so the step to the next semitone is a full key
			int mod = i % 12;
			if (mod == 4 || mod == 11) {
				gapLeft += ww + gap;
			}else {
				// Example with ww 20 and gap 4: a half step moves 12 pixels, and the step after E
				// or B moves 24.
				gapLeft += (ww + gap) / 2;
			}
		}
	}

	public final void setLevels(float[] levels) {
		// Copies the first 72 values; a shorter array throws, and no repaint is requested.
		for (int i=0;i<this.levels.length;i++)
			this.levels[i] = levels[i];
	}

	@Override protected final void releaseResources() {
		super.releaseResources();
		backgroundColor.dispose();
		
		curveColor.dispose();
		guideColor.dispose();
	}
}
