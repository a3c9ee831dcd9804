/*
 * Holds the waveform view with a thin overview bar under it, and passes track, cursor, loop-range
 * and enabled changes on to the view. setPosition also converts the sample cursor into
 * milliseconds, using the sample rate and channel count of the current playback settings.
 */
package lorrevel.musictrans.audio;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import lorrevel.core.ui.SwtUtils;
import lorrevel.musictrans.MainController;
import lorrevel.musictrans.waveform.LoopListener;
import lorrevel.musictrans.waveform.OverviewBar;
import lorrevel.musictrans.waveform.WaveView;
import lorrevel.musictrans.audio2.AudioProcessor;
import lorrevel.musictrans.audio2.Waveform;

public class WaveformPanel {
    private Composite panel;
    private WaveView waveform;
    private MainController app;

    public WaveformPanel(Composite parent, MainController app) {
        this.app = app;

        panel = new Composite(parent, SWT.NONE);
        panel.setLayout(new GridLayout(1, false));
        waveform = new WaveView(panel);
        SwtUtils.fillBoth(waveform);
        SwtUtils.setHeightHint(waveform, 160);

        OverviewBar overviewBar = new OverviewBar(panel);
        SwtUtils.fillHorizontal(overviewBar);
        SwtUtils.setHeightHint(overviewBar, 6);

        waveform.setOverview(overviewBar);
        panel.pack();
    }

    public void setTrack(Waveform waveformSource) {
        waveform.setSource(app, waveformSource);
        // Each new track resets the zoom level and forces a repaint.
        waveform.setZoomLevel(10);
        waveform.redraw();
    }

    public void setPosition(int samplePosition) {
        waveform.setCursor(samplePosition);
        int millis = 0;

        AudioProcessor processor = app.getPlaybackSettings();
        if (processor!= null) {
            // Positions count interleaved samples, so the divisor is rate times channels; e.g.
            // 88200 at 44100 Hz stereo gives 88200000 / 88200 = 1000 ms. The long multiply stops
            // samplePosition * 1000 from overflowing int beyond about 2.1 million samples. Without
            // playback settings the time stays 0.
            millis = (int)(samplePosition * 1000L / (processor.getSampleRate() * processor.getChannels()));
        }
        waveform.setTime(millis);
    }

    public Control getPanel() {
        return panel;
    }

    public void setWaveformListener(LoopListener listener) {
        waveform.setListener(listener);
    }

    public void setStart(int sampleIndex) {
        waveform.setRangeStart(sampleIndex);
    }

    public void setEnd(int sampleIndex) {
        waveform.setRangeEnd(sampleIndex);
    }

    public void reset() {
        waveform.clearRange();
    }

    public void updateEnabled() {
        // The view is enabled only while a file is loaded.
        waveform.setEnabled(app.getCurrentFile() != null);
    }

}
