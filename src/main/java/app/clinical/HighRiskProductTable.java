/*
 * Describes a three-column reference table as a single shared instance: a reference id followed by
 * two text columns, with no index columns and table id 17.
 */
package app.clinical;

public final class HighRiskProductTable extends ReferenceDataSet
{
	private static final HighRiskProductTable INSTANCE = new HighRiskProductTable();
	
	public final static HighRiskProductTable getInstance() { return INSTANCE; }
	
	/** The table, as getInstance. */
	public static HighRiskProductTable buildIndex() { return INSTANCE; }
	
	private HighRiskProductTable()
	{
		
	}
	
	@Override
	public DataList getColumns()
	{
		final DataList columns = new DataList();
		
		// ProductId is typed TYPE_REF_ID rather than TYPE_INT_ID. Both message columns allow 300
		// characters, and neither may be null.
		columns.add(new ColumnDefinition("ProductId", ColumnDefinition.TYPE_REF_ID));
		columns.add(new ColumnDefinition("SafetyMessageText", ColumnDefinition.TYPE_TEXT, 300, false, false));
		columns.add(new ColumnDefinition("MessageAuthorityText", ColumnDefinition.TYPE_TEXT, 300, false, false));
		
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
		return ReferenceDataSet.highRiskProductsFileName;
	}
	
	@Override
	public String getFileSetName()
	{
		return ReferenceDataSet.multilexDrugTable;
	}
	
	@Override
	public int getTableId()
	{
		return 17;
	}
}
