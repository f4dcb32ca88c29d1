/*
 * Holds one code mapping (an id, a coding system, a code and per-system lists of converted codes)
 * and a static cache of every kind-64 mapping, grouped under LOCK by the key a ResponseTextGetter
 * extracts. loadCache builds the cache from the EntityDatabase on demand and registers
 * cacheListener. refreshCache and clearCache drop the cache, and the static lookups read through
 * findMappings, which rebuilds it when it is null. The single-value lookups expect exactly one
 * mapping per key and return null otherwise. Instances read and write themselves as XML attributes
 * plus Conversions children.
 */
package app.clinical;

/**
 * Maps a code key to a code in a coding system, together with the codes it
 * converts to in other coding systems. Keeps a static cache of all the
 * mappings, grouped by key.
 */
public final class CodeMapping extends RefreshableEntity {
    public static final String TYPE_NAME = "CodeMapping";

    // Properties.
    private static final String ID_KEY = "Id";
    private String id = null;

    // Coding
    private String system = null;
    private String code = null; // Code in the above system.
    /**
     * Lists of equivalent codes keyed by target system name; readFields fills them and
     * getConversion reads them.
     */
    private KeyValueMap conversions = new KeyValueMap();
    public static final ValueTransformer LAZY_RESOLVER = new ResponseObjectGetter();

    // Static cache of the mappings, grouped by key.
    private static final Object LOCK = new Object();
    /**
     * Null means not built. loadCache builds it under LOCK, and refreshCache and clearCache set it
     * back to null.
     */
    private static KeyValueMap cache = null;
    private static ResultListener cacheListener = new ResetListener();

    // ************ CACHE METHODS ************

    public static void loadCache() {
        synchronized (LOCK) {
            // An existing cache is kept, so calls after the first build do no database work.
            if (cache != null) {
                return;
            }

            // Re-add the listener.
            EntityDatabase.getInstance().removeListener(cacheListener, 64);

            // Build the cached version.
            DataList mappings = EntityDatabase.getInstance().getAllEntities(64);
            // Groups every kind-64 entity (the kind getCacheKind reports) into lists by key, so
            // one key can carry several mappings.
            cache = KeyValueMap.groupBy(mappings, new ResponseTextGetter());

            // Paired with the removal above, so each rebuild ends with cacheListener registered
            // again rather than added on top of an earlier registration.
            EntityDatabase.getInstance().addListener(cacheListener, 64);
        }
    }

    /**
     * Drops the cached code mappings and starts the caching thread.
     */
    public static void refreshCache() {
        synchronized (LOCK) {
            // Only the reference is dropped. Until a rebuild runs, any findMappings call rebuilds
            // the cache itself through loadCache.
            CodeMapping.cache = null;
            new WorkerThread("Caching Code Mappings").start();
        }
    }

    /** Builds the cache of code mappings (see loadCache). */
    public static void cacheMappings() {
        loadCache();
    }

    /** The caching thread's work: builds the cache (see loadCache). */
    public static void buildCache() {
        loadCache();
    }

    /** The reset listener's work when mappings change: drops the cache and rebuilds it (see refreshCache). */
    public static void getLocationName() {
        refreshCache();
    }

    /**
     * Clear up the cached code mappings, so they GC.
     */
    public static void clearCache() {
        synchronized (LOCK) {
            cache = null;
        }
    }

    // ***** CONVENIENCE STATIC METHODS ****

    /**
     * Gets the list of mappings for the key code, or an empty list if there
     * are none.
     */
    public static DataList findMappings(String key) {
        synchronized (LOCK) {
            // Java monitors are reentrant, so calling the synchronized loadCache while holding
            // LOCK is allowed. Holding LOCK across the read stops clearCache from nulling the
            // cache between the load and getOrElse.
            loadCache(); // Resolve cache if necessary.
            // An absent key gets a fresh empty list, so callers can take size() without a null
            // check.
            return (DataList) cache.getOrElse(key, new DataList());
        }
    }

    /**
     * Convenience call which takes a code mapping and returns the associated
     * display name.
     * <p>
     * 
     * If the mapping cannot be resolved, return null and log it.
     */
    public static String getDisplayName(String code) {
        return findDisplayName(code, true);
    }

    public static String findDisplayName(String code, boolean logIfMissing) {
        ReadCode coding = findSingleCodeMapping(code, logIfMissing);
        if (coding == null) {
            return null;
        }
        return coding.getDescription();
    }

    public static ReadCode findCodeMapping(String code) {
        return findSingleCodeMapping(code, true);
    }

    public static ReadCode findSingleCodeMapping(String code, boolean logIfMissing) {
        DataList mappings = findMappings(code);
        int size = mappings.size();
        // A key with no mapping and a key with duplicate mappings both land here. For example, a
        // key grouped with two mappings logs "Found 2 codes" and returns null.
        if (size != 1) {
            if (logIfMissing) {
                // Load and dump all the mappings.
                DataList all = EntityDatabase.getInstance().getAllEntities(64);
                Log.info("ALL CODE MAPPINGS:");
                Log.info("Size: " + DataList.sizeOf(all));
                Log.info("DtLastRetrieved: " + RefreshableRecord.getLastRetrieved(64));
                DataList.dump(all);
                DiagnosticLog.logWithSource("Found " + size + " codes for code mapping " + code
                        + " - expected 1. Returning nothing.", code);
            }
            return null;
        }
        CodeMapping mapping = (CodeMapping) mappings.getOnlyElement();
        return mapping.toCoding();
    }

    public static String findCode(String key) {
        DataList codes = findMappings(key);
        int size = codes.size();
        // Unlike findSingleCodeMapping, this logs every missing or duplicate mapping; it has no
        // flag to turn logging off.
        if (size != 1) {
            DiagnosticLog.logWithSource("Found " + size + " codes for code mapping " + key
                    + " - expected 1. Returning nothing.", key);
            return null;
        }

        CodeMapping mapping = (CodeMapping) codes.getOnlyElement();
        return mapping.getCode();
    }

    public static boolean containsCode(String item, String mapping) {
        DataList codes = findMappings(mapping);
        for (int i = 0; i < codes.size(); i++) {
            CodeMapping coding = (CodeMapping) codes.get(i);
            String code = coding.getCode();
            // An item containing a colon is compared as "system:code". With system A and code 123,
            // item "123" and item "A:123" both match, while "B:123" does not.
            if (item.contains(":")) {
                String system = coding.getSystem();
                code = system + ":" + code;
            }
            if (code.equals(item)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsCodeForSystem(String code, String mapping) {
        DataList codes = findMappings(mapping);
        for (int i = 0; i < codes.size(); i++) {
            CodeMapping coding = (CodeMapping) codes.get(i);
            String c = coding.getCode();
            // Same rule as containsCode: a colon in the argument switches the comparison to
            // "system:code".
            if (code.contains(":")) {
                String system = coding.getSystem();
                c = system + ":" + c;
            }
            if (c.equals(code)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isNewRecord() {
        // isNewRecord, isSynced and isStorable return fixed constants that do not depend on the
        // mapping's fields.
        return true;
    }

    @Override
    public boolean isSynced() {
        return false;
    }

    @Override
    public String getPatientUniqueId() {
        return null;
    }

    @Override
    public String getEntityDisplayName() {
        return TYPE_NAME;
    }

    @Override
    public int getCacheKind() {
        return 64;
    }

    @Override
    public XmlTag toData() {
        return buildData(false);
    }

    @Override
    public void loadFromData(XmlTag data) {
        readFields(data);
    }

    @Override
    public DataList getStorableFields() {
        // Only the id is listed as a storable field.
        return DataList.singleton(id);
    }

    @Override
    public CachedMessage createSyncTask() {
        Log.debug("Should not call factorySaveMessageBuilder for this type of storable");
        // Returns no sync message; createAdapter hands back this same null.
        return null;
    }

    @Override
    public boolean isStorable() {
        return false;
    }

    @Override
    public void writeFields(final XmlTag data, final boolean full) {
        data.setAttribute(ID_KEY, id);
        data.setAttribute("System", system);
        data.setAttribute("Code", code);

        // Record the alternate code mappings.
        DataList keys = conversions.keyList();
        // Writes one Conversions child per system, each with one Code child per converted code;
        // readFields reads back the same shape.
        for (int i = 0; i < keys.size(); i++) {
            String system = (String) keys.get(i);
            DataList values = (DataList) conversions.get(system);
            XmlTag conversionData = data.addEmptyChild("Conversions");
            conversionData.setAttribute("System", system);
            conversionData.setChildValues("Code", values);
        }
    }

    @Override
    public void readFields(final XmlTag data) {
        this.id = data.getAttribute(ID_KEY);
        this.system = data.getAttribute("System");
        this.code = data.getAttribute("Code");

        // Unpack the alternate code mappings.
        DataList conversionData = data.getChildrenByName("Conversions");
        for (int i = 0; i < conversionData.size(); i++) {
            XmlTag conversion = (XmlTag) conversionData.get(i);
            // A Conversions tag without a System attribute is stored under the empty-string key.
            String system = conversion.getAttributeOr("System", "");
            DataList codes = conversion.getChildValues("Code");
            // Adds to the map this instance already holds rather than to a fresh one.
            this.conversions.put(system, codes);
        }
    }

    @Override
    public String getTagName() {
        return TYPE_NAME;
    }

    @Override
    public BaseRecord2 getEntity() {
        return new CodeMapping();
    }

    // Convenience Methods.
    public ReadCode toCoding() {
        // Resolves the stored system and code into a ReadCode through ReadCode.getByCodeAndTerm.
        return ReadCode.getByCodeAndTerm(this.system, this.code);
    }

    // Standard Property Access & Set Methods.

    public String getId() {
        return this.id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getSystem() {
        return this.system;
    }

    public void setSystem(final String system) {
        this.system = system;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public DataList getConversion(String targetSystem) {
        // A request for the mapping's own system returns its code as a one-element list, which
        // requires system to be non-null. Any other system gets whatever readFields stored under
        // that name.
        if (this.system.equals(targetSystem)) {
            return DataList.singleton(this.code);
        }
        return (DataList) this.conversions.get(targetSystem);
    }

    /**
     * Convenience method on a list of entities for filtering them by a given
     * code mapping.
     */
    public static DataList filterByMapping(DataList records, String codeMapping) {
        DelimitedSet codes = getCodeSet(codeMapping);
        // No codes for the mapping means no filtering: the same records list is returned, not a
        // copy.
        if (CollectionHelper.isEmpty(codes)) {
            return records;
        }

        DataList result = new DataList();
        for (int i = 0; i < records.size(); i++) {
            BaseRecord2 record = (BaseRecord2) records.get(i);
            // A record is kept when its unique id appears among the mapping's codes.
            if (codes.contains(record.getUniqueId())) {
                result.add(record);
            }
        }

        return result;
    }

    public static DelimitedSet getCodeSet(String mapping) {
        DataList codings = findMappings(mapping);
        DelimitedSet result = new DelimitedSet();
        for (int i = 0; i < codings.size(); i++) {
            CodeMapping coding = (CodeMapping) codings.get(i);
            result.add(coding.getCode());
        }
        return result;
    }

    public static DataList getCodingValues(String codeMapping) {
        DataList codings = findMappings(codeMapping);
        DataList result = new DataList();
        for (int i = 0; i < codings.size(); i++) {
            CodeMapping code = (CodeMapping) codings.get(i);
            result.add(code.toCoding());
        }
        return result;
    }

    public static DataList getCodeArray(String mapping) {
        return getCodeSet(mapping).toList();
    }

    @Override
    public String toString() {
        String representation = super.toString();
        representation += " [Id=" + this.id;
        representation += ", CodingSystem=" + this.system;
        representation += ", Code=" + this.code + "]";
        return representation;
    }

    public static DataList findCodeMappings(String[] array, boolean logIfMissing) {
        return resolveCodes(DataList.of(array), logIfMissing);
    }

    public static DataList resolveCodes(DataList list, boolean logIfMissing) {
        int size = list.size();
        DataList result = new DataList(size);
        for (int i = 0; i < list.size(); i++) {
            String code = (String) list.get(i);
            // A code that does not resolve to exactly one mapping adds nothing. The result keeps
            // input order but can be shorter: three keys with one unresolved give two codings.
            result.addNonNull(findSingleCodeMapping(code, logIfMissing));
        }
        return result;
    }

    @Override
    public DisplayableMessage createAdapter() {
        return createSyncTask();
    }
}
