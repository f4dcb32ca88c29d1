/*
 * Value pair of two strings whose equality and hash both compare the fields in order.
 */
package app.clinical;

public class StringPair {
  private String first = null;

  private String second = null;

  public StringPair(String first, String second) {
    this.first = first;
    this.second = second;
  }

  /**
   * Both fields must match through MiscUtils.equalsNullSafe; a null or non-StringPair argument is
   * never equal.
   */
  @Override
  public boolean equals(Object other) {
    if (other == null) {
      return false;
    }
    if (!(other instanceof StringPair)) {
      return false;
    }
    if (other == this) {
      return true;
    }
    StringPair stringPair = (StringPair) other;
    String otherFirst = stringPair.getFirst();
    String otherSecond = stringPair.getSecond();
    if (!MiscUtils.equalsNullSafe((Object) this.first, (Object) otherFirst)) {
      return false;
    }
    if (!MiscUtils.equalsNullSafe((Object) this.second, (Object) otherSecond)) {
      return false;
    }
    return true;
  }

  /**
   * Hashes the text first;second, e.g. ("a","b") hashes "a;b" and a null field appends "null".
   * Equal pairs build the same text, but the setters change the hash, so a pair must not be
   * mutated while held in a hash collection.
   */
  @Override
  public int hashCode() {
    StringBuilder builder = new StringBuilder();
    builder.append(this.first);
    builder.append(";");
    builder.append(this.second);
    return builder.toString().hashCode();
  }

  public String getFirst() {
    return this.first;
  }

  public void setFirst(String first) {
    this.first = first;
  }

  public String getSecond() {
    return this.second;
  }

  public void setSecond(String second) {
    this.second = second;
  }
}
