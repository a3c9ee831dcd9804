/*
 * Draws elapsed time as minutes, seconds and tenths over a button skin. The box size is fixed once
 * in the constructor by measuring the widest template text, and drawTime then paints the skin and
 * the formatted text into those same bounds on each paint.
 */
package lorrevel.musictrans.waveform;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

import lorrevel.core.Utils;
import lorrevel.core.ui.BaseCanvas;
import lorrevel.core.ui.Skin;
import lorrevel.core.ui.SwtUtils;
import lorrevel.common.ui.text.TextBlock;
import lorrevel.musictrans.Theme;

public final class TimeLabel {

	Skin buttonSkin;
	TextBlock timeText;
	Rectangle bounds = new Rectangle(0,0,0,0);

	public TimeLabel(BaseCanvas parent) {
		buttonSkin = Skin.load("button");
		timeText = new  TextBlock();
		timeText.setText("000:00.0");
		timeText.setFont(SwtUtils.getFont(Theme.fontFile, Theme.buttonFontSize, SWT.NORMAL));
		// This temporary GC is only for measuring the template text, and it is disposed right
		// after.
		GC gc = new GC(parent);
		Point p = timeText.measure(gc);
		// The 8 extra pixels leave 4 pixels of padding on each side of the measured text.
		bounds.width = p.x+8;
		bounds.height = p.y+8;
		gc.dispose();
	}	
	
	public final void drawTime(PaintEvent e, int millis) {
		GC gc = e.gc;
		buttonSkin.draw(gc,bounds.x,bounds.y,bounds.width,bounds.height);
		
		// This keeps only the tenths digit; for example, 83456 ms gives 456 / 100 = 4.
		int ms = (millis % 1000 / 100);
		int s = (millis /= 1000) % 60;
		// Minutes wrap at 60, so 3600000 ms shows 0 minutes; with 83456 ms the values are m = 1
		// and s = 23.
		int m = ((millis /= 60) % 60);
		timeText.setText(Utils.pad(""+m,2) + ":" + Utils.pad(""+s,2) + "." + ms);
		timeText.draw(gc, bounds.x, bounds.y, bounds.width, bounds.height);
	}
}
