package app.clinical;

/**
 * A table of reference records as lists show it: its name, alias, sort order, row count and the
 * records loaded from it.
 */
public interface RecordSource
{
	public String getTableName();

	public String getAlias();

	public String getSortExpression();

	public boolean isSortable();

	public int getCount();

	public RecordSource getParent();

	public DataList getRecords();

	public void setRecords(DataList records, boolean flag);

	/**
	 * The record the import makes and stores rows with: a new record of this source's type.
	 */
	public default WorkingStorable getFactory()
	{
		return (WorkingStorable)getParent();
	}

	/**
	 * The rows an import stores as one batch, as ReferenceDbBuilder batches its inserts.
	 */
	public default int getMaxRows()
	{
		return 4000;
	}
}
