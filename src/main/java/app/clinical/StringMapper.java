package app.clinical;

/**
 * Converter that shows a date value of a bound widget as display text.
 */
public class StringMapper implements Converter
{
	private final MobileScreen screen;

	public StringMapper(MobileScreen screen)
	{
		this.screen = screen;
	}

	public MobileScreen getScreen()
	{
		return screen;
	}

	@Override
	public Object convert(Object item)
	{
		if (item instanceof FuzzyDate)
		{
			return ((FuzzyDate) item).toDisplayString();
		}
		return item == null ? "" : item.toString();
	}
}
