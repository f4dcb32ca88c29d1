/*
 * Single menu page, built with super(true), with action id 36 that opens a new AppointmentsScreen.
 */
package app.clinical;

public class AppointmentsPage extends ScreenMenuItem
{
    public AppointmentsPage()
    {
        super(true);
    }

    @Override
    public String getPageName()
    {
        return "appointments";
    }

    @Override
    public boolean isVisible()
    {
        // Visibility is taken from RegionChecks.alwaysTrue instead of the inherited default of
        // true.
        return RegionChecks.alwaysTrue();
    }

    @Override
    public MobileScreen createScreen()
    {
        return new AppointmentsScreen();
    }

    @Override
    public int getActionId()
    {
        return 36;
    }

    @Override
    public boolean isSingleAction()
    {
        return true;
    }
}
