/*
 * Shows file-loading progress as a percentage after the title in the header.
 */
package lorrevel.musictrans.account;

import lorrevel.musictrans.TimeRangeFilter;

final class ProgressListener implements TimeRangeFilter {
	private MainWindow owner;
	private String title;
	private int lastPercent;

	ProgressListener(final MainWindow owner, final String title) {
		this.owner = owner;
		this.title = title;
		this.lastPercent = -1;
	}
	@Override
	public final boolean onProgress(final long time, final long length) {
		// For example, time 250 of length 1000 gives 25, shown as "title - 25%". The title is only
		// rewritten when the whole percent changes. A zero length throws ArithmeticException.
		long percent = (100 * time) / length;
		if (percent != lastPercent) {
			lastPercent = (int) percent;
			owner.headerPanel.updateTitle(title
					+ " - " + percent + "%");
		}
		// Always returns true.
		return true;
	}
}
