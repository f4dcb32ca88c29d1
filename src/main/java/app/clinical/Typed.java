package app.clinical;

/** Describes common types for cached and presented data. */
public interface Typed {
  /**
   * @return the dependency type of the component
   */
  public int getDependencyType();
}
