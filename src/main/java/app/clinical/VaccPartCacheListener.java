/*
 * Clears the VaccPartLookup cache whenever it is notified of results, so the next lookup reloads
 * from the database.
 */
package app.clinical;

class VaccPartCacheListener implements ResultListener
{
    @Override
    public void onResults(DataList list)
    {
        VaccPartLookup.resetCache();
    }

    @Override
    public boolean isValid()
    {
        return true;
    }
}
