/*
 * Holds one row of entity 109, a code with an updated time, stored through
 * AlertCtv3SnomedMapTable. loadByCodes queries rows whose Ctv3Code is in a given collection and
 * groups the codes under their time, and loadByApp builds an ancestor map from ReadCode data
 * without touching the database.
 */
package app.clinical;

import java.util.Collection;
import java.util.HashMap;

public final class Ctv3CodeEntry extends EntityBase2 implements RecordSource
{
    private String ctv3Code = null;
    /**
     * -1 until a row is read.
     */
    private long updatedTime = -1L;

    /**
     * The code comes first, then the time read as a long, after the optional cacheable flag.
     */
    @Override
    public void setRecords(DataList list, boolean lookup)
    {
        int i = 0;
        if (!lookup)
        {
            setCacheable(CsvRowReader.getBoolean(list, i++));
        }

        ctv3Code = (String) list.get(i++);
        updatedTime = CsvRowReader.getLong(list, i++);
    }

    /**
     * Returns a new blank entry, not a related record.
     */
    @Override
    public RecordSource getParent()
    {
        return new Ctv3CodeEntry();
    }

    @Override
    public String getTableName()
    {
        return AlertCtv3SnomedMapTable.buildIndex().getFileName();
    }

    @Override
    public String getSortExpression()
    {
        return AlertCtv3SnomedMapTable.buildIndex().getFileSetName();
    }

    @Override
    public String getAlias()
    {
        return AlertCtv3SnomedMapTable.buildIndex().getAliasName();
    }

    @Override
    public boolean isSortable()
    {
        return AlertCtv3SnomedMapTable.buildIndex().usesIndexColumns();
    }

    @Override
    public DataList getRecords()
    {
        return AlertCtv3SnomedMapTable.buildIndex().getIndexColumns();
    }

    /**
     * The same entity number loadByCodes queries.
     */
    @Override
    public int getCount()
    {
        return 109;
    }

    @Override
    public DataList getColumns()
    {
        return AlertCtv3SnomedMapTable.buildIndex().getColumns();
    }

    /**
     * Only the code is keyed; updatedTime is not in the map.
     */
    @Override
    public HashMap getValueMap()
    {
        HashMap map = new HashMap();
        map.put("Ctv3Code", ctv3Code);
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
        holder.add("Ctv3Code");
        return holder;
    }

    /**
     * The time is read with readId, in the same order getValues writes it.
     */
    @Override
    public void load(RecordReader row)
    {
        ctv3Code = row.readString();
        updatedTime = row.readId();
    }

    @Override
    public DataList getValues()
    {
        DataList list = new DataList();
        list.add(ctv3Code);
        list.add(Long.valueOf(updatedTime));
        return list;
    }

    public String getCtv3Code()
    {
        return ctv3Code;
    }

    public void setCtv3Code(String code)
    {
        ctv3Code = code;
    }

    public long getUpdatedTime()
    {
        return updatedTime;
    }

    public void setUpdatedTime(long time)
    {
        updatedTime = time;
    }


    /**
     * Queries entity 109 rows whose Ctv3Code column is among the given codes, then collects each
     * code under its updated time written as a decimal string. For example, rows (A, 100), (B,
     * 100) and (C, 200) give "100" with A and B, and "200" with C.
     */
    public static KeyValueMap loadByCodes(Collection codes)
    {
        EntityDatabase database = EntityDatabase.getInstance();
        DataList entries = database.queryEntitiesIn(109, codes, "Ctv3Code");

        KeyValueMap map = new KeyValueMap();
        for (int i = 0; i < entries.size(); i++)
        {
            Ctv3CodeEntry entry = (Ctv3CodeEntry) entries.get(i);
            String time = String.valueOf(entry.getUpdatedTime());
            String ctv3Code = entry.getCtv3Code();
            map.addToList(time, ctv3Code);
        }
        return map;
    }

    /**
     * Maps each code of the set (code strings), and each of its ancestors, to the set's codes
     * beneath it, so a precaution on an ancestor finds the codes that trigger it. A null set gives
     * an empty map.
     */
    public static KeyValueMap loadByApp(ObjectSet source)
    {
        KeyValueMap map = new KeyValueMap();
        if (source == null)
        {
            return map;
        }
        // Raw iterator; each element is cast to String, so any other element type throws
        // ClassCastException.
        java.util.Iterator codes = source.iterator();
        while (codes.hasNext())
        {
            String code = (String) codes.next();
            java.util.Iterator ancestors = ReadCode.getByCode(code).getAncestorSet().iterator();
            while (ancestors.hasNext())
            {
                // Each ancestor's code becomes a key, and the set's own code is added under it.
                map.addToList(((ReadCode) ancestors.next()).getCode(), code);
            }
        }
        return map;
    }
}
