/*
 * Describes a three-column link table as a single shared instance, joining a reference id to two
 * int ids, with no index columns and table id 22.
 */
package app.clinical;

public final class IngredientProductLinkTable extends ReferenceDataSet
{
	private static final IngredientProductLinkTable INSTANCE = new IngredientProductLinkTable();
	
	public final static IngredientProductLinkTable getInstance() { return INSTANCE; }
	
	private IngredientProductLinkTable()
	{
		
	}
	
	@Override
	public DataList getColumns()
	{
		final DataList columns = new DataList();
		
		// All three columns use the two-argument constructor, so none sets a length or allows
		// null. Their positions run 0 to 2 in this order.
		columns.add(new ColumnDefinition("ProductId", ColumnDefinition.TYPE_REF_ID));
		columns.add(new ColumnDefinition("IngredientId", ColumnDefinition.TYPE_INT_ID));
		columns.add(new ColumnDefinition("IngredientBaseId", ColumnDefinition.TYPE_INT_ID));
		
		return columns;
	}
	
	@Override
	public boolean usesIndexColumns()
	{
		return false;
	}
	
	@Override
	public DataList getIndexColumns()
	{
		return null;
	}
	
	@Override
	public String getFileName()
	{
		return ReferenceDataSet.ingredientProductLinkFileName;
	}
	
	@Override
	public String getFileSetName()
	{
		return ReferenceDataSet.multilexDrugTable;
	}
	
	@Override
	public int getTableId()
	{
		return 22;
	}
}
