package app.clinical;

import java.util.HashMap;

/**
 * Links a precaution id to a code under entity kind 110.
 */
public final class PrecautionCode extends EntityBase2 implements RecordSource
{
    private int precautionId = -1;
    private String code = null;
    private int relevanceId = -1;


    /**
     * When lookup is false, the first column is the cacheable flag. The rest follow getValues
     * order.
     */
    @Override
    public void setRecords(DataList list, boolean lookup)
    {
        int i = 0;
        if (!lookup)
        {
            setCacheable(CsvRowReader.getBoolean(list, i++));
        }
        precautionId = CsvRowReader.getInt(list, i++);
        code = (String) list.get(i++);
        relevanceId = CsvRowReader.getInt(list, i++);
    }

    @Override
    public RecordSource getParent()
    {
        return new PrecautionCode();
    }

    @Override
    public String getTableName()
    {
        return AlertCodeLinkTable.buildIndex().getFileName();
    }

    @Override
    public String getSortExpression()
    {
        return AlertCodeLinkTable.buildIndex().getFileSetName();
    }

    @Override
    public String getAlias()
    {
        return AlertCodeLinkTable.buildIndex().getAliasName();
    }

    @Override
    public boolean isSortable()
    {
        return AlertCodeLinkTable.buildIndex().usesIndexColumns();
    }

    @Override
    public DataList getRecords()
    {
        return AlertCodeLinkTable.buildIndex().getIndexColumns();
    }

    @Override
    public int getCount()
    {
        return 110;
    }

    @Override
    public DataList getColumns()
    {
        return AlertCodeLinkTable.buildIndex().getColumns();
    }

    @Override
    public HashMap getValueMap()
    {
        HashMap map = new HashMap();
        map.put("PrecautionId", precautionId);
        map.put("Code", code);
        map.put("RelevanceId", relevanceId);
        return map;
    }

    @Override
    public DataList getFilters()
    {
        // One filter of precaution id plus code.
        StringListHolder holder = new StringListHolder();
        holder.add("PrecautionId");
        holder.add("Code");
        return DataList.singleton(holder);
    }

    @Override
    public StringListHolder getUniqueIdFilter()
    {
        // No unique-id columns; null is returned.
        return null;
    }

    @Override
    public void load(RecordReader row)
    {
    }

    @Override
    public DataList getValues()
    {
        DataList list = new DataList();
        list.add(Integer.valueOf(precautionId));
        list.add(code);
        list.add(Integer.valueOf(relevanceId));
        return list;
    }
}
