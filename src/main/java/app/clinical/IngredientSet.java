/*
 * Holds one row of entity 18 (IngredientDictionaryTable): an ingredient id and its name, both
 * strings. setRecords and getValues use the same two-column order, and only the id is keyed and
 * used as the unique id.
 */
package app.clinical;

import java.util.HashMap;

public class IngredientSet extends EntityBase2 implements RecordSource
{
    /**
     * Taken from the list by a plain String cast, with no CsvRowReader conversion.
     */
    private String ingredientId = null;
    private String ingredientName = null;


    /**
     * The id comes first and the name second, after the optional cacheable flag; for example, a
     * lookup row [id, name] fills both fields.
     */
    @Override
    public void setRecords(DataList list, boolean lookup)
    {
        int i = 0;
        if (!lookup)
        {
            setCacheable(CsvRowReader.getBoolean(list, i++));
        }
        ingredientId = (String) list.get(i++);
        ingredientName = (String) list.get(i++);
    }

    /**
     * Returns a new blank set, not a related record.
     */
    @Override
    public RecordSource getParent()
    {
        return new IngredientSet();
    }

    @Override
    public String getTableName()
    {
        return IngredientDictionaryTable.buildIndex().getFileName();
    }

    @Override
    public String getSortExpression()
    {
        return IngredientDictionaryTable.buildIndex().getFileSetName();
    }

    @Override
    public String getAlias()
    {
        return IngredientDictionaryTable.buildIndex().getAliasName();
    }

    @Override
    public boolean isSortable()
    {
        return IngredientDictionaryTable.buildIndex().usesIndexColumns();
    }

    @Override
    public DataList getRecords()
    {
        return IngredientDictionaryTable.buildIndex().getIndexColumns();
    }

    /**
     * Entity number used for rows of this type.
     */
    @Override
    public int getCount()
    {
        return 18;
    }

    @Override
    public DataList getColumns()
    {
        return IngredientDictionaryTable.buildIndex().getColumns();
    }

    /**
     * The name is not in the map; only the id is keyed.
     */
    @Override
    public HashMap getValueMap()
    {
        HashMap map = new HashMap();
        map.put("IngredientId", ingredientId);
        return map;
    }

    @Override
    public DataList getFilters()
    {
        return null;
    }

    /**
     * The id alone identifies a row.
     */
    @Override
    public StringListHolder getUniqueIdFilter()
    {
        StringListHolder holder = new StringListHolder();
        holder.add("IngredientId");
        return holder;
    }

    @Override
    public void load(RecordReader row)
    {
    }

    /**
     * Id then name, matching setRecords.
     */
    @Override
    public DataList getValues()
    {
        DataList list = new DataList();
        list.add(ingredientId);
        list.add(ingredientName);
        return list;
    }
}
