package app.clinical;

/**
 * Receives results as typed events.
 */
public interface ClinicalEventListener {
  /** Receive the result as a typed event */
  public void onResult(ClinicalEvent ev);
}
