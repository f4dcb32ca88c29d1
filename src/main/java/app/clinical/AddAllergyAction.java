/*
 * Single menu action with action id 28 and page name "pat_add_allergy" that opens the allergy
 * screen when performed.
 */
package app.clinical;

public class AddAllergyAction extends PxAction
{
    public AddAllergyAction()
    {
        setName("Add Allergy");
    }

    @Override
    protected void performAction()
    {
        AllergyScreen.open();
    }

    @Override
    public String getPageName()
    {
        return "pat_add_allergy";
    }

    @Override
    public int getActionId()
    {
        return 28;
    }

    @Override
    public boolean isSingleAction()
    {
        return true;
    }
}
