/*
 * Shows a scrollable, zoomable waveform. onPaint builds an offscreen image of smoothed level bars
 * with time grid lines, labels and an optional highlighted range. That image is rebuilt only when
 * the zoom level, scroll offset, width or range changes. Each paint copies the image, then draws
 * the playhead, LoopMarkers, ZoomButtons and TimeLabel on top. Scroll and zoom changes go through
 * setScrollX and setZoomLevel, which clamp the offset and push the new viewport to LoopMarkers and
 * the OverviewBar. setSource must be called before painting or zooming.
 */
package lorrevel.musictrans.waveform;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

import lorrevel.core.Utils;
import lorrevel.core.ui.BaseCanvas;
import lorrevel.core.ui.Paint;
import lorrevel.musictrans.Logger;
import lorrevel.musictrans.MainController;
import lorrevel.musictrans.Theme;
import lorrevel.musictrans.audio2.Scale;
import lorrevel.musictrans.audio2.Waveform;

/**
 * Scrollable, zoomable waveform view with a time grid, loop markers and zoom buttons.
 */
public class WaveView extends BaseCanvas {
	/* ========================================================================= */
	/* CONSTANTS */
	
	private static final String TAG = WaveView.class.getSimpleName();


	/* ========================================================================= */
	/* VARIABLES */

	/* GRAPHIC UTILITIES */
	private Paint barPaint, backgroundPaint, overlayPaint,
			cursorPaint, highlightPaint, 
			gridPaint, labelPaint;
	
	LoopListener listener = null;
	private LoopMarkers panControl = null;
	private ZoomButtons zoomButtons = null;
	private TimeLabel timeLabel = null;
	/**
	 * Drag scrolling is measured from the press point and the scroll offset saved in onMouseDown,
	 * not step by step.
	 */
	private float dragStartX;
	private Waveform waveData;
	private int scrollX = 0, zoomLevel = 0;
	private int viewWidth = 0;
	/**
	 * Holds half the value given to setCursor, in the same units as rangeStart, rangeEnd and
	 * toScreenX.
	 */
	private int cursorX = 0;
	private boolean dragging = false; 
	private Image buffer = null;
	private float labelX, labelY;
	private int cachedWidth = 0;
	private int timeMillis = 0;
	
	private MainController track;
	private OverviewBar overview;
	private int dragStartScroll;
	/**
	 * -1 means unset; the highlight is drawn only when both ends are 0 or more.
	 */
	private int rangeStart = -1, rangeEnd = -1;
	private int[] smoothed = null;
	/**
	 * Ring buffer for a 4-point moving average over the level data.
	 */
	private int [] window = new int[4];
	/**
	 * Start at -1 so the first paint always rebuilds the image. setSource resets cachedScroll for
	 * the same reason.
	 */
	private int cachedZoomLevel = -1, cachedScroll = -1;
	/**
	 * Set by the range methods because the highlight is baked into the cached image; comparing
	 * zoom and scroll alone would miss that change.
	 */
	private boolean cacheInvalid = false;


	public WaveView(Composite panel) {
		super(panel);
		
		//
		// UI Elements
		//
		barPaint = new Paint("#FF66EA31");
		overlayPaint = new Paint("#50FFFFFF");
		backgroundPaint = new Paint("#FF000000");
		highlightPaint = new Paint("#FF6631EA");
		gridPaint = new Paint("#60DEA680");
		labelPaint = new Paint("#A0DEA680");
		cursorPaint = new Paint("#C0F9E2B6");
		labelPaint.setFont(Theme.fontFile, Theme.labelFontSize, SWT.NORMAL);
		labelX = 4;
		labelY = 2;

		// pan controller
		panControl = new LoopMarkers(this);
		
		// waveform zoom buttons
		zoomButtons = new ZoomButtons(this);
		
		// time display
		timeLabel = new TimeLabel(this);

		// internal position listener
		panControl.setListener(new PositionForwarder(this));
		zoomButtons.listener = new ZoomHandler(this);
		
	}


	// /////////////////////////////////////////////////////////////////
	// //////////////////// WAVE VIEW FUNCTIONS
	// /////////////////////////////////////////////////////////////////

	/**
	 * Sets the track and the waveform data to display.
	 */
	public final void setSource(MainController track, Waveform wave) { 
		this.track = track;
		this.waveData = wave;
		scrollX = 0;
		// Forces the next paint to rebuild the image for the new source.
		cachedScroll = -1;
		viewWidth = getCanvasWidth();
	}

	
	
	/**
	 * Paints the waveform bars
	 */
	public final void onPaint(PaintEvent evt) {
		// Nothing is drawn until a waveform and a file are present.
		if (waveData == null || track.getCurrentFile() == null)
			return;
		viewWidth = getCanvasWidth();

		// fix start offset
		int pos = zoomLevel;
		zoomLevel = 0;
		setZoomLevel(pos);

		int sampleCount;
		int w = getCanvasWidth();
		int h = getCanvasHeight();
		int headerHeight = (int) (Theme.labelFontSize + labelY * 2);
		int viewHeight = h - headerHeight;

		// are we using a cached version?
		sampleCount = w;
		// Any mismatch with the values saved at the last rebuild means the cached image is stale.
		boolean needsRecalc = zoomLevel != cachedZoomLevel
			 || cachedScroll != scrollX
			 || cacheInvalid || cachedWidth != w;
		// Levels run 0 to 127 and are drawn both above and below the centre, so the tallest bar
		// spans 254/260 of the wave area.
		float yFactor = viewHeight / 260f;

		// no rendering cache?
		if (needsRecalc) {
			// we need to build new data
			byte[] data = waveData.buildWaveform(zoomLevel, sampleCount);

			// allocate/reallocated smoothed array
			if (smoothed == null || smoothed.length != data.length)
				smoothed = new int[data.length];
			cacheInvalid = false;
			cachedZoomLevel = zoomLevel;
			cachedScroll = scrollX;
			cachedWidth = w;
			
			// smoothize/normalize data
			int total;
			int index = 0;

			// Clearing the window means the first three averages include zeros. For example, a
			// first level of 80 smooths to 80/4 = 20.
			for (int i=0; i < window.length; i++)
				window[i] = 0;

			for (int i=0; i < data.length; i++) {
				total = data[i];
				// Folds negative bytes into 0..127: -1 becomes 127, -128 becomes 0, and
				// non-negative bytes stay as they are.
				if (total < 0)
					total += 128;
				window[index] = total;
				total = window[index];
				// Adds the three previous slots, wrapping around the ring, then takes the integer
				// average. Example: levels 40, 80, 120, 0 give (40+80+120+0)/4 = 60.
				for (int z=1; z < window.length; z++) {
					int slot = index-z;
					if (slot < 0)
						slot += window.length;
					total += window[slot];
				}
				total = total / window.length;
				smoothed[i] = total;
				index++;
				if (index >= window.length)
					index = 0;
			}		
		}		
		
		
		if (needsRecalc) {
			Logger.log(TAG, "new pixels");
			// The previous image is disposed before the new one replaces it, so each rebuild keeps
			// only one image alive.
			if (buffer!=null) buffer.dispose();
			int x, y;
			int y1 = headerHeight;
			y = y1 + viewHeight/2;
			
			// render wave
			Image img = new Image(Display.getDefault(), w, h);
			GC g = new GC(img);
			
			// fill background
			backgroundPaint.apply(g);
			g.fillRectangle(0, 0, w, h);
					
			// find range area ranges
			int r1 = toScreenX(rangeStart), r2 = toScreenX(rangeEnd);
			boolean hasRange = rangeStart >= 0 && rangeEnd >= 0;
			
			// This is a very intensive loop, there are some assumptions:
			//  - labels are not drawn each step!
			int scroll = scrollX;
			Paint paint;
			int base = scroll;
			float mul = waveData.getZoomFactor(zoomLevel, w) * Scale.factor;
			float labelStep = (sampleToTime(scroll, mul, w - 0) - sampleToTime(scroll, mul, 0)) / 10f;
			// Time values are in tenths of a second. labelStep splits the visible span into ten,
			// and the threshold is the first step multiple after the column just left of the
			// screen. Example: step 50 and time 123 give (int)2.46 × 50 + 50 = 150.
			float labelThreshold = (int) (sampleToTime(scroll, mul, -1) / labelStep) * labelStep + labelStep;
			
			float h2f = yFactor;
			// smoothed is indexed from the scroll offset, so drawing stops early when the data
			// runs out before the right edge.
			for (x=0; x < w && base + x < smoothed.length; x++) {
				int level = smoothed[base+x];
				
				// select paint mode
				paint = (hasRange && x >= r1 && x <= r2) ? highlightPaint : barPaint;
				// Louder columns are more opaque. Level 0 gives alpha 96, and level 127 gives 127
				// + 96 + 31 = 254.
				paint.setAlpha(level + 96 + (int)(level * 0.25));
				paint.apply(g);
				
				// select level
				float barHeight = level * h2f;
				// Bars are symmetric about the centre line y.
				g.drawLine(x, (int) (y - barHeight), x, (int) (y + barHeight));
				
				// extract label time from the approximate scroll position
				float sampleTime = sampleToTime(scroll, mul, x);
				// At most one grid line and label per column. The threshold then moves on by one
				// step.
				if (sampleTime >= labelThreshold) {

					gridPaint.apply(g);					
					g.drawLine(x, 0, x, h);
					
					labelPaint.apply(g);
					int time = (int) sampleTime;
					// Splits tenths into minutes, seconds and tenths. Example: 754 gives dsec 4,
					// sec 15, min 1. The tenths digit is appended only when labels are under one
					// second apart.
					int dsec = time % 10;
					time = time / 10;
					int sec = time % 60;
					int min = time / 60;
					
					String label = Utils.pad(""+min,2) + ":" + Utils.pad(""+sec,2) + 
							(labelStep < 10?"."+ dsec:"");

					// draw label
					g.drawText(label, (int) (x + labelX), (int) labelY, true);
					labelThreshold += labelStep;
				}
			}

			overlayPaint.apply(g);
			int mid = y1 + viewHeight/2;
			g.drawLine(0, mid, w, mid);
			
			
			
			g.dispose();
			buffer = img;
		}
		
		// draw buffer to Graphics
		GC g = evt.gc;
		Rectangle dim = buffer.getBounds();
		// Copies the cached image into the client area, scaled to the current canvas size.
		g.drawImage(buffer, area.x, area.y, dim.width, dim.height, 0, 0, w, h);
		
		// draw cursor
		int x = playheadX();
		// The playhead is drawn only when its column falls on screen.
		if (x >= 0 && x < w) {
			cursorPaint.apply(g);
			g.drawLine(x, area.y, x, area.y + h);
		}
		
		// draw loop markers
		panControl.paint(evt);
		
		// draw zoom buttons
		zoomButtons.bounds.y = area.y + 4;
		zoomButtons.bounds.x = area.x + getBounds().width - zoomButtons.bounds.width - 4;
		zoomButtons.drawButtons(evt);
		
		// draw time bar
		timeLabel.bounds.y = area.y + getBounds().height - 4 - timeLabel.bounds.height;
		timeLabel.bounds.x = area.x + getBounds().width - timeLabel.bounds.width - 4;
		timeLabel.drawTime(evt, timeMillis);
	}

	/**
	 * Sets the zoom level used to build the waveform and keeps the scroll
	 * offset within range.
	 * 
	 * @param pos
	 *            zoom level
	 */
	public final boolean setZoomLevel(int pos) {
		// Returns false with no side effects when the level is unchanged. Requires waveData to be
		// set.
		if (pos == zoomLevel)
			return false;
		zoomLevel = pos;
		
		// keep scroll offset
		int max = maxScroll();
		// A new level can shrink the scrollable extent, so the offset is pulled back to the new
		// maximum.
		if (scrollX > max) {
			scrollX = max;
			panControl.setScrollOffset(scrollX); 
		}
		
		panControl.setScale(waveData.getZoomFactor(zoomLevel, getCanvasWidth()));

		updateOverview();
		return true;
	}

	public final void stepBack() {
		// Level 0 is the lower bound. ZoomHandler calls this method for zoom-in.
		if (this.zoomLevel > 0) {
			setZoomLevel(this.zoomLevel - 1);
			refresh();
		}
	}

	public final void stepForward() {
		// Level 10 is the upper bound. ZoomHandler calls this method for zoom-out.
		if (this.zoomLevel < 10) {
			setZoomLevel(this.zoomLevel + 1);
			refresh();
		}
	}

	
	private int maxScroll() {
		// With no waveform there is nothing to scroll, so the maximum is 0.
		return waveData == null ? 0 : waveData.getMaxOffset(zoomLevel, viewWidth);
	}
	
	
	private boolean setScrollX(int pos) {
		// Clamps to 0..maxScroll. Returns true and notifies the markers and overview only when the
		// offset actually changes.
		if (pos < 0)
			pos = 0;
		int max = maxScroll();
		if (pos > max)
			pos = max;
		if (scrollX == pos)
			return false;
		scrollX = pos;
		panControl.setScrollOffset(pos);
		updateOverview();
		return true;
	}

	public final void setRangeStart(int x) {
		// Inputs are halved to match the cursor units used by toScreenX.
		rangeStart = x / 2;
		cacheInvalid = true;
		panControl.setStart(rangeStart); 
		refresh();
	}


	public final void setRangeEnd(int x) {
		rangeEnd = x / 2;
		cacheInvalid = true;
		panControl.setEnd(rangeEnd);
		refresh();
	}


	/**
	 * Clears a range selection.
	 */
	public final void clearRange() {
		rangeStart = -1;
		rangeEnd = -1;
		cacheInvalid = true;
		panControl.clearLoop();
		refresh();
	}


	private int playheadX() {
		int x = toScreenX(cursorX);
		return x;
	}
	
	
	private int toScreenX(int x) {
		// Divides by the pixels-per-column factor, then subtracts the scroll offset. The result
		// can be negative or beyond the width when off screen.
		float f = waveData.getZoomFactor(zoomLevel, viewWidth);
		float px = Scale.factor * f; 
		x = (int) (x / px) - scrollX;
		return x;
	}

	
	private float sampleToTime(int scroll, float mul, int x) {
		x += scroll;
		// Converts a column to tenths of a second. The column is scaled by mul and by 2, then
		// divided by the sample rate times the channel count.
		return x * mul * 2f / (track.getSampleRate() * track.getChannels()) * 10f;
	}

	final void updateOverview() {
		// The viewport start and width are both expressed as fractions by the Waveform. Those
		// fractions are computed even when no overview is attached.
		float pos = waveData.positionFraction(zoomLevel, scrollX, viewWidth);
		float view = waveData.positionFraction(zoomLevel, viewWidth, viewWidth);
		float cursor = waveData.toFraction(cursorX);
		if (overview != null)
			overview.setViewport(pos, view, cursor);
	}
	

	/**
	 * Sets the current playhead position and scrolls appropriately.
	 * 
	 * @param playhead
	 *            playhead position
	 */
	public final void setCursor(int playhead) {
		cursorX = playhead / 2;
		int pos = playheadX();
		
		// update only if needed
		if (pos != lastPlayhead) {
			lastPlayhead = pos;
			refresh();
			post(new UpdateTask(this));
		}
	}
	
	int lastPlayhead = -1;

	public final void scrollBy(int dx) {
		if (dragging)
			return;
		
		// scroll
		if (dx > viewWidth * 0.9) {
			if (setScrollX((int) (scrollX + viewWidth * 0.8))) 
				refresh();
		} else if (dx < 0) {
			if (setScrollX(scrollX + dx)) 
				refresh();
		}
	}

	public final void setTime(int millis) {
		// Only stores the value; it appears on the next paint.
		this.timeMillis = millis;
	}


	public final void setListener(LoopListener panListener) {
		this.listener = panListener;
	}


	public final void setOverview(OverviewBar overview) {
		this.overview = overview;
	}
	
	
	@Override
	public final void releaseResources() {
		// The paints, button skins, label resources and cached image are all disposed here.
		barPaint.dispose();
		backgroundPaint.dispose();
		overlayPaint.dispose();
		cursorPaint.dispose();
		highlightPaint.dispose();
		gridPaint.dispose();
		labelPaint.dispose();
		zoomButtons.zoomInButton.dispose();
		zoomButtons.zoomOutButton.dispose();
		zoomButtons.zoomInIcon.dispose();
		zoomButtons.zoomOutIcon.dispose();
		timeLabel.buttonSkin.dispose();
		timeLabel.timeText.dispose();
		if (buffer!=null) buffer.dispose();
	}


	/**
	 * Called when this component is clicked.
	 */
	protected final void onClick(MouseEvent e) {
		// Clicks on a zoom button are consumed and do not seek.
		if (zoomButtons.handleClick(e)) 
			return;
		
		int x = e.x + scrollX;
		float zoomScale = waveData.getZoomFactor(zoomLevel, viewWidth);
		// The inverse of toScreenX in doubled units. Example: factor 100, scroll 50, click at 10
		// gives 60 × 100 × 2 = 12000. Passed to setCursor, that value maps back to column 10.
		int mod = (int) (x * zoomScale * Scale.factor * 2f);
		track.setPosition(mod);
	}


	/**
	 * Called when the mouse moves over this component.
	 */
	protected final void onMouseDrag(MouseEvent evt) {
		// Loop-marker drags take priority over scrolling.
		if (panControl.onMouseMove(evt))
			return;
		
		// if not dragging, exit
		if (!dragging)
			return;
		
		// drag scrollbar
		float dx = dragStartX - evt.x;
		int oldScroll = scrollX;
		setScrollX((int) (dragStartScroll + dx));
		if (oldScroll != scrollX)
			redraw();
	}


	/**
	 * Called when the user releases the mouse.
	 */
	protected final void onMouseUp(MouseEvent evt) {
		dragging = false;
		// Both buttons are released whatever was pressed.
		zoomButtons.releaseButtons();
		panControl.onMouseUp();
	}


	/**
	 * Called when the user presses the mouse.
	 */
	protected final void onMouseDown(MouseEvent evt) {
		// Both controls see every press. Dragging starts regardless; onMouseDrag gives the markers
		// first claim.
		zoomButtons.onMouseDown(evt);
		panControl.onMouseDown(evt);
		
		dragStartX = evt.x;
		dragStartScroll = scrollX;
		dragging = true;
	}

}
