package app.clinical;

/**
 * Entries that can be tied to a patient event by uid or by object.
 */
public interface EventLinked {
    public String getUniqueId();
    public String getName();
    public void setEventUid(String uid);
    public String getLocationName();
    public void setEvent(Event event);
}
