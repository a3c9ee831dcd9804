/*
 * Builds the main music window and acts as the controller that its panels call back into. The
 * constructor stacks the header, waveform and spectrum panels, a three-column row of playback,
 * effects and loop controls, and the tempo panel, then registers a file drop target on the header.
 * Opening a file runs openFile, then OpenFileTask, then openProject, then LoadPlaylistTask.
 * openProject sets currentFile and audioProcessor, which startPlayback, setPosition, setTempo and
 * the sample-rate getters depend on. License results arrive in onLicenseFault or onLicenseValid
 * and are applied on the display thread by LicenseResultHandler.
 */
package lorrevel.musictrans.account;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import lorrevel.musictrans.Logger;
import lorrevel.musictrans.MainController;
import lorrevel.musictrans.NativeInterface;
import lorrevel.musictrans.TimeRangeFilter;
import lorrevel.musictrans.audio.EffectsPanel;
import lorrevel.musictrans.audio.LoopControls;
import lorrevel.musictrans.audio.PlaybackControls;
import lorrevel.musictrans.audio.SpectrumPanel;
import lorrevel.musictrans.audio.TempoPanel;
import lorrevel.musictrans.audio.TrackHeaderPanel;
import lorrevel.musictrans.audio.WaveformPanel;
import lorrevel.musictrans.audio2.AudioFile;
import lorrevel.musictrans.audio2.AudioPlayer;
import lorrevel.musictrans.audio2.AudioProcessor;
import lorrevel.musictrans.license.License;
import lorrevel.core.ui.BackgroundTask;
import lorrevel.core.ui.SwtUtils;

public class MainWindow implements MainController {

	private static final String TAG = MainWindow.class.getSimpleName();

	// filled in by the native library
	static final byte LICENSE_SALT[] = new byte[35];

	Shell shell;

	private AudioFile currentFile;
	private AudioPlayer player;
	private AudioProcessor audioProcessor;

	private SpectrumPanel spectrumPanel;
	/**
	 * Package-visible so LoadPlaylistTask can hand it the loaded waveform.
	 */
	WaveformPanel waveformPanel;

	private PlaybackControls playbackControls;
	private LoopControls loopControls;
	private EffectsPanel effectsPanel;
	private TempoPanel tempoPanel;
	
	/**
	 * Package-visible so the progress, loading and license helpers can rewrite the title.
	 */
	TrackHeaderPanel headerPanel;

	/**
	 * Read by LicenseResultHandler to choose between reopening the last project and showing the
	 * failure or demo notice.
	 */
	boolean licenseFault = false;

	/**
	 * Set once any check result arrives, before the result handler has run, and reported through
	 * isLicenseChecked.
	 */
	private boolean licenseDone = false;

	public MainWindow(final Display display) {
		super();
		shell = new Shell(display);
		shell.setText("MusicTrans");
		shell.setBackground(SwtUtils.getColor("#202020"));
		shell.setBackgroundMode(SWT.INHERIT_DEFAULT);

		try {
			shell.setImage(SwtUtils.loadImage(display, "res/images/musictrans.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A single column stacks each panel top to bottom.
		final GridLayout shellLayout = new GridLayout(1, false);
		shellLayout.marginWidth = 24;
		shellLayout.marginHeight = 24;

		shell.setLayout(shellLayout);

		headerPanel = new TrackHeaderPanel(shell, this);
		SwtUtils.fillHorizontal(headerPanel.getPanel());
		// The width hint gives the packed window its starting width.
		SwtUtils.setWidthHint(headerPanel.getPanel(), 1024);

		waveformPanel = new WaveformPanel(shell, this);
		SwtUtils.fillBoth(waveformPanel.getPanel());

		spectrumPanel = new SpectrumPanel(shell);
		SwtUtils.fillHorizontal(spectrumPanel.getControl());

		final Composite cpan = new Composite(shell, SWT.NONE);
		// Three equal columns: playback at the start, effects centred, and loop controls pushed to
		// the end.
		cpan.setLayout(new GridLayout(3, true));
		SwtUtils.fillHorizontal(cpan);

		playbackControls = new PlaybackControls(cpan, this);

		effectsPanel = new EffectsPanel(cpan, this);
		final GridData gd1 = new GridData();
		gd1.grabExcessHorizontalSpace = true;
		gd1.horizontalAlignment = SWT.CENTER;
		effectsPanel.getPanel().setLayoutData(gd1);

		loopControls = new LoopControls(cpan, this, waveformPanel);

		final GridData gd2 = new GridData();
		gd2.grabExcessHorizontalSpace = true;
		gd2.horizontalAlignment = SWT.END;
		loopControls.getControl().setLayoutData(gd2);

		tempoPanel = new TempoPanel(shell, this);
		SwtUtils.fillHorizontal(tempoPanel.getControl());

		// Only the header panel accepts drops, and only files; FileDropListener narrows the
		// allowed operations to copy.
		final DropTarget dt = new DropTarget(headerPanel.getPanel(), DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT);
		final FileTransfer fileTransfer = FileTransfer.getInstance();
		dt.setTransfer(new Transfer[] { fileTransfer });
		DropTargetListener dropListener = new FileDropListener(this, fileTransfer);

		dt.addDropListener(dropListener);

		// Syncs the controls with the empty starting state before the update check starts.
		updateView();		
		new UpdateCheckTask(this).execute();
	}

	@Override
	public final void openFile(final String path) {
		if (path == null)
			return;

		// Playback stops and currentFile is cleared before loading, so the controls refresh
		// against no file while the new one loads. The header shows the base name, which
		// ProgressListener extends with a percentage.
		stopPlayback();
		currentFile = null;
		updateView();

		File file = new File(path);
		String baseName = file.getName();
		headerPanel.updateTitle(baseName);

		TimeRangeFilter listener = new ProgressListener(this, baseName);

		OpenFileTask task = new OpenFileTask(this, path, listener);
		task.execute();
	}

	public final void openProject(final AudioFile project) {
		if (project == null) {
			return;
		}
		currentFile = project;
		// The processor exists as soon as this returns, while the waveform panel only gets its
		// track when LoadPlaylistTask finishes.
		audioProcessor = new AudioProcessor(currentFile, 250L);

		// the waveform is loaded on the task worker's thread
		BackgroundTask task = new LoadPlaylistTask(this, currentFile);
		task.execute();
	}

	public final void show() {
		// Packing before centring means the centre is worked out from the final size.
		shell.pack();
		SwtUtils.centerOnScreen(shell);
		shell.open();
		SwtUtils.runEventLoop(shell);
		// Stops any audio once the event loop returns.
		stopPlayback();
	}

	@Override
	public final void startPlayback() {
		// A new player is built when none exists or the previous one is no longer running; while
		// one runs, the call toggles pause instead. currentFile must be set, because its sample
		// rate and channel count size the player.
		if (player == null || !player.isRunning()) {
			player = new AudioPlayer(audioProcessor,
					4096, currentFile.getSampleRate(),
					currentFile.getChannels());
			player.setListener(new PlaybackProgressListener(this));
			spectrumPanel.startRendering();
			try {
				player.start();
			} catch (final IOException e) {
				e.printStackTrace();
				stopPlayback(); // the song's sound could not be opened: nothing plays
			}
		} else {
			if (player != null && player.isRunning()) {
				player.togglePause();
			}
		}
	}

	@Override
	public final void stopPlayback() {
		// Rendering stops even with no player. A stopped player stays in the field and is replaced
		// by startPlayback once it reports that it is not running.
		SpectrumPanel.stopRendering();
		if (player != null) {
			player.stop();
		}
	}

	@Override
	public final AudioProcessor getPlaybackSettings() {
		return audioProcessor;
	}

	@Override
	public final AudioPlayer getAudioPlayer() {
		return player;
	}

	@Override
	public final void setPosition(final int position) {
		// Like setTempo, this needs openProject to have created audioProcessor first.
		audioProcessor.setPosition(position);
	}

	@Override
	public final void setTempo(final int tempo) {
		audioProcessor.setTempo(tempo);
	}

	@Override
	public final AudioFile getCurrentFile() {
		return currentFile;
	}

	@Override
	public final boolean isLicenseFault() {
		return licenseFault;
	}

	@Override
	public final boolean isLicenseChecked() {
		return licenseDone;
	}

	@Override
	public final void updateView() {
		playbackControls.updateButtons();
		loopControls.refreshEnabled();
		effectsPanel.refresh();
		tempoPanel.refreshEnabled();
		headerPanel.refresh();
		waveformPanel.updateEnabled();
	}

	@Override
	public final int getSampleRate() {
		// currentFile must be non-null, and it is null between openFile and openProject.
		return currentFile.getSampleRate();
	}

	@Override
	public final int getChannels() {
		return currentFile.getChannels();
	}

	public final void setPlaybackPosition(final int position) {
		// Called by PlaybackProgressListener to pass the player's progress on to the waveform
		// panel.
		waveformPanel.setPosition(position);
	}

	@Override
	public final void checkLicense(boolean interactive) {
		new LicenseCheckTask(this, interactive).execute();
	}

	protected final void onLicenseFault(String reason, boolean interactive) {
		Logger.log(TAG, "onLicenseFault " + reason);
		// The flag is set before the result is queued, so the handler sees the fault.
		licenseFault = true;
		showLicenseResult(reason, interactive);
	}

	protected final void onLicenseValid(final License code, boolean interactive) {
		licenseFault = false;
		// Passes the license's user, key and device codes to native code before the result is
		// shown.
		NativeInterface.licSetCustomLicenseInfo(code.getUserId(), code.getKeyCode(), code.getDeviceCode());
		showLicenseResult("", interactive);
	}

	private void showLicenseResult(final String resultCode, boolean interactive) {
		// licenseDone is set on the calling thread. The handler is queued with asyncExec, so its
		// UI work runs later on the display thread.
		licenseDone = true;
		shell.getDisplay().asyncExec(
				new LicenseResultHandler(this, interactive, resultCode));
	}
}
