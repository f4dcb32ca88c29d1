/*
 * Yes/no check; SystemInfo.isEnvironmentAllowed delegates to the one set, else returns false.
 */
package app.clinical;

public interface Checker {
  public boolean isAllowed();
}
