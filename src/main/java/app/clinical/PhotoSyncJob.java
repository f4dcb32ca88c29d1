package app.clinical;

/**
 * Uploads a patient's new photo (a stored image, entity 50) with SaveBinaryData. The image is read
 * from the local store when the job runs, so only the patient and image ids are persisted.
 */
public final class PhotoSyncJob extends GenericUploadTask
{
	private String patientUniqueId = null;
	private String imageUniqueId = null;

	PhotoSyncJob()
	{
	}

	public PhotoSyncJob(String patientUniqueId, BinaryData image)
	{
		this.patientUniqueId = patientUniqueId;
		this.imageUniqueId = image.getUniqueId();
	}

	@Override
	public int execute()
	{
		CachedData image = (CachedData) EntityDatabase.getInstance().findEntity(50, imageUniqueId);
		if (image == null)
		{
			DiagnosticLog.logWithHeader("Not uploading photo " + imageUniqueId + ": it is no longer stored");
			return 0;
		}
		SaveBinaryDataRequest request = new SaveBinaryDataRequest(patientUniqueId, imageUniqueId, image.getFirstChunkData());
		request.setSessionId(getJobName());
		int status = ApiRequests.sendRequest(request).getStatus();
		// Offline or sync needed: try again; anything else (done, merged, failed reply) ends the job.
		if (status == 1 || status == 3)
		{
			return 1;
		}
		return 0;
	}

	@Override
	public int getId()
	{
		return TASK_ID_2;
	}

	@Override
	public String getQueueName()
	{
		return "JOB_TYPE_PHOTO_SYNC_" + imageUniqueId;
	}

	@Override
	public void saveState(XmlTag tag)
	{
		tag.setAttribute("PatientUniqueId", patientUniqueId);
		tag.setAttribute("ImageUniqueId", imageUniqueId);
	}

	@Override
	public void loadState(XmlTag tag)
	{
		patientUniqueId = tag.getAttribute("PatientUniqueId");
		imageUniqueId = tag.getAttribute("ImageUniqueId");
	}

	@Override
	public boolean isBlocking()
	{
		return false;
	}

	@Override
	public String getProgressText()
	{
		return TranslationCalls.translate("Uploading photo");
	}
}
