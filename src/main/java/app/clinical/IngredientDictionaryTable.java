/*
 * Describes a two-column reference table, an id and its text, as a single shared instance with no
 * index columns and table id 18.
 */
package app.clinical;

public final class IngredientDictionaryTable extends ReferenceDataSet
{
	private static final IngredientDictionaryTable INSTANCE = new IngredientDictionaryTable();
	
	public final static IngredientDictionaryTable getInstance() { return INSTANCE; }
	
	/** The table, as getInstance. */
	public static IngredientDictionaryTable buildIndex() { return INSTANCE; }
	
	private IngredientDictionaryTable()
	{
		
	}
	
	@Override
	public DataList getColumns()
	{
		final DataList columns = new DataList();
		
		// IngredientId is at position 0 and IngredientText at position 1. The text allows 100
		// characters and may not be null.
		columns.add(new ColumnDefinition("IngredientId", ColumnDefinition.TYPE_INT_ID));
		columns.add(new ColumnDefinition("IngredientText", ColumnDefinition.TYPE_TEXT, 100, false, false));
		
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
		return ReferenceDataSet.ingredientDictionaryFileName;
	}
	
	@Override
	public String getFileSetName()
	{
		return ReferenceDataSet.multilexDrugTable;
	}
	
	@Override
	public int getTableId()
	{
		return 18;
	}
}
