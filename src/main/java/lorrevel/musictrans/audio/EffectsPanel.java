/*
 * Builds a row of three icon buttons, one for each audio effect, and owns the three effect windows
 * they open. Each button stores its index under the "id" key. On a click, FeatureSelectListener
 * reads that index, opens the matching window through this panel's package-visible fields, and
 * then asks the controller to update the view. refresh() then copies the current file and each
 * window's enabled flag onto the buttons.
 */
package lorrevel.musictrans.audio;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import lorrevel.core.ui.Styles;
import lorrevel.core.ui.SwtUtils;
import lorrevel.core.ui.widgets.ImageButton;
import lorrevel.musictrans.MainController;
import lorrevel.musictrans.Theme;

public final class EffectsPanel {
    private String[] iconNames;
    Composite panel;
    VoiceRemovalWindow voiceRemoval;
    PanningWindow panningWindow;
    EqualizerWindow equalizerWindow;
    private ImageButton[] buttons;
    private MainController app;

    public EffectsPanel(Composite parent, MainController app) {
        this.app = app;
        // This order sets each button's index: 0 voice removal, 1 surround, 2 equalizer. refresh()
        // relies on this order, and the click listener reads the index back.
        this.iconNames = new String[] { "ic_mic_white_36dp.png", "ic_surround_sound_white_36dp.png",  "ic_equalizer_white_36dp.png" };
        buttons = new ImageButton[EffectType.values().length];
        FeatureSelectListener switchListener = new FeatureSelectListener(this, app);

        panel = new Composite(parent, SWT.NONE);
        // Three columns keep all three buttons on one row.
        panel.setLayout(new GridLayout(3, false));

        for (int i=0; i < iconNames.length; i++) {
            ImageButton button = new ImageButton(panel);
            button.setIcon(iconNames[i]);
            button.setData("id", i);
            button.setClickHandler(switchListener);
            button.setStyle(Styles.get("button"));
            button.setBorderWidth(8);
            SwtUtils.setSize(button, Theme.headerHeight, Theme.headerHeight);
            GridData d = (GridData)button.getLayoutData();
            d.horizontalAlignment = SWT.CENTER;
            buttons[i] = button;
        }

        // The windows are created after the buttons. This works because the listener reads these
        // fields only when a click arrives.
        voiceRemoval = new VoiceRemovalWindow(app);
        panningWindow = new PanningWindow(app);
        equalizerWindow = new EqualizerWindow(app);
    }

    public Control getPanel() {
        return panel;
    }

    public void refresh() {
        ImageButton voiceButton = buttons[0];
        ImageButton surroundButton = buttons[1];
        ImageButton equalizerButton = buttons[2];

        // With no file loaded, every button is cleared and disabled, so no effect window can be
        // opened. Otherwise state slot 1 of each button shows whether its effect is on.
        if (app.getCurrentFile() == null) {
            voiceButton.setState(1, false);
            surroundButton.setState(1, false);
            equalizerButton.setState(1, false);
            voiceButton.setEnabled(false);
            surroundButton.setEnabled(false);
            equalizerButton.setEnabled(false);
            return;
        } else {
            voiceButton.setEnabled(true);
            surroundButton.setEnabled(true);
            equalizerButton.setEnabled(true);
            voiceButton.setState(1, voiceRemoval.isVoiceRemoval());
            surroundButton.setState(1, panningWindow.isPanEnabled());
            equalizerButton.setState(1, equalizerWindow.isEnabled());
        }
    }
}
