/*
 * Describes a three-column link table as a single shared instance. It is shaped like
 * IngredientProductLinkTable but has a group id as its third column, its own source file and table
 * id 23.
 */
package app.clinical;

public final class IngredientXProductLinkTable extends ReferenceDataSet
{
	private static final IngredientXProductLinkTable INSTANCE = new IngredientXProductLinkTable();
	
	public final static IngredientXProductLinkTable getInstance() { return INSTANCE; }
	
	private IngredientXProductLinkTable()
	{
		
	}
	
	@Override
	public DataList getColumns()
	{
		final DataList columns = new DataList();
		
		// All three columns use the two-argument constructor, so none has a length or allows null.
		// Their positions run 0 to 2 in this order.
		columns.add(new ColumnDefinition("ProductId", ColumnDefinition.TYPE_REF_ID));
		columns.add(new ColumnDefinition("IngredientId", ColumnDefinition.TYPE_INT_ID));
		columns.add(new ColumnDefinition("IngredientXGroupId", ColumnDefinition.TYPE_INT_ID));
		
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
		return ReferenceDataSet.ingredientXProductLinkFileName;
	}
	
	@Override
	public String getFileSetName()
	{
		return ReferenceDataSet.multilexDrugTable;
	}
	
	@Override
	public int getTableId()
	{
		return 23;
	}
}
