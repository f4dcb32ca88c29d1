package app.clinical;

/**
 * Source of a DataList.
 */
public interface ListSource
{
  /**
   * This is the only abstract method, so a lambda can serve as a ListSource.
   */
  public DataList getItems();
}
