/*
 * Menu page with action id 65, shown only when RegionChecks.isZoneL2 is true, that creates an
 * AddReferralOutScreen.
 */
package app.clinical;

public final class PreferencesPage extends ScreenMenuItem
{
    public PreferencesPage()
    {
        super(false);
    }

    @Override
    public MobileScreen createScreen()
    {
        return new AddReferralOutScreen();
    }

    @Override
    public int getActionId()
    {
        return 65;
    }

    @Override
    public boolean isVisible()
    {
        return RegionChecks.isZoneL2();
    }
}
