package app.clinical;

/** Performs a specific action from a search, perhaps changing record. */
public abstract class ComponentAction {
  /** Outsider's method of requesting an operation to be performed. */
  public abstract void apply(ReadCodeSearch context);

  /** What the component is known as by a user, maybe in another language. */
  public abstract String getLabel();
}
