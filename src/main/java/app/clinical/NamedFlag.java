package app.clinical;

/**
 * a simple named flag with enabled status. By default
 * the enabled flag is set to true
 */
class NamedFlag {
  /**
   * There are no setters, so the name and state are fixed at construction.
   */
  private String name = null;
  private boolean enabled = true; 
  
  /**
   * constructor
   */
  public NamedFlag(String aName) {
    // Same as passing true.
    this(aName, true);
  }
  
  /**
   * constructor
   */
  public NamedFlag(String aName, boolean isEnabled) {
    name = aName;
    enabled = isEnabled;
  }
  
  /**
   * getter
   */
  public String getName() {
    return name;
  }
  
  /**
   * getter
   */
  public boolean isEnabled() {
    return enabled;
  }
  
}
