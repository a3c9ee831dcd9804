package lorrevel.musictrans.audio;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import lorrevel.core.ui.widgets.ComboBox;
import lorrevel.core.ui.widgets.ValueSlider;
import lorrevel.musictrans.audio2.Equalizer;

final class PresetListener2 implements Listener {

	private EqualizerWindow owner;
	private ComboBox presetCombo;
	private ValueSlider[] sliders;

	PresetListener2(EqualizerWindow equalizerWindow, ComboBox presetCombo2, ValueSlider[] sliders2) {
		this.owner = equalizerWindow;
		this.presetCombo = presetCombo2;
		this.sliders = sliders2;
	}

	@Override
	public void handleEvent(Event event) {
		owner.presetIndex = presetCombo.getSelectionIndex();
		if (owner.presetIndex == 0) return;
		
		float[] p = Equalizer.getPresetGains(owner.presetIndex -1);
		for (int i=0; i<p.length; i++) {
			ValueSlider slider = sliders[i];
			slider.setValue((int) (p[i] *80), true, false);
		}
	}

}
