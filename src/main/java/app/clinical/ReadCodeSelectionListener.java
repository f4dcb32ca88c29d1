/*
 * Callback that receives the read code a user has selected.
 */
package app.clinical;

public interface ReadCodeSelectionListener
  {
  public void setSelectedReadCode(ReadCode aReadCode);
  }
