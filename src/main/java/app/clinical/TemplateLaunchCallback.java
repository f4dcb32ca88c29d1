/*
 * Handles the pair returned by a launched template: the template screen and a flag.
 */
package app.clinical;

/** Callback used to return from a {@link TemplateLaunchItem}. */
class TemplateLaunchCallback implements Callback
{
  TemplateLaunchCallback(TemplateLaunchItem poLauncher)
  {
    launcher = poLauncher;
  }
  
  public void onLaunchResult(Pair result)
  { // Callback
    MobileScreen oTemplateScreen = (MobileScreen) result.getFirstValue();
    // Only a true flag adds the template event for the patient being switched to.
    if (result.getSecondBoolean())
    {
      Patient oPatient = PatientCache.getPatientForSwitch();
      launcher.entity.addTemplateEvent(oPatient);
    }
    // In both cases the screen finishes without saving the patient.
    oTemplateScreen.setSavePatientWhenFinished(false);
    oTemplateScreen.finish();
  }

  @Override
  public void accept(Object value)
  {
    onLaunchResult((Pair) value);
  }
  
  final TemplateLaunchItem launcher;
}
