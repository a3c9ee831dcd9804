/*
 * Applies a chosen equalizer preset: each combo change stores the selected index on the owning
 * window and, unless the first entry is chosen, loads that preset's gains into the band sliders.
 */
package lorrevel.musictrans.audio;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import lorrevel.core.ui.widgets.ComboBox;
import lorrevel.core.ui.widgets.ValueSlider;
import lorrevel.musictrans.audio2.Equalizer;

final class EqualizerPresetListener implements Listener {

	private EqualizerWindow owner;
	private ComboBox presetCombo;
	private ValueSlider[] sliders;

	EqualizerPresetListener(EqualizerWindow equalizerWindow, ComboBox presetCombo, ValueSlider[] sliders) {
		this.owner = equalizerWindow;
		this.presetCombo = presetCombo;
		this.sliders = sliders;
	}

	@Override
	public void handleEvent(Event event) {
		owner.presetIndex = presetCombo.getSelectionIndex();
		// Entry 0 is "Custom", placed ahead of the presets, so there is nothing to load, and combo
		// entry n maps to preset n-1.
		if (owner.presetIndex == 0) return;
		
		float[] p = Equalizer.getPresetGains(owner.presetIndex -1);
		for (int i=0; i<p.length; i++) {
			ValueSlider slider = sliders[i];
			// Gains are scaled by 80 into slider units, e.g. 0.5 becomes 40.
			slider.setValue((int) (p[i] *80), true, false);
		}
	}

}
