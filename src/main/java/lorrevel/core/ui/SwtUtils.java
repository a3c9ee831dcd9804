/*
 * Holds program-wide caches of colours and fonts keyed by their description, so each distinct spec
 * creates one SWT resource that all callers share; nothing here removes an entry. Colours and
 * fonts are made on the display in the display field, or on the default display while that field
 * is null, so the field must be set before the first lookup if another display is meant. Images
 * come from the class path or from bytes, with decode failures turned into IOException or null.
 * The remaining helpers centre shells and lay out controls through a single GridData per control.
 */
package lorrevel.core.ui;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** Colours, fonts, images, dialogs and GridData helpers shared by the program's windows. */
public final class SwtUtils {
	/**
	 * Set by the program at start; Skin.load reads it too.
	 */
	public static Display display;

	private static final Map<String, Color> colors = new HashMap<>();
	private static final Map<String, Font> fonts = new HashMap<>();

	private static Display display() {
		return display != null ? display : Display.getDefault();
	}

	/** "#RRGGBB" or "#AARRGGBB"; the colours are shared and never disposed by the caller */
	public static Color getColor(String spec) {
		// The spec string itself is the key, so different spellings of one colour make separate
		// entries.
		return colors.computeIfAbsent(spec, s -> {
			// The value is parsed as a long so that eight hex digits fit: "#80FF0000" gives alpha
			// 128, red 255, green 0 and blue 0. A seven-character spec gets alpha 255.
			long v = Long.parseLong(s.substring(1), 16);
			int alpha = s.length() > 7 ? (int) (v >> 24) & 0xff : 255;
			return new Color(display(), (int) (v >> 16) & 0xff, (int) (v >> 8) & 0xff, (int) v & 0xff, alpha);
		});
	}

	public static Font getFont(String name, int size, int style) {
		// There is one Font for each combination of name, size and style, joined into a single
		// key.
		return fonts.computeIfAbsent(name + "/" + size + "/" + style, k -> new Font(display(), name, size, style));
	}

	/** an image from the class path, such as "res/images/musictrans.png" */
	public static Image loadImage(Display display, String path) throws IOException {
		try (InputStream in = SwtUtils.class.getClassLoader().getResourceAsStream(path)) {
			// getResourceAsStream gives null for a missing resource. It is thrown as
			// FileNotFoundException, which is an IOException, so callers such as Skin.load catch
			// one type.
			if (in == null) throw new FileNotFoundException(path);
			return new Image(display, new ImageData(in));
		} catch (SWTException e) {
			// SWT reports undecodable data as SWTException; it is rewrapped with the path so the
			// message names the file.
			throw new IOException(path + ": " + e.getMessage(), e);
		}
	}

	/** an image from encoded bytes (PNG, JPEG, ...), or null when they can't be decoded */
	public static Image loadImage(byte[] data) {
		try {
			// Each call makes a new Image, which the caller disposes.
			return new Image(display(), new ImageData(new ByteArrayInputStream(data)));
		} catch (SWTException e) {
			return null;
		}
	}

	public static Image resizeImage(Image image, int width, int height) {
		// Returns a new image of exactly that size. The source image is left as it is and still
		// needs disposing.
		return new Image(image.getDevice(), image.getImageData().scaledTo(width, height));
	}

	public static Shell getShell(Control control) {
		return control instanceof Shell ? (Shell) control : control.getShell();
	}

	public static void showMessageBox(Control parent, String title, String message) {
		MessageBox box = new MessageBox(getShell(parent), SWT.OK | SWT.ICON_INFORMATION);
		box.setText(title);
		box.setMessage(message);
		box.open();
	}

	public static void centerOnParent(Shell shell) {
		Composite parent = shell.getParent();
		// Example: a parent at (100, 50) of 800x600 places a 400x300 shell at (300, 200). A shell
		// with no parent centres on the primary monitor.
		center(shell, parent != null ? parent.getBounds() : shell.getDisplay().getPrimaryMonitor().getBounds());
	}

	public static void centerOnScreen(Shell shell) {
		center(shell, shell.getDisplay().getPrimaryMonitor().getBounds());
	}

	private static void center(Shell shell, Rectangle around) {
		Rectangle r = shell.getBounds();
		shell.setLocation(around.x + (around.width - r.width) / 2, around.y + (around.height - r.height) / 2);
	}

	/** dispatches events until the shell is closed */
	public static void runEventLoop(Shell shell) {
		Display d = shell.getDisplay();
		while (!shell.isDisposed()) {
			// sleep blocks until an event arrives, so the loop doesn't spin.
			if (!d.readAndDispatch()) d.sleep();
		}
	}

	private static GridData gridData(Control control) {
		Object data = control.getLayoutData();
		// An existing GridData is reused, so fillHorizontal, setWidthHint and the others add up on
		// one object; layout data of any other type is replaced.
		if (data instanceof GridData) return (GridData) data;
		GridData gd = new GridData();
		control.setLayoutData(gd);
		return gd;
	}

	public static void fillHorizontal(Control control) {
		GridData gd = gridData(control);
		gd.horizontalAlignment = SWT.FILL;
		gd.grabExcessHorizontalSpace = true;
	}

	public static void fillVertical(Control control) {
		GridData gd = gridData(control);
		gd.verticalAlignment = SWT.FILL;
		gd.grabExcessVerticalSpace = true;
	}

	public static void fillBoth(Control control) {
		fillHorizontal(control);
		fillVertical(control);
	}

	public static void setSize(Control control, int width, int height) {
		setWidthHint(control, width);
		setHeightHint(control, height);
	}

	public static void setWidthHint(Control control, int width) {
		gridData(control).widthHint = width;
	}

	public static void setHeightHint(Control control, int height) {
		gridData(control).heightHint = height;
	}

	public static void setHorizontalAlignment(Control control, int alignment) {
		gridData(control).horizontalAlignment = alignment;
	}

	public static void setupLabel(Label label) {
		label.setFont(getFont(FontConfig.fontName, FontConfig.bodyFontSize, SWT.NORMAL));
		fillHorizontal(label);
	}

	/** a caption label followed by a text field, for a two-column grid */
	public static Text createTextField(Composite parent, String caption) {
		// The label and the text field are created in this order, so a two-column GridLayout puts
		// them side by side. Only the label gets the caption font, and only the text field is
		// returned.
		Label label = new Label(parent, SWT.NONE);
		label.setText(caption);
		label.setFont(getFont(FontConfig.fontName, FontConfig.captionFontSize, SWT.NORMAL));
		Text text = new Text(parent, SWT.BORDER | SWT.SINGLE);
		fillHorizontal(text);
		return text;
	}
}
