/*
 * Holds three plain strings, each starting empty, that can be set together through create or one
 * at a time through the setters.
 */
package app.clinical;

public final class LabelledText
{
  private String first = "";
  private String second = "";
  private String third = "";

  /**
   * Passes each argument straight to its setter, so a null argument replaces the empty default
   * with null.
   */
  public static LabelledText create(String first, String second, String third) {
    LabelledText text = new LabelledText();
    text.setFirst(first);
    text.setSecond(second);
    text.setThird(third);
    return text;
  }

  public String getFirst() {
    return first;
  }

  public void setFirst(String first) {
    this.first = first;
  }

  public String getSecond() {
    return second;
  }

  public void setSecond(String second) {
    this.second = second;
  }

  public String getThird() {
    return third;
  }

  public void setThird(String third) {
    this.third = third;
  }
}
