package app.clinical;

/**
 * Receives results as typed events.
 */
public interface ResultCallback2 {
  /** Receive the result as a typed event */
  public void onResult(ClinicalEvent ev);
}
