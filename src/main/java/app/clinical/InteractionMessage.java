/*
 * Maps one interaction-message row between a column list and two fields, the message id and its
 * text: setRecords reads them, and getValues and getValueMap return them. Table metadata comes
 * from the InteractionMessageTable singleton.
 */
package app.clinical;

import java.util.HashMap;

/**
 * Interaction message text row of entity kind 20, by message id.
 */
public class InteractionMessage extends EntityBase2 implements RecordSource
{
    /**
     * Id is -1 and text null until setRecords runs.
     */
    private int interactionMessageId = -1;
    private String interactionMessageText = null;

    /**
     * When lookup is false, the first column is the cacheable flag.
     */
    @Override
    public void setRecords(DataList list, boolean lookup)
    {
        // With lookup false the row reads [flag, id, text]. With lookup true it reads [id, text],
        // so the cursor starts one column earlier.
        int i = 0;
        if (!lookup)
        {
            setCacheable(CsvRowReader.getBoolean(list, i++));
        }
        interactionMessageId = CsvRowReader.getInt(list, i++);
        // The text column is cast, not converted, so a non-String value there throws
        // ClassCastException.
        interactionMessageText = (String) list.get(i++);
    }

    @Override
    public RecordSource getParent()
    {
        // Returns a new empty row with id -1 and null text.
        return new InteractionMessage();
    }

    @Override
    public String getTableName()
    {
        return InteractionMessageTable.getInstance().getFileName();
    }

    @Override
    public String getSortExpression()
    {
        return InteractionMessageTable.getInstance().getFileSetName();
    }

    @Override
    public String getAlias()
    {
        return InteractionMessageTable.getInstance().getAliasName();
    }

    /** The table's columns, in the order getValues gives the row. */
    @Override
    public DataList getFieldList()
    {
        return InteractionMessageTable.getInstance().getColumns();
    }

    @Override
    public boolean isSortable()
    {
        return InteractionMessageTable.getInstance().usesIndexColumns();
    }

    @Override
    public DataList getRecords()
    {
        return InteractionMessageTable.getInstance().getIndexColumns();
    }

    @Override
    public int getCount()
    {
        return 20;
    }

    @Override
    public HashMap getValueMap()
    {
        HashMap map = new HashMap();
        map.put("InteractionMessageId", interactionMessageId);
        map.put("InteractionMessageText", interactionMessageText);
        return map;
    }

    @Override
    public DataList getFilters()
    {
        // A single filter list naming only the message id column.
        StringListHolder holder = new StringListHolder();
        holder.add("InteractionMessageId");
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
        // Order matches setRecords minus the cacheable flag: id, then text, which may be null.
        DataList list = new DataList();
        list.add(Integer.valueOf(interactionMessageId));
        list.add(interactionMessageText);
        return list;
    }
}
