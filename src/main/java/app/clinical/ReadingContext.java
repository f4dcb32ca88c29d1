/*
 * Holds an annotation and a scored item given at construction, plus an action context set later,
 * and hands them out through the SortKeyProvider getters.
 */
package app.clinical;

public final class ReadingContext implements SortKeyProvider
{
    private ActionContext data = null;
    private Annotation   settings = null;
    private ScoredItem2     config   = null;

    public ReadingContext (Annotation cursor, ScoredItem2 aeConfig)
    {
        settings = cursor;
        config = aeConfig;
    }

    @Override
    public ActionContext getRecord()
    {
        // Null until setData has been called.
        return data;
    }

    public void setData (ActionContext data)
    {
        this.data = data;
    }

    @Override
    public Annotation getTimeKey()
    {
        return settings;
    }

    @Override
    public EntityKeyed getTeam()
    {
        // Has no team to give, so this logs the call as invalid and returns null.
        Log.logInvalidMethod();
        return null;
    }

    @Override
    public ScoredItem2 getSlot()
    {
        return config;
    }
}
