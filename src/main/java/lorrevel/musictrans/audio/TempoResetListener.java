package lorrevel.musictrans.audio;

import org.eclipse.swt.widgets.Widget;

import lorrevel.common.ui.ClickListener;

final class TempoResetListener extends ClickListener {
	private TempoPanel tempoPanel;

	TempoResetListener(TempoPanel tempoPanel) {
		this.tempoPanel = tempoPanel;
	}

	@Override
	public final void onClick(Widget widget) {
	}
}
