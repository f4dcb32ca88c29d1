package app.clinical;

/**
 * waitForIdle passes this for both runnables, so only the pass through the handler matters.
 */
final class NoOpRunnable2 implements Runnable
{
  @Override
  public void run()
  {
    // intentionally does nothing
  }
}
