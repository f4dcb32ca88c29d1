/*
 * Menu page with action id 40 that opens DevelopmentalFirstsScreen and is only ever shown for demo
 * accounts. It counts as disabled until Session2 reports the agreement accepted.
 */
package app.clinical;

public class DevelopmentalFirstsPage extends ScreenMenuItem
{
    public DevelopmentalFirstsPage()
    {
        super(true);
        setName("Developmental Firsts");
    }

    @Override
    public String getPageName()
    {
        return SummaryImages.getImagePath((short) 45);
    }

    @Override
    public int getActionId()
    {
        return 40;
    }

    @Override
    public MobileScreen createScreen()
    {
        return new DevelopmentalFirstsScreen();
    }

    @Override
    public boolean isVisible()
    {
        // Non-demo accounts never see this page, whatever the agreement state.
        if (RegionChecks.isDemoAccount() == false)
        {
            return false;
        }

        if (isDisabled())
        {
            // Visible only if this patient already has developmental firsts recorded.
            return DataList.isNullOrEmpty(PatientCache.getBackgroundPatient().getDevelopmentalFirsts()) == false;
        }

        return true;
    }

    @Override
    public boolean isDisabled()
    {
        return !Session2.isAgreementAccepted();
    }
}
