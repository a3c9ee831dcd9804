package lorrevel.musictrans.audio;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import lorrevel.core.ui.SwtUtils;
import lorrevel.musictrans.Logger;
import lorrevel.musictrans.waveform.NoteLevelView;
import lorrevel.musictrans.waveform.PitchCurveView;

public final class SpectrumPanel {
	
	public SpectrumPanel(Composite parent) {
		this.panel = new Composite(parent, SWT.NONE);
		this.panel.setLayout(new GridLayout(1, false));
		bars = new PitchCurveView(panel);
		SwtUtils.fillHorizontal(bars);
		SwtUtils.setHeightHint(bars, 96);
		waveView = new NoteLevelView(panel);
		SwtUtils.fillHorizontal(waveView);
		SwtUtils.setHeightHint(waveView, 64);
	}

	
	float[] spectrum = new float[2048];
	
	Thread renderThread = null;
	PitchCurveView bars;
	NoteLevelView waveView;

	public final void startRendering() {
		if (renderThread == null) {
			renderThread = new SpectrumThread(this);
			renderActive = true;
			renderThread.start();
		}
	}

	public static void stopRendering() {
		renderActive = false;
	}

	static boolean renderActive = false;

	boolean updating = true;
	private Composite panel;

	public final void resetSpectrum() {
		Logger.log("Spectrum", "Spectrum Reset");
		for (int i=0; i<spectrum.length; i++) spectrum[i] = 0;
		bars.setLevels(spectrum);
		waveView.setLevels(spectrum);
		bars.refresh();
		waveView.refresh();
	}

	public final Control getControl() {
		return panel;
	}
}
