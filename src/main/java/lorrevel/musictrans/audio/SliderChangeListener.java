/*
 * Routes slider moves from the voice-removal window. The main slider stores its value and sets the
 * voice-removal level, while the low and high sliders go to the window's cut setters.
 */
package lorrevel.musictrans.audio;

import lorrevel.core.ui.widgets.ComboBox;
import lorrevel.core.ui.widgets.SliderListener;
import lorrevel.core.ui.widgets.ValueSlider;
import lorrevel.musictrans.audio2.AudioProcessor;

final class SliderChangeListener implements SliderListener {
	private ComboBox presets;
	private VoiceRemovalWindow owner;

	SliderChangeListener(VoiceRemovalWindow owner, ComboBox presets) {
		this.owner = owner;
		this.presets = presets;
	}

	@Override
    public void onSliderMoved(ValueSlider slider, int value, boolean byUser) {
    	if (byUser) {
    		// A move made by the user resets the preset combo to its first entry; moves made by
    		// code leave the selection as it is.
    		presets.select(0);
    	}
        if (slider == owner.mainSlider) {
            owner.mainValue = value;
            AudioProcessor settings = owner.app.getPlaybackSettings();
            if (settings != null) {
                // The integer slider value is scaled to a fraction, so 75 becomes 0.75.
                AudioProcessor.setVoiceRemoval(value/100f);
            }
        } else if (slider == owner.lowSlider) {
            owner.setLowCut(value);
        } else if (slider == owner.highSlider) {
            owner.setHighCut(value);
        }
    }
}
