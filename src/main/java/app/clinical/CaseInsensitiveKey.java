/*
 * Wraps a string so that keys differing only in letter case count as equal and hash alike, as
 * hash-map keys need.
 */
package app.clinical;

/**
 * a case insensitive key for HashMap
 */
public final class CaseInsensitiveKey {
  private String value = null;
  
  /**
   * constructor
   */
  public CaseInsensitiveKey(String aKey) {
    value = aKey;
  }
  
  /**
   * equality
   */
  @Override
  public boolean equals(Object other) {
    if (!(other instanceof CaseInsensitiveKey)) {
      return false;
    }
    CaseInsensitiveKey that = (CaseInsensitiveKey)other;
    String thisValue = value;
    String thatValue = that.value;
    return thisValue.equalsIgnoreCase(thatValue);
  }
  
  /**
   * hashcode
   */
  @Override
  public int hashCode() {
    // Lower-casing first gives "ABC" and "abc" the same hash, matching equals.
    return value.toLowerCase().hashCode();    
  }
  
  /**
   * case sensitive value
   */
  public String getValue() {
    return value;
  }
}
