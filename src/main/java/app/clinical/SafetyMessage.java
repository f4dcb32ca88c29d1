/*
 * Holds one row of entity 17 (HighRiskProductTable): a product id with a safety message and its
 * authority text. setRecords and getValues share the three-column order, and getFilters names
 * ProductId as the only filter column, with no unique id.
 */
package app.clinical;

import java.util.HashMap;

public class SafetyMessage extends EntityBase2 implements RecordSource
{
    /**
     * A long here, read with CsvRowReader.getLong.
     */
    private long productId = -1L;
    private String safetyMessageText = null;
    private String messageAuthorityText = null;


    /**
     * Product id, message, then authority text, after the optional cacheable flag.
     */
    @Override
    public void setRecords(DataList list, boolean lookup)
    {
        int i = 0;
        if (!lookup)
        {
            setCacheable(CsvRowReader.getBoolean(list, i++));
        }
        productId = CsvRowReader.getLong(list, i++);
        safetyMessageText = (String) list.get(i++);
        messageAuthorityText = (String) list.get(i++);
    }

    /**
     * Returns a new blank message, not a related record.
     */
    @Override
    public RecordSource getParent()
    {
        return new SafetyMessage();
    }

    @Override
    public String getTableName()
    {
        return HighRiskProductTable.buildIndex().getFileName();
    }

    @Override
    public String getSortExpression()
    {
        return HighRiskProductTable.buildIndex().getFileSetName();
    }

    @Override
    public String getAlias()
    {
        return HighRiskProductTable.buildIndex().getAliasName();
    }

    @Override
    public boolean isSortable()
    {
        return HighRiskProductTable.buildIndex().usesIndexColumns();
    }

    @Override
    public DataList getRecords()
    {
        return HighRiskProductTable.buildIndex().getIndexColumns();
    }

    /**
     * Entity number used for rows of this type.
     */
    @Override
    public int getCount()
    {
        return 17;
    }

    @Override
    public DataList getColumns()
    {
        return HighRiskProductTable.buildIndex().getColumns();
    }

    @Override
    public HashMap getValueMap()
    {
        HashMap map = new HashMap();
        map.put("ProductId", productId);
        map.put("SafetyMessageText", safetyMessageText);
        map.put("MessageAuthorityText", messageAuthorityText);
        return map;
    }

    /**
     * A one-element DataList holding a single holder with ProductId.
     */
    @Override
    public DataList getFilters()
    {
        StringListHolder holder = new StringListHolder();
        holder.add("ProductId");
        DataList result = new DataList();
        result.add(holder);
        return result;
    }

    @Override
    public StringListHolder getUniqueIdFilter()
    {
        return null;
    }

    @Override
    public void load(RecordReader row)
    {
    }

    /**
     * Same order setRecords reads.
     */
    @Override
    public DataList getValues()
    {
        DataList list = new DataList();
        list.add(Long.valueOf(productId));
        list.add(safetyMessageText);
        list.add(messageAuthorityText);
        return list;
    }
}
