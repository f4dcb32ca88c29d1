/*
 * Loads all searchable entities of type 12 and, when there are any, saves them back in one call;
 * it always returns SUCCESS.
 */
package app.clinical;

public final class UpdateSearchTokensJob extends StatusJob
{
  @Override
  public int getId()
  {
    return 289;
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
    return "Update search tokens";
  }

  @Override
  protected int execute()
  {
    DataList visits = EntityDatabase.getInstance().getAllSearchable(12);
    if (!CollectionUtils.isEmpty(visits))
      EntityDatabase.getInstance().saveEntities(visits);
    return JobStatus.SUCCESS;
  }
}
