package lorrevel.musictrans.audio.filter;

/** The kinds of filter that FilterDesigner makes. */
public enum FilterType {
	bandpass
}
