/*
 * ShareDecision handler for one row of a NotificationsList: accepting refreshes the row's item and
 * rejecting removes the row at the stored index.
 */
package app.clinical;

class RowCallback implements ShareDecision
{
    final DatedItem3 item;
    final int index;
    final NotificationsList list;

    RowCallback(NotificationsList list, DatedItem3 item, int index)
    {
        this.list = list;
        this.item = item;
        this.index = index;
    }

    @Override
    public void accept()
    {
        item.refresh();
    }

    @Override
    public void reject()
    {
        list.removeRow(index);
    }
}
