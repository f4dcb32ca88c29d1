/*
 * Holds one row linking a product to an ingredient and that ingredient's cross-sensitivity group.
 * setRecords reads it in, and it is offered back as a value list, a name map and a ProductId
 * filter. IngredientXProductLinkTable.getInstance() supplies the table name, file set, alias and
 * columns.
 */
package app.clinical;

import java.util.HashMap;

/**
 * Product to ingredient cross-sensitivity group link row (entity kind 23).
 */
public class ProductIngredientBase extends EntityBase2 implements RecordSource
{
    /**
     * All three ids stay -1 until setRecords fills them.
     */
    private long productId = -1L;
    private int ingredientId = -1;
    private int ingredientXGroupId = -1;

    /**
     * When lookup is false, the first column is the cacheable flag.
     */
    @Override
    public void setRecords(DataList list, boolean lookup)
    {
        // The cacheable flag, when present, shifts every column one place. With lookup false,
        // ProductId is column 1 and IngredientXGroupId column 3; with lookup true they are columns
        // 0 and 2.
        int i = 0;
        if (!lookup)
        {
            setCacheable(CsvRowReader.getBoolean(list, i++));
        }
        productId = CsvRowReader.getLong(list, i++);
        ingredientId = CsvRowReader.getInt(list, i++);
        ingredientXGroupId = CsvRowReader.getInt(list, i++);
    }

    @Override
    public RecordSource getParent()
    {
        return new ProductIngredientBase();
    }

    @Override
    public String getTableName()
    {
        return IngredientXProductLinkTable.getInstance().getFileName();
    }

    @Override
    public String getSortExpression()
    {
        return IngredientXProductLinkTable.getInstance().getFileSetName();
    }

    @Override
    public String getAlias()
    {
        return IngredientXProductLinkTable.getInstance().getAliasName();
    }

    /** The table's columns, in the order getValues gives the row. */
    @Override
    public DataList getFieldList()
    {
        return IngredientXProductLinkTable.getInstance().getColumns();
    }

    @Override
    public boolean isSortable()
    {
        return IngredientXProductLinkTable.getInstance().usesIndexColumns();
    }

    @Override
    public DataList getRecords()
    {
        return IngredientXProductLinkTable.getInstance().getIndexColumns();
    }

    @Override
    public int getCount()
    {
        return 23;
    }

    @Override
    public HashMap getValueMap()
    {
        HashMap map = new HashMap();
        map.put("ProductId", productId);
        map.put("IngredientId", ingredientId);
        map.put("IngredientXGroupId", ingredientXGroupId);
        return map;
    }

    @Override
    public DataList getFilters()
    {
        // Rows are filtered on ProductId alone.
        StringListHolder holder = new StringListHolder();
        holder.add("ProductId");
        DataList result = new DataList();
        result.add(holder);
        return result;
    }

    /**
     * Empty, so setRecords is the only place these fields get set.
     */
    @Override
    public void load(RecordReader row)
    {
    }

    @Override
    public DataList getValues()
    {
        // The order matches what setRecords reads after the flag, and the flag itself is not
        // written out.
        DataList list = new DataList();
        list.add(Long.valueOf(productId));
        list.add(Integer.valueOf(ingredientId));
        list.add(Integer.valueOf(ingredientXGroupId));
        return list;
    }
}
