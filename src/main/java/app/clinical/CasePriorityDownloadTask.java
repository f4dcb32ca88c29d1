/*
 * Sends one OohCasePrioritiesRequest and returns 1 only when the call result is a retry status,
 * and 0 for every other outcome. The job is offered only when the role code is 0.
 */
package app.clinical;

public final class CasePriorityDownloadTask extends DownloadJob {

  @Override
  public boolean isBlocking() {
    return false;
  }

  @Override
  public int getId() {
    return 247;
  }

  @Override
  public String getDescription() {
    return TranslationCalls.translate("Downloading case priorities");
  }

  @Override
  public int execute() {
    int result = 0;
    OohCasePrioritiesRequest request = new OohCasePrioritiesRequest();
    ServerCallResult r = ApiRequests.sendRequest(request);
    if (r.isRetryStatus()) result = 1;
    return result;
  }

  @Override
  public boolean isAvailable() {
    return Session2.getRoleCode() == 0;
  }
}
