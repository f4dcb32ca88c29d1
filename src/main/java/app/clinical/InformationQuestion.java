package app.clinical;

public class InformationQuestion extends Question
{
	public static final String	TAG_NAME	= "Information";

	public String getTagName()
	{
		return TAG_NAME;
	}

	
	public Widget2 buildComponent(MobileScreen screen, Answer answer)
	{
		// An information question has no input, so it builds no widget.
		return null;
	}

	/**
	 * The information shown: the question's HTML text.
	 */
	public String getText()
	{
		return getHtmlQuestion();
	}

	/**
	 * The background colour as a decimal RGB value; null when none is set.
	 */
	public Integer getColourValue()
	{
		return getRgb();
	}
}
