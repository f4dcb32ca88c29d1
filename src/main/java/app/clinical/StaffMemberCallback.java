/*
 * Selection-list callback that stores the chosen StaffRole on the selector, reloads its text
 * field, then writes the selection to the bound source.
 */
package app.clinical;

class StaffMemberCallback implements Callback
{
    final StaffMemberSelector selector;

    StaffMemberCallback(StaffMemberSelector selector)
    {
        this.selector = selector;
    }

    public void onStaffMemberSelected(StaffRole staffMember)
    {
        selector.staffMember = staffMember;
        selector.staffSelector.loadFromSource();
        selector.saveToSource();
    }

    @Override
    public void accept(Object o)
    {
        onStaffMemberSelected((StaffRole)o);
    }
}
