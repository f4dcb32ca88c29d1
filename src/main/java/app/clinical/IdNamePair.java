/*
 * Mutable holder pairing a long identifier with a name; the constructor always replaces the -1 and
 * null field defaults.
 */
package app.clinical;

public class IdNamePair {
  private long id = -1;
  private String name = null;

  public IdNamePair(long id, String name) {
    this.id = id;
    this.name = name;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
