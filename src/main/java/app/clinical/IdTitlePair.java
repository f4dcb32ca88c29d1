/*
 * Mutable holder pairing a long identifier with a title; the only constructor always overwrites
 * the -1 and null field initializers.
 */
package app.clinical;

public class IdTitlePair {

  private long id = -1;
  private String title = null;

  public IdTitlePair(long id, String title) {
    this.id = id;
    this.title = title;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
