/*
 * Records when each refresh type was last retrieved. Types for which isRefreshType holds are
 * stored as TimedRefreshableRecord (entity 117), and all others as this class (entity 38). A
 * static map from type to date is built lazily from both entity sets under one lock, keeping only
 * records whose class matches their type. store writes the cache and the database, getStoredDate
 * reads the cache, and invalidate sets stored dates to the maximum value and drops the cache so
 * the next read reloads.
 */
package app.clinical;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public class RefreshableRecord extends EntityBase2
{
    private static final String refreshableIdKey = "RefreshableID";
    private static final String lastRetrieveKey = "DtLastRetrieve";
    /**
     * Monitor for cache; every static method that reads or replaces it synchronizes on this
     * object.
     */
    private static final Object lock = new Object();

    private int refreshId = -1;
    private FuzzyDate date = null;

    /**
     * Maps an Integer refresh type to its FuzzyDate; null means it still has to be built from the
     * database.
     */
    private static HashMap cache = null;


    public RefreshableRecord()
    {
    }

    public RefreshableRecord(int refreshId, FuzzyDate date)
    {
        this.refreshId = refreshId;
        this.date = date;
    }

    public int getRefreshId()
    {
        return refreshId;
    }

    public void setRefreshId(int refreshId)
    {
        this.refreshId = refreshId;
    }

    public FuzzyDate getDate()
    {
        return date;
    }

    public void setDate(FuzzyDate date)
    {
        this.date = date;
    }

    /**
     * Delegates to getCount, so the subclass's 117 also becomes its entity id.
     */
    @Override
    public int getEntityId()
    {
        return getCount();
    }

    public int getCount()
    {
        return 38;
    }

    /**
     * Column names match the value-map and unique-id keys; the type codes are passed through as
     * given.
     */
    @Override
    public DataList getColumns()
    {
        DataList list = new DataList();
        list.add(new ColumnDefinition("RefreshableID", 3));
        list.add(new ColumnDefinition("DtLastRetrieve", 4));
        return list;
    }

    @Override
    public HashMap getValueMap()
    {
        HashMap map = new HashMap();
        map.put("RefreshableID", refreshId);
        return map;
    }

    @Override
    public DataList getFilters()
    {
        return null;
    }

    @Override
    public StringListHolder getUniqueIdFilter()
    {
        StringListHolder holder = new StringListHolder();
        holder.add("RefreshableID");
        return holder;
    }


    /**
     * Reads the id then the timestamp, in getValues order.
     */
    @Override
    public void load(RecordReader row)
    {
        refreshId = row.readInt();
        date = row.readTimestamp();
    }

    @Override
    public DataList getValues()
    {
        DataList list = new DataList();
        list.add(Integer.valueOf(refreshId));
        list.add(date);
        return list;
    }

    /**
     * Type 64 is not recorded at all and reports true. For other types the cache is updated first,
     * separately from the database save, and the returned value reports only the save.
     */
    public static boolean store(int refreshType, FuzzyDate date)
    {
        boolean supported = refreshType != 64;
        if(!supported)
            return true;

        synchronized(lock)
        {
            ensureCacheLoaded();
            cache.put(Integer.valueOf(refreshType), date);
        }


        // In offline mode type 5 is also passed to AppStorage.saveLastChecked.
        if((refreshType == 5) && (Session2.isOfflineMode()))
            AppStorage.getInstance().saveLastChecked(date);

        RefreshableRecord record = null;
        // The class is picked with isRefreshType, so isMatchingType accepts the record when the
        // cache is rebuilt.
        if(isRefreshType(refreshType))
            record = new TimedRefreshableRecord(refreshType, date);
        else
            record = new RefreshableRecord(refreshType, date);

        return EntityDatabase.getInstance().saveEntity(record);
    }

    /**
     * A type with no entry gives FuzzyDate.maxValue(). When the zone offset at the stored time
     * differs from the offset now, date.set(-2, 11) is applied to the cached object itself, so the
     * change stays in the cache.
     */
    public static FuzzyDate getStoredDate(int refreshType)
    {
        synchronized(lock)
        {
            ensureCacheLoaded();
            FuzzyDate date = (FuzzyDate)cache.get(Integer.valueOf(refreshType));
            if(date == null)
                return FuzzyDate.maxValue();

            TimeZone timeZone = Calendar.getInstance().getTimeZone();
            long now = FuzzyDate.now().getTimeValue();

            if(timeZone.getOffset(date.getTimeValue()) != timeZone.getOffset(now))
                date.set(-2, 11);

            return date;
        }
    }

    /** The date the type was last retrieved, as getStoredDate. */
    public static FuzzyDate getLastRetrieveDate(int refreshType)
    {
        return getStoredDate(refreshType);
    }

    /**
     * Same result as getStoredDate.
     */
    public static FuzzyDate getLastRetrieved(int refreshType)
    {
        return getStoredDate(refreshType);
    }

    /**
     * Callers already hold the lock, and the monitor re-enters. Records of the wrong class for
     * their type are skipped. Among the remaining records, a later one with the same id replaces
     * an earlier one, and entity 38 rows come before entity 117 rows.
     */
    private static void ensureCacheLoaded()
    {
        synchronized(lock)
        {
            if(cache == null)
            {
                HashMap map = new HashMap();
                DataList records = loadRecords();
                int count = records.size();
                for(int i = 0; i < count; i++)
                {
                    RefreshableRecord record = (RefreshableRecord)records.get(i);
                    if(!isMatchingType(record))
                        continue;
                    int refreshID = record.getRefreshId();
                    FuzzyDate date = record.getDate();
                    map.put(refreshID, date);
                }

                cache = map;
            }
        }
    }

    public static void clearCache()
    {
        synchronized(lock)
        {
            cache = null;
        }
    }

    /**
     * Type 4 expands into the five ids Template.encodeTypeId gives for 0 to 4, through reentrant
     * recursion. Any other type sets every matching stored record to maxValue and drops the cache;
     * when nothing matches, the cache is left as it is.
     */
    public static void invalidate(int refreshType)
    {
        synchronized(lock)
        {
            if(refreshType == 4) 
            {
                invalidate(Template.encodeTypeId(1));
                invalidate(Template.encodeTypeId(0));
                invalidate(Template.encodeTypeId(2));
                invalidate(Template.encodeTypeId(3));
                invalidate(Template.encodeTypeId(4));
            } else
            {
                DataList records = loadRecords();
                int count = records.size();
                for(int i = 0; i < count; i++)
                {
                    RefreshableRecord record = (RefreshableRecord)records.get(i);
                    if(record.getRefreshId() != refreshType || !isMatchingType(record))
                        continue;
                    record.setDate(FuzzyDate.maxValue());
                    EntityDatabase.getInstance().updateEntity(record);
                    cache = null;
                }

            }
        }
    }

    /**
     * Entity 38 records come first, followed by entity 117 records, in one list.
     */
    public static DataList loadRecords()
    {
        DataList list1 = EntityDatabase.getInstance().getAllEntities(38);
        list1.addAll(EntityDatabase.getInstance().getAllEntities(117));
        return list1;
    }

    /**
     * Type 49 always gives false. Types whose remainder by 1000 is 4 are looked up as 4, so 2004
     * and 4 both check database 4. The result is true only when that database exists and its type
     * is 4.
     */
    public static boolean isRefreshType(int refreshType)
    {
        if(refreshType == 49) 
            return false;
        int mappedType = refreshType;
        if(mappedType % 1000 == 4) 
            mappedType = 4;
        Database database = Database.findByEntity(mappedType);
        if(database == null) 
            return false;
        return database.getDbType() == 4;
    }

    /**
     * Timed types must be TimedRefreshableRecord and all other types must not be, so each id is
     * read from only one of the two tables.
     */
    public static boolean isMatchingType(RefreshableRecord record)
    {
        if(isRefreshType(record.getRefreshId()))
            return record instanceof TimedRefreshableRecord;
        else
            return !(record instanceof TimedRefreshableRecord);
    }
}
