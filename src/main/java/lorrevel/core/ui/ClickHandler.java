package lorrevel.core.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Widget;

/** Click callback of the buttons; also an SWT SelectionListener, so a Button takes it. */
public abstract class ClickHandler implements SelectionListener {

	public abstract void onSelected(Widget widget);

	@Override
	public void widgetSelected(SelectionEvent e) {
		onSelected(e.widget);
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
