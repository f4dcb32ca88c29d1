package app.clinical;

/**
 * Reads the device clock directly and never reports frozen time.
 */
public class SystemTimeSource extends ServerTimeOffset {

  @Override
  protected long getCurrentTime() {
    return System.currentTimeMillis();
  }

  @Override
  protected boolean isTimeFrozen() {
    return false;
  }

}
