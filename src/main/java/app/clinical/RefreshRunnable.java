/*
 * Runnable that closes the StringEntryDialog it was given when run.
 */
package app.clinical;

class RefreshRunnable implements Runnable
{
    final StringEntryDialog dataSource;

    RefreshRunnable(StringEntryDialog dataSource)
    {
        this.dataSource = dataSource;
    }

    @Override
    public void run()
    {
        dataSource.close();
    }
}
