package lorrevel.musictrans.audio;

/** Sends an effect id - 1 to the case of FeatureSelectListener's switch that opens its window. */
final class EffectSwitchMap {
	static final int[] ordinals = { 1, 2, 3 };
}
