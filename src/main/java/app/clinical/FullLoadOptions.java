package app.clinical;

/**
 * Loads a stored record whole: the filter is disabled, so every child tag is kept.
 */
public class FullLoadOptions extends LoadOptions
{
	public FullLoadOptions()
	{
		setEnabled(false);
	}
}
