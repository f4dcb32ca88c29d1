package app.clinical;

class ImageUpdateRunnable implements Runnable {
	final CachedData2 image;
	final PatientImageCacheJob owner;

	ImageUpdateRunnable(PatientImageCacheJob owner, CachedData2 image) {
		this.owner = owner;
		this.image = image;
	}

	@Override
	public void run() {
		// The owner's view is read when the runnable runs, not when it is created.
		owner.imageView.setImageFromCachedDataAndRefresh(image);
	}
}
