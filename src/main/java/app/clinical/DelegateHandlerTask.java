/*
 * Runnable that passes its stored TaskQueue to AppSession's delegate dispatch when run; the
 * delegate must already be set.
 */
package app.clinical;

final class DelegateHandlerTask implements Runnable
{
    final TaskQueue handler;

    DelegateHandlerTask(TaskQueue handler)
    {
        this.handler = handler;
    }

    @Override
    public void run()
    {
        AppSession.delegate.dispatch(handler);
    }
}
