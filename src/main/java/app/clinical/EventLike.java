/*
 * Declares the queries an event-like item answers: identity, owner, child and note items, status
 * text, online editability and error state.
 */
package app.clinical;

public interface EventLike 
  {
    public boolean isEditableOnline();
    public boolean getEventDateValue();
    public DataList getChildItems();
    public DataList getNoteItems();
    public String getStatusText();
    public String getUniqueId();
    public String getOwnerId();
    public boolean isOwnedByUnit();
    public boolean isEnteredInError();
  }
