/*
 * Keeps the recall types, each a unique id, a type name and a context id, stored as entity type
 * 98. Static helpers load them all sorted by name through NAME_EXTRACTOR2, find one by id, list
 * their ids, and build an AnswerMap of id to label in which a matching CallRecallTypeSubscription
 * adds its default period. getConfiguredValues reads the user's selection from a session setting.
 * Types can be neither edited nor deleted through this class.
 */
package app.clinical;

public final class CallRecallType extends RefreshableEntity implements MovableItemList {
    public static final String TAG_NAME_VALUE = "CallRecallType";
    public static final String UNIQUE_ID_KEY = "UniqueId";
    public static final String TYPE_NAME_KEY = "TypeName";
    public static final String CONTEXT_UNIQUE_ID_KEY = "ContextUniqueId";
    public static final int VERSION = 1;
    private String uniqueId4 = "";
    private String typeName = "";
    private String contextUniqueId = "";

    public boolean canEdit() {
        return false;
    }

    public boolean isAvailable() {
        return true;
    }

    /**
     * The key is set both as uniqueId4 and as the base unique id, so getUniqueKey, used by
     * getAllOptions, and getUniqueId, used by buildOptions, agree.
     */
    public static CallRecallType create(String str, String str2, String str3) {
        CallRecallType callRecallType = new CallRecallType();
        callRecallType.setUniqueKey(str);
        callRecallType.setUniqueId(str);
        callRecallType.setTypeName(str2);
        callRecallType.setContextUniqueId(str3);
        return callRecallType;
    }

    public static CallRecallType getByUniqueId(String str) {
        return (CallRecallType) EntityDatabase.getInstance().findEntity(98, str);
    }

    /**
     * z puts an empty choice first. Each type is labelled with its name, plus its subscription's
     * default period in brackets when that is set: a type Smear with period 3 in unit 3 gets a
     * label like Smear (3 Months).
     */
    public static AnswerMap buildOptions(boolean z) {
        DataList types = getAllSortedByName();
        AnswerMap labelList = new AnswerMap();
        if (z) {
            labelList.addLabelled((Object) "", "");
        }
        // The subscriptions are indexed once, by recall type uid, so each type in the loop needs
        // only a map lookup.
        KeyValueMap subscriptions = CallRecallTypeSubscription.getUidIndex();
        for (int i = 0; i < types.size(); i++) {
            CallRecallType callRecallType = (CallRecallType) types.get(i);
            String uniqueId = callRecallType.getUniqueId();
            String label = callRecallType.getTypeName();
            CallRecallTypeSubscription callRecallTypeSubscription = (CallRecallTypeSubscription) subscriptions.get(uniqueId);
            // No subscription, or a period of -1 that gives blank text, leaves the plain type
            // name.
            if (callRecallTypeSubscription != null) {
                String defaultPeriod = callRecallTypeSubscription.getDefaultPeriodText();
                if (!StringUtils.isBlank(defaultPeriod)) {
                    label = TempBuffers.concatAll(label, " (", defaultPeriod, ")");
                }
            }
            labelList.addLabelled((Object) uniqueId, label);
        }
        return labelList;
    }

    public boolean canDelete() {
        return false;
    }

    public String getDisplayName() {
        return TranslationCalls.translate("Recall Type");
    }

    @Override
    public void readFrom(XmlTag xmlTag) {
        // Reads attributes, defaulting an absent one to empty. writeTo omits blank values, so a
        // blank field is written as an absent attribute.
        this.uniqueId4 = xmlTag.getAttributeOrEmpty("UniqueId");
        this.typeName = xmlTag.getAttributeOrEmpty("TypeName");
        this.contextUniqueId = xmlTag.getAttributeOrEmpty("ContextUniqueId");
    }

    @Override
    public void writeTo(XmlTag xmlTag, boolean z) {
        xmlTag.setAttributeIfNotBlank("UniqueId", this.uniqueId4);
        xmlTag.setAttributeIfNotBlank("TypeName", this.typeName);
        xmlTag.setAttributeIfNotBlank("ContextUniqueId", this.contextUniqueId);
    }

    public int getVersion() {
        return 1;
    }

    @Override
    public int getEntityType() {
        return 98;
    }

    public static DataList getAllSortedByName() {
        // Sorted in place by type name before it is returned.
        DataList loadEntities = EntityDatabase.getInstance().loadEntities(98);
        loadEntities.sortBy(NAME_EXTRACTOR2);
        return loadEntities;
    }

    /** Every recall type, sorted by name, as getAllSortedByName. */
    public static DataList getAllRecallTypes() {
        return getAllSortedByName();
    }

    /** The unique ids of the recall types the user has selected, as getConfiguredValues. */
    public static DataList getSelectedRecallTypes() {
        return getConfiguredValues();
    }

    /** The unique ids of every recall type, sorted by type name. */
    public static DataList getAllOptions() {
        DataList types = getAllSortedByName();
        DataList uids = new DataList();
        for (int i = 0; i < types.size(); i++) {
            // Takes getUniqueKey, the id read from the UniqueId attribute.
            uids.add(((CallRecallType) types.get(i)).getUniqueKey());
        }
        return uids;
    }

    public static DataList getConfiguredValues() {
        // The selection is the setting's list plus its single string value when that is not blank.
        MiscellaneousEntry setting = Session2.getSetting(51L);
        DataList list = setting.getList();
        list.addIfNotBlank(setting.getString());
        return list;
    }

    public String getUniqueKey() {
        return this.uniqueId4;
    }

    public void setUniqueKey(String str) {
        this.uniqueId4 = str;
    }

    public String getTypeName() {
        return this.typeName;
    }

    public void setTypeName(String str) {
        this.typeName = str;
    }

    public String getContextUniqueId() {
        return this.contextUniqueId;
    }

    public void setContextUniqueId(String str) {
        this.contextUniqueId = str;
    }

    public static CallRecallType findByUniqueId(String str) {
        // Same lookup as getByUniqueId; CallRecall.getSummaryValues uses it and treats null as an
        // unknown type.
        return (CallRecallType) EntityDatabase.getInstance().findEntity(98, str);
    }

    @Override
    public String getTagName() {
        return TAG_NAME_VALUE;
    }

    /**
     * Comparator that getAllSortedByName sorts with, keyed on the type name.
     */
    public static final FieldComparator NAME_EXTRACTOR2 = new CallRecallTypeNameExtractor();
}
