/*
 * Describes a five-column reference table as a single shared instance, where every column is an
 * int id, with no index columns and table id 19.
 */
package app.clinical;

public final class InteractionTable extends ReferenceDataSet
{
	private static final InteractionTable INSTANCE = new InteractionTable();
	
	public final static InteractionTable getInstance() { return INSTANCE; }
	
	private InteractionTable()
	{
		
	}
	
	@Override
	public DataList getColumns()
	{
		final DataList columns = new DataList();
		
		// The two group ids come first, then the message, style and severity ids. Every column is
		// built with two arguments, so none has a length or allows null, and positions run 0 to 4
		// in this order.
		columns.add(new ColumnDefinition("InteractionGroupId1", ColumnDefinition.TYPE_INT_ID));
		columns.add(new ColumnDefinition("InteractionGroupId2", ColumnDefinition.TYPE_INT_ID));
		columns.add(new ColumnDefinition("InteractionMessageId", ColumnDefinition.TYPE_INT_ID));
		columns.add(new ColumnDefinition("InteractionMessageStyleId", ColumnDefinition.TYPE_INT_ID));
		columns.add(new ColumnDefinition("InteractionSeverityId", ColumnDefinition.TYPE_INT_ID));
		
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
		return ReferenceDataSet.interactionFileName;
	}
	
	@Override
	public String getFileSetName()
	{
		return ReferenceDataSet.multilexDrugTable;
	}
	
	@Override
	public int getTableId()
	{
		return 19;
	}
}
