package app.clinical;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Timer that keeps a digital clock view updated every second. It can be
 * stopped and started again.
 */
public class ClockUpdater implements Runnable {
  public ClockUpdater(boolean showDate, boolean showTime, ClockView clock) {
    this.showDate = showDate;
    this.showTime = showTime;
    this.view = clock;
  }

  /**
   * Rebuilt on every tick so changes to the 24-hour setting or the locale show up. For date plus
   * 24-hour time the pattern is "dd MMM yyy H:mm", before the view localises it.
   */
  private SimpleDateFormat createFormat() {
    if (!showDate && !showTime) {
      Log.debug(
          "Have a PxTextClock that isn't showing the date or the time");
    }
    String pattern = "";
    if (showDate) {
      pattern = DATE_PATTERN;
    }
    if (showTime) {
      if (showDate) {
        pattern += " ";
      }
      if (view.is24HourFormat()) {
        pattern += TIME_PATTERN_24H;
      } else {
        pattern += TIME_PATTERN_12H;
      }
    }

    Locale currentLocale = AppSession.getLocale();
    String localized = view.getPattern(currentLocale, pattern);
    return new SimpleDateFormat(localized, currentLocale);
  }

  @Override
  public void run() {
    pending = false;
    tick();
  }

  private void tick() {
    if (running) {
      Date utilDate = FuzzyDate.now().getDate();
      SimpleDateFormat fmt = createFormat();
      String text = fmt.format(utilDate);

      view.setText2(text);
      // Reschedules itself each second. The chain ends at the first tick that finds running false.
      pending = true;
      view.postDelayed(this, 1000);
    }
  }

  /** Enables or disables ticks. */
  public void setRunning(boolean shouldRunNow) {
    // Only a switch from stopped to running ticks at once, and only when no tick is still
    // pending, so neither repeated setRunning(true) calls nor a quick restart start a second chain.
    boolean begins = !running && shouldRunNow;
    running = shouldRunNow;
    if (begins && !pending) {
      tick();
    }
  }

  /** Time pattern for the 24 hour clock. */
  private static final String TIME_PATTERN_24H = "H:mm";
  /** Time pattern for the 12 hour clock. */
  private static final String TIME_PATTERN_12H = "h:mm a";
  /** Day, month and year pattern. */
  private static final String DATE_PATTERN = "dd MMM yyy";

  private boolean running = false;
  private boolean pending = false;
  private boolean showDate = false;
  private boolean showTime = false;
  private ClockView view = null;
}
