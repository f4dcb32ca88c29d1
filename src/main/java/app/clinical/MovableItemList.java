package app.clinical;

/**
 * Interface to be implemented by list views that include movable elements 
 */
public interface MovableItemList extends Entity 
{
  //---------------------------------------------------------------------------------------------------------------------------------
  
  /**
   * Returns the number of contained entries for this list
   * @return the number of entries in the list
   */
  /** The stored-format version of this entity type; types never upgraded stay at version 1. */
  public default int getItemCount() { return 1; }
  
  //---------------------------------------------------------------------------------------------------------------------------------
  
  /**
   * Changes the order of the contained entries
   * @param nStart the start point
   * @param nEnd the end point
   */
  /** Upgrades the stored records from one format version to another; types without upgrade steps have none to run. */
  public default void swapItems( int nStart, int nEnd ) {}
}
