/*
 * Builds a tempo control row of a caption, a marked slider and a button, and keeps the button text
 * and the controller's tempo in step with the slider. Slider values run from 0 to 100 and are
 * shown as 25% to 125% by adding 25. Moves reach applyTempo through TempoSliderListener, and the
 * button resets the slider through TempoResetListener. refreshEnabled turns both controls on only
 * while the controller has a current file.
 */
package lorrevel.musictrans.audio;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import lorrevel.core.ui.SwtUtils;
import lorrevel.core.ui.widgets.TextButton;
import lorrevel.core.ui.widgets.ValueSlider;
import lorrevel.musictrans.MainController;
import lorrevel.musictrans.Theme;

public final class TempoPanel {
	private String[] tempoLabels = new String[] { "25%", "50%", "75%", "100%",	"125%" };
	/**
	 * Each label is paired by index with a value from 0 to 1 that places its mark along the
	 * slider.
	 */
	private float[] tempoValues = { 0, .25f, .5f, .75f, 1 };
	
	private MainController project;
	/**
	 * Left package-visible so TempoResetListener can move the slider directly.
	 */
	ValueSlider tempoSlider; 
	private TextButton resetButton = null;
	private Composite panel;

	public TempoPanel(Composite parent, MainController project) {
		this.project = project;
		panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout(3, false));
		{
			Label l = new Label(panel, SWT.NONE);
			l.setText("Tempo");
			l.setForeground(SwtUtils.getColor("#C0C0C0"));
			l.setFont(SwtUtils.getFont(Theme.fontFile, Theme.bodyFontSize, SWT.NORMAL));
		}
		
		tempoSlider = new ValueSlider(panel, SWT.HORIZONTAL);
		SwtUtils.fillHorizontal(tempoSlider);
		tempoSlider.setMarks(tempoLabels, tempoValues);
		SwtUtils.setWidthHint(tempoSlider, tempoSlider.getPreferredWidth());
		
		resetButton = new TextButton(panel);
		resetButton.setText("100%");
		resetButton.setTextColor(SwtUtils.getColor("#C0C0C0"));
		resetButton.setFont(SwtUtils.getFont(Theme.fontFile, Theme.bodyFontSize, SWT.NORMAL));

		// slider value 0..100 is shown as 25%..125%
		tempoSlider.setMaximum(100);
		// 75 is the slider value for 100%, because 75 + 25 = 100.
		tempoSlider.setValue(75);
		tempoSlider.addSliderListener(new TempoSliderListener(this));
		resetButton.setClickHandler(new TempoResetListener(this));
	}

	protected final void applyTempo(int tempo) {
		// The controller gets the raw slider value, not the percent; for example, tempo 50 shows
		// "75%" but calls setTempo(50).
		resetButton.setText((tempo+25) + "%");
		project.setTempo(tempo);
	}

	public final Control getControl() {
		return panel;
	}

	public final void refreshEnabled() {
		boolean enabled = project.getCurrentFile() != null;
		resetButton.setEnabled(enabled);
		tempoSlider.setEnabled(enabled);
	}
	
	
}
