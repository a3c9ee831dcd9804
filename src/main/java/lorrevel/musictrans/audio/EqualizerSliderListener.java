package lorrevel.musictrans.audio;

import lorrevel.common.swt.widgets.ComboBox;
import lorrevel.common.swt.widgets.LevelSlider;
import lorrevel.common.swt.widgets.SliderListener;
import lorrevel.musictrans.audio2.AudioProcessor;

final class EqualizerSliderListener implements SliderListener {

	private EqualizerWindow owner;
	private ComboBox presetCombo;
	private LevelSlider[] sliders;

	EqualizerSliderListener(EqualizerWindow equalizerWindow, ComboBox presetCombo, LevelSlider[] sliders) {
		this.owner = equalizerWindow;
		this.presetCombo = presetCombo;
		this.sliders = sliders;
	}

	@Override
	public void onSliderMoved(LevelSlider slider, int value, boolean dragging) {
		if (dragging) {
			presetCombo.select(0);
		}
		for (int i=0; i< sliders.length; i++) {
			if (slider == sliders[i]) {
				owner.bandValues[i] = value;
				float gain = (float) value / 2.0f - 40;
				AudioProcessor ap = owner.host.getAudioProcessor();
				if (ap != null)
					AudioProcessor.setBandGain(i, gain);
				int g = (int) gain;
				owner.valueLabels[i].setText((g>0?"+":"") + g + "dB");
			}
		}
	}

}
