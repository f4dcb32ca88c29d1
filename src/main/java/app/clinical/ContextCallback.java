/*
 * A share decision that, when accepted, passes its stored action to the patient's finishPatient;
 * rejecting does nothing.
 */
package app.clinical;

class ContextCallback
  implements ShareDecision
{
  final Runnable action;
  final PatientRecord context;

  ContextCallback(PatientRecord patient, Runnable run) {
    super();
    context = patient;
    action = run;
  }

  @Override
  public void accept() {
    context.finishPatient(action);
  }

  @Override
  public void reject() { }
}
