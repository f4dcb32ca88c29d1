package app.clinical;

/**
 * Table metadata of {@link ReadCodeCondition} records, from {@link MultilexRead3MorbUnitLink}.
 */
public final class ReadCodeConditionMetadata extends ReferenceTableMetadata
{
	private static final ReadCodeConditionMetadata INSTANCE = new ReadCodeConditionMetadata();

	private ReadCodeConditionMetadata()
	{
		super(MultilexRead3MorbUnitLink.buildIndex());
	}

	public static ReadCodeConditionMetadata getInstance()
	{
		return INSTANCE;
	}
}
