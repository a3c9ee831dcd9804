package lorrevel.core.ui.widgets;

/** Told when a ValueSlider's value changes; byUser is true while the user moves it. */
public interface SliderListener {

	/**
	 * The slider is passed along so one listener can serve several sliders.
	 */
	void onSliderMoved(ValueSlider slider, int value, boolean byUser);
}
