package lorrevel.musictrans.waveform;

final class ZoomHandler implements ZoomListener {
	private WaveView view;
	
	ZoomHandler(WaveView view) {
		this.view = view;
	}

	@Override
	public final void onZoomIn() {
		view.stepForward();
	} 
	
	@Override
	public final void onZoomOut() {
		view.stepBack();
	}
 
}
