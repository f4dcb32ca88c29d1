/*
 * Refreshes the CodedItem cache and always returns 0. The job is offered only while the static
 * CodedItem.useCache flag is set.
 */
package app.clinical;

public class NumberValidatorCacheTask extends StatusJob {

  @Override
  public int execute() {
    CodedItem.refreshCache();
    return 0;
  }

  @Override
  public boolean isBlocking() {
    return false;
  }

  @Override
  public int getId() {
    return 279;
  }

  @Override
  public String getProgressText() {
    return "Caching number validators";
  }

  @Override
  public boolean isAvailable() {
    return CodedItem.useCache;
  }
}
