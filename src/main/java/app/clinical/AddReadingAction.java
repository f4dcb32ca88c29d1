package app.clinical;

public class AddReadingAction extends PxAction
{
    public AddReadingAction()
    {
        setName("Add Reading");
    }

    @Override
    public String getPageName()
    {
        return "pat_add_reading";
    }

    @Override
    public int getActionId()
    {
        return 24;
    }

    /**
     * final, so subclasses cannot replace the opening step. The null cast selects the ReadCode
     * overload.
     */
    @Override
    protected final void performAction()
    {
        AddReadingForm.openForCode((ReadCode)null);
    }

    @Override
    public boolean isSingleAction()
    {
        return true;
    }
}
