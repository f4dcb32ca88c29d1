/*
 * Menu page, action id 49, visible only when ChangePharmacyScreen.isEtp2Enabled is true; each
 * screen creation looks up the visible organisation enabled for Etp2 and opens
 * ChangePharmacyScreen for it.
 */
package app.clinical;

public final class PharmacyPage extends ScreenMenuItem
{
    public PharmacyPage()
    {
        super(false);
    }

    @Override
    public MobileScreen createScreen()
    {
        String orgId = ChangePharmacyScreen.getVisibleOrganisationEnabledForEtp2();
        return new ChangePharmacyScreen(orgId);
    }

    @Override
    public boolean isVisible()
    {
        return ChangePharmacyScreen.isEtp2Enabled();
    }

    @Override
    public String getPageName()
    {
        return "pharmacy";
    }

    @Override
    public int getActionId()
    {
        return 49;
    }
}
