/*
 * Callback for loop marker moves; positions are given in samples.
 */
package lorrevel.musictrans.waveform;

public interface LoopListener {
	void onStartChanged(int sample);
	void onEndChanged(int sample);
}
