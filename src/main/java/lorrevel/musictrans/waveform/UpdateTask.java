/*
 * Runnable that scrolls the view by its last playhead value, then refreshes the overview.
 */
package lorrevel.musictrans.waveform;

final class UpdateTask implements Runnable {
	private WaveView view;

	UpdateTask(WaveView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.scrollBy(view.lastPlayhead);
		view.updateOverview();
	}
}
