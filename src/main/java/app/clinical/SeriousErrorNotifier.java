/*
 * Shows a serious-error message and saves it as a user error; JobQueue runs it in the background
 * after failing to persist a job.
 */
package app.clinical;

class SeriousErrorNotifier implements Runnable
{
    final JobQueue queue;

    SeriousErrorNotifier(JobQueue queue)
    {
        this.queue = queue;
    }

    @Override
    public void run()
    {
        Messages.showError("A serious error has occurred. Data on this device may fail to save to the server.");
        Notification.saveUserError("A serious error has occurred. Data on this device may fail to save to the server.");
    }
}
