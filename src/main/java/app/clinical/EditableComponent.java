package app.clinical;

/**
 * A dependent component whose answer can be cleared and whose input switched.
 */
public interface EditableComponent extends DependentComponent {
  /** Clears the current answer. */
  void reset();

  /** Once input becomes available/unavailable make it reflect this. */
  void setActive(boolean yesitis);
}
