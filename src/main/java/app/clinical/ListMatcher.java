package app.clinical;

/**
 * Decides whether a DataList is a match.
 */
public interface ListMatcher
{
  /**
   * This is the only abstract method, so a lambda can serve as a matcher.
   */
  public boolean matches(DataList valueList);
}
