package lorrevel.musictrans.audio;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import lorrevel.common.swt.Styles;
import lorrevel.common.swt.SwtUtils;
import lorrevel.common.swt.widgets.IconButton;
import lorrevel.musictrans.MainController;
import lorrevel.musictrans.Theme;
import lorrevel.musictrans.audio2.AudioPlayer;
import lorrevel.musictrans.audio2.AudioProcessor;
import lorrevel.musictrans.waveform.LoopListener;

public final class LoopControls implements LoopListener {
	
	public LoopControls(Composite parent, MainController host, WaveformPanel loopModel) {
		this.host = host;
		this.loopModel = loopModel;
		loopModel.setWaveformListener(this);
		makeControls(parent);
	}
	

	private String[] iconNames = new String[] {
		"ic_loop_start_white_36dp.png",
		"ic_clear_white_36dp.png",
		"ic_loop_white_36dp.png",
		"ic_loop_end_white_36dp.png",
	};
	private IconButton[] buttons = new IconButton[LoopActions.values().length];
	private Composite panel;
	MainController host;
	WaveformPanel loopModel;

	private void makeControls(Composite parent) {
		int i;
		IconButton button;
		
		LoopButtonListener listener = new LoopButtonListener(this, host);
		
		this.panel = new Composite(parent, 0);
		this.panel.setLayout(new GridLayout(4, false));

		for (i=0; i<iconNames.length; i++) {
			button = new IconButton(panel);
			button.setIcon(iconNames[i]);
			button.setData("id", i);
			button.setClickHandler(listener);
			button.setStyle(Styles.get("button"));
			button.setPadding(8);
			SwtUtils.setSize(button, Theme.headerHeight, Theme.headerHeight);
			buttons[i] = button;
		}
	}
	
	@Override
	public final void onStartChanged(int sample) {
		AudioProcessor ap = host.getAudioProcessor();
		AudioPlayer ap2 = host.getAudioPlayer();
		if (ap2 == null || ap == null) return;
		
		ap.setSampleStart(sample);
		loopModel.setStart(sample);
		host.updateView();
	}

	@Override
	public final void onEndChanged(int sample) {
		AudioProcessor ap = host.getAudioProcessor();
		AudioPlayer ap2 = host.getAudioPlayer();
		if (ap2 == null || ap == null) return;
		
		ap2.setLimitPosition(sample);
		ap.setSampleEnd(sample);
		loopModel.setEnd(sample);
		host.updateView();
	}

	public final void refreshEnabled() {
		IconButton buttonStart = buttons[0];
		IconButton buttonClear = buttons[1];
		IconButton buttonLoop = buttons[2];
		IconButton buttonEnd = buttons[3];
		if (host.getAudioResource() == null) {
			buttonClear.setEnabled(false);
			buttonLoop.setEnabled(false);
			buttonStart.setEnabled(false);
			buttonEnd.setEnabled(false);
		} else {
			AudioProcessor ap = host.getAudioProcessor();
			AudioPlayer ap2 = host.getAudioPlayer();
			if (ap2 == null || ap == null) return;
			
			buttonStart.setEnabled(true);
			boolean hasRange = ap.hasSampleRange();
			boolean hasStart = ap.hasSampleStart();
			buttonClear.setEnabled(hasRange || hasStart);
			buttonLoop.setEnabled(ap.hasSampleRange());
			buttonLoop.setState(1, ap.isLooping());
			buttonEnd.setEnabled(hasStart);
		}
	}

	public final Control getControl() {
		return panel;
	}
}
