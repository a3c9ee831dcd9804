/*
 * Applies the preset chosen in the combo box to the window's low and high cut sliders. Index 0
 * (Custom) only records the selection and leaves the sliders as they are.
 */
package lorrevel.musictrans.audio;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import lorrevel.core.ui.widgets.ComboBox;
import lorrevel.core.ui.widgets.ValueSlider;

final class PresetListener implements Listener {
	private ComboBox presetCombo;
	private VoiceRemovalWindow owner;

	PresetListener(VoiceRemovalWindow owner, ComboBox presetCombo) {
		this.owner = owner;
		this.presetCombo = presetCombo;
	}

	@Override
	public void handleEvent(Event event) {
		owner.presetIndex = presetCombo.getSelectionIndex();
		if (owner.presetIndex==0) return;

		ValueSlider[] sliders = new ValueSlider[] {
			owner.lowSlider,
			owner.highSlider
		};

		// presetValues has no row for Custom, so the combo index is shifted down by one.
		float[] values = VoiceRemovalWindow.presetValues[owner.presetIndex-1];
		for (int i=0; i < values.length; i++) {
			ValueSlider s = sliders[i];
			// Preset fractions are scaled by 50, so the male preset's 0.40 low value becomes
			// slider value 20.
			s.setValue((int)(values[i]*50), true, false);
		}
	}
}
