/*
 * Resets the tempo slider to its 100% position when the panel's button is clicked.
 */
package lorrevel.musictrans.audio;

import org.eclipse.swt.widgets.Widget;

import lorrevel.core.ui.ClickHandler;

final class TempoResetListener extends ClickHandler {
	private TempoPanel tempoPanel;

	TempoResetListener(TempoPanel tempoPanel) {
		this.tempoPanel = tempoPanel;
	}

	@Override
	public final void onSelected(Widget widget) {
		// Value 75 is shown as 100% because the panel adds 25.
		tempoPanel.tempoSlider.setValue(75, true, false);
	}
}
