/*
 * When the template wizard ends, opens the scheduled action's resource if accepted, and otherwise
 * closes the wizard screen.
 */
package app.clinical;

class ScoringGroupTemplateCallback
implements Callback
{
 final ScoringGroup scoringGroup;
 /**
  * Holds the patient's scheduled action, not a template; its action resource is kept in resource.
  */
 final ScheduledAction template;
 final UniqueTag resource;

 ScoringGroupTemplateCallback(ScoringGroup scoringGroup, ScheduledAction template, UniqueTag resource)
 {
  this.scoringGroup = scoringGroup;
  this.template = template;
  this.resource = resource;
 }

 public void onResult(Pair result)
 {
  MobileScreen screen = (MobileScreen) result.getFirstValue();
  boolean isOK = ((Boolean) result.getSecondValue()).booleanValue();
  if (isOK)
  {
   ObservationUtil.openAction(template, resource);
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
