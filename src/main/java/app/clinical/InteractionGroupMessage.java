/*
 * Maps one interaction row between a column list and typed fields: setRecords fills the five ids
 * from a DataList, and getValues and getValueMap give them back as a list or a name-keyed map.
 * Table name, sort expression, alias, columns and index columns all come from the InteractionTable
 * singleton, so this class holds only the row's values.
 */
package app.clinical;

import java.util.HashMap;

/**
 * Interaction row of entity kind 19: the message, style and severity shown when a drug of one
 * interaction group is given with a drug of the other.
 */
public class InteractionGroupMessage extends EntityBase2 implements RecordSource
{
    /**
     * Each id stays -1 until setRecords assigns it.
     */
    private int interactionGroupId1 = -1;
    private int interactionGroupId2 = -1;
    private int interactionMessageId = -1;
    private int interactionMessageStyleId = -1;
    private int interactionSeverityId = -1;

    /**
     * When lookup is false, the first column is the cacheable flag.
     */
    @Override
    public void setRecords(DataList list, boolean lookup)
    {
        // i is the shared column cursor. With lookup false the row reads [flag, group1, group2,
        // message, style, severity] at positions 0 to 5. With lookup true, group1 is at 0 and
        // severity at 4.
        int i = 0;
        if (!lookup)
        {
            setCacheable(CsvRowReader.getBoolean(list, i++));
        }
        interactionGroupId1 = CsvRowReader.getInt(list, i++);
        interactionGroupId2 = CsvRowReader.getInt(list, i++);
        interactionMessageId = CsvRowReader.getInt(list, i++);
        interactionMessageStyleId = CsvRowReader.getInt(list, i++);
        interactionSeverityId = CsvRowReader.getInt(list, i++);
    }

    @Override
    public RecordSource getParent()
    {
        // Returns a new empty row of the same type, with every id at -1.
        return new InteractionGroupMessage();
    }

    @Override
    public String getTableName()
    {
        return InteractionTable.getInstance().getFileName();
    }

    @Override
    public String getSortExpression()
    {
        return InteractionTable.getInstance().getFileSetName();
    }

    @Override
    public String getAlias()
    {
        return InteractionTable.getInstance().getAliasName();
    }

    /** The table's columns, in the order getValues gives the row. */
    @Override
    public DataList getFieldList()
    {
        return InteractionTable.getInstance().getColumns();
    }

    @Override
    public boolean isSortable()
    {
        return InteractionTable.getInstance().usesIndexColumns();
    }

    @Override
    public DataList getRecords()
    {
        return InteractionTable.getInstance().getIndexColumns();
    }

    @Override
    public int getCount()
    {
        return 19;
    }

    @Override
    public HashMap getValueMap()
    {
        // Each int is autoboxed to Integer under its field's name.
        HashMap map = new HashMap();
        map.put("InteractionGroupId1", interactionGroupId1);
        map.put("InteractionGroupId2", interactionGroupId2);
        map.put("InteractionMessageId", interactionMessageId);
        map.put("InteractionMessageStyleId", interactionMessageStyleId);
        map.put("InteractionSeverityId", interactionSeverityId);
        return map;
    }

    @Override
    public DataList getFilters()
    {
        // The result holds a single StringListHolder that names both group-id columns together.
        StringListHolder holder = new StringListHolder();
        holder.add("InteractionGroupId1");
        holder.add("InteractionGroupId2");
        DataList result = new DataList();
        result.add(holder);
        return result;
    }

    @Override
    public void load(RecordReader row)
    {
    }

    @Override
    public DataList getValues()
    {
        DataList list = new DataList();
        // Same field order as setRecords reads, without the cacheable flag.
        list.add(Integer.valueOf(interactionGroupId1));
        list.add(Integer.valueOf(interactionGroupId2));
        list.add(Integer.valueOf(interactionMessageId));
        list.add(Integer.valueOf(interactionMessageStyleId));
        list.add(Integer.valueOf(interactionSeverityId));
        return list;
    }
}
