package app.clinical;

/**
 * An entity stored with everything it holds as one XML tree (the patient): writeXml and readXml
 * give that tree, and the entity records when the user last viewed it.
 */
public abstract class RootEntity extends RefreshableEntity implements ResultCallback {
    private FuzzyDate lastViewed = null;

    /**
     * The store type the entity is kept under.
     */
    public abstract int getStoreType();

    /**
     * The values the store searches the entity by.
     */
    public abstract DataList getSearchValues();

    /**
     * Writes the entity into node; notSaving true leaves out the large collections.
     */
    public abstract void writeXml(XmlNode node, boolean notSaving);

    public abstract void readXml(XmlNode node);

    /**
     * A new empty entity of the same kind.
     */
    public abstract Entity createInstance();

    /**
     * A new node named by the tag name, holding the whole entity.
     */
    public XmlNode createXmlNode() {
        XmlTag node = new XmlTag(getTagName());
        writeXml(node, false);
        return node;
    }

    /**
     * The tree saved to the store.
     */
    public XmlNode toSaveXml() {
        return createXmlNode();
    }

    /**
     * Reads the whole entity from a tree made by createXmlNode.
     */
    public void parse(XmlNode node) {
        readXml(node);
    }

    public void loadFromXml(XmlNode node) {
        parse(node);
    }

    /**
     * True when the store holds a copy cached after this one was.
     */
    public boolean isStale() {
        EntityDatabase database = EntityDatabase.getInstance();
        if (!(database instanceof AbstractDatabase) || getUniqueId() == null) {
            return false;
        }
        FuzzyDate stored = ((AbstractDatabase) database).findByKey(this, getUniqueId());
        return stored != null && getDtCached() != null && stored.compareTo(getDtCached()) > 0;
    }

    /**
     * Not a synced list: the device keeps its cached records by the cache window and the freshness
     * check (PatientCache), so old-data removal leaves them.
     */
    @Override
    public boolean isSynced() {
        return false;
    }

    public FuzzyDate getLastViewed() {
        return this.lastViewed;
    }

    public void setLastViewed(FuzzyDate dateTime) {
        this.lastViewed = dateTime;
    }
}
