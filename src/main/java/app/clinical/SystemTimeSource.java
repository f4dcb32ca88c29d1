package app.clinical;

/**
 * Counts device time with the wall clock, which survives a restart, so the server offset is kept
 * in storage.
 */
public class SystemTimeSource extends ServerTimeOffset {

  @Override
  protected long currentTicks() {
    return System.currentTimeMillis();
  }

  @Override
  protected boolean isPersistent() {
    return true;
  }

}
