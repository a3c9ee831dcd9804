package lorrevel.core.ui.widgets;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;

/** A read-only drop-down list; SWT.Selection listeners hear the user's picks. */
public class ComboBox extends Composite {
	private final Combo combo;

	public ComboBox(Composite parent) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		combo = new Combo(this, SWT.READ_ONLY | SWT.DROP_DOWN);
	}

	public void setItems(String[] items) {
		combo.setItems(items);
	}

	public void setItems(List<String> items) {
		setItems(items.toArray(new String[0]));
	}

	/** selects without a Selection event */
	public void select(int index) {
		combo.select(index);
	}

	public int getSelectionIndex() {
		return combo.getSelectionIndex();
	}

	public int getPreferredHeight() {
		return combo.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
	}

	/** Selection listeners go to the inner Combo, which fires when the user picks an item */
	@Override
	public void addListener(int eventType, Listener listener) {
		if (eventType == SWT.Selection && combo != null) combo.addListener(eventType, listener);
		else super.addListener(eventType, listener);
	}
}
