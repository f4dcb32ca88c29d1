/*
 * Describes a ten-column reference table as a single shared instance, with each column name
 * published as a constant so code can ask the base class for a column's position without retyping
 * the text. Like the other tables in this package, it reports a source file, a file set and a
 * numeric id, here 111, and it uses no index columns.
 */
package app.clinical;

public class AlertClinicalSetLinkTable extends ReferenceDataSet
{
	/**
	 * Each constant is the exact name passed to ColumnDefinition in getColumns, and
	 * findColumnIndex matches by that exact text, so a lookup by constant always finds the column
	 * it was built from.
	 */
	public static final String clinicalSetIdColumn = "ClinicalSetId";
	public static final String precautionIdColumn = "PrecautionId";
	public static final String warningIdColumn = "WarningId";
	public static final String ageMinColumn = "AgeMin";
	public static final String ageMaxColumn = "AgeMax";
	public static final String sexIdColumn = "SexId";
	public static final String detailsTextColumn = "DetailsText";
	public static final String alertTypeColumn = "AlertType";
	public static final String ordinalColumn = "Ordinal";
	public static final String onlyTriggeredByCodesColumn = "OnlyTriggeredByCodes";
	
	private static final AlertClinicalSetLinkTable INSTANCE = new AlertClinicalSetLinkTable();
	
	public final static AlertClinicalSetLinkTable getInstance() { return INSTANCE; }
	
	/** The table, as getInstance. */
	public static AlertClinicalSetLinkTable buildIndex() { return INSTANCE; }
	
	private AlertClinicalSetLinkTable()
	{
		
	}

	@Override
	public DataList getColumns()
	{
	    final DataList columns = new DataList();
	    
	    columns.add(new ColumnDefinition(clinicalSetIdColumn, ColumnDefinition.TYPE_INT_ID));
	    columns.add(new ColumnDefinition(precautionIdColumn, ColumnDefinition.TYPE_INT_ID));
	    columns.add(new ColumnDefinition(warningIdColumn, ColumnDefinition.TYPE_INT_ID));
	    columns.add(new ColumnDefinition(ageMinColumn, ColumnDefinition.TYPE_CODE_5));
	    columns.add(new ColumnDefinition(ageMaxColumn, ColumnDefinition.TYPE_CODE_5));
	    columns.add(new ColumnDefinition(sexIdColumn, ColumnDefinition.TYPE_INT_ID));
	    // DetailsText is the only column here that may be null and the only one given a length,
	    // 600. Every other column uses the two-argument constructor, so it keeps a length of -1
	    // and is not nullable. DetailsText is added seventh, so findColumnIndex(detailsTextColumn)
	    // gives 6.
	    columns.add(new ColumnDefinition(detailsTextColumn, ColumnDefinition.TYPE_TEXT, 600, false, true));
	    columns.add(new ColumnDefinition(alertTypeColumn, ColumnDefinition.TYPE_INT_ID));
	    columns.add(new ColumnDefinition(ordinalColumn, ColumnDefinition.TYPE_INT_ID));
	    columns.add(new ColumnDefinition(onlyTriggeredByCodesColumn, ColumnDefinition.TYPE_BOOLEAN));
	    
	    return columns;
	}
	
	@Override
	public String getFileName()
	{
		return ReferenceDataSet.alertClinicalSetLinkFileName;
	}
	
	@Override
	public String getFileSetName()
	{
		return ReferenceDataSet.multilexDrugTable;
	}
	
	@Override
	public int getTableId()
	{
		return 111;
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
