/*
 * Holds one link row of entity 30 (ReadCodeAllergyIngredientLinkTable) between a code string and
 * an ingredient id. Rows come in through setRecords and go out through getValues in the order code
 * then ingredient id. Both columns together form the row's unique id, and no filters are defined.
 */
package app.clinical;

import java.util.HashMap;

public class IngredientCode extends EntityBase2 implements RecordSource
{
    private String code = null;
    /**
     * An int here, converted through CsvRowReader, unlike IngredientSet's string id.
     */
    private int ingredientId = -1;


    /**
     * The code column comes before the ingredient id, after the optional cacheable flag.
     */
    @Override
    public void setRecords(DataList list, boolean lookup)
    {
        int i = 0;
        if (!lookup)
        {
            setCacheable(CsvRowReader.getBoolean(list, i++));
        }
        code = (String) list.get(i++);
        ingredientId = CsvRowReader.getInt(list, i++);
    }

    /**
     * Returns a new blank link, not a related record.
     */
    @Override
    public RecordSource getParent()
    {
        return new IngredientCode();
    }

    @Override
    public String getTableName()
    {
        return ReadCodeAllergyIngredientLinkTable.buildIndex().getFileName();
    }

    @Override
    public String getSortExpression()
    {
        return ReadCodeAllergyIngredientLinkTable.buildIndex().getFileSetName();
    }

    @Override
    public String getAlias()
    {
        return ReadCodeAllergyIngredientLinkTable.buildIndex().getAliasName();
    }

    @Override
    public boolean isSortable()
    {
        return ReadCodeAllergyIngredientLinkTable.buildIndex().usesIndexColumns();
    }

    @Override
    public DataList getRecords()
    {
        return ReadCodeAllergyIngredientLinkTable.buildIndex().getIndexColumns();
    }

    /**
     * Entity number used for rows of this type.
     */
    @Override
    public int getCount()
    {
        return 30;
    }

    @Override
    public DataList getColumns()
    {
        return ReadCodeAllergyIngredientLinkTable.buildIndex().getColumns();
    }

    /**
     * The map holds both columns, the same pair as the unique-id filter.
     */
    @Override
    public HashMap getValueMap()
    {
        HashMap map = new HashMap();
        map.put("Code", code);
        map.put("IngredientId", ingredientId);
        return map;
    }

    @Override
    public DataList getFilters()
    {
        return null;
    }

    /**
     * Code and IngredientId together identify a link, so one code can map to several ingredients.
     */
    @Override
    public StringListHolder getUniqueIdFilter()
    {
        StringListHolder holder = new StringListHolder();
        holder.add("Code");
        holder.add("IngredientId");
        return holder;
    }

    @Override
    public void load(RecordReader row)
    {
    }

    /**
     * Same order setRecords reads: code, then ingredient id.
     */
    @Override
    public DataList getValues()
    {
        DataList list = new DataList();
        list.add(code);
        list.add(Integer.valueOf(ingredientId));
        return list;
    }
}
