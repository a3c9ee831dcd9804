/*
 * Holds the panning settings (on or off, mono, pan amount) and shows a modal window to edit them.
 * The window's widgets start from the current field values. Their listeners write back into those
 * fields and call applyPanning, which sends all three values to native code together. Because the
 * fields live on this object, reopening the window shows the last chosen settings.
 */
package lorrevel.musictrans.audio;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import lorrevel.core.ui.Styles;
import lorrevel.core.ui.SwtUtils;
import lorrevel.core.ui.widgets.ImageButton;
import lorrevel.core.ui.widgets.ValueSlider;
import lorrevel.core.ui.widgets.TextButton;
import lorrevel.musictrans.MainController;
import lorrevel.musictrans.NativeInterface;

public final class PanningWindow {
	public PanningWindow(MainController host) {
		this.host = host;
	}

	private String[] panLabels = new String[] {"LEFT", "BOTH", "RIGHT"};
	/**
	 * Mark positions for the slider, paired by index with panLabels.
	 */
	private float[] panValues = new float[] {0.0f, 0.5f, 1.0f};
	
	/**
	 * Slider value passed straight to native code; it starts at 50.
	 */
	int panAmount = 50;
	boolean panEnabled = false;
	boolean monoEnabled = false;
	MainController host;

	
	public final void openWindow(Shell parent) {
		final Shell shell = new Shell(parent, SWT.SHELL_TRIM | SWT.APPLICATION_MODAL);
		shell.setText("Panning");
		shell.setLayout(new GridLayout(1, false));
		shell.setBackground(SwtUtils.getColor("#383838"));
		shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
		
		Composite content = new Composite(shell, SWT.NONE);
		SwtUtils.fillBoth(content);
		SwtUtils.setWidthHint(content, 400);
		content.setLayout(new GridLayout(1, false));
		
		// on / off button
		ImageButton enableButton = new ImageButton(content, SWT.CHECK);
		enableButton.setToggleStyle(Styles.get("onoffbutton"));
		SwtUtils.setSize(enableButton, 55, 24);
		enableButton.setAnimationTime(240);
		SwtUtils.setHorizontalAlignment(enableButton, SWT.CENTER);
		// mono checkbox
		
		Composite panel = new Composite(content, SWT.NONE);
		panel.setLayout(new GridLayout(2, false));
		SwtUtils.fillHorizontal(panel);

		TextButton monoButton = new TextButton(panel, SWT.CHECK);
		monoButton.setStyle(Styles.get("button"));
		monoButton.setText("Mono");

		// pan value
		ValueSlider panSlider = new ValueSlider(panel, SWT.HORIZONTAL);
		SwtUtils.fillHorizontal(panSlider);
		panSlider.setMarks(panLabels, panValues);
		SwtUtils.setHeightHint(panSlider, panSlider.getPreferredHeight());
		panSlider.setValue(panAmount);
		
		// Listeners are attached only after the initial values are set, so setting those values
		// cannot reach applyPanning.
		enableButton.setState(1, panEnabled);
		monoButton.setState(1, monoEnabled);
		panSlider.addSliderListener(new PanningSliderListener(this));
		enableButton.setClickHandler(new PanningToggleListener(this, enableButton));
		monoButton.setClickHandler(new MonoToggleListener(this, monoButton));
		
		shell.pack();
		SwtUtils.centerOnParent(shell);
		shell.open();
		// The window is shown and its events are run by SwtUtils.runEventLoop only after layout
		// and centering are done.
		SwtUtils.runEventLoop(shell);		
	}

	final void applyPanning() {
		NativeInterface.dspPanning(panEnabled, monoEnabled, panAmount);
	}

	public final boolean isPanEnabled() {
		return panEnabled;
	}

}
