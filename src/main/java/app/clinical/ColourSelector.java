/*
 * Shows a searchable popup that lists colour ids with labels from a map and hands the chosen id to
 * a callback. The constructor is private, and show sets options and listener before opening the
 * popup, so getOptionLabel and onItemSelected can use both. Picking an item calls the listener and
 * then closes the popup.
 */
package app.clinical;

import java.util.HashMap;

public final class ColourSelector extends SearchableDialog
{
    private HashMap options = null;
    private Callback listener = null;

    private ColourSelector()
    {
        super();

        setTitle("Select Colour");
    }

    protected ColourSelectorList createSelectorList()
    {
        return new ColourSelectorList(this);
    }

    protected String getOptionLabel(String id)
    {
        // An id missing from the map gives an empty label rather than null.
        String label = (String)options.get(id);
        if (label == null)
        {
            return "";
        }
        else
        {
            return label;
        }
    }

    protected void onItemSelected(String id)
    {
        // The listener gets the id before finish closes the popup.
        listener.accept(id);

        finish();
    }

    /** The label shown for a colour id, as getOptionLabel. */
    public String getColourName(String id)
    {
        return getOptionLabel(id);
    }

    /** Picks the colour as if chosen from the list, as onItemSelected. */
    public void selectColour(String id)
    {
        onItemSelected(id);
    }

    public static void show(HashMap options, Callback listener)
    {
        ColourSelector popup = new ColourSelector();
        popup.options = options;
        popup.listener = listener;
        ScreenNavigator.open(popup);
    }

    @Override protected ItemList buildToolbar()
    {
        ItemList toolbar = createSelectorList();

        return toolbar;
    }
}
