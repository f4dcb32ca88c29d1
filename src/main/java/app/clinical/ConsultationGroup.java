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

  /** Start of the date window, in getFromUnit units (the minimum date adjustment). */
  public long getFromOffset();

  /** End of the date window, in getToUnit units (the maximum date adjustment). */
  public long getToOffset();

  public int getFromUnit();

  public int getToUnit();

  /** The primary table, the one getLocationName returns. */
  public default ConsultationTable getPrimary() {
    return getLocationName();
  }
}
