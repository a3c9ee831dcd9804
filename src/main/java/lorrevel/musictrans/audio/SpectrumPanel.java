/*
 * Stacks a pitch curve view and a note level view in one panel and feeds both from a shared
 * 2048-slot spectrum buffer. startRendering sets the static renderActive flag and starts a
 * SpectrumThread when none is recorded. stopRendering only clears the flag. The thread then blanks
 * the buffer and releases the panel's thread slot.
 */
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
		pitchCurve = new PitchCurveView(panel);
		SwtUtils.fillHorizontal(pitchCurve);
		SwtUtils.setHeightHint(pitchCurve, 96);
		noteLevels = new NoteLevelView(panel);
		SwtUtils.fillHorizontal(noteLevels);
		SwtUtils.setHeightHint(noteLevels, 64);
	}

	
	/**
	 * Shared with SpectrumThread, which fills it in place and hands the same array to both views.
	 */
	float[] spectrum = new float[2048];
	
	Thread renderThread = null;
	PitchCurveView pitchCurve;
	NoteLevelView noteLevels;

	public final void startRendering() {
		// a thread that has not yet seen a stop goes on rendering
		renderActive = true;
		// A thread that is still running keeps its slot. After a quick stop and start, the same
		// thread sees the flag set again and carries on.
		if (renderThread == null) {
			renderThread = new SpectrumThread(this);
			renderThread.start();
		}
	}

	public static void stopRendering() {
		renderActive = false;
	}

	/**
	 * Static, so stopping affects the render threads of every panel.
	 */
	static boolean renderActive = false;

	/**
	 * When false, the thread keeps looping but skips fetching and redrawing.
	 */
	boolean updating = true;
	private Composite panel;

	public final void resetSpectrum() {
		Logger.log("Spectrum", "Spectrum Reset");
		for (int i=0; i<spectrum.length; i++) spectrum[i] = 0;
		pitchCurve.setLevels(spectrum);
		noteLevels.setLevels(spectrum);
		pitchCurve.refresh();
		noteLevels.refresh();
	}

	public final Control getControl() {
		return panel;
	}
}
