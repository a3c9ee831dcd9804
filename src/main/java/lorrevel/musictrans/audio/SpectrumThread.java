/*
 * While the panel's static render flag is set, fetches a spectrum from the native DSP about every
 * 33 ms, normalizes it and pushes it to the panel's two views. Once the flag clears, it blanks the
 * views and frees the panel's thread slot.
 */
package lorrevel.musictrans.audio;

import lorrevel.musictrans.NativeInterface;
import lorrevel.musictrans.audio2.AudioProcessor;

final class SpectrumThread extends Thread {
	private SpectrumPanel owner;

	SpectrumThread(SpectrumPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		while (SpectrumPanel.renderActive) {
			if (owner.updating) {
				NativeInterface.dspGetSpectrum(owner.spectrum, owner.spectrum.length);
				AudioProcessor.normalizeBands(owner.spectrum);
				owner.pitchCurve.setLevels(owner.spectrum);
				owner.noteLevels.setLevels(owner.spectrum);
				owner.pitchCurve.refresh();
				owner.noteLevels.refresh();
			}
			try { 
				Thread.sleep(33); 
			} catch (InterruptedException e) { 
			}
		}
		owner.resetSpectrum();
		// Clearing the slot lets a later startRendering create a new thread.
		owner.renderThread = null;
	}
}
