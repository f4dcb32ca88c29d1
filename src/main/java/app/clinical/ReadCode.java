/*
 * A coded clinical term record holding a code, a description, a cluster, a type byte and a bit set
 * of flags, read and written through record readers, string rows, XML tags and binary streams.
 * Lookups by code go through a shared static cache keyed by trimmed code and guarded by
 * CACHE_LOCK. Misses are fetched from the entity database in one query, and codes with no row get
 * a placeholder from createMissingCode. loadHierarchy fetches parent and child links lazily from
 * hierarchy rows and stores them on each instance, and the ancestor, descendant and
 * common-ancestor queries build on those lists.
 */
package app.clinical;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ReadCode extends EntityBase2 implements Comparable, BinarySerializable, RecordSource,
        PostComposerReadCode, LabelSource, CodingSystems, ProtocolConstants3, CodedValue,
        CalculatedEntryDefinition, Labelled {

    public static final String SEPARATOR = ":";

    public static final String CODE_ALPHA = "Ua0HX";

    public static final String PRIMARY_CODE_1 = "XaBEN";
    public static final String PRIMARY_CODE_2 = "Xa8Es";
    public static final String PRIMARY_CODE_3 = "XaE4B";

    public static final String SECONDARY_CODE_3 = "Ua0HJ";

    public static final String SECONDARY_CODE_6 = "Xa6bm";

    public static final String SECONDARY_CODE_5 = "XaEF2";

    public static final String SECONDARY_CODE_4 = "XaJPI";

    public static final String SECONDARY_CODE_2 = "Xa4A6";

    public static final String SECONDARY_CODE_1 = "XaILE";
    public static final String CODE_L = "XaG5t";
    public static final String CODE_M = "Xa1pQ";
    public static final String CODE_NUMERIC_PREFIX = "1151.";
    public static final String CODE_DOTS = ".....";

    public static final String EXTRA_CODE_1 = "Y1605";
    public static final String EXTRA_CODE_2 = "Y1606";
    public static final String EXTRA_CODE_3 = "Y1607";
    public static final String EXTRA_CODE_4 = "Y1608";
    public static final String EXTRA_CODE_5 = "Y1609";

    /**
     * Guards codeCache and preloadedCodes in initCache, getCodes and lookupDescription.
     * clearCaches holds it while taking hierarchyLock, readLock and flagLock in turn, so code that
     * needs one of those together with this lock should take this one first to keep the same
     * nesting order.
     */
    private static Object CACHE_LOCK = new Object();
    private static DataList rootCodes = null;
    private static ConcurrentHashMap codeCache = null;
    private static LookupEntryList allCodes = null;
    private static DataList preloadedCodes = null;
    private static Object readLock = new Object();
    private static Object hierarchyLock = new Object();
    private static Object flagLock = new Object();
    private static AtomicBoolean hierarchiesLoaded = new AtomicBoolean(false),
            codesLoaded = new AtomicBoolean(false),
            flagsLoaded = new AtomicBoolean(false);
    /**
     * Filled by loadHierarchies on its first call, and filled again on the next call after
     * clearCaches resets hierarchiesLoaded.
     */
    private static CodeHierarchyEntryList allHierarchies = null;

    /**
     * Built once during class initialization. The getters hand out this same list, so callers must
     * treat it as read-only.
     */
    private static DataList primaryCodes = buildPrimaryCodes();
    private static DataList secondaryCodes = buildSecondaryCodes();


    private String code = null;
    private String description = null;
    private String cluster = null;
    /**
     * Stays -1 until a load sets it. readProperties also defaults to -1, while setRecords uses 0
     * for an empty column.
     */
    private byte codeType = -1;
    /**
     * Bit set read by hasFlag and written by setFlag: 1 has children, 2 recommended, 4 protected,
     * 8 checked allergy, 16 unchecked allergy, 32 morbidity, 64 pregnancy morbidity, 128 drug
     * warning trigger, 256 pregnancy code, 512 lactation code.
     */
    private int flags = 0;
    /**
     * Null means the parents (or children) have not been fetched yet, which isLoaded tests. An
     * empty list means they were fetched and there are none. Children are sorted by the hierarchy
     * order comparator and parents are not sorted.
     */
    private DataList parents = null;
    private DataList children = null;
    private boolean valid = false;
    /**
     * Set by markLinked once the whole chain of parents (or children) beyond this code has been
     * loaded, so loadHierarchy stops recursing at it.
     */
    private boolean parentsLinked = false;
    private boolean childrenLinked = false;
    /**
     * Memo for getDescendants, filled on the first call and kept for the life of the instance.
     */
    private HashSet descendants = null;

    @Override
    public int getCount() {
        return 7;
    }

    @Override
    public DataList getColumns() {
        return ReadCodeTable.buildIndex().getColumns();
    }

    @Override
    public StringListHolder getKeyColumns() {
        // The single key column "Code" matches the key used by getValueMap and the field queried
        // by loadFromDatabase and loadByCodes.
        StringListHolder lf = new StringListHolder();
        lf.add("Code");
        return lf;
    }

    @Override
    public DataList getIndexColumns() {
        return null;
    }

    @Override
    public HashMap getValueMap() {
        HashMap map = new HashMap();
        map.put("Code", this.code);
        return map;
    }

    /**
     * Read order must match getValues: code, description, cluster, code type, flags.
     */
    @Override
    public void load(RecordReader inReader) {
        this.code = inReader.readString();
        this.description = inReader.readString();
        this.cluster = inReader.readString();
        this.codeType = inReader.readByte();
        this.flags = inReader.readInt();
    }

    @Override
    public DataList getValues() {
        DataList values = new DataList();
        values.add(this.code);
        values.add(this.description);
        values.add(this.cluster);
        values.add(Byte.valueOf(this.codeType));
        values.add(Integer.valueOf(this.flags));
        return values;
    }

    public boolean isValid() {
        return valid;
    }

    @Override
    public String toString() {
        return code;
    }

    @Override
    public String getLabel() {
        return code;
    }

    /**
     * hashCode and equals use code, so changing it after the instance is in codeCache or a HashSet
     * leaves the instance under its old key.
     */
    public void setCode(String _code) {
        code = _code;
    }

    public String getCode() {
        return code;
    }

    public String getCodeString() {
        return code;
    }

    public String getCodeValue() {
        return getCode();
    }

    public static ReadCode find(String code) {
        return getByCode(code);
    }

    public CodedItem getCodedItem() {
        return lookupCodedItem();
    }

    /** Whether this holds no code at all, as the code for an empty text does. */
    public boolean isEmpty() {
        return StringUtils.isEmpty(code);
    }

    public CodedItem lookupRecord() {
        return lookupCodedItem();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String _description) {
        description = _description;
    }

    public void setValid(boolean _valid) {
        valid = _valid;
    }

    /**
     * The code followed by its description, for showing a code that has no label.
     */
    public static String format(String code) {
        // getByCode never returns null, so an unknown code still formats, using the placeholder
        // description from createMissingCode.
        return getByCode(code).describe();
    }

    public String describe() {
        return code + " - " + description;
    }

    public boolean isHasChildren() {
        return hasFlag(1);
    }

    public void setHasChildren(boolean isSet) {
        setFlag(1, isSet);
    }

    public boolean isRecommended() {
        return hasFlag(2);
    }

    public void setRecommended(boolean isSet) {
        setFlag(2, isSet);
    }

    public String getCluster() {
        return cluster;
    }

    public void setCluster(String _cluster) {
        cluster = _cluster;
    }

    public boolean isProtectedCode() {
        return hasFlag(4);
    }

    public void setProtectedCode(boolean isSet) {
        setFlag(4, isSet);
    }

    public byte getCodeType() {
        return codeType;
    }

    public void setCodeType(byte type) {
        codeType = type;
    }

    public boolean isCheckedAllergy() {
        return hasFlag(8);
    }

    public void setCheckedAllergy(boolean isSet) {
        setFlag(8, isSet);
    }

    public boolean isUncheckedAllergy() {
        return hasFlag(16);
    }

    public void setUncheckedAllergy(boolean isSet) {
        setFlag(16, isSet);
    }

    public boolean isMorbidity() {
        return hasFlag(32);
    }

    public void setMorbidity(boolean isSet) {
        setFlag(32, isSet);
    }

    public boolean isPregnancyMorbidity() {
        return hasFlag(64);
    }

    public void setPregnancyMorbidity(boolean isSet) {
        setFlag(64, isSet);
    }

    public boolean isDrugWarningTrigger() {
        return hasFlag(128);
    }

    public void setDrugWarningTrigger(boolean isSet) {
        setFlag(128, isSet);
    }

    public boolean isPregnancyCode() {
        return hasFlag(256);
    }

    public void setPregnancyCode(boolean isSet) {
        setFlag(256, isSet);
    }

    public boolean isLactationCode() {
        return hasFlag(512);
    }

    public void setLactationCode(boolean isSet) {
        setFlag(512, isSet);
    }

    public static DataList loadAllCodes() {
        EntityDatabase db = EntityDatabase.getInstance();
        // Reads every row of entity type 7 straight from the database. The result neither passes
        // through nor fills codeCache.
        return db.getAllEntities(7);
    }


    public static void reset() {
        clearCaches();
    }

    public static void clearCaches() {
        // Resets the loaded flags under their own locks and drops the cache maps. The next
        // getCodes call then starts an empty cache through initCache, and the next loadHierarchies
        // call reloads. Instances already handed out keep their loaded parents, children and
        // descendants.
        synchronized (CACHE_LOCK) {
            synchronized (hierarchyLock) {
                hierarchiesLoaded.set(false);
            }
            synchronized (readLock) {
                codesLoaded.set(false);
            }
            synchronized (flagLock) {
                flagsLoaded.set(false);
            }
            codeCache = null;
            allCodes = null;
            rootCodes = null;
            Log.info("Cleared read code caches");
        }
    }


    public static void initCache() {
        // Double-checked: the outer test skips the lock once the cache exists, and the inner test
        // stops two threads that both saw null from each creating a map. getCodes calls this while
        // already holding CACHE_LOCK, which reentrant Java monitors allow.
        if (codeCache == null) {
            synchronized (CACHE_LOCK) {
                if (codeCache == null) {
                    codeCache = new ConcurrentHashMap();
                    preloadedCodes = new DataList();
                }
            }
        }
    }

    public static DataList loadHierarchies() {
        // The flag and the list are read and written only under hierarchyLock, so concurrent
        // callers load the entries once and all get the same list.
        synchronized (hierarchyLock) {
            if (!hierarchiesLoaded.get()) {
                DiagnosticLog.logWithHeader("About to retrieve all Read code hierarchies");
                allHierarchies = new CodeHierarchyEntryList(CodeHierarchyEntry.loadAll());
                hierarchiesLoaded.set(true);
                int size = allHierarchies.size();
                DiagnosticLog.logWithHeader("Finished retrieving all " + size + " Read code hierarchies");
            }
            return allHierarchies;
        }
    }

    public boolean hasCluster() {
        return !StringUtils.isEmpty(getCluster());
    }

    /**
     * Only recommended codes are grouped. The key is the description and label joined by a space
     * and lower-cased, so description "Fever" with label "AB1" goes under "fever ab1". The
     * returned map cannot be modified.
     */
    public static Map groupByDescription(DataList codes) {
        Map map = new HashMap();
        for (int index = 0, limit = codes.size(); index < limit; index++) {
            ReadCode code = (ReadCode) codes.get(index);
            if (code.isRecommended()) {
                String description = code.getDescription();
                String sortText = description + " " + code.getLabel();
                sortText = sortText.toLowerCase();
                DataList list = (DataList) map.get(sortText);
                if (list == null) {
                    list = new DataList();
                    map.put(sortText, list);
                } //if
                list.add(code);
            } //if
        } //for
        return Collections.unmodifiableMap(map);
    }

    public DataList getSelectedParents() {
        // Loads only the direct parents (ensureAllAncestors false), then filters a new list built
        // from this.parents, so the cached parents list still holds the codes that are not
        // recommended. Removal runs from the end so each removal leaves the indices still to visit
        // unchanged.
        loadHierarchy(DataList.singleton(this), true, false);
        DataList parents = new DataList(this.parents);
        for (int index = parents.size() - 1; index >= 0; index--) {
            ReadCode parent = (ReadCode) parents.get(index);
            if (!parent.isRecommended()) {
                parents.remove(index);
            }
        }
        return parents;
    }

    private void setParents(DataList parents) {
        this.parents = parents;
    }

    final DataList getParents() {
        return parents;
    }

    final DataList getChildrenCopy() {
        return new DataList(children);
    }


    public DataList getSelectedChildren() {
        // Same filtering as getSelectedParents over the direct children. linkRelations has already
        // sorted them into hierarchy order, so the result keeps that order.
        loadHierarchy(DataList.singleton(this), false, false);
        DataList children = new DataList(this.children);
        for (int index = children.size() - 1; index >= 0; index--) {
            ReadCode child = (ReadCode) children.get(index);
            if (!child.isRecommended()) {
                children.remove(index);
            }
        }
        return children;
    }


    private void setChildren(DataList children) {
        this.children = children;
    }

    @Override
    public int compareTo(Object other) {
        // Orders by code string. other must be a ReadCode or the cast throws ClassCastException.
        String otherKey = ((ReadCode) other).getLabel();
        return this.code.compareTo(otherKey);
    }

    public static ReadCode getByCodeAndTerm(String code, String term) {
        // Looks up the key that ValueQualifier.qualify builds from code and term, through the same
        // path as getByCode.
        String key = ValueQualifier.qualify(code, term);
        return getByCode(key);
    }

    public static ReadCode getByCode(String code) {
        // Never returns null: when getCodes yields no single record, a new placeholder is built.
        // On a first miss, getCodes caches its own placeholder but leaves it out of its result.
        // This call and later calls therefore return different instances, which still compare
        // equal by code.
        DataList list = getCodes(DataList.singleton(code));
        ReadCode record = (ReadCode) list.getSingleOrNull();
        if (record == null) {
            record = createMissingCode(code);
        }
        return record;
    }


    public static DataList getCodes(Collection someCodes) {
        DataList reads = new DataList();
        synchronized (CACHE_LOCK) {
            initCache();
            ObjectSet codes = new ObjectSet();
            Iterator iterator = someCodes.iterator();
            while (iterator.hasNext()) {
                String rawCode = (String) iterator.next();
                // Cache keys are trimmed codes, so " AB1 " and "AB1" share one entry.
                String code = normalizeCode(rawCode);
                // Hits go straight into the result. Misses are gathered so they can be fetched
                // together in one query.
                ReadCode read = (ReadCode) codeCache.get(code);
                if (read != null) {
                    reads.add(read);
                    // But keep checking...
                }
                else {
                    codes.add(code);
                } //if
            } //while
            // Load the uncached ones
            if (codes.size() > 0) {
                // Rows come back in the database's order and are appended after the cached hits,
                // so the result order need not follow someCodes.
                DataList dbReads = loadByCodes(codes);
                reads.addAll(dbReads);
                if (dbReads != null) {
                    for (int rIndex = 0; rIndex < dbReads.size(); rIndex++) {
                        ReadCode read = (ReadCode) dbReads.get(rIndex);
                        String code = read.getLabel();
                        // Cached under the row's own label, which the next loop uses to see which
                        // misses were found.
                        codeCache.put(code, read);
                    }
                } //if
            } //if
            // A miss with no row still gets a cached placeholder, so later calls find it as a
            // cache hit instead of querying again. The placeholder is not added to reads, so this
            // call returns only codes with a row or an earlier cache entry.
            for (Iterator i = codes.iterator(); i.hasNext(); ) {
                String code = (String) i.next();
                ReadCode read = (ReadCode) codeCache.get(code);
                if (read == null) {
                    DiagnosticLog.logWithHeader("Null readCode for code: '" + code + "'");
                    read = createMissingCode(code);
                    codeCache.put(code, read);
                } //if
            }
        } //synchronized
        return reads;
    }

    private static String normalizeCode(String code) {
        // Trims surrounding whitespace and logs only when a non-blank code was padded: " AB1 "
        // logs and becomes "AB1", while "   " becomes an empty string without a log entry.
        String trimmed = code.trim();
        if (!trimmed.equals(code)) {
            if (!StringUtils.isBlank(code)) {
                Log.debug("Untrimmed code string; why have we got a read code with padded spaces? Is this column a CHAR instead of a VARCHAR? Code: [" + code + "]");
            }
            code = trimmed;
        }
        return code;
    }

    public static DataList getSelectedCodes(Collection someCodes) {
        // Keeps the getCodes order and drops codes that are not recommended. Codes that are
        // uncached and have no row are already absent from the getCodes result.
        DataList codes = getCodes(someCodes);
        DataList reads = new DataList();
        for (int index = 0; index < codes.size(); index++) {
            ReadCode read = (ReadCode) codes.get(index);
            if (read.isRecommended()) {
                reads.add(read);
            } //if
        } //for
        return reads;
    }

    public static ReadCode createMissingCode(String code) {
        // The placeholder is marked valid and given empty (not null) parents and children.
        // isLoaded therefore reports it loaded, and loadHierarchy never queries hierarchy rows for
        // it.
        ReadCode read = new ReadCode();
        read.setValid(true);
        read.setCode(code);
        read.setDescription(TranslationCalls.translateWithArg("<< Missing Read code {0} >>", (Object) code));
        read.setChildren(new DataList(0));
        read.setParents(new DataList(0));

        // Special case - set the read description to a blank string if the supplied code is blank
        if (StringUtils.isEmpty(code)) {
            read.setDescription("");
        } // if
        return read;
    }


    public static String lookupDescription(String code) {
        ReadCode read = null;
        // When rootCodes is null, the cache is used only if initCache has already run
        // (preloadedCodes is set). Otherwise the code is read with a direct database query that
        // neither uses nor fills codeCache, and a placeholder is made if that finds nothing. In
        // every branch the result is non-null.
        if (rootCodes == null) {
            synchronized (CACHE_LOCK) {
                if (preloadedCodes != null) {
                    read = ReadCode.getByCode(code);
                } //if
            } //synchronized
            if (read == null) {
                read = loadFromDatabase(code);
            } //if
            if (read == null) {
                read = createMissingCode(code);
            }
        }
        else {
            read = ReadCode.getByCode(code);
        } //if
        return read.getDescription();
    }

    private static ReadCode loadFromDatabase(String code) {
        EntityDatabase db = EntityDatabase.getInstance();

        // Queries entity type 7 by its Code field. Duplicate rows are logged and dumped, and the
        // first one is used.
        DataList readCodes = db.queryEntitiesByField(7, code, "Code");
        if (readCodes != null) {
            if (readCodes.size() > 1) {
                DiagnosticLog.logErrorMessage("More than one readcode for code " + code);
                DataList.dump(readCodes);
            }
            return (ReadCode) readCodes.first();
        }
        return null;
    }

    public static DataList loadByCodes(Collection codes) {
        EntityDatabase db = EntityDatabase.getInstance();
        // One IN query covers the whole collection. Callers match the rows back to codes by label.
        return db.queryEntitiesIn(7, codes, "Code");
    }

    public static boolean isDescendantCode(String code, String ancestorCode) {
        // Both codes resolve through getByCode, so an unknown code becomes a placeholder with no
        // parents and is a descendant only of itself.
        ReadCode ancestor = ReadCode.getByCode(ancestorCode);
        ReadCode descendant = ReadCode.getByCode(code);
        return ancestor.isAncestorOf(descendant);
    }

    /**
     * Determines whether the supplied code either equals or is the descendant of one of the other supplied codes
     *
     * @param code      The code to test
     * @param ancestors A list of Java Strings representing read codes
     */
    public static boolean isDescendantOfAny(String code, DataList ancestors) {
        // Stops at the first match, and an empty ancestors list gives false. Each check resolves
        // both codes and builds a full ancestor set, so the cost grows with the length of the
        // list.
        for (int index = 0, limit = ancestors.size(); index < limit; index++) {
            String ancestorCode = (String) ancestors.get(index);
            if (isDescendantCode(code, ancestorCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a set containing all read codes (including the supplied one) which are either the descendants of the supplied ones or themselves.
     */
    public static HashSet getAllDescendants(DataList codes) {
        // Loads the complete child chain of every supplied code in one pass first, so the
        // getDescendants calls below find their children already loaded. Elements must be ReadCode
        // instances, not code strings.
        loadHierarchy(codes, false, true);
        HashSet allDescendants = new HashSet();
        for (int index = 0, limit = codes.size(); index < limit; index++) {
            ReadCode code = (ReadCode) codes.get(index);
            allDescendants.add(code);
            allDescendants.addAll(code.getDescendants());
        }
        return allDescendants;
    }

    /**
     * Determines whether this read code is an ancestor (or self) of the supplied one.
     */
    public boolean isAncestorOf(ReadCode potentialDescendant) {
        // A code counts as its own ancestor. Otherwise the whole ancestor set of the other code is
        // built, loading its parent chain on the way, and is tested for this code with equals,
        // which compares codes.
        if (this.equals(potentialDescendant)) {
            return true;
        }
        HashSet descendantAncestors = potentialDescendant.getAncestorSet();
        return descendantAncestors.contains(this);
    }


    public HashSet getDescendants() {
        // Computed once per instance: loads the full child chain, then unions the direct children
        // with each child's own descendants, recursively. Unlike getAllDescendants, the result
        // does not include this code itself.
        if (descendants == null) {
            loadHierarchy(DataList.singleton(this), false, true);
            HashSet subdescendants = new HashSet();
            subdescendants.addAll(children);
            for (int index = 0, limit = children.size(); index < limit; index++) {
                ReadCode readCode = (ReadCode) children.get(index);
                // mapRelatedCodes puts null in a children list when a child code has no record in
                // its index. Such entries are logged along with this code's details and skipped.
                if (readCode == null) {
                    DiagnosticLog.logWithHeader("Got null child code");
                    logDetails();
                    continue;
                }
                subdescendants.addAll(readCode.getDescendants());
            }
            descendants = subdescendants;
        }
        return descendants;
    }

    private void logDetails() {
        DiagnosticLog.logWithHeader("code=" + code);
        DiagnosticLog.logWithHeader("description=" + description);
        DiagnosticLog.logWithHeader("inCluster=" + cluster);
        DiagnosticLog.logWithHeader("codeType=" + codeType);
        DiagnosticLog.logWithHeader("flags=" + flags);
        DataList.dump(children);
        DataList.dump(parents);
    }

    @Override
    public int hashCode() {
        // hashCode, equals and compareTo all use the code string alone, so separately loaded
        // instances, placeholders included, count as the same code.
        return code.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ReadCode)) {
            return false;
        }
        String otherKey = ((ReadCode) obj).getLabel();
        return this.code.equals(otherKey);
    }

    private boolean hasFlag(int testFlag) {
        // Each flag is a single positive bit no larger than 512, so a non-zero AND means the bit
        // is set.
        return (this.flags & testFlag) > 0;
    }

    private void setFlag(int flag, boolean isSet) {
        // Adds or subtracts the bit only when its state changes, so a repeated call never carries
        // into another bit. Flags 5 (bits 1 and 4) with setFlag(4, false) becomes 1, and a second
        // identical call leaves it at 1.
        boolean wasSet = hasFlag(flag);
        if (wasSet && !isSet) {
            this.flags -= flag;
        }
        else if (!wasSet && isSet) {
            this.flags += flag;
        }
    }

    public static DataList getPrimaryCodes() {
        return primaryCodes;
    }

    private static DataList buildPrimaryCodes() {
        DataList primaryCodes = new DataList();
        primaryCodes.add(ReadCode.PRIMARY_CODE_1);
        primaryCodes.add(ReadCode.PRIMARY_CODE_2);
        primaryCodes.add(ReadCode.PRIMARY_CODE_3);
        primaryCodes.trimToSize();
        return primaryCodes;
    }

    public static DataList getSecondaryCodes() {
        return secondaryCodes;
    }

    private static DataList buildSecondaryCodes() {
        DataList secondaryCodes = new DataList();
        secondaryCodes.add(ReadCode.SECONDARY_CODE_1);
        secondaryCodes.add(ReadCode.SECONDARY_CODE_2);
        secondaryCodes.add(ReadCode.SECONDARY_CODE_3);
        secondaryCodes.add(ReadCode.SECONDARY_CODE_4);
        secondaryCodes.add(ReadCode.SECONDARY_CODE_5);
        secondaryCodes.add(ReadCode.SECONDARY_CODE_6);
        secondaryCodes.trimToSize();
        return secondaryCodes;
    }

    @Override
    public void setRecords(DataList records, boolean showProgress) {
        // Reads positional string columns. When showProgress is false, the first column is the
        // cacheable flag. Then come code, description, has children, recommended, cluster,
        // protected, code type and four flags, followed by an optional drug warning column and an
        // optional pregnancy and lactation pair.
        int index = 0;

        if (!showProgress) {
            setCacheable(CsvRowReader.getBoolean(records, index++));
        }

        String code = (String) records.get(index++);
        String description = (String) records.get(index++);
        // A flag column is true only for exactly "1"; any other text, such as "0" or "Y", is
        // false.
        boolean hasChildren = ((String) records.get(index++)).equals("1");
        boolean isRecommended = ((String) records.get(index++)).equals("1");
        String cluster = (String) records.get(index++);
        boolean isProtected = ((String) records.get(index++)).equals("1");
        String codeTypeValue = (String) records.get(index++);
        // An empty code type column leaves the type at 0.
        byte codeType = 0;
        if (!StringUtils.isEmpty(codeTypeValue)) {
            codeType = Byte.parseByte(codeTypeValue);
        }
        boolean isCheckedAllergy = ((String) records.get(index++)).equals("1");
        boolean isUncheckedAllergy = ((String) records.get(index++)).equals("1");
        boolean isMorbidity = ((String) records.get(index++)).equals("1");
        boolean isPregnancyMorbidity = ((String) records.get(index++)).equals("1");

        boolean isDrugWarningTrigger = false;

        // Allow for databases which supply this value
        if (records.size() > index) {
            isDrugWarningTrigger = ((String) records.get(index++)).equals("1");
        } // if

        boolean isPregnancyCode = false;
        boolean isLactationCode = false;

        // The pregnancy and lactation columns are read as a pair, and only when a column remains
        // after the optional drug warning column.
        if (records.size() > index) {
            isPregnancyCode = ((String) records.get(index++)).equals("1");
            isLactationCode = ((String) records.get(index++)).equals("1");
        } // if

        // Every flag bit is written explicitly, true or false, so a reused instance keeps no flag
        // from earlier data.
        this.setCode(code);
        this.setDescription(description);
        this.setRecommended(isRecommended);
        this.setHasChildren(hasChildren);
        this.setCluster(cluster);
        this.setProtectedCode(isProtected);
        this.setCodeType(codeType);
        this.setCheckedAllergy(isCheckedAllergy);
        this.setUncheckedAllergy(isUncheckedAllergy);
        this.setMorbidity(isMorbidity);
        this.setPregnancyMorbidity(isPregnancyMorbidity);
        this.setDrugWarningTrigger(isDrugWarningTrigger);
        this.setPregnancyCode(isPregnancyCode);
        this.setLactationCode(isLactationCode);

    }

    public void readProperties(XmlTag tag) {
        // Missing attributes fall back to an empty string or false, and the code type falls back
        // to -1, the same as the field's initial value.
        setCode(tag.getAttribute("Code", ""));
        setDescription(tag.getAttribute("Description", ""));
        setRecommended(tag.getFlagAttributeOr("Recommended", false));
        setHasChildren(tag.getFlagAttributeOr("HasChildren", false));
        setCluster(tag.getAttribute("InCluster", ""));
        setProtectedCode(tag.getFlagAttributeOr("ProtectedCode", false));
        setCodeType(tag.getByteAttribute("CodeType", (byte) -1));
        setCheckedAllergy(tag.getFlagAttributeOr("CheckedAllergy", false));
        setUncheckedAllergy(tag.getFlagAttributeOr("UncheckedAllergy", false));
        setMorbidity(tag.getFlagAttributeOr("Morbidity", false));
        setPregnancyMorbidity(tag.getFlagAttributeOr("PregnancyMorbidity", false));
        setDrugWarningTrigger(tag.getFlagAttributeOr("DrugWarningTrigger", false));
        setPregnancyCode(tag.getFlagAttributeOr("IsPregnancyCode", false));
        setLactationCode(tag.getFlagAttributeOr("IsLactationCode", false));
    }

    @Override
    public RecordSource getParent() {
        // Returns a blank, unloaded instance, not a parent code from the hierarchy; getParents
        // holds those.
        return new ReadCode();
    }

    @Override
    public String getTableName() {
        return ReadCodeTable.buildIndex().getTableName();
    }

    @Override
    public String getSortExpression() {
        return ReadCodeTable.buildIndex().getFileSetName();
    }

    @Override
    public String getAlias() {
        return ReadCodeTable.buildIndex().getAlias();
    }

    @Override
    public boolean isSortable() {
        return ReadCodeTable.buildIndex().usesIndexColumns();
    }

    @Override
    public DataList getRecords() {
        return ReadCodeTable.buildIndex().getIndexColumns();
    }

    public static LookupEntryList getAllCodes() {
        return allCodes;
    }

    public static boolean isValidOrNull(ReadCode read) {
        // Only a non-null instance that is not valid fails; null passes.
        if (read != null && !read.isValid()) {
            return false;
        }
        return true;
    }

    @Override
    public void readFrom(DataInputStream in) throws IOException {
        // Must read in the order that writeTo writes: three UTF strings, one byte, then one int.
        this.code = in.readUTF();
        this.description = in.readUTF();
        this.cluster = in.readUTF();
        this.codeType = in.readByte();
        this.flags = in.readInt();
    }

    @Override
    public void writeTo(DataOutputStream out) throws IOException {
        // writeUTF throws NullPointerException for a null string, so code, description and cluster
        // must all be set before writing.
        out.writeUTF(this.code);
        out.writeUTF(this.description);
        out.writeUTF(this.cluster);
        // write(int) keeps only the low eight bits, so a type of -1 is written as one byte that
        // readByte turns back into -1.
        out.write(this.codeType);
        out.writeInt(this.flags);
    }

    public DataList getAncestors() {
        // Loads the full parent chain first, then walks it breadth first, one generation per loop
        // pass, starting with this code. A code reachable through two parents is added once for
        // each path, so the list can repeat codes. The loop ends at a generation with no parents.
        DataList ordered = new DataList();
        ordered.add(this);
        DataList records = DataList.singleton(this);
        loadHierarchy(records, true, true); // Now includes all ancestors up to the very root
        DataList topmost = this.parents;
        while (!CollectionUtils.isEmpty(topmost)) {
            ordered.addAll(topmost);
            DataList newTopmost = new DataList();
            int limit = topmost.size();
            for (int pIndex = 0; pIndex < limit; pIndex++) {
                ReadCode code = (ReadCode) topmost.get(pIndex);
                newTopmost.addAll(code.getParents());
            }
            topmost = newTopmost;
        }
        return ordered;
    }

    /**
     * Returns all ancestors of this code, including itself. The set can be used for quick containment tests.
     */
    public HashSet getAncestorSet() {
        HashSet ancestors = new HashSet();
        collectAncestors(ancestors);
        return ancestors;
    }

    /**
     * Every call re-enters loadHierarchy, but after the first call the chain is already loaded and
     * linked, so later calls do no database work. A successful add does not stop the recursion, so
     * a shared ancestor is visited once per path.
     */
    private void collectAncestors(HashSet ancestors) {
        ancestors.add(this);
        DataList records = DataList.singleton(this);
        loadHierarchy(records, true, true); // Now includes all ancestors up to the very root
        for (int index = 0, limit = parents.size(); index < limit; index++) {
            ReadCode parent = (ReadCode) parents.get(index);
            parent.collectAncestors(ancestors);
        }
    }

    /**
     * Finds the first read code in the specified ancestors list contained by all of the specified ancestor sets.
     */
    public static ReadCode findCommonAncestor(DataList ancestors, DataList ancestorSets) {
        // The order of ancestors sets priority: the first one found in every set wins, and null is
        // returned if none is. With A, B in ancestors and the sets {B, C} and {A, B}, A fails the
        // first set and B is returned. An empty ancestorSets returns the first ancestor.
        ReadCode found = null;
        for (int aIndex = 0, aLimit = ancestors.size(); aIndex < aLimit; aIndex++) {
            ReadCode ancestor = (ReadCode) ancestors.get(aIndex);
            boolean foundAll = true;
            for (int sIndex = 0; sIndex < ancestorSets.size(); sIndex++) {
                HashSet ancestorSet = (HashSet) ancestorSets.get(sIndex);
                if (!ancestorSet.contains(ancestor)) {
                    foundAll = false;
                    break;
                }
            }
            if (foundAll) {
                found = ancestor;
                break;
            }
        }
        return found;
    }

    @Override
    public String getTitle() {
        return description;
    }

    @Override
    public String getItemIdentifier() {
        return code;
    }

    @Override
    public String getSortKey() {
        // Sorts by description, through getTitle.
        return getTitle();
    }

    @Override
    public String getQuaternaryText() {
        return null;
    }

    public static ConcurrentHashMap getCodeCache() {
        return codeCache;
    }

    public static String getCodeSystem(String system) {
        // Matching ignores case: "snomed" gives "SNOMED", "local" gives "Local", "ctv3" gives an
        // empty string, and any other name gives null. A null system throws NullPointerException.
        if (system.equalsIgnoreCase("SNOMED")) {
            return "SNOMED";
        }
        else if (system.equalsIgnoreCase("Local")) {
            return "Local";
        }
        else if (system.equalsIgnoreCase("CTV3")) {
            return "";
        }
        return null;
    }

    public static String getDescriptionOf(ReadCode code) {
        if (code == null) {
            return "";
        }
        return code.getDescription();
    }

    public CodedItem lookupCodedItem() {
        return CodedItem.findByCode(code);
    }

    public long getExpiryDays() {
        // Pregnancy and lactation codes expire after 1095 days. Long.MAX_VALUE stands for no
        // expiry, and isRecurring tests against it.
        if (isPregnancyCode()) {
            return 1095L;
        }
        if (isLactationCode()) {
            return 1095L;
        }
        return Long.MAX_VALUE;
    }

    /**
     * Fills the parents (parentsHierarchy true) or children of the given ReadCode instances from
     * hierarchy rows. Only codes whose list is still null are fetched, all in one query, and the
     * related codes are resolved through the shared cache. With ensureAllAncestors set, it then
     * recurses on the related codes of the given codes not yet linked, and only afterwards marks
     * the given codes linked. Example: for C with parent B and grandparent A, C gets [B], the
     * recursion gives B [A], then A an empty list, and A, B, C are marked in that order.
     */
    public static void loadHierarchy(Collection records, boolean parentsHierarchy, boolean ensureAllAncestors) {
        // If there are no records, there is nothing to do
        if (CollectionUtils.isEmpty(records)) {
            return;
        } //if

        //
        // We want to fetch all of the parent or children hierarchies for the specified list of codes
        // but we can reduce the number we need to fetch by only retrieving them for codes that haven't been seen before
        // (because if a code has been seen before then the hierarchy must have been retrieved along with it)
        //

        ObjectSet unseenCodes = filterUnloaded(records, parentsHierarchy);

        //
        // Now retrieve the parent or children hierarchies for the unseen codes
        //

        if (!CollectionUtils.isEmpty(unseenCodes)) {

            // For parents this fetches the rows whose child is one of these codes; for children,
            // the rows whose parent is.
            DataList hierarchies = fetchRelatedCodes(unseenCodes, parentsHierarchy);

            // Index from code string to the cached record of each related code the rows name.
            KeyValueMap map = buildCodeIndex(hierarchies, parentsHierarchy);
            // Groups the rows by the code being loaded, so each unseen code finds its own rows.
            KeyValueMap childRecordMap = indexRelatedCodes(hierarchies, parentsHierarchy);

            for (Iterator cIterator = unseenCodes.iterator(); cIterator.hasNext(); ) {
                ReadCode read = (ReadCode) cIterator.next();
                // Each unseen code gets a list, empty when it has no rows, so it is never fetched
                // again.
                linkRelations(read, map, childRecordMap, parentsHierarchy);
            } //for
        } //if

        // Now fetch all other ancestors or children
        if (ensureAllAncestors) {
            // fetchUnlinked returns the related codes of the given codes that are not yet linked.
            // When it returns nothing, the recursive call stops at its empty check.
            loadHierarchy(fetchUnlinked(records, parentsHierarchy), parentsHierarchy, ensureAllAncestors);
            // Marking comes after the recursion, so a code is flagged linked only once its whole
            // chain is loaded.
            markLinked(records, parentsHierarchy);
        } //if

    }

    private static ObjectSet filterUnloaded(Collection codes, boolean parentsHierarchy) {
        ObjectSet records = new ObjectSet();
        Iterator codeIterator = codes.iterator();
        while (codeIterator.hasNext()) {
            ReadCode code = (ReadCode) codeIterator.next();
            if (!code.isLoaded(parentsHierarchy)) {
                records.add(code);
            }
        }
        return records;
    }

    private boolean isLoaded(boolean parentsHierarchy) {
        return parentsHierarchy ? (parents != null) : (children != null);
    }

    private static DataList fetchRelatedCodes(ObjectSet codes, boolean parentsHierarchy) {
        // To load parents, the query matches the ChildCode column against these codes; to load
        // children, it matches ParentCode. The rows are entity type 10.
        String codeProperty = "ParentCode";
        if (parentsHierarchy) {
            codeProperty = "ChildCode";
        } //if

        DataList codeList = toCodeList(codes);

        EntityDatabase db = EntityDatabase.getInstance();
        return db.queryEntitiesIn(10, codeList, codeProperty);
    }

    public static DataList toCodeList(Collection readCodes) {
        return DataList.map(readCodes, CODE_EXTRACTOR);
    }

    private static KeyValueMap buildCodeIndex(DataList hierarchies, boolean parentsHierarchy) {
        // For parents, the related code is each row's parent code; for children, its child code.
        // getCodes leaves out codes that are uncached and have no row, so the index lacks them.
        Collection codes = getCodes(getRelatedCodes(hierarchies, parentsHierarchy));
        return indexByCode(codes);
    }

    private static DataList getRelatedCodes(Collection hierarchies, boolean parentsHierarchy) {
        Transformer extractor = CodeHierarchyEntry.CHILD_CODE_FUNCTION;
        if (parentsHierarchy) {
            extractor = CodeHierarchyEntry.PARENT_CODE_FUNCTION;
        }
        return DataList.map(hierarchies, extractor);
    }

    private static KeyValueMap indexByCode(Collection codes) {
        return KeyValueMap.indexBy(codes, CODE_EXTRACTOR);
    }

    private static KeyValueMap indexRelatedCodes(DataList hierarchies, boolean parentsHierarchy) {
        // Uses the opposite column to getRelatedCodes: rows are grouped by child code when loading
        // parents and by parent code when loading children.
        Transformer extractor = CodeHierarchyEntry.PARENT_CODE_FUNCTION;
        if (parentsHierarchy) {
            extractor = CodeHierarchyEntry.CHILD_CODE_FUNCTION;
        }
        return KeyValueMap.groupBy(hierarchies, extractor);
    }

    private static void linkRelations(ReadCode read, KeyValueMap map, KeyValueMap childRecordMap, boolean parentsHierarchy) {
        DataList childRecords = (DataList) childRecordMap.get(read.getLabel());

        if (!parentsHierarchy && childRecords != null) {
            // Only child lists are sorted, by the rows' order comparator; parent lists keep the
            // row order from the grouping.
            childRecords.sortBy(CodeHierarchyEntry.ORDER_COMPARATOR);
        }

        DataList children = mapRelatedCodes(map, childRecords, parentsHierarchy);
        if (parentsHierarchy) {
            read.setParents(children);
        }
        else {
            read.setChildren(children);
        }
    }

    private static DataList mapRelatedCodes(KeyValueMap map, DataList childRecords, boolean parentsHierarchy) {
        DataList children = null;
        // No rows gives a new empty list rather than null, which marks the code as loaded.
        if (CollectionUtils.isEmpty(childRecords)) {
            children = new DataList();
        }
        else {
            int limit = childRecords.size();
            children = new DataList(limit);
            for (int cIndex = 0; cIndex < limit; cIndex++) {
                String foundCode = relatedCodeOf((CodeHierarchyEntry) childRecords.get(cIndex), parentsHierarchy);
                // A related code missing from the index yields a null entry here.
                children.add((ReadCode) map.get(foundCode));
            }
        }
        return children;
    }

    private static String relatedCodeOf(CodeHierarchyEntry entry, boolean parentsHierarchy) {
        if (parentsHierarchy) {
            return entry.getParentCode();
        }
        return entry.getChildCode();
    }

    private static DataList fetchUnlinked(Collection codes, boolean parentsHierarchy) {
        // Returns the parents (or children) of the given codes not yet linked, flattened into one
        // list.
        Transformer extractor = CHILDREN_EXTRACTOR;
        if (parentsHierarchy) {
            extractor = PARENTS_EXTRACTOR;
        }
        DataList mapped = DataList.map(filterUnlinked(codes, parentsHierarchy), extractor);
        return DataList.flatten(mapped);
    }

    private static ObjectSet filterUnlinked(Collection codes, boolean parentsHierarchy) {
        ObjectSet filtered = new ObjectSet();
        Iterator codeIterator = codes.iterator();
        while (codeIterator.hasNext()) {
            ReadCode code = (ReadCode) codeIterator.next();
            if (!code.isLinked(parentsHierarchy)) {
                filtered.add(code);
            }
        }
        return filtered;
    }

    private boolean isLinked(boolean parentsHierarchy) {
        return parentsHierarchy ? parentsLinked : childrenLinked;
    }

    private static void markLinked(Collection codes, boolean parentsHierarchy) {
        if (parentsHierarchy) {
            Iterator codeIterator = codes.iterator();
            while (codeIterator.hasNext()) {
                ReadCode code = (ReadCode) codeIterator.next();
                code.parentsLinked = true;
            } //while
        }
        else {
            Iterator codeIterator = codes.iterator();
            while (codeIterator.hasNext()) {
                ReadCode code = (ReadCode) codeIterator.next();
                code.childrenLinked = true;
            } //while
        } //if
    }

    public static void refreshHierarchy(String code) {
        // Loads both directions in full for one code and logs each one as an indented tree.
        ReadCode read = getByCode(code);
        loadHierarchy(DataList.singleton(read), true, true);
        loadHierarchy(DataList.singleton(read), false, true);
        read.printHierarchy(true);
        read.printHierarchy(false);
    }

    public void printHierarchy(boolean parentsHierarchy) {
        StringBuilder output = new StringBuilder();
        output.append(parentsHierarchy ? "PARENTS" : "CHILDREN");
        output.append(" of ");
        output.append(this.getLabel());
        output.append('\n');
        appendHierarchy(output, 0, parentsHierarchy);
        Log.info(output.toString());
    }

    private void appendHierarchy(StringBuilder output, int indentLevel, boolean parentsHierarchy) {
        // Level 0 has no prefix. Level n adds n-1 " |" markers and then "-- ", so level 2 starts
        // with " |-- ". A null next level prints a note instead of recursing, and an empty one
        // adds nothing after the line break.
        if (indentLevel > 0) {
            for (int index = 0; index < indentLevel - 1; index++) {
                output.append(" |");
            }
            output.append("-- ");
        }
        output.append(describe());

        DataList nextLevel = this.children;

        if (parentsHierarchy) {
            nextLevel = parents;
        }

        if (nextLevel == null) {
            output.append(" (Next level not cached)\n");
        }
        else {
            output.append('\n');
            for (int index = 0; index < nextLevel.size(); index++) {
                ReadCode child = (ReadCode) nextLevel.get(index);
                child.appendHierarchy(output, indentLevel + 1, parentsHierarchy);
            }
        }
    }


    public static DataList parseCodeList(String rawCodes) {
        DataList codes = new DataList();
        // Each part separated by ';' resolves through getByCode, so unknown codes come back as
        // placeholders. joinCodes builds the same kind of text from labels.
        DataList parts = StringUtils.split(rawCodes, ";");
        for (int index = 0, limit = parts.size(); index < limit; index++) {
            String raw = (String) parts.get(index);
            ReadCode code = ReadCode.getByCode(raw);
            codes.add(code);
        }
        return codes;
    }

    public static String joinCodes(DataList codes) {
        DataList names = new DataList();
        for (int index = 0; index < codes.size(); index++) {
            ReadCode code = (ReadCode) codes.get(index);
            names.add(code.getLabel());
        }
        return DataList.join(names, ";");
    }


    /**
     * CODE_LENGTH_EXTRACTOR compares by description length, CODE_KEY_EXTRACTOR by code and
     * DESCRIPTION_KEY_EXTRACTOR by description. CODE_EXTRACTOR maps a code to its label, the form
     * that toCodeList and indexByCode rely on.
     */
    public static final FieldComparator CODE_LENGTH_EXTRACTOR = new DescriptionLengthExtractor();
    public static final FieldComparator CODE_KEY_EXTRACTOR = new CodeKeyExtractor();
    public static final FieldComparator DESCRIPTION_KEY_EXTRACTOR = new DescriptionExtractor();
    public static final Transformer CODE_EXTRACTOR = new CodeExtractor();
    private static final Transformer PARENTS_EXTRACTOR = new ParentsExtractor();
    private static final Transformer CHILDREN_EXTRACTOR = new ChildrenExtractor();
    public static final Transformer DEFAULT_EXTRACTOR = new DefaultExtractor();

    public boolean isCode(String testCode) {
        // An exact, case-sensitive match on the label.
        return getLabel().equals(testCode);
    }

    public void logAncestors() {
        DataList ancestors = this.getAncestors();
        String ancestorsText = DataList.join(DataList.map(ancestors, ReadCode.CODE_EXTRACTOR), ", ");
        Log.info("All ancestors ordered (starting with itself): " + ancestorsText);
    }

    public static long countDrugWarningCodes() {
        // Counts the rows in the table for entity type 7 whose Flags column has bit 128, the same
        // bit that isDrugWarningTrigger reads.
        String table = Database.getDbNameForEntity(7);
        StringBuilder sql = TempBuffers.borrowBuilder();
        sql.append("SELECT COUNT(1) FROM ");
        sql.append(table);
        sql.append(" WHERE ");
        AbstractDatabase.appendBitAnd(sql, "Flags", 128L);
        String sqlText = TempBuffers.finishBuilder(sql);
        try {
            EntityDatabase db = EntityDatabase.getInstance();
            RecordReader reader = db.query(sqlText, 1);
            // Returns 0 when no row comes back, and also when any exception occurs, after logging
            // it.
            if (!reader.next()) {
                return 0L;
            }
            return reader.readId();
        }
        catch (Exception ex) {
            Log.error(ex);
            return 0L;
        }
    }

    public static ReadCode readCode(XmlTag tag, String attributeName) {
        // A blank or missing attribute gives a placeholder with an empty code, without looking in
        // the cache.
        String codeText = tag.getAttribute(attributeName, "");
        if (StringUtils.isBlank(codeText)) {
            return createMissingCode("");
        }
        return getByCode(codeText);
    }

    /** How many days a recording of this code stays valid: the expiry period. */
    public long getValidityDays() {
        return getExpiryDays();
    }

    /** A recurring code is one whose recording lapses: it has a finite validity period. */
    public boolean isRecurring() {
        // True exactly for pregnancy or lactation codes, whose validity is 1095 days; every other
        // code has Long.MAX_VALUE.
        return getValidityDays() != Long.MAX_VALUE;
    }

    /** A code flagged for review is a morbidity code; a null code is not flagged. */
    public static boolean isFlaggedForReview(ReadCode code) {
        return code != null && code.isMorbidity();
    }

    /** The coded item record of this code, or null (see lookupCodedItem). */
    public CodedItem lookupDl() {
        return lookupCodedItem();
    }

    /** The null-object code: the placeholder that holds no code (see isEmpty). */
    public boolean isNull() {
        return isEmpty();
    }

    /** A vaccine code is one of the vaccine read codes (EXTRA_CODE_1 to 5) or a descendant of one. */
    public boolean isVaccine() {
        return isDescendantOfAny(code, DataList.of(new String[]{EXTRA_CODE_1, EXTRA_CODE_2, EXTRA_CODE_3, EXTRA_CODE_4, EXTRA_CODE_5}));
    }

    /** A flu vaccine code: a vaccine code whose term names influenza or flu. */
    public boolean isFlu() {
        // Word boundaries keep partial words out: "Influenza vaccination" and "FLU jab" match,
        // while "fluid" does not.
        return isVaccine() && termMatches("\\b(influenza|flu)\\b");
    }

    /** A pneumococcal vaccine code: a vaccine code whose term names pneumococcal vaccination. */
    public boolean isPneumococcal() {
        return isVaccine() && termMatches("\\bpneumococcal\\b");
    }

    /** A time-limited vaccine protects for one season only, so only flu vaccine codes are. */
    public boolean isTimeLimited() {
        return isFlu();
    }

    private boolean termMatches(String regex) {
        // The pattern is compiled on every call, and a null description never matches.
        return description != null
                && java.util.regex.Pattern.compile(regex, java.util.regex.Pattern.CASE_INSENSITIVE).matcher(description).find();
    }

    /**
     * One user notification for each distinct code in codes that is flagged for review, naming
     * its code and term. Null codes are skipped.
     */
    public static DataList createNotifications(Collection codes) {
        // Items that are not ReadCode instances, including null, are skipped, since instanceof is
        // false for them.
        DataList retval = new DataList();
        HashSet seen = new HashSet();
        for (Iterator it = codes.iterator(); it.hasNext();) {
            Object item = it.next();
            if (!(item instanceof ReadCode)) {
                continue;
            }
            ReadCode rc = (ReadCode) item;
            // isFlaggedForReview is tested first, so unflagged codes are never recorded. seen.add
            // then returns false for a code already handled, so two instances with the same code
            // give one notification.
            if (isFlaggedForReview(rc) && seen.add(rc.getCode())) {
                Notification n = Notification.createNotification(true);
                n.setType(Notification.TYPE_GENERAL);
                n.setMessage(TranslationCalls.translate("Code to review") + ": " + rc.getCode() + " " + StringUtils.nullToEmpty(rc.getDescription()));
                retval.add(n);
            }
        }
        return retval;
    }

    /**
     * Stores the notifications when save is set, and when show is set shows the pop-up of new
     * notifications.
     */
    public static void showNotifications(DataList notifications, boolean save, boolean show) {
        // Each save is tried on its own; a failed save is logged at debug level and the remaining
        // saves still go ahead.
        if (save) {
            for (int i = 0; i < notifications.size(); i++) {
                if (!EntityDatabase.getInstance().saveEntity((Notification) notifications.get(i))) {
                    Log.debug("Failed to save read code notification");
                }
            }
        }
        // The pop-up is requested only when there is at least one notification.
        if (show && !notifications.isEmpty()) {
            ImmediateNotificationsPanel.showIfNeeded();
        }
    }
}
