/*
 * Forwards each slider move to the panel's applyTempo, so the button label and the controller
 * follow the slider.
 */
package lorrevel.musictrans.audio;

import lorrevel.core.ui.widgets.ValueSlider;
import lorrevel.core.ui.widgets.SliderListener;

final class TempoSliderListener implements SliderListener  {
	private TempoPanel tempoPanel;

	TempoSliderListener(TempoPanel tempoPanel) {
		this.tempoPanel = tempoPanel;
	}

	@Override
	public final void onSliderMoved(ValueSlider slider, int tempo, boolean dragging) {
		// The dragging flag is ignored, so the tempo is applied on every move during a drag as
		// well as at its end.
		tempoPanel.applyTempo(tempo);
	}
}
