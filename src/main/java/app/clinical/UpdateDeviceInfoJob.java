/*
 * Sends the device info string from the constructor in an UpdateDevice request; a successful
 * result or status 6 ends as SUCCESS, and any other result ends as FAILURE.
 */
package app.clinical;

public class UpdateDeviceInfoJob extends StatusJob
{
  private String deviceInfo = "";

  public UpdateDeviceInfoJob(String deviceInfo)
  {
    this.deviceInfo = deviceInfo;
  }

  @Override
  public int getId()
  {
    return 127;
  }

  @Override
  public boolean isBlocking()
  {
    return false;
  }

  @Override
  public boolean isAvailable()
  {
    return true;
  }

  @Override
  public String getProgressText()
  {
    return "Update device info";
  }

  @Override
  protected int execute()
  {
    ServerCallResult result = ApiRequests.sendRequest(new UpdateDevice(deviceInfo));
    if (result.isSuccess())
      return JobStatus.SUCCESS;
    else if (result.getStatus() == 6)
      return JobStatus.SUCCESS;
    else
      return JobStatus.FAILURE;
  }
}
