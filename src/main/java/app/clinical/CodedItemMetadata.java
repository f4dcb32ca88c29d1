package app.clinical;

/**
 * Table metadata of {@link CodedItem} records, from {@link NumericRangeTable}.
 */
public final class CodedItemMetadata extends ReferenceTableMetadata
{
	private static final CodedItemMetadata INSTANCE = new CodedItemMetadata();

	private CodedItemMetadata()
	{
		super(NumericRangeTable.buildIndex());
	}

	public static CodedItemMetadata getInstance()
	{
		return INSTANCE;
	}
}
