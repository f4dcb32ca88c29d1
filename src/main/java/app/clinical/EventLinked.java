package app.clinical;

/**
 * Entries that can be tied to a patient event by uid or by object.
 */
public interface EventLinked {
    public String getUniqueId();
    public String getName();
    /** The icon (background image) id of the entry: its name unless an implementor says otherwise. */
    public default String getIconId() { return getName(); }
    public void setEventUid(String uid);
    public String getLocationName();
    public void setEvent(Event event);
}
