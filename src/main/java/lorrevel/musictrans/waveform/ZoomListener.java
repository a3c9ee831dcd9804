/*
 * Callbacks for zoom-out and zoom-in events, each without arguments.
 */
package lorrevel.musictrans.waveform;

interface ZoomListener {
 
	void onZoomOut();
	void onZoomIn();
	
}
