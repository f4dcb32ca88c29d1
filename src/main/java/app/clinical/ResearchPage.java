/*
 * Menu page with action id 46, visible while RegionChecks.isNotZoneK2 is true, that opens an
 * OrganisationSearchScreen2 built with 0.
 */
package app.clinical;

public class ResearchPage extends ScreenMenuItem
{
    public ResearchPage()
    {
        super(false);
    }

    @Override
    public int getActionId()
    {
        return 46;
    }

    @Override
    public MobileScreen createScreen()
    {
        return new OrganisationSearchScreen2(0);
    }

    @Override
    public String getPageName()
    {
        return "research";
    }

    @Override
    public boolean isVisible()
    {
        return RegionChecks.isNotZoneK2();
    }
}
