package app.clinical;

/**
 * Interface for a class that can return either a primary or a secondary list.
 */
public interface PairListSource
{

  /**
   * Neither method takes arguments; the caller picks which of the two lists to request.
   */
  public DataList getPrimaryItems();

  public DataList getSecondaryItems();
}
