package app.clinical;

/**
 * Constants for notification status values.
 */
public final class NotificationStatus
{
  /**
   * These are plain strings, so any equals test against them is sensitive to case and spaces, as
   * in "Not Started".
   */
  public final static String NOT_STARTED = "Not Started" ;
  public final static String STARTED = "Started" ;
  public final static String COMPLETED = "Completed" ;
  public final static String DELETED = "Deleted" ;
  public final static String SEEN = "Seen" ;
  public final static String ORIGINAL_NOTIFICATION = "Original Notification";
  
  /**
   * Explicit value for a notification with no status.
   */
  public final static String NO_STATUS = "NOSTATUS";
}
