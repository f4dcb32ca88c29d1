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
  public int getItemCount();
  
  //---------------------------------------------------------------------------------------------------------------------------------
  
  /**
   * Changes the order of the contained entries
   * @param nStart the start point
   * @param nEnd the end point
   */
  public void swapItems( int nStart, int nEnd );
}
