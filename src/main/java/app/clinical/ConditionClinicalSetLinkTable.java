/*
 * Describes a seven-column reference table as a single shared instance, with column names given as
 * literals rather than constants, no index columns and table id 16.
 */
package app.clinical;

public final class ConditionClinicalSetLinkTable extends ReferenceDataSet
{
	private static final ConditionClinicalSetLinkTable INSTANCE = new ConditionClinicalSetLinkTable();
	
	public final static ConditionClinicalSetLinkTable getInstance() { return INSTANCE; }
	
	/** The table, as getInstance. */
	public static ConditionClinicalSetLinkTable buildIndex() { return INSTANCE; }
	
	private ConditionClinicalSetLinkTable()
	{
		
	}
	
	@Override
	public DataList getColumns()
	{
		// Positions follow the order of the add calls, from ClinicalSetId at 0 through Type at 6,
		// so reordering these lines shifts every position findColumnIndex reports. MessageText is
		// the only column with a length, 100, and, like the rest, it may not be null.
		final DataList columns = new DataList();
		
		columns.add(new ColumnDefinition("ClinicalSetId", ColumnDefinition.TYPE_INT_ID));
		columns.add(new ColumnDefinition("AgeMin", ColumnDefinition.TYPE_CODE_5));
		columns.add(new ColumnDefinition("AgeMax", ColumnDefinition.TYPE_CODE_5));
		columns.add(new ColumnDefinition("SexId", ColumnDefinition.TYPE_INT_ID));
		columns.add(new ColumnDefinition("PatientConditionId", ColumnDefinition.TYPE_INT_ID));
		columns.add(new ColumnDefinition("MessageText", ColumnDefinition.TYPE_TEXT, 100, false, false));
		columns.add(new ColumnDefinition("Type", ColumnDefinition.TYPE_INT_ID));
		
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
		return ReferenceDataSet.conditionClinicalSetLinkFileName;
	}

	@Override
	public String getFileSetName()
	{
		return ReferenceDataSet.multilexDrugTable;
	}
	
	@Override
	public int getTableId()
	{
		return 16;
	}
}
