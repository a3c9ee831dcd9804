package lorrevel.musictrans.audio;

import lorrevel.common.ui.widgets.LabeledSlider;
import lorrevel.common.ui.widgets.SliderListener;

final class TempoSliderListener implements SliderListener  {
	private TempoPanel tempoPanel;

	TempoSliderListener(TempoPanel tempoPanel) {
		this.tempoPanel = tempoPanel;
	}

	@Override
	public final void onSliderMoved(LabeledSlider slider, int tempo, boolean dragging) {
		tempoPanel.applyZoom(tempo);
	}
}
