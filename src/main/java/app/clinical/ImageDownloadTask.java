package app.clinical;

/**
 * Downloads a patient's image and shows it in the view that asked for it (run by DownloadQueue).
 */
public final class ImageDownloadTask implements Runnable
{
	private final String patientUniqueId;
	private final String imageFileId;
	private final PatientImageView view;

	public ImageDownloadTask(String patientUniqueId, String imageFileId, PatientImageView view)
	{
		this.patientUniqueId = patientUniqueId;
		this.imageFileId = imageFileId;
		this.view = view;
	}

	@Override
	public void run()
	{
		CachedData image = PatientImageFetchTask.fetchPatientImage(imageFileId, patientUniqueId);
		if (image == null)
		{
			Log.debug("No image " + imageFileId + " for patient " + patientUniqueId);
			return;
		}
		ThreadUtils.runOnUi(() -> view.setImageFromCachedDataAndRefresh(image));
	}
}
