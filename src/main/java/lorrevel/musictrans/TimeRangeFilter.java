/*
 * Callback given import progress as done out of total counts.
 */
package lorrevel.musictrans;

public interface TimeRangeFilter {
	public boolean onProgress(long done, long total);
}
