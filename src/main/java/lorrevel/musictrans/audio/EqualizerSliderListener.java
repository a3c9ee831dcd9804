/*
 * Handles band slider moves. It stores the value on the window, converts it to a decibel gain,
 * sends that gain to the audio processor and writes the result into the band's label. A move made
 * by the user also switches the preset combo back to Custom.
 */
package lorrevel.musictrans.audio;

import lorrevel.core.ui.widgets.ComboBox;
import lorrevel.core.ui.widgets.ValueSlider;
import lorrevel.core.ui.widgets.SliderListener;
import lorrevel.musictrans.audio2.AudioProcessor;

final class EqualizerSliderListener implements SliderListener {

	private EqualizerWindow owner;
	private ComboBox presetCombo;
	private ValueSlider[] sliders;

	EqualizerSliderListener(EqualizerWindow equalizerWindow, ComboBox presetCombo, ValueSlider[] sliders) {
		this.owner = equalizerWindow;
		this.presetCombo = presetCombo;
		this.sliders = sliders;
	}

	@Override
	public void onSliderMoved(ValueSlider slider, int value, boolean byUser) {
		if (byUser) {
			// Only user moves reset the combo to entry 0, "Custom".
			presetCombo.select(0);
		}
		for (int i=0; i< sliders.length; i++) {
			if (slider == sliders[i]) {
				owner.bandValues[i] = value;
				// Maps slider units to dB. 80 gives 0dB and 0 gives -40dB.
				float gain = (float) value / 2.0f - 40;
				AudioProcessor ap = owner.host.getPlaybackSettings();
				// The static setter runs only when the host returns playback settings.
				if (ap != null)
					AudioProcessor.setBandGain(i, gain);
				int g = (int) gain;
				// Truncates to whole dB, and positive values get a plus. For example 90 gives 5.0
				// and "+5dB", and 81 gives 0.5 and "0dB".
				owner.valueLabels[i].setText((g>0?"+":"") + g + "dB");
			}
		}
	}

}
