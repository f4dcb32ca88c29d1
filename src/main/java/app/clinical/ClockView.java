/*
 * Display side of a ticking clock: shows text, reports 24-hour mode, localises patterns and
 * schedules ticks.
 */
package app.clinical;

import java.util.Locale;

public interface ClockView {
  /* Methods to support ClockUpdater */
  public void setText2(String newValue);

  public boolean is24HourFormat();

  String getPattern(Locale currentLocale, String format);

  public void postDelayed(Runnable runTick, int millis);
}
