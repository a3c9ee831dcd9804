package lorrevel.core.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Canvas that paints itself in onPaint and turns the mouse into onMouseDown, onMouseDrag,
 * onMouseUp and onClick (a press and release without dragging).
 */
public class BaseCanvas extends Canvas {
	private static final int CLICK_SLOP = 4;

	/** the area inside the padding: x and y are the left and top insets */
	protected Rectangle area = new Rectangle(0, 0, 0, 0);
	private final Display display;
	private boolean mouseDown = false;
	private boolean moved = false;
	private int downX, downY;

	public BaseCanvas(Composite parent) {
		this(parent, SWT.NONE);
	}

	public BaseCanvas(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		display = parent.getDisplay();
		addPaintListener(e -> {
			updateArea();
			onPaint(e);
		});
		addDisposeListener(e -> releaseResources());
		addMouseListener(new org.eclipse.swt.events.MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				if (e.button != 1) return;
				mouseDown = true;
				moved = false;
				downX = e.x;
				downY = e.y;
				onMouseDown(e);
			}

			@Override
			public void mouseUp(MouseEvent e) {
				if (!mouseDown) return;
				mouseDown = false;
				onMouseUp(e);
				if (!moved && !isDisposed()) onClick(e);
			}
		});
		addMouseMoveListener(e -> {
			if (!mouseDown) return;
			if (Math.abs(e.x - downX) > CLICK_SLOP || Math.abs(e.y - downY) > CLICK_SLOP) moved = true;
			if (moved) onMouseDrag(e);
		});
	}

	private void updateArea() {
		Rectangle r = getClientArea();
		area.width = Math.max(0, r.width - 2 * area.x);
		area.height = Math.max(0, r.height - 2 * area.y);
	}

	public int getCanvasWidth() {
		updateArea();
		return area.width;
	}

	public int getCanvasHeight() {
		updateArea();
		return area.height;
	}

	protected void onPaint(PaintEvent e) {
	}

	/** frees what the subclass allocated; called once when the canvas is disposed */
	protected void releaseResources() {
	}

	/** schedules a repaint; may be called from any thread */
	public void refresh() {
		post(() -> redraw());
	}

	/** runs the task on the UI thread unless the canvas is gone by then */
	public void post(Runnable task) {
		try {
			if (!display.isDisposed()) {
				display.asyncExec(() -> {
					if (!isDisposed()) task.run();
				});
			}
		} catch (SWTException e) {
			// the display went away while posting
		}
	}

	protected void onClick(MouseEvent e) {
	}

	protected void onMouseDown(MouseEvent e) {
	}

	protected void onMouseUp(MouseEvent e) {
	}

	protected void onMouseDrag(MouseEvent e) {
	}
}
