/*
 * Single menu action with action id 26 that opens the medication screen with true and no record
 * when performed.
 */
package app.clinical;

public class AddMedicationAction extends PxAction
{
    public AddMedicationAction()
    {
        setName("Add Medication");
    }

    @Override
    public String getPageName()
    {
        return "pat_add_medication";
    }

    @Override
    public int getActionId()
    {
        return 26;
    }

    @Override
    protected void performAction()
    {
        // The cast selects the MedicationRecord overload for the null argument.
        AddMedicationScreen.open(true, (MedicationRecord)null);
    }

    @Override
    public boolean isSingleAction()
    {
        return true;
    }

    /**
     * Shown only when CountryConfig.isNotDefaultRegion returns true; otherwise filterActions drops
     * it from any list.
     */
    @Override
    public boolean isVisible()
    {
        return CountryConfig.isNotDefaultRegion();
    }
}
