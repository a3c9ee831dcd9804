package lorrevel.musictrans.audio;

/** The effect buttons' ids, 1-based, in the order of the buttons. */
final class EffectType {
	private static final int VOICE_REMOVAL = 1, PANNING = 2, EQUALIZER = 3;

	static int[] values() {
		return new int[] { VOICE_REMOVAL, PANNING, EQUALIZER };
	}
}
