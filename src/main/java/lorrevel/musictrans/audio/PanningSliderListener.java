package lorrevel.musictrans.audio;

import lorrevel.common.swt.widgets.LevelSlider;
import lorrevel.common.swt.widgets.SliderListener;

final class PanningSliderListener implements SliderListener {

	private PanningWindow owner;

	PanningSliderListener(PanningWindow panningWindow) {
		this.owner = panningWindow;
	}

	@Override
	public void onSliderMoved(LevelSlider slider, int value, boolean dragging) {
		owner.panAmount = value;
		owner.applyPanning();
	}

}
