package app.clinical;

import java.util.Collection;
import java.util.HashMap;

/**
 * Base class for entities keyed by a string id. New entities carry "UNSAVED_" ids until saved.
 * Equality holds on the current id or the original id, and the dirty flag marks work still to
 * send.
 */
public abstract class UniqueEntity implements Entity, EntityKeyed, ProtocolConstants3 {
    public static final String SAVE_TYPE_KEY = "SaveType";
    public static final String NEW_SAVE_TYPE = "New";
    public static final String MODIFIED_SAVE_TYPE = "Modified";
    /**
     * Shared by all entities. It maps an original id to its current id, is filled only for Task
     * and CarePlan, and is emptied only by clearRemaps.
     */
    private static final KeyValueMap REMAP = new KeyValueMap();
    private String uniqueId = null;
    private boolean dirty = false;
    /**
     * setDirty always sets clean to the opposite of dirty. fromData can set dirty without touching
     * clean, so the two can disagree after a load.
     */
    private boolean clean = true;
    private String originalUniqueId = null;
    /**
     * Set once the entity has been deleted from the local store.
     */
    private boolean deleted = false;

    /**
     * Reads the subclass fields; subclasses override readFields (or this method itself).
     */
    public void readFrom(XmlTag xmlTag) {
        readFields(xmlTag);
    }

    /**
     * A new empty entity of the same class, made through its no-argument constructor.
     */
    public UniqueEntity newInstance() {
        try {
            java.lang.reflect.Constructor<? extends UniqueEntity> constructor = getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create a new " + getClass().getName(), e);
        }
    }

    /**
     * Writes the subclass fields; subclasses override writeFields (or this method itself).
     */
    public void writeTo(XmlTag xmlTag, boolean z) {
        writeFields(xmlTag, z);
    }

    /**
     * Hook for the subclass fields read by readFrom. Subclasses name it readFields, load or loadData.
     */
    protected void readFields(XmlTag xmlTag) {
        load(xmlTag);
    }

    protected void load(XmlTag xmlTag) {
        loadData(xmlTag);
    }

    /**
     * Hook for the subclass fields written by writeTo; z true writes a record for the server.
     * Subclasses name it writeFields, writeRecord or save.
     */
    protected void writeFields(XmlTag xmlTag, boolean z) {
        writeRecord(xmlTag, z);
    }

    protected void writeRecord(XmlTag xmlTag, boolean z) {
        save(xmlTag, z);
    }

    /**
     * The last writing hook. An entity without own fields writes nothing.
     */
    protected void save(XmlTag xmlTag, boolean z) {
    }

    /**
     * The last reading hook. An entity without own fields reads nothing.
     */
    protected void loadData(XmlTag xmlTag) {
    }

    /**
     * A new empty entity of the same class, as newInstance.
     */
    public UniqueEntity createEmptyInstance() {
        return newInstance();
    }

    public UniqueEntity createEmpty() {
        return newInstance();
    }

    public UniqueEntity createBlank() {
        return newInstance();
    }

    public Entity getEntity() {
        return newInstance();
    }

    /**
     * A copy through the store record, as copy.
     */
    public UniqueEntity copyEntity() {
        return copy();
    }

    public abstract String getTagName();

    public XmlTag toRecord(boolean z) {
        XmlTag xmlTag = new XmlTag(getTagName());
        writeRecordAttributes(xmlTag, z);
        return xmlTag;
    }

    /**
     * z true builds a record for the server. z false builds a local store record.
     */
    private void writeRecordAttributes(XmlTag xmlTag, boolean z) {
        Timestamped serverClock = FuzzyDate.getDelegate();
        if (z && serverClock != null && !serverClock.isUnset()) {
            Log.debug("Trying to send an entity to the server but I haven't cached the server time. Won't be able to adjust incorrect dates");
        }
        // Only store records keep time details.
        xmlTag.setStoreTimeDetails(!z);
        xmlTag.setAdjustDateTimes(true);
        // An entity without an id writes neither UniqueId nor SaveType.
        if (this.uniqueId != null) {
            xmlTag.setAttribute("UniqueId", getUniqueId());
            if (z) {
                // SaveType is "New" while the id still starts with "UNSAVED_", and "Modified"
                // otherwise.
                String str = NEW_SAVE_TYPE;
                if (!getInsertMode()) {
                    str = MODIFIED_SAVE_TYPE;
                }
                xmlTag.setAttribute(SAVE_TYPE_KEY, str);
            }
        }
        // The Dirty flag is kept only locally and never sent.
        if (!z) {
            xmlTag.setYesIfTrue("Dirty", this.dirty);
        }
        // Subclass fields are written after the base attributes.
        writeTo(xmlTag, z);
    }

    /**
     * Requires an assigned id; a null id throws NullPointerException.
     */
    public boolean getInsertMode() {
        return this.uniqueId.startsWith("UNSAVED_");
    }

    public boolean getSavedToSystmOne() {
        return !getInsertMode();
    }

    @Override
    public XmlTag toXml(boolean z) {
        return toRecord(z);
    }

    @Override
    public String toXmlString() {
        return toStoreRecord().serialize();
    }

    @Override
    public void setDeleted(boolean z) {
        this.deleted = z;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    /**
     * Listeners and caches read this flag: an entity notified after its deletion from the local
     * store is dropped, any other is (re)added.
     */
    @Override
    public boolean isLoaded() {
        return this.deleted;
    }

    /**
     * The columns of the entity table: the id, the dirty flag, the cache times, the search string
     * and the store record.
     */
    public DataList getColumns() {
        DataList columns = new DataList();
        columns.add(new ColumnDefinition("UniqueId", ColumnDefinition.TYPE_TEXT));
        columns.add(new ColumnDefinition("Dirty", ColumnDefinition.TYPE_BOOLEAN));
        columns.add(new ColumnDefinition("DtCached", ColumnDefinition.TYPE_TEXT));
        columns.add(new ColumnDefinition("DtLastActivity", ColumnDefinition.TYPE_TEXT));
        columns.add(new ColumnDefinition("SearchString", ColumnDefinition.TYPE_TEXT));
        columns.add(new ColumnDefinition("Data", ColumnDefinition.TYPE_TEXT));
        return columns;
    }

    @Override
    public DataList getColumnDefinitions() {
        return getColumns();
    }

    /** The key is the UniqueId text column (type 8 is a blob column, read as a stream). */
    @Override
    public DataList getIdColumns() {
        return DataList.singleton(getColumns().getFirst());
    }

    /**
     * The columns readFromStream reads, in its order.
     */
    @Override
    public String getSelectColumns() {
        return "UniqueId,Dirty,DtCached,DtLastActivity,Data";
    }

    /**
     * Each row gives a new entity read from its store record (which carries the Dirty flag)
     * under the row's id. An enabled filter trims the record first.
     */
    @Override
    public DataList readFromStream(RecordReader reader, NodeFilter filter) {
        DataList entities = new DataList();
        while (reader.next()) {
            String str = reader.readString();
            reader.readBoolean();
            reader.readTimestamp();
            reader.readTimestamp();
            XmlTag xmlTag = XmlTag.parse(reader.readString());
            if (NodeFilter.isEnabledFor(filter)) {
                xmlTag = filter.filter(xmlTag);
            }
            UniqueEntity newInstance = newInstance();
            newInstance.fromData(xmlTag);
            newInstance.setUniqueId(str);
            entities.add(newInstance);
        }
        return entities;
    }

    public final XmlTag toSendRecord() {
        return toRecord(true);
    }

    public final XmlTag toStoreRecord() {
        return toRecord(false);
    }

    /**
     * A missing id loads as "". Dirty is OR-ed, so loading can set it but never clear it. readFrom
     * runs after the id is set.
     */
    public void fromData(XmlTag xmlTag) {
        this.uniqueId = xmlTag.getAttributeOr("UniqueId", "");
        this.dirty = this.dirty || xmlTag.getFlagAttribute("Dirty");
        readFrom(xmlTag);
    }

    /**
     * A blank id is logged and never sent. Otherwise the entity is sent when dirty or still
     * unsaved.
     */
    public boolean needsSending() {
        boolean z = false;
        if (StringUtils.isBlank(this.uniqueId)) {
            DiagnosticLog.logErrorMessage("UniqueId not assigned so not sending to server for entity " + this);
        } else if (getDirty() || !getSavedToSystmOne()) {
            z = true;
        }
        return z;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    public void setUniqueId(String str) {
        this.uniqueId = str;
    }

    @Override
    public Object getKeyTableOrUniqueId() {
        return getUniqueId();
    }

    public static String getUniqueIdOf(UniqueEntity uniqueEntity) {
        if (uniqueEntity == null) {
            return null;
        }
        return uniqueEntity.getUniqueId();
    }

    /**
     * str must not be null.
     */
    public boolean matchesUniqueId(String str) {
        return str.equals(this.uniqueId) || str.equals(this.originalUniqueId);
    }

    /**
     * A blank str gets a fresh unsaved id instead. z also marks the entity dirty.
     */
    public void assignUniqueId(String str, boolean z) {
        if (StringUtils.isBlank(str)) {
            assignNewUniqueId();
        } else {
            setUniqueId(str);
        }
        if (z) {
            setDirty(true);
        }
    }

    public boolean getDirty() {
        return this.dirty;
    }

    /**
     * Clearing dirty always works. Marking a third-party entity dirty is refused and both flags
     * stay unchanged.
     */
    public void setDirty(boolean z) {
        if (!z || !isThirdParty()) {
            this.clean = !z;
            this.dirty = z;
            return;
        }
        Log.debug("Trying to make entity dirty, but it's from a 3rd-party integration - this shouldn't happen! Will leave as non-dirty.");
    }

    public String getOriginalUniqueId() {
        return this.originalUniqueId;
    }

    public void setOriginalUniqueId(String str) {
        this.originalUniqueId = str;
    }

    public boolean isClean() {
        return this.clean;
    }

    @Override
    public int hashCode() {
        // Entities with no id fall back to identity hashing, which fits equals returning false for
        // them.
        if (StringUtils.isEmpty(this.uniqueId)) {
            return super.hashCode();
        }
        // equals also matches on the original id, so entities with an id hash by class alone.
        return getClass().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so different entity kinds that share an id are never
        // equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        if (StringUtils.isEmpty(this.uniqueId)) {
            return false;
        }
        UniqueEntity uniqueEntity = (UniqueEntity) obj;
        String str = uniqueEntity.uniqueId;
        if (StringUtils.isEmpty(str)) {
            return false;
        }
        // Equal when the ids match, or when either entity's current id equals the other's original
        // id.
        if (this.uniqueId.equals(str) || this.uniqueId.equals(uniqueEntity.originalUniqueId) || str.equals(this.originalUniqueId)) {
            return true;
        }
        return false;
    }

    /**
     * Compares the serialized store records, so differences in the Dirty flag count as different
     * content.
     */
    public boolean hasSameContent(Object obj) {
        if (!equals(obj)) {
            return false;
        }
        return toStoreRecord().serialize().equals(((UniqueEntity) obj).toStoreRecord().serialize());
    }

    public void assignNewUniqueId() {
        String nextUnsavedKey = IdGenerator.nextUnsavedKey();
        setUniqueId(nextUnsavedKey);
        if (shouldLogChanges()) {
            EventLogger.logAssignKey(getTagName(), nextUnsavedKey);
        }
    }

    public void initNew() {
        assignNewUniqueId();
        setDirty(true);
    }

    /**
     * Round-trips through the store record. The copy keeps the id and dirty flag but not
     * originalUniqueId, which the record does not carry.
     */
    public UniqueEntity copy() {
        XmlTag storeRecord = toStoreRecord();
        UniqueEntity newInstance = newInstance();
        newInstance.fromData(storeRecord);
        return newInstance;
    }

    /**
     * The id is first replaced through REMAP if an entry exists. This is a linear search returning
     * the first match. An element with a null id throws.
     */
    public static UniqueEntity findInList(String str, DataList dataList) {
        String str2 = (String) REMAP.get(str);
        if (str2 != null) {
            str = str2;
        }
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            UniqueEntity uniqueEntity = (UniqueEntity) dataList.get(i);
            if (uniqueEntity.getUniqueId().equals(str)) {
                return uniqueEntity;
            }
        }
        return null;
    }

    /**
     * dataList holds ids and dataList2 holds entities. The result keeps dataList2's order.
     */
    public static DataList intersect(DataList dataList, DataList dataList2) {
        DataList dataList3 = new DataList();
        int size = dataList2.size();
        for (int i = 0; i < size; i++) {
            UniqueEntity uniqueEntity = (UniqueEntity) dataList2.get(i);
            if (dataList.contains(uniqueEntity.getUniqueId())) {
                dataList3.add(uniqueEntity);
            }
        }
        return dataList3;
    }

    @Override
    public String toString() {
        return super.toString() + "[UniqueId=" + getUniqueId() + "]";
    }

    public static KeyValueMap indexByUniqueId(DataList dataList) {
        return KeyValueMap.indexBy(dataList, UNIQUE_ID_MAPPER);
    }

    public static KeyValueMap indexByUniqueIdAndTagName(DataList dataList) {
        return KeyValueMap.indexBy(dataList, newUniqueIdAndTagNameMapper());
    }

    private static Transformer newUniqueIdAndTagNameMapper() {
        return new UniqueIdAndTagNameKeyMapper();
    }

    public boolean shouldLogChanges() {
        return true;
    }

    /**
     * For example, an empty sb gives "[a=1]", and a following call adds ", [b=2]".
     */
    protected void appendField(StringBuilder sb, String str, Object obj) {
        if (sb.length() != 0) {
            sb.append(", ");
        }
        sb.append("[").append(str).append("=").append(obj).append("]");
    }

    public static DataList getUniqueIds(DataList dataList) {
        DataList dataList2 = new DataList();
        for (int i = 0; i < dataList.size(); i++) {
            dataList2.add(((UniqueEntity) dataList.get(i)).getUniqueId());
        }
        return dataList2;
    }

    public static DataList filterNotClean(DataList dataList) {
        DataList dataList2 = new DataList();
        for (int i = 0; i < dataList.size(); i++) {
            UniqueEntity uniqueEntity = (UniqueEntity) dataList.get(i);
            if (!uniqueEntity.isClean()) {
                dataList2.add((Object) uniqueEntity);
            }
        }
        return dataList2;
    }

    public void remapIds(HashMap hashMap) {
        setUniqueId(lookupRemap(getTagName(), getUniqueId(), hashMap));
    }

    public static String lookupRemap(String str, String str2, HashMap hashMap) {
        return UniqueTag.lookupRemap(str, str2, hashMap);
    }

    /**
     * The saved id for tag str and id str2 in the save reply's map, or str2 when it has none.
     */
    public static String remapId(String str, String str2, HashMap hashMap) {
        return lookupRemap(str, str2, hashMap);
    }

    /**
     * Takes the ids a save assigned: the own id and the ids this entity refers to. A changed own
     * id is kept as the original id, so the entity still matches its unsaved id.
     */
    public void applySavedIds(HashMap hashMap) {
        String str = getUniqueId();
        remapIds(hashMap);
        if (str != null && !str.equals(getUniqueId())) {
            setOriginalUniqueId(str);
        }
    }

    /**
     * Like findInList: the entity in dataList with id str, through the recorded remaps.
     */
    public static UniqueEntity findByUniqueId(String str, DataList dataList) {
        return findInList(str, dataList);
    }

    public String getShortSummaryTitleText(Patient patient) {
        if (this instanceof SummaryProvider) {
            return getSummaryTitle(patient, (SummaryProvider) this);
        }
        Log.debug("Calling getShortSummaryTitle() but I am not a PxSummarizableI");
        return "";
    }

    public String getShortSummaryBodyText(Patient patient) {
        if (this instanceof SummaryProvider) {
            return getSummaryBody(patient, (SummaryProvider) this);
        }
        Log.debug("Calling getShortSummaryBody() but I am not a PxSummarizableI");
        return "";
    }

    public static String getSummaryTitle(Patient patient, SummaryProvider summaryProvider) {
        return (String) summaryProvider.getSummaryValues(patient).first();
    }

    /**
     * All values after the first, joined with CRLF. A single value gives an empty body.
     */
    public static String getSummaryBody(Patient patient, SummaryProvider summaryProvider) {
        DataList summaryValues = summaryProvider.getSummaryValues(patient);
        return DataList.join((Collection) summaryValues.tail(summaryValues.size() - 1), "\r\n");
    }

    public static void dumpEntities(String str, DataList dataList) {
        int sizeOf = DataList.sizeOf((Collection) dataList);
        Log.info("Dumping " + sizeOf + " entities - " + str + ":");
        for (int i = 0; i < sizeOf; i++) {
            Log.warn(((UniqueEntity) dataList.get(i)).toStoreRecord().serialize());
        }
    }

    public String getTitleIcon() {
        return null;
    }

    public void onReset() {
    }

    @Override
    public String getEntityName() {
        return getTagName();
    }

    public UniqueTag getUniqueIdAndTagName() {
        return new UniqueTag(getUniqueId(), getTagName());
    }

    /**
     * A blank id is never treated as third-party.
     */
    public boolean isThirdParty() {
        if (StringUtils.isBlank(this.uniqueId)) {
            return false;
        }
        return hasThirdPartyPrefix();
    }

    // Ids coming from the third-party integration carry this prefix
    private boolean hasThirdPartyPrefix() {
        return this.uniqueId.startsWith("Emis_");
    }

    public String getKeyTableUniqueId() {
        return getUniqueId();
    }

    /**
     * Only Task and CarePlan are recorded. Other entity kinds are never remapped by findInList.
     */
    public static void recordOriginalId(UniqueEntity uniqueEntity) {
        if ((uniqueEntity instanceof Task) || (uniqueEntity instanceof CarePlan)) {
            REMAP.put(uniqueEntity.getOriginalUniqueId(), uniqueEntity.getUniqueId());
        }
    }

    public static String getRemappedId(UniqueEntity uniqueEntity) {
        return (String) REMAP.get(uniqueEntity.getUniqueId());
    }

    public static void clearRemaps() {
        REMAP.clear();
    }

    public static int getUnsavedIdOf(UniqueEntity uniqueEntity) {
        return parseUnsavedNumber(uniqueEntity.getUniqueId());
    }

    /**
     * The prefix is not checked; the first 8 characters are dropped whatever they are.
     * "UNSAVED_12" gives 12 and "UNSAVED_x7" gives 7. A non-numeric rest is logged and gives -1.
     * Strings shorter than the prefix throw from substring.
     */
    public static int parseUnsavedNumber(String str) {
        int length = "UNSAVED_".length();
        if (str.startsWith("UNSAVED_x")) {
            length = "UNSAVED_x".length();
        }
        String substring = str.substring(length);
        try {
            return Integer.valueOf(substring);
        } catch (NumberFormatException e) {
            Log.error(e);
            return -1;
        }
    }

    /**
     * Keeps entities whose id starts with "UNSAVED_". Every entity in the list needs a non-null
     * id.
     */
    public static DataList filterUnsaved(DataList dataList) {
        return DataList.filterEqual((Collection) dataList, (Object) Boolean.TRUE, INSERT_MODE_MAPPER);
    }

    /**
     * Blank ids and the all-f sentinel both count as unset.
     */
    public static boolean isUniqueIdUnset(String str) {
        return StringUtils.isBlank(str) || str.equals("ffffffffffffffff");
    }

    public static final Transformer UNIQUE_ID_MAPPER = new UniqueIdKeyMapper();
    public static final Transformer INSERT_MODE_MAPPER = new InsertModeKeyMapper();
    public static final Transformer TAG_NAME_MAPPER = new TagNameKeyMapper();

    /**
     * Null-safe, unlike getInsertMode.
     */
    public static boolean isUnsavedId(String str) {
        if (str == null) {
            return false;
        }
        return str.startsWith("UNSAVED_");
    }

    /**
     * Reads the entity from a node of the patient tree, as fromData does.
     */
    public void parse(XmlNode node) {
        fromData((XmlTag) node);
    }
}
