/*
 * Relays loop start and end changes to the view's listener, read afresh on each call and skipped
 * while null.
 */
package lorrevel.musictrans.waveform;

final class PositionForwarder implements LoopListener {
	private WaveView view;

	PositionForwarder(WaveView view) {
		this.view = view;
	}
	
	@Override
	public final void onStartChanged(int start) {
		// Shifting left by one doubles the position, so 100 arrives as 200.
		if (view.listener != null)
			view.listener.onStartChanged(start << 1);
	}

	@Override
	public final void onEndChanged(int end) {
		if (view.listener != null)
			view.listener.onEndChanged(end << 1);
	}
}
