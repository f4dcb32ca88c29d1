/*
 * Batch refresh of table 54 with a retry count of 3, offered only for role code 0. getQuery
 * requests the same table as getTableId.
 */
package app.clinical;

/**
 * Task to download QOF alert actions.
 */

public final class QofAlertActionTask extends BatchRefreshJob {

  @Override
  public int getId() {
    return 240;
  }

  @Override
  public String getIconName() {
    return "qofAlert.png";
  }

  @Override
  public int getRetryCount() {
    return 3;
  }

  @Override
  public String getDescription() {
    return TranslationCalls.translate("Downloading QOF alert actions");
  }

  @Override
  public int getTableId() {
    return 54;
  }

  @Override
  public EntityRequest getQuery() {
    return new EntityRequest(54, true);
  }

  @Override
  public boolean isBlocking() {
    return false;
  }

  @Override
  public void onBeforeRefresh(DataList entities){
    // The entities passed in are not used; only the link cache is reset before the refresh.
    QofAlertTemplateLink.resetCache();
  }

  @Override
  public boolean isAvailable() {
    return Session2.getRoleCode() == 0;
  }
}
