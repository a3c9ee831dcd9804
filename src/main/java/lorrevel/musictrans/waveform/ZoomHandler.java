/*
 * Adapts ZoomButtons clicks to WaveView: zoom-in lowers the level via stepBack, and zoom-out
 * raises it via stepForward.
 */
package lorrevel.musictrans.waveform;

final class ZoomHandler implements ZoomListener {
	private WaveView view;
	
	ZoomHandler(WaveView view) {
		this.view = view;
	}

	@Override
	public final void onZoomIn() {
		view.stepBack();
	} 
	
	@Override
	public final void onZoomOut() {
		view.stepForward();
	}
 
}
