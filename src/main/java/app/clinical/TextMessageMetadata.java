package app.clinical;

/**
 * Table metadata of {@link TextMessage} records, from {@link MultilexMessageDictionary}.
 */
public final class TextMessageMetadata extends ReferenceTableMetadata
{
	private static final TextMessageMetadata INSTANCE = new TextMessageMetadata();

	private TextMessageMetadata()
	{
		super(MultilexMessageDictionary.buildIndex());
	}

	public static TextMessageMetadata getInstance()
	{
		return INSTANCE;
	}
}
