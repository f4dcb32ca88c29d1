/*
 * Exposes up to four ranked text lines for an item, from primary to quaternary, so display code
 * can render it without knowing its type.
 */
package app.clinical;

public interface LabelledItem
{
  //----------------------------------------------------------------------

  public String getPrimaryText();

  //----------------------------------------------------------------------

  public String getSecondaryText();

  //----------------------------------------------------------------------

  public String getTertiaryText();

  //----------------------------------------------------------------------

  public String getQuaternaryText();
}
