/*
 * Applies an image to the owning job's image view; PatientImageCacheJob posts it to the UI thread.
 */
package app.clinical;

class ImageUpdateRunnable implements Runnable {
	final BinaryData image;
	final PatientImageCacheJob owner;

	ImageUpdateRunnable(PatientImageCacheJob owner, BinaryData image) {
		this.owner = owner;
		this.image = image;
	}

	@Override
	public void run() {
		owner.imageView.setImageFromCachedDataAndRefresh(image);
	}
}
