package app.clinical;

/**
 * No-op Runnable for callers that require an action but need none.
 */
final class EmptyRunnableC implements Runnable {
  @Override
  public void run() {
    // nothing needs to happen.
  }
}
