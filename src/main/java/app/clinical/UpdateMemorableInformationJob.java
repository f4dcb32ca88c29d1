/*
 * Sends the memorable information text and its type code to the server in one request. The queue
 * name is fixed, so all jobs of this kind share it. A communication failure counts as SUCCESS, so
 * this job does not resend. With status 0, the reply handler's unknown-error flag decides the
 * outcome. The retry count is 0. Both values are kept in the job's XML state through saveState and
 * loadState.
 */
package app.clinical;

public class UpdateMemorableInformationJob extends GenericUploadTask implements ProtocolConstants3
{
  private String memorableInformation = null;
  private int type = 0;

  public UpdateMemorableInformationJob()
  {
  }

  public UpdateMemorableInformationJob(String info, int type)
  {
    memorableInformation = info;
    this.type = type;
  }

  @Override
  public String getQueueName()
  {
    return "JOB_TYPE_UPDATE_MEMORABLE_INFORMATION";
  }

  @Override
  public int execute()
  {
    ServerCallResult result = ApiRequests.sendRequest(new UpdateMemorableInformationRequest(memorableInformation, type));
    switch (result.getStatus())
    {
      case 5: // communication failure
        return JobStatus.SUCCESS;
      case 0:
        // Only for status 0 is the payload cast to the reply handler.
        UpdateMemorableInformationReplyHandler response = (UpdateMemorableInformationReplyHandler)result.getPayload();
        if (response.getUnknownError())
            return JobStatus.FAILURE;
        else
          return JobStatus.SUCCESS;
      default:
        return JobStatus.FAILURE;
    }
  }

  @Override
  public void saveState(XmlTag tag)
  {
    // The text is written to the job's XML state as an attribute.
    tag.setAttribute("MemorableInformation", memorableInformation);
    tag.setIntAttribute("Type", type);
  }

  @Override
  public void loadState(XmlTag tag)
  {
    memorableInformation = tag.getAttribute("MemorableInformation");
    type = tag.getIntAttribute("Type");
  }

  @Override
  public int getId()
  {
    return 117;
  }

  @Override
  public int getRetryCount()
  {
    return 0;
  }

  @Override
  public String getDescription()
  {
    return TranslationCalls.translate("Saving memorable information");
  }

  @Override
  public String getIconName()
  {
    return "Info.png";
  }

  @Override
  public boolean isBlocking()
  {
    return false;
  }

  @Override
  public String getProgressText()
  {
    return "Updating memorable information";
  }
}
