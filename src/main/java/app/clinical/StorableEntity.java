package app.clinical;

import java.util.Collection;

/**
 * An entity kept in the local store: one row per unique id holding its store record, the search
 * string built from its storable fields and the cache times.
 */
public abstract class StorableEntity extends BaseRecord2 implements Refreshable3 {
    private FuzzyDate dtCached = FuzzyDate.now();
    private FuzzyDate dtLastActivity = FuzzyDate.now();

    /**
     * The tag name of the entity kind stored under entityId.
     */
    public static String getEntityName(int entityId) {
        return EntityDatabase.getInstance().getEntityTag(entityId);
    }

    /**
     * The values the store searches on; none by default.
     */
    public DataList getStorableFields() {
        return new DataList();
    }

    /**
     * The search string stored with the record: the storable fields joined.
     */
    public String getFieldNameList() {
        return DataList.join((Collection) getStorableFields(), ",");
    }

    /**
     * Whether the entity is written to the local store.
     */
    public boolean isStorable() {
        return true;
    }

    /**
     * Whether the entity is sent to the server when it changes.
     */
    public boolean isSynced() {
        return isStorable();
    }

    /**
     * The type code save jobs are keyed by: the entity id.
     */
    public int getTypeCode() {
        return getEntityId();
    }

    public int getEntityType() {
        return getEntityId();
    }

    /**
     * The class id the entity is found by in its store: its entity id.
     */
    public int getClassId() {
        return getEntityId();
    }

    public int getTypeId() {
        return getEntityId();
    }

    public XmlTag toData() {
        return toStoreRecord();
    }

    public void loadFromData(XmlTag xmlTag) {
        fromData(xmlTag);
    }

    /**
     * The message that saves this entity on the server. Kinds that are never saved have none.
     */
    public CachedMessage createSyncTask() {
        Log.debug("No save message for this type of storable: " + getTagName());
        return null;
    }

    public DisplayableMessage createAdapter() {
        return createSyncTask();
    }

    public FuzzyDate getDtCached() {
        return this.dtCached;
    }

    public void setDtCached(FuzzyDate fuzzyDate) {
        this.dtCached = fuzzyDate;
    }

    public FuzzyDate getDtLastActivity() {
        return this.dtLastActivity;
    }

    public void setDtLastActivity(FuzzyDate fuzzyDate) {
        this.dtLastActivity = fuzzyDate;
    }

    public boolean isDeletedFromDatabase() {
        return isDeleted();
    }

    /**
     * A thin entity holds only the header fields; the full record is in the store.
     */
    public boolean isThinMode() {
        return false;
    }

    /**
     * A thin entity cannot be written back, as that would drop the fields it does not hold.
     */
    public void checkThinMode() {
        if (isThinMode()) {
            throw new IllegalStateException("Cannot store a thin " + getTagName() + " " + getUniqueId());
        }
    }

    /**
     * A short description of the stored state, for logs.
     */
    public StorageState getStorageState() {
        return new StorageState(this);
    }

    // Other names the subclasses use for the store record

    public XmlTag toTag(boolean z) {
        return toRecord(z);
    }

    public XmlTag toElement(boolean z) {
        return toRecord(z);
    }

    public XmlTag buildTag(boolean z) {
        return toRecord(z);
    }

    public XmlTag buildData(boolean z) {
        return toRecord(z);
    }

    public XmlTag toXmlTag(boolean z) {
        return toRecord(z);
    }

    public XmlTag buildTag() {
        return toStoreRecord();
    }

    public XmlTag buildData() {
        return toStoreRecord();
    }

    public XmlTag toXmlTag() {
        return toStoreRecord();
    }

    public XmlTag toXml() {
        return toStoreRecord();
    }

    public void loadFrom(XmlTag xmlTag) {
        fromData(xmlTag);
    }

    public void loadRecord(XmlTag xmlTag) {
        fromData(xmlTag);
    }

    public void readData(XmlTag xmlTag) {
        fromData(xmlTag);
    }

    public void parseTag(XmlTag xmlTag) {
        fromData(xmlTag);
    }

    public void fromXmlTag(XmlTag xmlTag) {
        fromData(xmlTag);
    }
}
