package app.clinical;

// Interface to be implemented by entities which have notes which can be edited 
public interface NotesHolder 
{
  //----------------------------------------------------------------------

  /**
   * Returns the notes associated with the entity.
   *
   * @return the entity notes.
   */
  public String getNotes();

  //----------------------------------------------------------------------

  /**
   * Sets the notes associated with the entity.
   *
   * @param strNotes the entity notes.
   */
  public void setNotes(String strNotes);

  //----------------------------------------------------------------------

  /**
   * Returns a text description of the component.
   * @return a text description.
   */
  public String getComponentDescription();
}
