package app.clinical;

import java.io.File;

/** For pushing configuration information into the logger. */
public interface LogConfig {

  /**
   * If this returns null, FileLogger cannot open a file, and old-log deletion does nothing.
   */
  public File getLogDirectory();

  public String getAppName();

  public String getContactAddress();

  public String getPostUrl();

  public void submitPost(String url, String simpleName, String logText);

  /** @return How long to retain old logs, in days. A value of -1 means 'retain forever'. */
  public int getRetentionDays();
}
