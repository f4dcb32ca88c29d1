package app.clinical;

/**
 * Records of key events with their event data and time.
 */
public class AuditKeyEventRecord extends StorableEntity {
    public static final String AUDIT_KEY_EVENT_TAG = "AuditKeyEvent";

    private XmlTag eventData = null;

    /**
     * -1 until set by the constructor, the setter or load.
     */
    private long eventMillis = -1;



    /**
     * Used by createEmpty
     */
    public AuditKeyEventRecord(){}

    public AuditKeyEventRecord(XmlTag eventData, long eventMillis){
        this.eventData = eventData;
        this.eventMillis = eventMillis;
    }
    
    @Override
    public int getClassId() {
        return 39;
    }
    
    
    @Override
    public XmlTag toData() {
        return buildTag(false);
    }


    /**
     * Loads the entity using fromData.
     */
     @Override
     public void loadFromData(XmlTag dataTag){
         fromData(dataTag);
     }
    
    
    /**
     * @return an empty list
     */
    @Override
    public DataList getStorableFields() {
        DataList fields = new DataList();
        return (fields);
    }
    

    /**
     * Saves the eventData as a child and the time stamp
     * in an attribute.
     */
    @Override
    public void save(XmlTag tag, boolean isSave) {
        // Saves a copy, so later changes to the written tag do not alter eventData. eventData must
        // not be null here.
        tag.addChild(this.eventData.copy());
        tag.setLongAttribute("EventMillis", this.eventMillis);
    }

    @Override
    public void load(XmlTag data) {
        // Takes a copy of the single child, or null when there is none.
        this.eventData = XmlTag.copyOrNull(data.getSingleChild());
        this.eventMillis = data.getLongAttribute("EventMillis");
    }

    @Override
    public String getTagName() {
        return AUDIT_KEY_EVENT_TAG;
    }

    @Override
    public UniqueEntity createEmpty(){
        return new AuditKeyEventRecord();
    }

    public XmlTag getEventData() {
        return eventData;
    }

    /**
     * @param eventData
     */
    public void setEventData(XmlTag eventData) {
        this.eventData = eventData;
    }

    public long getEventMillis() {
        return eventMillis;
    }

    public void setEventMillis(long eventMillis) {
        this.eventMillis = eventMillis;
    }
    
    /**
     * Readies a new event for the store: it gets an unsaved id when it has none yet.
     */
    public void updateState() {
        if (isUniqueIdUnset(getUniqueId())) {
            assignNewUniqueId();
        }
    }

    public static DataList findByTypeId(int typeId){
        EntityDatabase db = EntityDatabase.getInstance();
        // Queries class id 39, the id returned by getClassId, by an integer type id.
        return db.queryByInt(39, typeId);
    }
    
    
    /**
     * No change logging for this entity.
     */
    @Override
    public boolean shouldLogChanges(){
        return false;
    }
    
    public DisplayableMessage getOwnerAlias(){
        // Always null, because getCachedMessage returns null.
        return getCachedMessage();
    }    
    
    public CachedMessage getCachedMessage() {
        return(null);
    }

}
