/*
 * Subclasses supply the care plan; amendCarePlan opens a new care plan screen for it, loaded with
 * the current record screen's patient, and shows it there.
 */
package app.clinical;

public abstract class AmendCarePlanAction
    extends PatientScreen
{
  public abstract CarePlan getCarePlan();

  public void amendCarePlan()
  {
    PatientRecordScreen ps2 = MainWindow.getVxScreen();
    Patient patient = ps2.getPatient();
    CarePlanScreen carePlanScreen = new CarePlanScreen();
    carePlanScreen.setCarePlan(getCarePlan());
    carePlanScreen.loadPatient(patient);
    ps2.showScreen(carePlanScreen, true);
  }
}
