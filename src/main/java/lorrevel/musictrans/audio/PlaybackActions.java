package lorrevel.musictrans.audio;

/** The playback buttons' ids, 1-based, in the order of the buttons: rewind, play, stop. */
final class PlaybackActions {
	private static final int REWIND = 1, PLAY = 2, STOP = 3;

	static int[] values() {
		return new int[] { REWIND, PLAY, STOP };
	}
}
