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
	 * The record the import stores: this record, once setRecords has filled it from a row (the
	 * import takes a new one from getParent for each row).
	 */
	public default WorkingStorable getFactory()
	{
		return (WorkingStorable)this;
	}

	/**
	 * The rows an import stores as one batch, as ReferenceDbBuilder batches its inserts.
	 */
	public default int getMaxRows()
	{
		return 4000;
	}
}
