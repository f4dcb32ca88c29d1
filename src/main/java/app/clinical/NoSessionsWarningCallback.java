/*
 * Handles the result of a session load: when the list is null or empty it shows a warning, and in
 * every case it then refreshes the owning SessionSelector's list; accept casts its argument to
 * DataList.
 */
package app.clinical;

class NoSessionsWarningCallback implements Callback
{
    final SessionSelector outer;

    NoSessionsWarningCallback(SessionSelector sessionselector)
    {
        outer = sessionselector;
    }

    public void onSessionsLoaded(DataList sessions)
    {
        if (DataList.isNullOrEmpty(sessions))
        {
            Messages.showWarning("There are no sessions for this staff member in the 7 days from the date selected.");
        }
        outer.refreshList();
    }

    @Override
    public void accept(Object obj)
    {
        onSessionsLoaded((DataList) obj);
    }
}
