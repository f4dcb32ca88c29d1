/*
 * Container entry that cannot run: it is never enabled, performAction does nothing and its id is
 * -1. Its subactions are the visible menu items from MenuItems, with disabled ones kept because
 * hasSubactions returns true.
 */
package app.clinical;

public class ArchivedContentAction extends PxAction
{
    public ArchivedContentAction()
    {
        setName("Archived Content");
    }

    @Override
    public String getPageName()
    {
        return "archive";
    }

    @Override
    public boolean isEnabled()
    {
        return false;
    }

    @Override
    protected void performAction()
    {
        // cannot be performed
    }

    @Override
    public int getActionId()
    {
        return -1;
    }

    @Override
    public boolean isVisible()
    {
        // Builds the filtered list on every call; an empty result hides this entry.
        return getSubactions().size() > 0;
    }

    @Override
    protected DataList getSharedActions()
    {
        return MenuItems.getVisibleItems();
    }

    @Override
    protected boolean hasSubactions()
    {
        return true;
    }
}
