package lorrevel.musictrans.audio;

/** Sends a loop action id - 1 to its case in LoopButtonListener's switch. */
final class LoopActionCases {
	static final int[] map = { 1, 2, 3, 4 };
}
