/*
 * Stores each slider value in the PanningWindow as its pan amount and re-applies panning,
 * including moves reported while dragging.
 */
package lorrevel.musictrans.audio;

import lorrevel.core.ui.widgets.ValueSlider;
import lorrevel.core.ui.widgets.SliderListener;

final class PanningSliderListener implements SliderListener {

	private PanningWindow owner;

	PanningSliderListener(PanningWindow panningWindow) {
		this.owner = panningWindow;
	}

	@Override
	public void onSliderMoved(ValueSlider slider, int value, boolean dragging) {
		owner.panAmount = value;
		owner.applyPanning();
	}

}
