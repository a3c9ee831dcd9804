/*
 * Paints a six-octave keyboard whose keys light up according to per-semitone levels. setLevels
 * copies 72 values and marks the view dirty. onPaint then redraws the keyboard into an offscreen
 * image, which is also rebuilt whenever the widget size changes, and copies that image to the
 * screen; unchanged paints reuse the image. White keys are drawn first across the full height,
 * then black keys over their upper half, each labeled only when its level is high enough.
 */
package lorrevel.musictrans.waveform;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

import lorrevel.core.ui.BaseCanvas;
import lorrevel.core.ui.Paint;
import lorrevel.musictrans.Theme;

public class NoteLevelView extends BaseCanvas {
	static final String TAG = NoteLevelView.class.getSimpleName();

	/**
	 * Twelve semitones for each of six octaves, indexed octave*12 + semitone.
	 */
	private float[] levels = new float[12  * 6];
	private int gap = 4;
	
	private Paint whiteKeyColor = new Paint("#FFFFFFFF");
	private Paint blackKeyColor = new Paint("#FF404040");
	private Paint whiteLabelColor = new Paint("#FF202020"); 
	private Paint blackLabelColor = new Paint("#FFFFFFFF");
	private Paint background = new Paint("#202020");

	private Image buffer;

	private boolean dirty = true;
	
	private static String[] noteNames = new String[] {
		"C","D","E","F","G","A","B"
	};

	public NoteLevelView(Composite parent) {
		super(parent, SWT.NO_BACKGROUND);
		
		whiteLabelColor.setFont(Theme.fontFile, 10, SWT.NORMAL);
		blackLabelColor.setFont(Theme.fontFile, 10, SWT.NORMAL);
	}

	protected final void onPaint(PaintEvent p) {
		Rectangle bounds = getBounds();
		Rectangle bi = buffer == null ? null : buffer.getBounds();
		if (bi == null 
			|| bi.width != bounds.width
			||bi.height != bounds.height) {
			if (buffer != null) buffer.dispose();
			buffer = new Image(getDisplay(), bounds.width, bounds.height);
			dirty = true;
		}
		
		if (dirty) {
			dirty = false;
			GC gc = new GC(buffer);
			background.apply(gc);
			gc.fillRectangle(0,0,getBounds().width,getBounds().height);
			final int width = getCanvasWidth(), height = getCanvasHeight();
			// The 42 white keys share the width left after 41 gaps.
			float ww = (width - 41 * gap)/(float)42;		
			float left = area.x;
			gc.setTextAntialias(SWT.ON);
			
			for (int i = 0; i < 42; i++) {
				int no = i % 7, octave = i / 7;
				// semitone index of the white key within its octave
				int idx = no << 1; 
				// Maps C,D,E,F,G,A,B to 0,2,4,5,7,9,11: from F on, doubling overshoots by one.
				if (idx>4) idx--;
	
				// Levels below 0.1 count as silent.
				float level = levels == null ? 0f : levels[octave*12 + idx]-0.1f;
				if (level < 0f) level = 0;
				
				// Alpha runs from 160 at level 0 to 255 at a level of about 0.9, so silent keys
				// stay dimmed rather than invisible.
				whiteKeyColor.setAlpha((int)(106f * level) + 160);
				whiteKeyColor.apply(gc);
				gc.fillRectangle((int)left, area.y, (int)ww, height);
	
				int levelValue = (int)(255 * level);
				// Labels appear only above 64 of 255, that is, for a level above about 0.25 after
				// the offset.
				if (levelValue > 0x40) {
					whiteLabelColor.setAlpha(levelValue);
					whiteLabelColor.apply(gc);
					drawNoteLabel(gc, noteNames[i%7], (int)(left+ww/2), area.y+height-gap);
				}
				left += ww + gap;
			}
			// Black keys start half a white key in, so each one sits across the boundary between
			// two white keys.
			float left2 = area.x + ww/2 + gap/2;
			for (int i = 0; i < 42; i++ ) {
				// No black key follows E or B.
				if (i%7 == 2 || i%7 == 6) {
					left2 += ww + gap;
					continue;
				}
				
				blackKeyColor.apply(gc);	
				gc.fillRectangle((int)(left2 + gap/2), area.y, (int)(ww - gap), height/2);
	
				int no = i % 7, octave = i / 7;
				
				// semitone index of the black key following this white key
				int idx = (no << 1)+1; 
				// Gives 1,3,6,8,10 for the keys after C,D,F,G,A.
				if (idx > 4) idx--;
	
				float level = levels == null ? 0f : levels[octave*12 + idx] - 0.1f;
				if (level < 0f) level = 0;
				
				int levelValue = (int)(255 * level);
				if (levelValue > 0x40) {
					blackLabelColor.setAlpha(levelValue);
					blackLabelColor.apply(gc);
					drawNoteLabel(gc, noteNames[i%7], (int)(left2+ww/2), area.y+height/2-gap);
				}
				left2 += ww + gap;
			}
			gc.dispose();
		}
		p.gc.drawImage(buffer, 0, 0);
	}

	private static void drawNoteLabel(GC gc, String label, int x, int y) {
		Point s = gc.stringExtent(label);
		// Centers the text on x with its bottom edge at y.
		gc.drawText(label, x - s.x/2, y - s.y, true);
	}

	public final void setLevels(float[] levels) {
		dirty = true;
		// Only the first 72 entries are read, and a shorter array throws. No repaint is requested
		// here; the next paint picks up the dirty flag.
		for (int i=0;i<this.levels.length;i++) this.levels[i] = levels[i];
	}
	
	@Override protected final void releaseResources() {
		whiteKeyColor.dispose();
		blackKeyColor.dispose();
		whiteLabelColor.dispose();
		blackLabelColor.dispose();
		
		if (buffer != null) buffer.dispose();
	}
}
