/*
 * Menu action with action id 78 and page name "visit" that calls MobileBookVisitScreen.isReady; it
 * keeps the inherited isSingleAction of false.
 */
package app.clinical;

public final class BookVisitAction extends PxAction
{
    public BookVisitAction()
    {
        setName("Book Visit");
    }

    @Override
    public String getPageName()
    {
        return "visit";
    }

    @Override
    protected void performAction()
    {
        MobileBookVisitScreen.isReady();
    }

    @Override
    public int getActionId()
    {
        return 78;
    }
}
