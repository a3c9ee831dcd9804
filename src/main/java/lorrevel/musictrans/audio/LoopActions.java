package lorrevel.musictrans.audio;

/** The loop buttons' ids, 1-based, in the order of the buttons: start, clear, loop, end. */
final class LoopActions {
	private static final int SET_START = 1, CLEAR = 2, TOGGLE = 3, SET_END = 4;

	static int[] values() {
		return new int[] { SET_START, CLEAR, TOGGLE, SET_END };
	}
}
