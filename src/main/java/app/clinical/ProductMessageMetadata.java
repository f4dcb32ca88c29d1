package app.clinical;

/**
 * Table metadata of {@link ProductMessage} records, from {@link MultilexMessageLink}.
 */
public final class ProductMessageMetadata extends ReferenceTableMetadata
{
	private static final ProductMessageMetadata INSTANCE = new ProductMessageMetadata();

	private ProductMessageMetadata()
	{
		super(MultilexMessageLink.buildIndex());
	}

	public static ProductMessageMetadata getInstance()
	{
		return INSTANCE;
	}
}
