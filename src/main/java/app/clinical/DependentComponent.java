package app.clinical;

/**
 * Anything exposing a TemplateComponent. Dependencies find it through that entity's sequence
 * number.
 */
public interface DependentComponent {
  /** Answers the entity for the component. */
  public TemplateComponent getEntity();
}
