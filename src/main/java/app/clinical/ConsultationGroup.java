package app.clinical;

public interface ConsultationGroup {
  public String getUniqueId();

  /**
   * Returns a ConsultationTable, not a string.
   */
  public ConsultationTable getLocationName();

  public ConsultationTable getSecondary();

  public long getStartMillis();

  public long getEndMillis();

  public long getDuration();

  public long getOffset();

  public long getSpan();

  public int getSize();

  public int getRank();
}
