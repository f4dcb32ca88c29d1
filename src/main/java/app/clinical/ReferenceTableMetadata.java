package app.clinical;

/**
 * What a reference record type tells the importer about its table, read from the
 * {@link ReferenceDataSet} of its file: file name, file set, alias, index columns and columns.
 */
public class ReferenceTableMetadata
{
	private final ReferenceDataSet dataSet;

	protected ReferenceTableMetadata(ReferenceDataSet dataSet)
	{
		this.dataSet = dataSet;
	}

	public String getTableName()
	{
		return dataSet.getFileName();
	}

	public String getSortExpression()
	{
		return dataSet.getFileSetName();
	}

	public String getAlias()
	{
		return dataSet.getAliasName();
	}

	public boolean isSortable()
	{
		return dataSet.usesIndexColumns();
	}

	public DataList getRecords()
	{
		return dataSet.getIndexColumns();
	}

	public DataList getFieldList()
	{
		return dataSet.getColumns();
	}
}
