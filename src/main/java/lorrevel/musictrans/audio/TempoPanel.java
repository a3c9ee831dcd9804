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
	private String[] zoomLabels = new String[] { "25%", "50%", "75%", "100%",	"125%" };
	private float[] zoomValues = { 0, .25f, .5f, .75f, 1 };
	
	private MainController project;
	ValueSlider zoomSlider; 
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
		
		zoomSlider = new ValueSlider(panel, SWT.HORIZONTAL);
		SwtUtils.fillHorizontal(zoomSlider);
		zoomSlider.setMarks(zoomLabels, zoomValues);
		SwtUtils.setWidthHint(zoomSlider, zoomSlider.getPreferredWidth());
		
		resetButton = new TextButton(panel);
		resetButton.setText("100%");
		resetButton.setTextColor(SwtUtils.getColor("#C0C0C0"));
		resetButton.setFont(SwtUtils.getFont(Theme.fontFile, Theme.bodyFontSize, SWT.NORMAL));

		// slider value 0..100 is shown as 25%..125%
		zoomSlider.setMaximum(100);
		zoomSlider.setValue(75);
		zoomSlider.addSliderListener(new TempoSliderListener(this));
		resetButton.setClickHandler(new TempoResetListener(this));
	}

	protected final void applyZoom(int tempo) {
		resetButton.setText((tempo+25) + "%");
		project.setTempo(tempo);
	}

	public final Control getControl() {
		return panel;
	}

	public final void refreshEnabled() {
		boolean enabled = project.getCurrentFile() != null;
		resetButton.setEnabled(enabled);
		zoomSlider.setEnabled(enabled);
	}
	
	
}
