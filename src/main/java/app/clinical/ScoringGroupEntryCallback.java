/*
 * Reacts to the template wizard's result: if it was accepted, it scores the group through
 * runEntryMethod; otherwise it closes the wizard screen.
 */
package app.clinical;

class ScoringGroupEntryCallback
implements Callback
{
 final ScoringGroup scoringGroup;
 final String message;

 ScoringGroupEntryCallback(ScoringGroup scoringGroup, String message)
 {
  this.scoringGroup = scoringGroup;
  // Despite its name, this holds the scheduled action UID that is passed on to runEntryMethod.
  this.message = message;
 }

 public void onResult(Pair result)
 {
  MobileScreen screen = (MobileScreen) result.getFirstValue();
  boolean isOK = ((Boolean) result.getSecondValue()).booleanValue();
  if (isOK)
  {
   this.scoringGroup.runEntryMethod(message);
  }
  else
  {
   screen.finishWithAction(true);
  }
 }

 @Override
 public void accept(Object result)
 {
  onResult((Pair) result);
 }
}
