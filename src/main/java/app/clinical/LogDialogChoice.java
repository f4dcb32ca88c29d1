/*
 * Logs POSITIVE, NEGATIVE or NEUTRAL for whichever of the three decisions is made.
 */
package app.clinical;

final class LogDialogChoice implements DeferrableShareDecision
{
  @Override public void accept()
  {
    Log.info("POSITIVE");
  }

  @Override public void reject()
  {
    Log.info("NEGATIVE");
  }

  @Override public void decideLater()
  {
    Log.info("NEUTRAL");
  }
}
