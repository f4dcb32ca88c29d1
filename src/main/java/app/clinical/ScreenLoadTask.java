/*
 * Runnable that opens the medical record screen with argument -1, then posts to the UI handler the
 * opening of the care plan for the stored patient id.
 */
package app.clinical;

class ScreenLoadTask implements Runnable {
    final String patientUniqueId;
    final AppointmentScreen screen;


    ScreenLoadTask(AppointmentScreen screen, String patientUniqueId) {
        this.screen = screen;
        this.patientUniqueId = patientUniqueId;
    }

    @Override
    public void run() {
        MedicalRecordScreen.open(-1);
        ThreadUtils.getUiHandler().runOnUi(new Runnable() {

            @Override
            public void run() {
                AppointmentScreen.openCarePlan(patientUniqueId);
            }
        });
    }
}
