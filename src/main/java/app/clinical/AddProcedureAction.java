/*
 * Single menu action with action id 39 that sets up the AddProcedureForm card layout when
 * performed.
 */
package app.clinical;

public class AddProcedureAction extends PxAction
{
    public AddProcedureAction()
    {
        setName("Add Procedure");
    }

    @Override
    public String getPageName()
    {
        return "pat_add_procedure";
    }

    @Override
    public int getActionId()
    {
        return 39;
    }

    @Override
    protected void performAction()
    {
        AddProcedureForm.setupCardLayout();
    }

    /**
     * Visible only while RegionChecks.isNotZoneD is true, so filterActions drops it otherwise.
     */
    @Override
    public boolean isVisible()
    {
        return RegionChecks.isNotZoneD();
    }

    @Override
    public boolean isSingleAction()
    {
        return true;
    }
}
