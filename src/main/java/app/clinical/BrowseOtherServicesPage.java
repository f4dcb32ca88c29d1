/*
 * Single menu page, action id 77, that opens an OrganisationSearchScreen2 built with 1 and is
 * visible only when the client property for browsing other services is true.
 */
package app.clinical;

public class BrowseOtherServicesPage extends ScreenMenuItem
{
    public BrowseOtherServicesPage()
    {
        super(false);
    }

    @Override
    public String getName()
    {
        // Translated afresh on each call instead of using a name stored through setName.
        return TranslationCalls.translate("Browse Other Services");
    }

    @Override
    public MobileScreen createScreen()
    {
        // ResearchPage builds the same screen type with 0.
        return new OrganisationSearchScreen2(1);
    }

    @Override
    public boolean isSingleAction()
    {
        return true;
    }

    @Override
    public int getActionId()
    {
        return 77;
    }

    @Override
    public String getPageName()
    {
        return "pat_organisations";
    }

    @Override
    public boolean isVisible()
    {
        return ClientProperties.getBoolean(ConfigKey.AIRMID_ENABLE_BROWSE_OTHER_SERVICES);
    }
}
