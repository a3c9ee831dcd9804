package lorrevel.musictrans.audio;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import lorrevel.common.swt.Styles;
import lorrevel.common.swt.SwtUtils;
import lorrevel.common.swt.widgets.IconButton;
import lorrevel.common.swt.widgets.LevelSlider;
import lorrevel.common.swt.widgets.TextButton;
import lorrevel.musictrans.MainController;
import lorrevel.musictrans.NativeInterface;

public final class PanningWindow {
	public PanningWindow(MainController host) {
		this.host = host;
	}

	private String[] panLabels = new String[] {"LEFT", "BOTH", "RIGHT"};
	private float[] panValues = new float[] {0.0f, 0.5f, 1.0f};
	
	int panAmount = 50;
	boolean panEnabled = false;
	boolean monoEnabled = false;
	MainController host;

	
	public final void openWindow(Shell parent) {
		final Shell shell = new Shell(parent, SWT.SHELL_TRIM | SWT.APPLICATION_MODAL);
		shell.setText("Panning");
		shell.setLayout(new GridLayout(1, false));
		shell.setBackground(SwtUtils.color("#383838"));
		shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
		
		Composite content = new Composite(shell, SWT.NONE);
		SwtUtils.fillBoth(content);
		SwtUtils.setWidth(content, 400);
		content.setLayout(new GridLayout(1, false));
		
		// on / off button
		IconButton enableButton = new IconButton(content, SWT.CHECK);
		enableButton.setToggleStyle(Styles.get("onoffbutton"));
		SwtUtils.setSize(enableButton, 55, 24);
		enableButton.setAnimationTime(240);
		SwtUtils.setHorizontalAlign(enableButton, SWT.CENTER);
		// mono checkbox
		
		Composite panel = new Composite(content, SWT.NONE);
		panel.setLayout(new GridLayout(2, false));
		SwtUtils.fillHorizontal(panel);

		TextButton monoButton = new TextButton(panel, SWT.CHECK);
		monoButton.setStyle(Styles.get("button"));
		monoButton.setText("Mono");

		// pan value
		LevelSlider panSlider = new LevelSlider(panel, SWT.HORIZONTAL);
		SwtUtils.fillHorizontal(panSlider);
		panSlider.setMarks(panLabels, panValues);
		SwtUtils.setHeight(panSlider, panSlider.getPreferredHeight());
		panSlider.setValue(panAmount);
		
		enableButton.setState(1, panEnabled);
		monoButton.setState(1, monoEnabled);
		panSlider.setSliderListener(new PanningSliderListener(this));
		enableButton.setClickHandler(new PanningToggleListener(this, enableButton));
		monoButton.setClickHandler(new MonoToggleListener(this, monoButton));
		
		shell.pack();
		SwtUtils.center(shell);
		shell.open();
		SwtUtils.runModal(shell);		
	}

	final void applyPanning() {
		NativeInterface.dspPanning(panEnabled, monoEnabled, panAmount);
	}

	public final boolean isPanEnabled() {
		return panEnabled;
	}

}
