package app.clinical;

class ScreenLoadTask implements Runnable {
    final String patientUniqueId;
    final AppointmentScreen2 screen;


    ScreenLoadTask(AppointmentScreen2 screen, String patientUniqueId) {
        this.screen = screen;
        this.patientUniqueId = patientUniqueId;
    }

    @Override
    public void run() {
        // The medical record opens first; the care plan is posted to the UI thread afterwards.
        MedicalRecordScreen.open(-1);
        ThreadUtils.getUiHandler().runOnUi(new Runnable() {

            @Override
            public void run() {
                AppointmentScreen2.openCarePlan(patientUniqueId);
            }
        });
    }
}
