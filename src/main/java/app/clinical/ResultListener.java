package app.clinical;

//----------------------------------------------------------------------

/**
 * Helper interface used to decouple a the listener of a
 * particular action from a callback. Interface used by the EntityDatatabase
 * implementation.
 */
public interface ResultListener
{
  //----------------------------------------------------------------------

  /**
   * Receives the entities returned from the database.
   *
   * @param      results the results from the database.
   */
  public void onResults(DataList results);

  //----------------------------------------------------------------------

  /**
   * Tests if this listener is still valid and should be notifed of a result.
   *
   * @return true if the listener is still valid, otherwise false.
   */
  public boolean isValid();
}
