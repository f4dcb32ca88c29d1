/*
 * Single menu action, action id 26 being the medication one's neighbour aside, with id 30 here,
 * that calls DocumentsScreen.isReady when performed.
 */
package app.clinical;

public class AddDocumentsAction extends PxAction
{
    public AddDocumentsAction()
    {
        setName("Add Documents");
    }

    @Override
    public String getPageName()
    {
        return "pat_add_document";
    }

    @Override
    public int getActionId()
    {
        return 30;
    }

    @Override
    protected void performAction()
    {
        DocumentsScreen.isReady();
    }

    @Override
    public boolean isSingleAction()
    {
        return true;
    }
}
