package lorrevel.musictrans.audio;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import lorrevel.common.swt.widgets.ComboBox;
import lorrevel.common.swt.widgets.LevelSlider;
import lorrevel.musictrans.audio2.Equalizer;

final class PresetListener2 implements Listener {

	private EqualizerWindow owner;
	private ComboBox presetCombo;
	private LevelSlider[] sliders;

	PresetListener2(EqualizerWindow equalizerWindow, ComboBox presetCombo2, LevelSlider[] sliders2) {
		this.owner = equalizerWindow;
		this.presetCombo = presetCombo2;
		this.sliders = sliders2;
	}

	@Override
	public void handleEvent(Event event) {
		owner.presetIndex = presetCombo.getSelectedIndex();
		if (owner.presetIndex == 0) return;
		
		float[] p = Equalizer.getPresetGains(owner.presetIndex -1);
		for (int i=0; i<p.length; i++) {
			LevelSlider slider = sliders[i];
			slider.changeValue((int) (p[i] *80), true, false);
		}
	}

}
