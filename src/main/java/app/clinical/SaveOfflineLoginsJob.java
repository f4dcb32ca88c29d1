/*
 * Uploads every stored entity of type 97 in batches of at most 20. For example, 45 entities would
 * make three batches of 20, 20 and 5. Each batch is sent as one SaveOfflineLoginsRequest and then
 * stored back locally. The first failed batch ends the job with FAILURE, and batches sent before
 * it stay uploaded. An empty store sends nothing and succeeds.
 */
package app.clinical;

public class SaveOfflineLoginsJob extends StatusJob
{
  private static final int BATCH_SIZE = 20;

  @Override
  public int getId()
  {
    return 286;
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
  public int getRetryCount()
  {
    return 1;
  }

  @Override
  public String getIconName()
  {
    return "disconnected.png";
  }

  @Override
  public String getDescription()
  {
    return TranslationCalls.translate("Saving offline logins");
  }

  @Override
  protected int execute()
  {
    DataList requestParams = DataList.partition(EntityDatabase.getInstance().getAllEntities(97), BATCH_SIZE);
    for (int i = 0; i < requestParams.size(); i++)
    {
      boolean success = saveOfflineLogin((DataList)requestParams.get(i));
      if (!success)
        return JobStatus.FAILURE;
    }

    return JobStatus.SUCCESS;
  }

  private boolean saveOfflineLogin(DataList list)
  {
    SaveOfflineLoginsRequest request = new SaveOfflineLoginsRequest(list);
    ServerCallResult result = ApiRequests.sendRequest(request);
    if (ServerCallResult.isSuccessful(result) && request.isSuccess())
    {
      // The batch is stored back only when both the call result and the request itself report
      // success.
      EntityDatabase.getInstance().saveEntityList(list);
      return true;
    }

    return false;
  }
}
