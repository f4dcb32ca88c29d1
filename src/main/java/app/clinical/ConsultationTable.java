package app.clinical;

public interface ConsultationTable {
  public String getUniqueId();

  /**
   * Returns a ConsultationDetails, not a string.
   */
  public ConsultationDetails getLocationName();

  public String getCode();
}
