/*
 * Single menu page, built with super(false), with action id 29 that creates a fresh AddNoteScreen2
 * each time its screen is requested.
 */
package app.clinical;

public class AddNotePage extends ScreenMenuItem
{
    public AddNotePage()
    {
        super(false);
    }

    @Override
    public String getPageName()
    {
        return "pat_add_note";
    }

    @Override
    public int getActionId()
    {
        return 29;
    }

    @Override
    public MobileScreen createScreen()
    {
        return new AddNoteScreen2();
    }

    @Override
    public boolean isSingleAction()
    {
        return true;
    }
}
