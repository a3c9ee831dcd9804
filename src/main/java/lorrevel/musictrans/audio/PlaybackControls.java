/*
 * Builds the previous, play and stop buttons in one row and updates their enabled state and play
 * icon from the host's current file and audio player. updateButtons handles the no-file case
 * itself and hands the rest to a PlaybackStateUpdater run through the play button.
 */
package lorrevel.musictrans.audio;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

import lorrevel.core.ui.Styles;
import lorrevel.core.ui.SwtUtils;
import lorrevel.core.ui.widgets.ImageButton;
import lorrevel.musictrans.MainController;
import lorrevel.musictrans.Theme;

public final class PlaybackControls {
	
	String playIcon = "ic_play_arrow_white_36dp.png";
	String pauseIcon = "ic_pause_white_36dp.png";
	/**
	 * Fields initialize in declaration order, so playIcon must stay above this array or the play
	 * entry would be null.
	 */
	private String[] iconNames = new String[] {
		"ic_skip_previous_white_36dp.png",
		playIcon,
		"ic_stop_white_36dp.png",
	};

	public PlaybackControls(Composite parent, MainController host) {
		this.host = host;
		
		PlaybackButtonListener listener = new PlaybackButtonListener(this, host);
		
		this.panel = new Composite(parent, SWT.NONE);
		this.panel.setLayout(new GridLayout(3, false));
		
		for (int i=0; i<iconNames.length; i++) {
			ImageButton button = new ImageButton(panel);
			button.setIcon(iconNames[i]);
			button.setData("id", i);
			button.setClickHandler(listener);
			button.setStyle(Styles.get("button"));
			button.setBorderWidth(8);
			SwtUtils.setSize(button, Theme.headerHeight, Theme.headerHeight);
			buttons.add(button);
		}
	}


	private Composite panel;
	MainController host;
	/**
	 * Raw list of ImageButton in icon order: 0 previous, 1 play, 2 stop.
	 */
	private List buttons = new ArrayList();

	public final void updateButtons() {
		ImageButton buttonPlay = (ImageButton) buttons.get(1);
		ImageButton buttonStop = (ImageButton) buttons.get(2);
		ImageButton buttonRewind = (ImageButton) buttons.get(0);
		
		if (host.getCurrentFile() == null) {
			buttonPlay.setEnabled(false);
			buttonStop.setEnabled(false);
			buttonRewind.setEnabled(false);
		} else {
			// Play is enabled at once, while stop, previous and the icon wait for the updater.
			buttonPlay.setEnabled(true);
			buttonPlay.runAsync(new PlaybackStateUpdater(this, buttonPlay, buttonStop, buttonRewind));
		}
	}
}
