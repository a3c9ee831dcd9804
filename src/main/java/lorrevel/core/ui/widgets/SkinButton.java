/*
 * Turns BaseCanvas mouse callbacks into a push or toggle button. A press sets pressed and redraws,
 * and a release clears it. A click, which is a release with no drag, flips checked on a toggle
 * button and then calls the ClickHandler. Subclasses paint from the package-private fields skin,
 * checked and pressed.
 */
package lorrevel.core.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

import lorrevel.core.ui.BaseCanvas;
import lorrevel.core.ui.ClickHandler;
import lorrevel.core.ui.Skin;

/** What ImageButton and TextButton share: the skin, the checked and pressed states, the click. */
abstract class SkinButton extends BaseCanvas {
	final boolean toggle;
	Skin skin;
	boolean checked, pressed;
	private ClickHandler handler;

	SkinButton(Composite parent, int style) {
		// The button keeps SWT.CHECK to itself and removes it from the style given to the Canvas.
		super(parent, style & ~SWT.CHECK);
		toggle = (style & SWT.CHECK) != 0;
	}

	/** the background skin */
	public void setStyle(Skin skin) {
		this.skin = skin;
		redraw();
	}

	/** state 1 = checked, 2 = disabled */
	public void setState(int state, boolean on) {
		// Checked is set only on a change, so ImageButton doesn't restart its slide. Numbers other
		// than 1 and 2 are ignored.
		if (state == 1 && on != checked) setChecked(on);
		else if (state == 2) setEnabled(!on);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setClickHandler(ClickHandler handler) {
		this.handler = handler;
	}

	void setChecked(boolean on) {
		checked = on;
		redraw();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Clears pressed so that a button disabled while held isn't left drawn down.
		pressed = false;
		redraw();
	}

	/** draws the skin over the whole button in its checked, disabled and pressed states */
	void paintSkin(GC gc, Rectangle r, boolean enabled) {
		skin.setState(1, checked);
		skin.setState(2, !enabled);
		skin.setState(3, pressed);
		skin.draw(gc, 0, 0, r.width, r.height);
		// The states are reset so that another widget sharing this Skin through Styles starts with
		// none set.
		skin.setState(1, false);
		skin.setState(2, false);
		skin.setState(3, false);
	}

	@Override
	protected void onMouseDown(MouseEvent e) {
		if (!isEnabled()) return;
		pressed = true;
		redraw();
	}

	@Override
	protected void onMouseUp(MouseEvent e) {
		if (!pressed) return;
		pressed = false;
		redraw();
	}

	@Override
	protected void onClick(MouseEvent e) {
		if (!isEnabled()) return;
		// Checked is flipped before the handler runs, so isChecked called from the handler gives
		// the new state.
		if (toggle) setChecked(!checked);
		if (handler != null) handler.onSelected(this);
	}
}
