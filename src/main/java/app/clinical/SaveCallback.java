/*
 * Receives the saved patient from the background save. If the screen's skip flag is set, it only
 * closes the screen; otherwise it finishes the patient with a reload runnable.
 */
package app.clinical;

class SaveCallback implements Callback {

  final QuestionnaireSaveScreen screen;

  /*package*/ SaveCallback(QuestionnaireSaveScreen a_screen) {
    screen = a_screen;
  }

  public void onSaved(Patient patient) {
    if (screen.skipPatientSaveOnCompletion) {
      screen.finish();
    } else {
      PatientCache.finishPatientWithCallback(patient, true, new ScreenReloadRunnable(this));
    }
  }

  @Override public void accept(Object p) {
    onSaved((Patient) p);
  }

}
