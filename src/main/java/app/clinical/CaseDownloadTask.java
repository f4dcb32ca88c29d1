/*
 * Downloads the current user's cases. Without a logged-in staff member it returns 2. Without a
 * current unique id it calls syncEntities(60, ...) with an empty list and returns 0. Otherwise it
 * sends MyOohCasesRequest and returns 1 when the status is 1 or 3, else 0.
 */
package app.clinical;

public final class CaseDownloadTask extends DownloadJob {

  @Override
  public boolean isBlocking() {
    return false;
  }

  @Override
  public int getId() {
    return 244;
  }

  @Override
  public String getDescription() {
    return TranslationCalls.translate("Downloading cases");
  }

  @Override
  public int execute() {
    int result = 0;
    StaffRole staff = Session2.getStaffMember();
    if (staff != null) {
      String uniqueId = Vehicle.getCurrentUniqueId();
      if (StringUtils.isNullOrEmpty(uniqueId)) {
        EntityDatabase.getInstance().syncEntities(60, new DataList(0));
      }
      else {
        ServerCallResult r = ApiRequests.sendRequest(new MyOohCasesRequest(uniqueId));
        int status = r.getStatus();
        if(status == 1 || status == 3)
          result = 1;
      }

    }
    else {
      result = 2;
    }
    return result;
  }

  @Override
  public boolean isAvailable() {
    return Session2.getRoleCode() == 0;
  }
}
