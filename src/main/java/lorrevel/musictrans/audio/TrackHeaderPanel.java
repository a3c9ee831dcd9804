/*
 * Builds the header row: the app icon, a status label showing the title, a license-key button that
 * is visible only while the license is at fault, and an open-file button, with a thin divider
 * below. updateTitle builds the title from the license state and either the current file or the
 * name being decoded. It then posts the label and icon change to the UI thread through
 * UpdateHeaderRunnable. refresh() ties both buttons to the controller's license state.
 */
package lorrevel.musictrans.audio;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

import lorrevel.core.ui.Styles;
import lorrevel.core.ui.SwtUtils;
import lorrevel.core.ui.widgets.ImageButton;
import lorrevel.musictrans.MainController;
import lorrevel.musictrans.Theme;
import lorrevel.musictrans.account.LicenseKeyDialog;
import lorrevel.musictrans.audio2.AudioFile;

public final class TrackHeaderPanel {
    Composite panel;
    MainController app;
    private Label iconLabel;
    Label statusLabel;
    private ImageButton openButton;
    private ImageButton keyButton;

    public TrackHeaderPanel(Composite parent, MainController app) {
        this.app = app;

        // composite panel
        panel = new Composite(parent, SWT.NONE);
        // The four columns hold the icon, the status label, the key button and the open button, in
        // that order.
        panel.setLayout(new GridLayout(4, false));

        // create components
        iconLabel = new Label(panel, SWT.NONE);
        SwtUtils.setSize(iconLabel, 50, 50);
        // Starts with the bundled application image.
        setIcon(null);

        statusLabel = new Label(panel, SWT.NONE);
        SwtUtils.fillHorizontal(statusLabel);
        statusLabel.setForeground(SwtUtils.getColor("#F0F0F0"));
        statusLabel.setFont(SwtUtils.getFont(Theme.fontFile, Theme.titleFontSize, SWT.NONE));

        // license key button
        keyButton = new ImageButton(panel);
        keyButton.setIcon("ic_vpn_key_white_36dp.png");
        keyButton.setStyle(Styles.get("button"));
        SwtUtils.setSize(keyButton, Theme.buttonHeight, Theme.buttonHeight);
        keyButton.setBorderWidth(Theme.borderWidth);
        // Stays hidden until refresh() finds a license fault.
        keyButton.setVisible(false);
        keyButton.setClickHandler(new HeaderKeyListener(this));

        // open file button
        openButton = new ImageButton(panel);
        openButton.setIcon("ic_folder_white_36dp.png");
        openButton.setStyle(Styles.get("button"));
        SwtUtils.setSize(openButton, Theme.buttonHeight, Theme.buttonHeight);
        openButton.setBorderWidth(Theme.borderWidth);
        openButton.setClickHandler(new OpenFileListener(this));


        // add divider
        Composite c = new Composite(panel,SWT.NONE);
        GridData gdata = new GridData(GridData.FILL_HORIZONTAL);
        gdata.heightHint = 2;
        // Spanning all four columns puts the divider on a row of its own below the controls.
        gdata.horizontalSpan=4;
        c.setLayoutData(gdata);
        c.setBackground(SwtUtils.getColor("#F0A86A84"));

        // No file is loaded yet, so the title is only the application name or its DEMO form.
        updateTitle(null);
    }

    protected void checkLicense() {
        final LicenseKeyDialog d = new LicenseKeyDialog(SwtUtils.getShell(panel));
        // The controller rechecks the license only when the dialog reports that one was saved.
        if (d.licenseSaved) {
        	app.checkLicense(true);
        }
    }

    void setIcon(Image image) {
    	// A null image means there is no cover art, so the bundled image is used. If that image
    	// fails to load, the current icon is left unchanged.
    	if (image == null) {
			try {
				image = SwtUtils.loadImage(Display.getCurrent(), "res/images/musictrans.png");
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
    	}
        // Every image, cover or default, is scaled to the label's 50 by 50 size.
        Image bitmap = SwtUtils.resizeImage(image, 50, 50);
        iconLabel.setImage(bitmap);
    }

    public void updateTitle(String info) {
        String title = app.isLicenseFault() ? "MusicTrans DEMO" : "MusicTrans";
        AudioFile af = app.getCurrentFile();
        Image image = null;
        if ( af == null) {
        	// With no file loaded, info names the file being decoded, e.g. "MusicTrans - Decoding
        	// song.mp3". A null info leaves only the application name.
        	if (info!=null) title = "{appname} - Decoding {filename}".replace("{appname}", title).replace("{filename}", info);
        } else {
        	image = af.getCoverImage();
	    	boolean hasArtist = af.getArtist() != null && af.getArtist().trim().length() > 0;
	    	// A blank or whitespace-only artist drops the "by" part, e.g. "MusicTrans DEMO -
	    	// Intro" instead of a title ending in "by ".
	    	String format = hasArtist ? "{appname} - {title} by {artist}" : "{appname} - {title}";
	    	title = format
	    		.replace("{appname}", title)
	    		.replace("{title}", af.getTitle())
	    		.replace("{artist}", hasArtist ? af.getArtist() : "");
        }
        final String finalTitle = title;
        final Image finalImage = image;

        // The label and icon change later on the display thread, so this method may be called from
        // a non-UI thread.
        statusLabel.getDisplay().asyncExec(new UpdateHeaderRunnable(this, finalTitle, finalImage));
    }

    public Control getPanel() {
        return panel;
    }

    public void refresh() {
    	// A disabled open button means the license was not confirmed at the last refresh. The
    	// title is therefore rebuilt from the current license state before the button's state is
    	// updated.
    	if (!openButton.isEnabled()) {
    		updateTitle(null);
    	}
        openButton.setEnabled(app.isLicenseChecked());
        keyButton.setVisible(app.isLicenseFault());
    }
}
