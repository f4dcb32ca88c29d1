/*
 * A callback that takes an action name and the colour that goes with it.
 */
package app.clinical;

public interface ClickHandler
{
  public abstract void onAction(String action, Colours colour);
}
