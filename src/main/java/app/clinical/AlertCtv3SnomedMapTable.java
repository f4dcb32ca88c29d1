/*
 * Describes a two-column reference table as a single shared instance that pairs a text code with a
 * reference id, with the column names exposed as constants, no index columns and table id 109.
 */
package app.clinical;

public class AlertCtv3SnomedMapTable extends ReferenceDataSet
{
	public static final String ctv3CodeColumn = "Ctv3Code";
	public static final String sctConceptIdColumn = "SctConceptId";
	
	private static final AlertCtv3SnomedMapTable INSTANCE = new AlertCtv3SnomedMapTable();
	
	public final static AlertCtv3SnomedMapTable getInstance() { return INSTANCE; }
	
	/** The table, as getInstance. */
	public static AlertCtv3SnomedMapTable buildIndex() { return INSTANCE; }
	
	private AlertCtv3SnomedMapTable()
	{
		
	}
	
	@Override
	public DataList getColumns()
	{
	    final DataList columns = new DataList();
	    
	    // The order of the add calls fixes the lookup positions: ctv3CodeColumn is 0 and
	    // sctConceptIdColumn is 1. Only the text column carries a length, 50, and only it may be
	    // null.
	    columns.add(new ColumnDefinition(ctv3CodeColumn, ColumnDefinition.TYPE_TEXT, 50, false, true));
	    columns.add(new ColumnDefinition(sctConceptIdColumn, ColumnDefinition.TYPE_REF_ID));
	    
	    return columns;
	}

	@Override
	public String getFileName()
	{
		return ReferenceDataSet.alertCtv3SnomedMapFileName;
	}
	
	@Override
	public String getFileSetName()
	{
		return ReferenceDataSet.multilexDrugTable;
	}
	
	@Override
	public int getTableId()
	{
		return 109;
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
