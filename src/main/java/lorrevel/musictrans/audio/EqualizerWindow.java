/*
 * Builds a modal equalizer dialog with an on/off toggle, a preset combo and ten vertical band
 * sliders. Each slider has a dB value label above it and a frequency label below it. Separate
 * listeners handle slider moves and preset choices, and they write into this object's bandValues
 * and presetIndex and into the static valueLabels array. The settings are then reapplied each time
 * openWindow builds the dialog again, so they survive closing and reopening it.
 */
package lorrevel.musictrans.audio;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import lorrevel.core.ui.Styles;
import lorrevel.core.ui.SwtUtils;
import lorrevel.core.ui.widgets.ComboBox;
import lorrevel.core.ui.widgets.ImageButton;
import lorrevel.core.ui.widgets.ValueSlider;
import lorrevel.musictrans.MainController;
import lorrevel.musictrans.Theme;
import lorrevel.musictrans.audio2.Equalizer;

public final class EqualizerWindow {
	
	public EqualizerWindow(MainController host) {
		this.host = host;
	}

	/**
	 * Paired by index with levels, and only the third mark, at level 0.8, carries a label.
	 */
	private static String dbLabels[] = new String[] {"", "", "0dB", ""};
	private static float levels[] = new float[] {0, 0.4f, 0.8f, 1};

	private static String[] bandLabels = new String[] {
		"30Hz", "62Hz", "125Hz", "250Hz", "500Hz", "1KHz", "2KHz", "4KHz", "8KHz", "15KHz"
	};
	
	/**
	 * Static, so every instance shares it. openWindow refills it with the current dialog's labels,
	 * which the slider listener then updates.
	 */
	static Label[] valueLabels = new Label[10];
	boolean enabled = false;
	/**
	 * Slider units per band. 80 maps to 0dB in the slider listener, so every band starts flat.
	 */
	int[] bandValues = new int[]{80,80,80,80,80,80,80,80,80,80};
	MainController host;
	/**
	 * Combo index, where 0 means Custom and n selects preset n-1.
	 */
	int presetIndex = 0;

	public final void openWindow(Shell parent) {
		final Shell shell = new Shell(parent, SWT.SHELL_TRIM | SWT.APPLICATION_MODAL);
		shell.setText("Equalizer");
		shell.setLayout(new GridLayout(1, false));
		shell.setBackground(SwtUtils.getColor("#383838"));
		shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
		
		Composite content = new Composite(shell, SWT.NONE);
		SwtUtils.fillBoth(content);
		content.setLayout(new GridLayout(1, false));

		ImageButton enableButton = new ImageButton(content, SWT.CHECK);
		enableButton.setToggleStyle(Styles.get("onoffbutton"));
		SwtUtils.setSize(enableButton, 55, 24);
		enableButton.setAnimationTime(240);
		SwtUtils.setHorizontalAlignment(enableButton, SWT.CENTER);

		Composite presetPanel = new Composite(content, SWT.NONE);
		SwtUtils.fillHorizontal(presetPanel);
		presetPanel.setLayout(new GridLayout(2, false));
		
		Label presetLabel = new Label(presetPanel, SWT.NONE);
		presetLabel.setFont(SwtUtils.getFont(Theme.fontFile, Theme.bodyFontSize, SWT.NORMAL));
		presetLabel.setForeground(SwtUtils.getColor("#C0C0C0"));
		presetLabel.setText("Presets: ");
		
		ComboBox presetCombo = new ComboBox(presetPanel);
		SwtUtils.fillHorizontal(presetCombo);
		SwtUtils.setHeightHint(presetCombo, presetCombo.getPreferredHeight());
		
		ValueSlider[] sliders = new ValueSlider[10];
		
		Composite band = new Composite(content, SWT.NONE);
		SwtUtils.setHeightHint(band, 200);
		// Ten columns, so each of the three loops below fills one row: value labels, then sliders,
		// then frequency labels.
		band.setLayout(new GridLayout(10, false));

		EqualizerSliderListener sliderListener = new EqualizerSliderListener(this, presetCombo, sliders);
		
		for (int i=0; i<10; i++) {
			Label l = new Label(band, SWT.NONE);
			l.setAlignment(SWT.RIGHT);
			l.setForeground(SwtUtils.getColor("#C0C0C0"));
			l.setFont(SwtUtils.getFont(Theme.fontFile, Theme.bodyFontSize, SWT.NORMAL));
			SwtUtils.fillHorizontal(l);
			valueLabels[i] = l;
		}

		for (int i=0; i<10; i++) {
			ValueSlider slider = new ValueSlider(band, SWT.VERTICAL);
			sliders[i] = slider;
			// Starts at 0, and the stored band values are applied further down, once the listeners
			// are attached.
			slider.setValue(0);
			slider.setMarks(dbLabels, levels);
			slider.addSliderListener(sliderListener);
			SwtUtils.fillVertical(slider);
			SwtUtils.setWidthHint(slider, slider.getPreferredWidth());
		}

		for (int i=0; i<10; i++) {
			Label l = new Label(band, SWT.NONE);
			l.setText(bandLabels[i]);
			l.setAlignment(SWT.RIGHT);
			l.setForeground(SwtUtils.getColor("#C0C0C0"));
			l.setFont(SwtUtils.getFont(Theme.fontFile, Theme.bodyFontSize, SWT.NORMAL));
			SwtUtils.fillHorizontal(l);
		}
		
		List<String> presetNames = new ArrayList<String>();
		presetNames.add("Custom");
		for (String s: Equalizer.getPresetNames()) presetNames.add(s);
		
		// Custom comes first, which shifts every preset's index by one.
		presetCombo.setItems(presetNames);
		
		enableButton.setState(1, enabled);
		enableButton.setClickHandler(new EqualizerToggleListener(this, enableButton));
		presetCombo.addListener(SWT.Selection, new EqualizerPresetListener(this, presetCombo, sliders));
		
		// The saved band values and preset index are restored only after both listeners are
		// attached.
		for (int i=0; i<10; i++)
			sliders[i].setValue(bandValues[i], true, false);
		presetCombo.select(presetIndex);
		
		shell.pack();
		SwtUtils.centerOnParent(shell);
		shell.open();
		SwtUtils.runEventLoop(shell);
	}

	public final boolean isEnabled() {
		return enabled;
	}

}
