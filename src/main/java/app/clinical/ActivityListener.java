/*
 * Callback pair that is told when something is activated or deactivated.
 */
package app.clinical;

public interface ActivityListener {

  public void onDeactivate();

  public void onActivate();
}
