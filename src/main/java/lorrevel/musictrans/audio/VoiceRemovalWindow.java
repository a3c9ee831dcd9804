/*
 * Builds and runs a modal voice removal dialog with an on/off toggle, a strength slider, a preset
 * combo and low/high cut sliders for a bandpass filter. Listener classes in this package write the
 * window's package-visible fields or call its setters. Cut changes go through updateRange to the
 * playback AudioProcessor and refresh the range label, while the toggle goes to the native DSP.
 * The settings live in fields rather than widgets, and show rebuilds the controls from them on
 * every call, so each new dialog starts from the last settings.
 */
package lorrevel.musictrans.audio;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import lorrevel.core.ui.Styles;
import lorrevel.core.ui.SwtUtils;
import lorrevel.core.ui.widgets.ComboBox;
import lorrevel.core.ui.widgets.ImageButton;
import lorrevel.core.ui.widgets.ValueSlider;
import lorrevel.musictrans.MainController;
import lorrevel.musictrans.NativeInterface;
import lorrevel.musictrans.Theme;
import lorrevel.musictrans.audio2.AudioProcessor;

public final class VoiceRemovalWindow {
    /**
     * Strength slider marks: each label pairs with the fraction at the same index, so the label
     * and value arrays must stay the same length.
     */
    private static final String[] percentLabels = new String[] { "0%","25%","50%","75%", "100%" };
    private static final float[] percentValues = new float[] { 0.0f,0.25f,0.5f,0.75f,1f };
    /**
     * Low cut marks, paired by index with lowValues.
     */
    private static final String[] lowLabels = new String[] { "10hz","40hz","160hz" };
    private static final float[] lowValues = new float[] { 0.0f,0.5f,1f };
    /**
     * High cut marks, paired by index with highValues; the high slider is set to inverted when the
     * dialog is built.
     */
    private static final String[] highLabels = new String[] { "2.5khz","7.2khz","22khz" };
    private static final float[] highValues = new float[] { 0f,0.5f,1f };
    /**
     * Low and high cut fractions per preset, in presetNames order minus Custom; each row's first
     * entry goes to the low slider and the second to the high slider.
     */
    static final float[][] presetValues = new float[][] {
        new float[] { 0.00f, 0.00f }, // full
        new float[] { 0.40f, 0.30f }, // male
        new float[] { 0.50f, 0.20f }, // female
    };
    /**
     * Index 0 is Custom, which has no row in presetValues; every later name must line up with
     * presetValues at its index minus one.
     */
    private static final String[] presetNames = new String[] {
        "Custom", "Full", "Male Voice", "Female Voice"
    };
    private Shell voiceWindow;
    ValueSlider mainSlider;
    /**
     * Raw high slider value; updateRange passes the processor 100 minus this value.
     */
    private int highCut = 0;
    private int lowCut = 0;
    MainController app;
    /**
     * Combo selection kept across dialogs; 0 means Custom.
     */
    int presetIndex = 0;
    ValueSlider lowSlider;
    ValueSlider highSlider;
    private boolean voiceRemoval = false;
    private Label rangeLabel;
    /**
     * Strength slider value, restored on each show; the slider's maximum is 100, so the default of
     * 100 is the top of its range.
     */
    int mainValue = 100;

    public VoiceRemovalWindow(MainController app) {
        this.app = app;
    }

    /**
     * Creates a new modal shell on every call, wires the listeners, restores the controls from the
     * stored fields, then runs the event loop for that shell.
     */
    public void show(Shell parent) {
        voiceWindow = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);

        voiceWindow.setText("Voice Removal");
        voiceWindow.setLayout(new GridLayout(1, false));
        voiceWindow.setBackground(SwtUtils.getColor("#383838"));
        // Lets child widgets inherit the dark shell background.
        voiceWindow.setBackgroundMode(SWT.INHERIT_DEFAULT);

        Composite panel = new Composite(voiceWindow, SWT.NONE);
        SwtUtils.fillBoth(panel);
        SwtUtils.setWidthHint(panel, Theme.windowWidth);
        panel.setLayout(new GridLayout(1, false));

        ImageButton onoff = new ImageButton(panel, SWT.CHECK);
        onoff.setToggleStyle(Styles.get("onoffbutton"));
        SwtUtils.setSize(onoff, 55, 24);
        SwtUtils.setHorizontalAlignment(onoff, SWT.CENTER);
        onoff.setAnimationTime(240);

        mainSlider = new ValueSlider(panel, SWT.HORIZONTAL);
        mainSlider.setMaximum(100);
        SwtUtils.fillHorizontal(mainSlider);


        rangeLabel = new Label(panel, SWT.NONE);
        rangeLabel.setFont(SwtUtils.getFont(Theme.fontFile, Theme.bodyFontSize, SWT.NONE));
        rangeLabel.setText("Bandpass filter");
        rangeLabel.setForeground(SwtUtils.getColor("#C0C0C0"));
        SwtUtils.fillHorizontal(rangeLabel);
        SwtUtils.setHorizontalAlignment(rangeLabel, SWT.CENTER);
        ((GridData)rangeLabel.getLayoutData()).verticalIndent = 20;


        // Two-pixel-high gray strip that serves as a horizontal divider.
        Composite c = new Composite(panel,SWT.NONE);
        GridData gdata = new GridData(GridData.FILL_HORIZONTAL);
        gdata.heightHint = 2;
        c.setLayoutData(gdata);
        c.setBackground(SwtUtils.getColor("#808080"));

        Composite controlsPanel = new Composite(panel, SWT.NONE);
        SwtUtils.fillHorizontal(controlsPanel);
        controlsPanel.setLayout(new GridLayout(1, false));


        Composite presetsPanel = new Composite(controlsPanel, SWT.NONE);
        presetsPanel.setLayout(new GridLayout(2, false));
        SwtUtils.fillHorizontal(presetsPanel);

            Label presetLabel = new Label(presetsPanel, SWT.NONE);
            presetLabel.setText("Preset:");
            presetLabel.setForeground(SwtUtils.getColor("#C0C0C0"));
            presetLabel.setFont(SwtUtils.getFont(Theme.fontFile, Theme.bodyFontSize, SWT.NONE));

        ComboBox comboBox = new ComboBox(presetsPanel);
        SwtUtils.fillHorizontal(comboBox);

        Composite sliders = new Composite(controlsPanel, SWT.NONE);
        SwtUtils.fillHorizontal(sliders);
        sliders.setLayout(new GridLayout(2, false));

        lowSlider = new ValueSlider(sliders, SWT.HORIZONTAL);
        SwtUtils.fillHorizontal(lowSlider);

        highSlider = new ValueSlider(sliders, SWT.HORIZONTAL);
        SwtUtils.fillHorizontal(highSlider);

        // The items must be set before the later select call so that presetIndex has an entry to
        // pick.
        comboBox.setItems(presetNames);
        comboBox.addListener(SWT.Selection, new PresetListener(this, comboBox));

        // One listener instance is shared by all three sliders.
        SliderChangeListener cl = new SliderChangeListener(this, comboBox);
        mainSlider.addSliderListener(cl);
        lowSlider.addSliderListener(cl);
        highSlider.addSliderListener(cl);

        highSlider.setInverted(true);
        mainSlider.setMarks(percentLabels, percentValues);
        lowSlider.setMarks(lowLabels, lowValues);
        highSlider.setMarks(highLabels, highValues);

        SwtUtils.setHeightHint(mainSlider, mainSlider.getPreferredHeight());
        SwtUtils.setHeightHint(lowSlider, lowSlider.getPreferredHeight());
        SwtUtils.setHeightHint(highSlider, highSlider.getPreferredHeight());
        SwtUtils.setHeightHint(comboBox, comboBox.getPreferredHeight());

        onoff.setState(1, voiceRemoval);
        onoff.setClickHandler(new ToggleListener(this, onoff));

        // Pushes the stored settings into the new controls so a reopened dialog shows the previous
        // values.
        mainSlider.setValue(mainValue, true, false);
        lowSlider.setValue(lowCut,true,false);
        highSlider.setValue(highCut, true,false);
        comboBox.select(presetIndex);

        // Packing first gives the shell its final size before it is centered.
        voiceWindow.pack();
        SwtUtils.centerOnParent(voiceWindow);
        voiceWindow.open();

        SwtUtils.runEventLoop(voiceWindow);
    }

    protected final void setHighCut(int value) {
        highCut = value;
        updateRange();
    }

    protected final void setLowCut(int value) {
        lowCut = value;
        updateRange();
    }

    /**
     * Stores the flag even when there is no playback processor; the native DSP is only called when
     * one exists, and the view is refreshed in both cases.
     */
    protected final void setVoiceRemoval(boolean value) {
        voiceRemoval = value;
        AudioProcessor settings = app.getPlaybackSettings();
        if (settings!=null) {
            NativeInterface.dspVoiceRemovalEnable(value ? 1:0);
        }
        app.updateView();
    }

    /**
     * Does nothing while there is no playback processor. Otherwise it sends both cuts, then reads
     * the resulting frequencies back for the label. For example, a highCut of 30 is sent as
     * setHighCut(70).
     */
    private void updateRange() {
        AudioProcessor settings = app.getPlaybackSettings();
        if (settings != null) {
            settings.setHighCut(100-highCut);
            settings.setLowCut(lowCut);

            int lowFreq = (int)settings.getLowFrequency();
            int highFreq = (int)settings.getHighFrequency();
            // rangeLabel is still null until show has built the dialog, so only the processor is
            // updated in that case.
            if (rangeLabel != null) {
                String rangeText = "Bandpass Filter: {low} - {high}".replace("{low}", ""+lowFreq).replace("{high}", ""+highFreq);
                rangeLabel.setText(rangeText);
                // Resizes the label to fit the new, longer text.
                rangeLabel.pack(true);
            }
        }
    }

    public boolean isVoiceRemoval() {
        return voiceRemoval;
    }
}
