/*
 * Menu page with action id 64 that creates a new AddRecallScreen each time its screen is
 * requested.
 */
package app.clinical;

public class ItemPage extends ScreenMenuItem
{
    public ItemPage()
    {
        super(false);
    }

    @Override
    public MobileScreen createScreen()
    {
        return new AddRecallScreen();
    }

    @Override
    public int getActionId()
    {
        return 64;
    }
}
