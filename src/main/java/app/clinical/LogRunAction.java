/*
 * Logs RUN each time it is run, so the log shows that it fired.
 */
package app.clinical;

final class LogRunAction implements Runnable
{
  @Override public void run()
  {
    Log.info("RUN");
  }
}
