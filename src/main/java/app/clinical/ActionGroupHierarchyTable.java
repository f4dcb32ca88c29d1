/*
 * Defines one reference table as a single shared instance. getColumns lists its five columns in a
 * fixed order, it declares no index columns, and it reports its source file name, its file set and
 * table id 31, which the base class turns into a table name through getTableNameById.
 */
package app.clinical;

public final class ActionGroupHierarchyTable extends ReferenceDataSet
{
	private static final ActionGroupHierarchyTable INSTANCE = new ActionGroupHierarchyTable();
	
	public final static ActionGroupHierarchyTable getInstance() { return INSTANCE; }
	
	/** The table, as getInstance. */
	public static ActionGroupHierarchyTable buildIndex() { return INSTANCE; }
	
	private ActionGroupHierarchyTable()
	{
		
	}
	
	@Override
	public DataList getColumns()
	{
		// A fresh list is built on each call. The base class reads it on the first findColumnIndex
		// and maps each name to its position, so "Parent" becomes 0 and "ActionGroupHierarchy"
		// becomes 4.
		final DataList columns = new DataList();
		
		columns.add(new ColumnDefinition("Parent", ColumnDefinition.TYPE_INT_ID));
		columns.add(new ColumnDefinition("ActionId", ColumnDefinition.TYPE_INT_ID));
		columns.add(new ColumnDefinition("ActionText", ColumnDefinition.TYPE_TEXT, 100, false, false));
		columns.add(new ColumnDefinition("NextGroup", ColumnDefinition.TYPE_INT_ID));
		columns.add(new ColumnDefinition("ActionGroupHierarchy", ColumnDefinition.TYPE_TEXT, 14, false, false));
		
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
		return ReferenceDataSet.actionGroupHierarchyFileName;
	}
	
	@Override
	public String getFileSetName()
	{
		return ReferenceDataSet.multilexDrugTable;
	}
	
	@Override
	public int getTableId()
	{
		return 31;
	}
}
