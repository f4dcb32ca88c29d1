package app.clinical;

/**
 * Which parts of a stored record to load: the record's own tag and the child tags included.
 */
public class LoadOptions extends NodeFilter
{
	public LoadOptions()
	{
	}

	public LoadOptions(String recordTag)
	{
		super(recordTag);
	}
}
