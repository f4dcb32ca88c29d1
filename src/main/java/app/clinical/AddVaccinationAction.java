/*
 * Single menu action with action id 27 whose perform step calls AddVaccinationScreen.isReady.
 */
package app.clinical;

public class AddVaccinationAction extends PxAction
{
    public AddVaccinationAction()
    {
        setName("Add Vaccination");
    }

    @Override
    public String getPageName()
    {
        return "pat_add_vaccination";
    }

    @Override
    public int getActionId()
    {
        return 27;
    }

    /**
     * final, so subclasses cannot replace this perform step.
     */
    @Override
    protected final void performAction()
    {
        AddVaccinationScreen.isReady();
    }

    /**
     * Visible only while CountryConfig.isPartialRegion is true.
     */
    @Override
    public boolean isVisible()
    {
        return CountryConfig.isPartialRegion();
    }

    @Override
    public boolean isSingleAction()
    {
        return true;
    }
}
