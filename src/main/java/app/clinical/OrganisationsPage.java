/*
 * Single menu page, built with super(true), with action id 38 that opens a new OrganisationsScreen
 * and is visible while RegionChecks.isNotZoneJ is true.
 */
package app.clinical;

public class OrganisationsPage extends ScreenMenuItem
{
    public OrganisationsPage()
    {
        super(true);
        setName("Organisations");
    }

    @Override
    public String getPageName()
    {
        return "pat_organisations";
    }

    @Override
    public int getActionId()
    {
        return 38;
    }

    @Override
    public MobileScreen createScreen()
    {
        return new OrganisationsScreen();
    }

    @Override
    public boolean isSingleAction()
    {
        return true;
    }

    @Override
    public boolean isVisible()
    {
        return RegionChecks.isNotZoneJ();
    }
}
