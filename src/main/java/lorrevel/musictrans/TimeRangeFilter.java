package lorrevel.musictrans;

public interface TimeRangeFilter {
	public boolean isInRange(long start, long position);
}
