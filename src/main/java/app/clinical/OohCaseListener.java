/*
 * Callback through which a case panel reports that it was selected.
 */
package app.clinical;

public interface OohCaseListener
  {
  public void onCaseSelected(OohCasePanel oohCasePanel);
  }
