/*
 * Describes a two-column reference table of message ids and texts as a single shared instance,
 * with no index columns and table id 20.
 */
package app.clinical;

public class InteractionMessageTable extends ReferenceDataSet
{
	private static final InteractionMessageTable INSTANCE = new InteractionMessageTable();
	
	public final static InteractionMessageTable getInstance() { return INSTANCE; }
	
	private InteractionMessageTable()
	{
		
	}
	
	@Override
	public DataList getColumns()
	{
		final DataList columns = new DataList();
		
		columns.add(new ColumnDefinition("InteractionMessageId", ColumnDefinition.TYPE_INT_ID));
		// The text column allows up to 1000 characters, the same limit as the longest columns in
		// DrugProductTable, and may not be null.
		columns.add(new ColumnDefinition("InteractionMessageText", ColumnDefinition.TYPE_TEXT, 1000, false, false));
		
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
		return ReferenceDataSet.interactionMessageDictionaryFileName;
	}
	
	@Override
	public String getFileSetName()
	{
		return ReferenceDataSet.multilexDrugTable;
	}
	
	@Override
	public int getTableId()
	{
		return 20;
	}
}
