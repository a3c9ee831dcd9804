package lorrevel.musictrans.audio;

/** Sends a playback action id - 1 to its case in PlaybackButtonListener's switch. */
final class PlaybackActionCases {
	static final int[] map = { 1, 2, 3 };
}
