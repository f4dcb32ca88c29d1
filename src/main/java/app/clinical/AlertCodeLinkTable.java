/*
 * Describes a three-column reference table as a single shared instance: a precaution id, a text
 * code and a relevance id, with the names exposed as constants, no index columns and table id 110.
 */
package app.clinical;

public final class AlertCodeLinkTable extends ReferenceDataSet
{
	public static final String precautionIdColumn = "PrecautionId";
	public static final String codeColumn = "Code";
	public static final String relevanceIdColumn = "RelevanceId";
	
	private static final AlertCodeLinkTable INSTANCE = new AlertCodeLinkTable();
	
	public final static AlertCodeLinkTable getInstance() { return INSTANCE; }
	
	/** The table, as getInstance. */
	public static AlertCodeLinkTable buildIndex() { return INSTANCE; }
	
	private AlertCodeLinkTable()
	{
		
	}
	
	@Override
	public DataList getColumns()
	{
	    final DataList columns = new DataList();
	    
	    columns.add(new ColumnDefinition(precautionIdColumn, ColumnDefinition.TYPE_INT_ID));
	    // The code column is text of at most 50 characters and, unlike the two id columns, may be
	    // null. It is added second, so its lookup position is 1.
	    columns.add(new ColumnDefinition(codeColumn, ColumnDefinition.TYPE_TEXT, 50, false, true));
	    columns.add(new ColumnDefinition(relevanceIdColumn, ColumnDefinition.TYPE_INT_ID));
	    
	    return columns;
	}
	
	@Override
	public String getFileName()
	{
		return ReferenceDataSet.alertCodeLinkFileName;
	}
	
	@Override
	public String getFileSetName()
	{
		return ReferenceDataSet.multilexDrugTable;
	}
	
	@Override
	public int getTableId()
	{
		return 110;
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
}
