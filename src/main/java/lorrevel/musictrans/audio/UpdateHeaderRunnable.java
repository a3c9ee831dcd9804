/*
 * Holds a title and an image given at construction and, when run, writes them to the header
 * panel's status label and icon.
 */
package lorrevel.musictrans.audio;

import org.eclipse.swt.graphics.Image;

final class UpdateHeaderRunnable implements Runnable {
	private TrackHeaderPanel owner;
	private String title;
	private Image image;

	UpdateHeaderRunnable(TrackHeaderPanel owner, String finalTitle, Image finalImage) {
		this.owner = owner;
		this.title = finalTitle;
		this.image = finalImage;
	}

	@Override
	public void run() {
		owner.statusLabel.setText(title);
        owner.setIcon(image);
	}
}
