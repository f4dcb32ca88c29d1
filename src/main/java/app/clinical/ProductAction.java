/*
 * Holds one row linking a product to an action group. setRecords fills it from a positional list,
 * and getValues, getValueMap and a ProductId filter give it back. The table name, file set, alias
 * and columns each come from a separate call to MultilexDrugLinkActionProduct.buildIndex().
 * loadActionIds finds a product's kind 21 rows by ProductId through EntityDatabase and keeps only
 * their action ids.
 */
package app.clinical;

import java.util.HashMap;

/**
 * Product to action group link row of entity kind 21: the action (therapeutic) groups a product
 * belongs to.
 */
public class ProductAction extends EntityBase2 implements RecordSource
{
    /**
     * These defaults of -1 and null stay in place until setRecords fills the row.
     */
    private long productId = -1L;
    private int actionId = -1;
    private String actionText = null;
    private String prodDiscDate = null;
    private String preferredDisplayName = null;

    /**
     * The action group ids of the product, or null when the reference store can't be read.
     */
    public static short[] loadActionIds(long productId)
    {
        HashMap criteria = new HashMap();
        criteria.put("ProductId", Long.valueOf(productId));
        DataList rows = EntityDatabase.getInstance().queryEntities(21, criteria);
        // Null means the rows could not be read. No matching rows gives an empty array instead, so
        // callers can tell "no groups" apart from "no data".
        if (rows == null)
            return null;
        short[] ids = new short[rows.size()];
        // Each row must be a ProductAction or the cast throws. Narrowing to short keeps only the
        // low 16 bits, so an action id of 70000 would come back as 4464.
        for (int i = 0; i < ids.length; i++)
            ids[i] = (short) ((ProductAction) rows.get(i)).actionId;
        return ids;
    }

    /**
     * When lookup is false, the first column is the cacheable flag.
     */
    @Override
    public void setRecords(DataList list, boolean lookup)
    {
        // Columns are read in a fixed order: ProductId, ActionId, ActionText, ProdDiscDate,
        // PreferredDisplayName. A leading cacheable flag shifts them all one place right, so with
        // lookup false the product id is column 1, and with lookup true it is column 0.
        int i = 0;
        if (!lookup)
        {
            setCacheable(CsvRowReader.getBoolean(list, i++));
        }
        productId = CsvRowReader.getLong(list, i++);
        actionId = CsvRowReader.getInt(list, i++);
        actionText = (String) list.get(i++);
        prodDiscDate = (String) list.get(i++);
        preferredDisplayName = (String) list.get(i++);
    }

    @Override
    public RecordSource getParent()
    {
        // A new blank row with default fields, not this one.
        return new ProductAction();
    }

    @Override
    public String getTableName()
    {
        return MultilexDrugLinkActionProduct.buildIndex().getFileName();
    }

    @Override
    public String getSortExpression()
    {
        return MultilexDrugLinkActionProduct.buildIndex().getFileSetName();
    }

    @Override
    public String getAlias()
    {
        return MultilexDrugLinkActionProduct.buildIndex().getAliasName();
    }

    /** The table's columns, in the order getValues gives the row. */
    @Override
    public DataList getFieldList()
    {
        return MultilexDrugLinkActionProduct.buildIndex().getColumns();
    }

    @Override
    public boolean isSortable()
    {
        return MultilexDrugLinkActionProduct.buildIndex().usesIndexColumns();
    }

    @Override
    public DataList getRecords()
    {
        return MultilexDrugLinkActionProduct.buildIndex().getIndexColumns();
    }

    @Override
    public int getCount()
    {
        return 21;
    }

    @Override
    public HashMap getValueMap()
    {
        HashMap map = new HashMap();
        map.put("ProductId", productId);
        map.put("ActionId", actionId);
        map.put("ActionText", actionText);
        map.put("ProdDiscDate", prodDiscDate);
        map.put("PreferredDisplayName", preferredDisplayName);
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
        list.add(Integer.valueOf(actionId));
        list.add(actionText);
        list.add(prodDiscDate);
        list.add(preferredDisplayName);
        return list;
    }
}
