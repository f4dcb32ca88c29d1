/*
 * Holds a message text and an expiry date that round-trip through the "Message" and "ExpiryDate"
 * XML attributes in writeFields and readFields. The expiry date drives both isExpired and isRead,
 * and is checked against the current time on each call. The entity reports itself as not storable,
 * not new and not synced, gives an empty storable field list and no patient, and returns null from
 * both createSyncTask and createAdapter. getLocationName returns the message text, not a place.
 */
package app.clinical;

/**
 * A flash message with an expiry date.
 */
public class FlashMessage extends RefreshableEntity
{
    public static final String TAG_NAME = "FlashMessage";

    private String message = "";
    /**
     * With a default of FuzzyDate.maxValue, a message that is never given an expiry is compared
     * against the latest possible date in isExpired.
     */
    private FuzzyDate expiryDate = FuzzyDate.maxValue();
    
    public int getStorableType() {
        return 49;
    }
    
    public XmlTag toData() {
        return toXmlTag();
    }
    
    public void loadFromData(XmlTag xml) {
        fromData(xml);
    }
    
    public DataList getStorableFields() {
        return new DataList();
    }
    
    public CachedMessage createSyncTask() {
        return null;
    }
    
    public void writeFields(XmlTag tag, boolean adding) {
        tag.setAttribute("Message", message);
        tag.setDateTimeAttribute("ExpiryDate", expiryDate);
    }

    public void readFields(XmlTag tag) {
        message = tag.getAttribute("Message");
        expiryDate = tag.getDateTimeRaw("ExpiryDate");
    }

    public String getTagName() {
        return TAG_NAME;
    }
    
    public UniqueEntity newInstance() {
        return new FlashMessage();
    }

    public boolean isExpired() {
        // Recomputed on every call, so the same message flips from unexpired to expired once the
        // current time passes expiryDate.
        return expiryDate.isBefore(FuzzyDate.now());
    }

    /** A flash message counts as read (no longer to be shown) once it has expired. */
    public boolean isRead() {
        return isExpired();
    }

    public boolean isNewRecord() {
        return false;
    }

    public boolean isSynced() {
        return false;
    }

    public String getPatientUniqueId() {
        return null;
    }

    public void setPatient(Patient patient) { }

    public String getEntityDisplayName() {
        return "Flash Message";
    }

    public String getLocationName() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public FuzzyDate getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(FuzzyDate expiryDate) {
        this.expiryDate = expiryDate;
    }

    public boolean isStorable() {
        return false;
    }

    public DisplayableMessage createAdapter() {
        // Delegates to createSyncTask, so it returns null as well.
        return createSyncTask();
    }
}
