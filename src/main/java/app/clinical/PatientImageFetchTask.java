package app.clinical;

/**
 * Loads a patient image from the entity database, or from the server if absent, and applies it to
 * the view on the UI thread.
 */
public class PatientImageFetchTask extends StatusJob
{
  private String patientUniqueId = null;
  private String imageId = null;
  ImageView imageView = null;

  public PatientImageFetchTask(String patientId, String patientImageId, ImageView target)
  {
    patientUniqueId = patientId;
    imageId = patientImageId;
    imageView = target;
  }

  /**
   * Loads the patient's image from the entity database or the server and
   * applies it to {@link #imageView}.
   */
  @Override
  public int execute()
  {
    CachedData cachedData = (CachedData)EntityDatabase.getInstance().findEntity(50, imageId);

    if (cachedData == null)
    {
      // Ids starting with UNSAVED_ are never sent to the server; the job still returns 0.
      if (imageId.startsWith("UNSAVED_"))
      {
        DiagnosticLog.logErrorMessage("Not trying to hit the server for patientImageId " +
          imageId + " because it is not valid for the server.");
        return 0;
      }

      cachedData = fetchPatientImage(imageId, patientUniqueId);
    }

    // A failed fetch leaves the view unchanged.
    if (cachedData != null)
    {
      ThreadUtils.runOnUi(new PatientImageApplier(this, cachedData));
    }

    return 0;
  }

  @Override
  public int getId()
  {
    return 306;
  }

  @Override
  public String getProgressText()
  {
    return "Retrieving patient image";
  }

  @Override
  public boolean isBlocking()
  {
    return false;
  }

  /**
   * Tries to download an image from the server, and stores it in the entity
   * database if successful.
   *
   * @param key image ID
   * @param patientId patient identifier
   *
   * @return the {@link CachedData} instance created, or null on failure
   */
  public static BinaryData fetchPatientImage(String key, String patientId)
  {
    ServerCallResult result = ApiRequests.sendRequestForId(key, patientId);
    // A non-success call, or a reply status other than 101, returns null and saves nothing.
    if (result.getStatus() != ServerCallResult.STATUS_SUCCESS) return null;

    GetBinaryDataReplyHandler reply = (GetBinaryDataReplyHandler)result.getPayload();
    if (reply.getStatus() != 101) return null;

    DataList attachments = reply.getAttachments();

    BinaryData cachedData = new BinaryData();
    cachedData.setUniqueId(key);
    cachedData.setParts(attachments);
    cachedData.setType(4);
    cachedData.setAttribute("PatientUniqueId", patientId);

    // A failed save returns null even though the download succeeded, so the image is not shown.
    if (!EntityDatabase.getInstance().saveEntity(cachedData))
    {
      return null;
    }

    return cachedData;
  }

  @Override
  public boolean isAvailable()
  {
    return true;
  }
}
