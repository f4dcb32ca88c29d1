package app.clinical;

public interface ConsultationTable {
  public String getUniqueId();

  /**
   * Returns a ConsultationDetails, not a string.
   */
  public ConsultationDetails getLocationName();

  public String getCode();

  /** The primary details of the table: those getLocationName gives. */
  public default ConsultationDetails getPrimary() {
    return getLocationName();
  }
}
