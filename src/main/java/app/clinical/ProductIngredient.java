/*
 * Holds one row linking a product to an ingredient and its base ingredient. setRecords fills it,
 * and getValues, getValueMap and a ProductId filter give it back.
 * IngredientProductLinkTable.getInstance() supplies the table name, file set, alias and columns.
 */
package app.clinical;

import java.util.HashMap;

/**
 * Product to ingredient link row (entity kind 22): an ingredient of a product and its base
 * ingredient.
 */
public class ProductIngredient extends EntityBase2 implements RecordSource
{
    private long productId = -1L;
    private int ingredientId = -1;
    private int ingredientBaseId = -1;

    /**
     * When lookup is false, the first column is the cacheable flag.
     */
    @Override
    public void setRecords(DataList list, boolean lookup)
    {
        // The order is ProductId, IngredientId, IngredientBaseId, after an optional leading
        // cacheable flag. With lookup true the list needs three columns and with lookup false it
        // needs four; a shorter list fails on the missing index.
        int i = 0;
        if (!lookup)
        {
            setCacheable(CsvRowReader.getBoolean(list, i++));
        }
        productId = CsvRowReader.getLong(list, i++);
        ingredientId = CsvRowReader.getInt(list, i++);
        ingredientBaseId = CsvRowReader.getInt(list, i++);
    }

    @Override
    public RecordSource getParent()
    {
        return new ProductIngredient();
    }

    @Override
    public String getTableName()
    {
        return IngredientProductLinkTable.getInstance().getFileName();
    }

    @Override
    public String getSortExpression()
    {
        return IngredientProductLinkTable.getInstance().getFileSetName();
    }

    @Override
    public String getAlias()
    {
        return IngredientProductLinkTable.getInstance().getAliasName();
    }

    /** The table's columns, in the order getValues gives the row. */
    @Override
    public DataList getFieldList()
    {
        return IngredientProductLinkTable.getInstance().getColumns();
    }

    @Override
    public boolean isSortable()
    {
        return IngredientProductLinkTable.getInstance().usesIndexColumns();
    }

    @Override
    public DataList getRecords()
    {
        return IngredientProductLinkTable.getInstance().getIndexColumns();
    }

    @Override
    public int getCount()
    {
        return 22;
    }

    @Override
    public HashMap getValueMap()
    {
        // Keys match the column names, and the ids are boxed as Long and Integer.
        HashMap map = new HashMap();
        map.put("ProductId", productId);
        map.put("IngredientId", ingredientId);
        map.put("IngredientBaseId", ingredientBaseId);
        return map;
    }

    @Override
    public DataList getFilters()
    {
        StringListHolder holder = new StringListHolder();
        holder.add("ProductId");
        DataList result = new DataList();
        result.add(holder);
        return result;
    }

    /**
     * Does nothing, so a row handed a RecordReader keeps its -1 defaults.
     */
    @Override
    public void load(RecordReader row)
    {
    }

    @Override
    public DataList getValues()
    {
        // Same column order that setRecords reads, without the cacheable flag.
        DataList list = new DataList();
        list.add(Long.valueOf(productId));
        list.add(Integer.valueOf(ingredientId));
        list.add(Integer.valueOf(ingredientBaseId));
        return list;
    }
}
