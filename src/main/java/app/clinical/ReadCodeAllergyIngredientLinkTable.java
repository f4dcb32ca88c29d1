/*
 * Describes a two-column reference table linking a text code to an int id as a single shared
 * instance, with no index columns and table id 30.
 */
package app.clinical;

public final class ReadCodeAllergyIngredientLinkTable extends ReferenceDataSet
{
	private static final ReadCodeAllergyIngredientLinkTable INSTANCE = new ReadCodeAllergyIngredientLinkTable();

	public final static ReadCodeAllergyIngredientLinkTable getInstance() { return INSTANCE; }
	
	/** The table, as getInstance. */
	public static ReadCodeAllergyIngredientLinkTable buildIndex() { return INSTANCE; }

	private ReadCodeAllergyIngredientLinkTable()
	{
		
	}

	@Override
	public DataList getColumns()
	{
		final DataList columns = new DataList();
		
		// Code may be null and holds up to 50 characters. IngredientId, at position 1, may not be
		// null.
		columns.add(new ColumnDefinition("Code", ColumnDefinition.TYPE_TEXT, 50, false, true));
		columns.add(new ColumnDefinition("IngredientId", ColumnDefinition.TYPE_INT_ID));
		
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
		// The base class derives the changes file from this name. If FileUtils3 splits it into
		// "ReadCodeAllergyIngredientLink" and "gz", getChangesFileName gives
		// "ReadCodeAllergyIngredientLinkChanges.gz".
		return ReferenceDataSet.readCodeAllergyIngredientLinkFileName;
	}

	@Override
	public String getFileSetName()
	{
		return ReferenceDataSet.multilexDrugTable;
	}
	
	@Override
	public int getTableId()
	{
		return 30;
	}
}
