package app.clinical;

/** Provides support for anything that needs to refresh its value from data. */
public interface Refreshable2 {
  /**
   * Reloads the shown value from the data behind it.
   */
  void refresh();
}
