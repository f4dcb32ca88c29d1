/*
 * Single menu action with action id 25 and page name "pat_add_condition" that, when performed,
 * opens the condition screen with no code passed in.
 */
package app.clinical;

public class AddConditionAction extends PxAction
{
    public AddConditionAction()
    {
        setName("Add Condition");
    }

    @Override
    public String getPageName()
    {
        return "pat_add_condition";
    }

    @Override
    public int getActionId()
    {
        return 25;
    }

    @Override
    protected void performAction()
    {
        // The cast selects the ReadCode overload for the null argument.
        ConditionScreen.openWithCode((ReadCode)null);
    }

    @Override
    public boolean isSingleAction()
    {
        return true;
    }
}
