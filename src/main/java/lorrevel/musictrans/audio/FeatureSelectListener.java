/*
 * Handles clicks on the effect buttons: turns the clicked button's "id" into an effect type, opens
 * that effect's window over the panel's shell, then refreshes the whole view.
 */
package lorrevel.musictrans.audio;

import org.eclipse.swt.widgets.Widget;

import lorrevel.core.ui.ClickHandler;
import lorrevel.core.ui.SwtUtils;
import lorrevel.musictrans.MainController;

final class FeatureSelectListener extends ClickHandler {
	private EffectsPanel owner;
	private MainController app;

	FeatureSelectListener(EffectsPanel owner, MainController app) {
		this.owner = owner;
		this.app = app;
	}
	public void onSelected(Widget widget) {
	       int[] indexes = EffectType.values();

	       // effect type of the clicked button
	       int clickedIndex = (Integer) widget.getData("id");
	       // The button index picks an entry of EffectType.values(). That value, minus one,
	       // indexes the switch table below.
	       int feature = indexes[clickedIndex];

	       // effect types are numbered from 1
	       switch(EffectSwitchMap.ordinals[feature - 1]) {
	           case 1:
	               owner.voiceRemoval.show(SwtUtils.getShell(owner.panel));
	               break;
	           case 2:
	               owner.panningWindow.openWindow(SwtUtils.getShell(owner.panel));
	               break;
	           case 3:
	               owner.equalizerWindow.openWindow(SwtUtils.getShell(owner.panel));
	               break;
	           default:
	               break;
	       }

	       // This runs after every case, the default included, so the buttons show any change made
	       // in a window.
	       app.updateView();
	}
}
