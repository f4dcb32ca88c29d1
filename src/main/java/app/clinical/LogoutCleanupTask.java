/*
 * Logout work that logs the user name, waits until no background task is running, then resets the
 * job queue, cancels reference unpacking and sends pending messages.
 */
package app.clinical;

final class LogoutCleanupTask implements Runnable
{
    @Override
    public void run()
    {
        DiagnosticLog.logBanner("Logged out as [" + Session2.getUsername() + "]");

        Log.info("Starting to check for running slow tasks");

        while (BackgroundTasks.isRunning())
        {
            try
            {
                Log.info("Slow running tasks still running.");
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
                // An interrupt is only logged, so the loop keeps waiting every 100 ms until
                // nothing is running.
                Log.error(e);
            }
        }

        Log.info("Finished checking for running slow tasks");

        JobQueue.reset();

        ReferenceDbManager.cancelUnpack();

        // Send any pending messages
        ApiRequests.sendPendingMessages();
    }
}
