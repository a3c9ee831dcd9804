/*
 * Builds a row of four loop buttons and reacts to the loop start and end changes that the waveform
 * panel reports. Each new bound is written into the playback settings and back into the panel. The
 * constructor registers this object as the panel's listener before it creates the buttons.
 * refreshEnabled reads the host's current file, playback settings and audio player to decide which
 * buttons can be pressed.
 */
package lorrevel.musictrans.audio;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import lorrevel.core.ui.Styles;
import lorrevel.core.ui.SwtUtils;
import lorrevel.core.ui.widgets.ImageButton;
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
	

	/**
	 * The icon order fixes the button indexes: 0 loop start, 1 clear, 2 loop, 3 loop end.
	 * refreshEnabled relies on these positions.
	 */
	private String[] iconNames = new String[] {
		"ic_loop_start_white_36dp.png",
		"ic_clear_white_36dp.png",
		"ic_loop_white_36dp.png",
		"ic_loop_end_white_36dp.png",
	};
	private ImageButton[] buttons = new ImageButton[LoopActions.values().length];
	private Composite panel;
	MainController host;
	WaveformPanel loopModel;

	private void makeControls(Composite parent) {
		int i;
		ImageButton button;
		
		LoopButtonListener listener = new LoopButtonListener(this, host);
		
		this.panel = new Composite(parent, 0);
		this.panel.setLayout(new GridLayout(4, false));

		for (i=0; i<iconNames.length; i++) {
			button = new ImageButton(panel);
			button.setIcon(iconNames[i]);
			// Each button carries its index under the key "id", and all four share one
			// LoopButtonListener.
			button.setData("id", i);
			button.setClickHandler(listener);
			button.setStyle(Styles.get("button"));
			button.setBorderWidth(8);
			SwtUtils.setSize(button, Theme.headerHeight, Theme.headerHeight);
			buttons[i] = button;
		}
	}
	
	@Override
	public final void onStartChanged(int sample) {
		AudioProcessor ap = host.getPlaybackSettings();
		AudioPlayer ap2 = host.getAudioPlayer();
		// Without both a player and settings, the change is dropped and the view is not refreshed.
		if (ap2 == null || ap == null) return;
		
		ap.setSampleStart(sample);
		loopModel.setStart(sample);
		host.updateView();
	}

	@Override
	public final void onEndChanged(int sample) {
		AudioProcessor ap = host.getPlaybackSettings();
		AudioPlayer ap2 = host.getAudioPlayer();
		if (ap2 == null || ap == null) return;
		
		// Unlike the start, the end is also pushed to the player as its limit position.
		ap2.setLimitPosition(sample);
		ap.setSampleEnd(sample);
		loopModel.setEnd(sample);
		host.updateView();
	}

	public final void refreshEnabled() {
		ImageButton buttonStart = buttons[0];
		ImageButton buttonClear = buttons[1];
		ImageButton buttonLoop = buttons[2];
		ImageButton buttonEnd = buttons[3];
		if (host.getCurrentFile() == null) {
			buttonClear.setEnabled(false);
			buttonLoop.setEnabled(false);
			buttonStart.setEnabled(false);
			buttonEnd.setEnabled(false);
		} else {
			AudioProcessor ap = host.getPlaybackSettings();
			AudioPlayer ap2 = host.getAudioPlayer();
			// With a file loaded but no player or settings, the buttons keep whatever state they
			// last had.
			if (ap2 == null || ap == null) return;
			
			buttonStart.setEnabled(true);
			boolean hasRange = ap.hasCustomRange();
			boolean hasStart = ap.hasCustomStart();
			// Example: a start set without a range enables clear and loop end, but leaves loop
			// disabled.
			buttonClear.setEnabled(hasRange || hasStart);
			buttonLoop.setEnabled(ap.hasCustomRange());
			buttonLoop.setState(1, ap.isLooping());
			buttonEnd.setEnabled(hasStart);
		}
	}

	public final Control getControl() {
		return panel;
	}
}
