package app.clinical;

/**
 * A component others can depend on. isComparable gates both the numeric and read-code checks.
 */
public interface DependencyValueSource extends DependentComponent {
  /** Uses existing data to provide numerical data source */
  public long getComparator();

  /** Uses existing data to provide numerical data source */
  public float getComponentValue();

  /**
   * Evaluates the source of data for the dependency.
   * 
   * @return if the data is comparable with the dependent value
   */
  public boolean isComparable();

  /** Finds the read codes that relate to the component. */
  public DataList getComponentReadCodes();
}
