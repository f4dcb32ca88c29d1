/*
 * Reference record for one vaccination part: the vaccine name it belongs to, its part number, age
 * limits, minimum interval and flags. All type-45 records are kept in a static cache, loaded on
 * first use and reset by a database listener when that type reports results. Lookups by unique id
 * or vaccine name work on copies of that cache. Display names and ordering come from the dose
 * options list keyed by the part number, and static helpers translate between GTINs and parts
 * using a mapping held in configuration.
 */
package app.clinical;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class VaccPartLookup extends RefreshableEntity implements Comparable, MovableItemList, LabelSource {

    public static final String TAG = "VaccPartLookup";
    private static final long HIDDEN_FLAG = 1L;

    /**
     * Dose options list used for display names, fetched once and then kept; resetCache does not
     * clear it.
     */
    private static DataList cachedOrder = null;
    private static final KeyedMapBuilder uniqueIdKeyFunction = new VaccPartUniqueIdKeyFunction();
    private static final long NO_FLAGS = 0L;
    private static VaccPartCacheListener cacheListener = new VaccPartCacheListener();
    /**
     * Guards loadCache, and resetCache clears it so that the next getAll reloads.
     */
    private static boolean cacheLoaded = false;
    private static DataList cache = new DataList();
    private String vaccPartUniqueId = null;
    private String vaccNameUniqueId = null;
    private Long part = null;
    private Long minAge = null;
    private Long maxAge = null;
    private Long minIntervalMonths = null;
    private Long flags = null;

    @Override
    public XmlTag toData()
    {
        return toRecord(false);
    }

    @Override
    public void loadFromData(XmlTag record)
    {
        fromData(record);
    }

    @Override
    public void writeFields(XmlTag record, boolean withUniqueId)
    {
        record.setAttribute("VaccPartUniqueId", vaccPartUniqueId);
        record.setAttribute("VaccNameUniqueId", vaccNameUniqueId);
        record.setLongAttributeIfNotNull("Part", part);
        record.setLongAttributeIfNotNull("MinAge", minAge);
        record.setLongAttributeIfNotNull("MaxAge", maxAge);
        record.setLongAttributeIfNotNull("MinIntervalMonths", minIntervalMonths);
        record.setNullableLongAttribute("Flags", flags, Long.valueOf(0L));
    }

    @Override
    public void readFields(XmlTag record)
    {
        vaccPartUniqueId = record.getAttribute("VaccPartUniqueId");
        vaccNameUniqueId = record.getAttribute("VaccNameUniqueId");
        part = record.getLongAttributeOrNull("Part");
        minAge = record.getLongAttributeOrNull("MinAge");
        maxAge = record.getLongAttributeOrNull("MaxAge");
        minIntervalMonths = record.getLongAttributeOrNull("MinIntervalMonths");
        // A missing Flags attribute reads as 0, so hasFlag can unbox flags after any readFields.
        flags = record.getLongAttributeOr("Flags", 0L);
    }

    public String getLocationName()
    {
        return vaccPartUniqueId;
    }

    public String getVaccNameUniqueId()
    {
        return vaccNameUniqueId;
    }

    public Long getPart()
    {
        return part;
    }

    public Long getMinAge()
    {
        return minAge;
    }

    public Long getMaxAge()
    {
        return maxAge;
    }

    public Long getMinIntervalMonths()
    {
        return minIntervalMonths;
    }

    public Long getFlags()
    {
        return flags;
    }

    public boolean isHidden()
    {
        return hasFlag(1L);
    }

    /**
     * Bit test on flags: flags 3 has bit 1 set, so isHidden is true, while flags 2 does not. flags
     * must be non-null.
     */
    private boolean hasFlag(long flag)
    {
        return (flags.longValue() & flag) > 0L;
    }

    public int getEntityTypeId()
    {
        return 45;
    }

    @Override
    public DataList getStorableFields()
    {
        DataList fields = new DataList();
        fields.add(vaccPartUniqueId);
        fields.add(vaccNameUniqueId);
        return fields;
    }

    @Override
    public SyncTask createSyncTask()
    {
        return null;
    }

    @Override
    public String getTagName()
    {
        return "VaccPartLookup";
    }

    @Override
    public Entity getEntity()
    {
        return new VaccPartLookup();
    }

    @Override
    public boolean isNewRecord()
    {
        return true;
    }

    @Override
    public boolean isSynced()
    {
        return false;
    }

    @Override
    public String getPatientUniqueId()
    {
        return null;
    }

    @Override
    public void setPatient(Patient patient)
    {
    }

    @Override
    public String getEntityDisplayName()
    {
        return VaccinationPartPickListJob.VACCINATION_PART_PICK_LIST_TITLE;
    }

    public static void resetCache()
    {
        cacheLoaded = false;
    }

    /**
     * cacheLoaded is tested before the lock is taken, so two callers can both reload; the lock
     * keeps each clear-and-refill whole and apart from getAll's copy. An empty database leaves an
     * empty cache that still counts as loaded.
     */
    private static void loadCache()
    {
        if (cacheLoaded)
            return;
        synchronized (cache)
        {
            EntityDatabase.getInstance().removeListener(cacheListener, 45);
            cache.clear();
            DataList list = EntityDatabase.getInstance().getAllEntities(45);
            int count = list.size();
            for (int i = 0; i < count; i++)
            {
                VaccPartLookup wrapper = (VaccPartLookup)list.get(i);
                cache.add(wrapper);
            }

            cacheLoaded = true;
            EntityDatabase.getInstance().addListener(cacheListener, 45);
        }
    }

    public static VaccPartLookup findByUniqueId(String uniqueId)
    {
        // Builds a fresh map keyed by vacc part unique id from the whole cache on every call;
        // returns null when no part has that id.
        return (VaccPartLookup)getUniqueIdMap().get(uniqueId);
    }

    public static DataList getAll()
    {
        loadCache();
        DataList list = null;
        synchronized (cache)
        {
            // Copied under the lock, so callers can change the returned list without touching the
            // cache.
            list = new DataList(cache);
        }
        return list;
    }

    public static HashMap getUniqueIdMap()
    {
        return uniqueIdKeyFunction.buildMap(getAll());
    }

    // Orders parts by the position of their part value in the dose options list
    @Override
    public int compareTo(Object o)
    {
        // Returns the difference of the two positions: a part whose option sits at index 1,
        // compared with one at index 3, gives -2 and sorts first.
        DataList order = VaccineDoseOptions.getDoseOptions();
        ChoiceEntry thisPair = ChoiceEntry.findByKey(this.getPart(), order);
        ChoiceEntry otherPair = ChoiceEntry.findByKey(((VaccPartLookup)o).getPart(), order);
        return order.indexOf(thisPair) - order.indexOf(otherPair);
    }

    @Override
    public String getTitle()
    {
        return getDisplayName();
    }

    @Override
    public String getItemIdentifier()
    {
        return getUniqueId();
    }

    @Override
    public String getSortKey()
    {
        return getTitle();
    }

    @Override
    public String getQuaternaryText()
    {
        return null;
    }

    public String getDisplayName()
    {
        // Looks up the label for this part number among the dose options.
        DataList options = getDisplayOrder();
        return ChoiceEntry.lookupValue(part, options);
    }

    public static DataList getDisplayOrder()
    {
        if (cachedOrder == null)
            cachedOrder = VaccineDoseOptions.getDoseOptions();
        return cachedOrder;
    }

    public static DataList findAllByName(String name)
    {
        // getAll returns a copy, so entries are removed from it directly; walking from the end
        // keeps the indices still to visit unaffected by each removal.
        DataList result = getAll();
        for (int i = result.size() - 1; i >= 0; i--)
            if (!matchesName((VaccPartLookup)result.get(i), name))
                result.remove(i);

        CollectionUtils.trimToSize2(result);
        return result;
    }

    private static boolean matchesName(VaccPartLookup wrapper, String vaccNameUniqueId)
    {
        // A null or empty name matches nothing, and hidden parts are always left out.
        if (StringUtils.isNullOrEmpty(vaccNameUniqueId))
            return false;
        if (wrapper.isHidden())
            return false;
        else
            return wrapper.getVaccNameUniqueId().equals(vaccNameUniqueId);
    }

    public int getPriority()
    {
        return 2;
    }

    /**
     * The part-number checks unbox part, so they require it to be set.
     */
    public boolean isPartSeven()
    {
        return this.part.longValue() == 7L;
    }
    
    public boolean isPartFive()
    {
        return this.part.longValue() == 5L;
    }
    
    public boolean isPartSix()
    {
        return this.part.longValue() == 6L;
    }

    /** Part 5, the first scheduled booster. */
    public boolean isFirstScheduledBooster()
    {
        return isPartFive();
    }

    /** Part 6, the second scheduled booster. */
    public boolean isSecondScheduledBooster()
    {
        return isPartSix();
    }

    /** Part 7, a booster given outside the schedule. */
    public boolean isUnscheduledBooster()
    {
        return isPartSeven();
    }

    @Override
    public boolean isStorable()
    {
        return false;
    }

    /**
     * createSyncTask returns null here, so no adapter is produced.
     */
    @Override
    public DisplayableMessage createAdapter()
    {
        return createSyncTask();
    }

    // Map of GTIN to vacc part, and the inverse lookup
    public static String getVaccPartByGtin(String gtin) {
        // Parses the configured mapping on every call, splitting pairs on ';' and the GTIN from
        // the part on '='. Returns null for an unknown GTIN.
        return (String) KeyValueMap.fromDelimited(Session2.getString(ConfigKey.GtinToVaccPart), ";", "=").get(gtin);
    }

    public static String getGtinByVaccPart(String vaccpart) {
        // Scans the same parsed mapping for the first entry whose part matches. When several GTINs
        // share a part, the one returned follows the map's iteration order; null means no match.
        Set<Map.Entry<String, String>>
                entries = KeyValueMap.fromDelimited(Session2.getString(ConfigKey.GtinToVaccPart), ";", "=").entrySet();
        for (Map.Entry e : entries) {
            String gtin = (String) e.getKey();
            String vp = (String) e.getValue();
            if (vp.equals(vaccpart)) {
                return gtin;
            }
        }
        return null;
    }
}
