package app.clinical;

/**
 * Shows a palette of colours for selection.
 *
 */
class ColourPaletteList extends ItemList
{
public ColourPaletteList(MobileScreen screen)
{
	// Items are colour strings from the drawing palette. The screen must be a ColourSelector
	// because later calls cast it.
	super(screen, MedicalDrawing.getColourPalette());
}

/**
 * Creates the button showing a colour.
 *
 * @param screen
 * @param index
 * @return the button
 */
public PhotoCard createColourButton(MobileScreen screen, int index)
{
	// One button style for every index; index is unused.
	PhotoCard button = new PhotoCard(screen, false, true, true);
	button.setImage("drawing_colour");
	return button;
}

/**
 * Set the value of the button.
 *
 * @param card
 * @param value
 */
public void applyColour(PhotoCard card, String value)
{
	// The value is parsed as an RGB colour, and the display name comes from the screen.
	int colour = Colour.parseRgb(value);
	String name = ((ColourSelector) getScreen()).getColourName(value);
	card.setImageTint(new Colours(colour));
	card.setTitle(name);
}

/**
 * Prompt text for selecting a colour.
 *
 * @param value
 * @return the prompt
 */
public String getPromptText(String value)
{
	// The same prompt is shown for every colour.
	return TranslationCalls.translate("Select Colour");
}

/**
 * Notify the screen the user has selected a colour.
 *
 * @param colour
 *            The new value
 */
public void notifyColourChanged(String colour)
{
	((ColourSelector) getScreen()).selectColour(colour);
}

/**
 * No large ghost text needed
 *
 * @see ItemList#getGhostText()
 */
@Override
public String getGhostText()
{
	return null;
}

@Override
public void onItemSelected(Object arg0)
{
	// Items and widgets come in as Object and are cast to String and PhotoCard.
	notifyColourChanged((String) arg0);		
}

public String getPromptFor(Object arg0)
{
	return getPromptText((String) arg0);
}

@Override
public void bindWidget(Widget2 arg0, Object arg1)
{
	applyColour((PhotoCard) arg0, (String) arg1);	
}

@Override
public Widget2 createWidget(MobileScreen arg0, int arg1)
{
	
	return createColourButton(arg0, arg1);
}

}
