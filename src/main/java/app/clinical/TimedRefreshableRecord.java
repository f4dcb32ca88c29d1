package app.clinical;

/**
 * Stores refresh records as entity 117, because getEntityId returns getCount, and it is used for
 * types isRefreshType accepts.
 */
public class TimedRefreshableRecord extends RefreshableRecord
{
    public TimedRefreshableRecord()
    {
    }

    public TimedRefreshableRecord(int refreshId, FuzzyDate date)
    {
        super(refreshId, date);
    }

    @Override
    public int getCount()
    {
        return 117;
    }
}
