/*
 * Refresh job for table 98 with no retries, offered only when the role sub-code is 3. The query
 * and the table id name the same table.
 */
package app.clinical;

public final class RecallTypeDownloadTask extends RefreshJob{

  @Override
  public int getTableId() {
    return 98;
  }

  @Override
  public EntityRequest getQuery() {
    return new EntityRequest(98, true);
  }

  @Override
  public int getId() {
    return 288;
  }

  @Override
  public int getRetryCount() {
    return 0;
  }

  @Override
  public String getIconName() {
    return "Down.png";
  }

  @Override
  public String getDescription(){
    return TranslationCalls.translate("Downloading recall types");
  }

  @Override
  public boolean isBlocking() {
    return false;
  }

  @Override
  public boolean isAvailable() {
    return Session2.getRoleSubCode() == 3;
  }
}
