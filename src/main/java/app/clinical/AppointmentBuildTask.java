/*
 * Creates and saves a new appointment for the patient from PatientCache.getPatientForSwitch, using
 * the screen's referral start and end times and its practice id. It returns the saved appointment,
 * or null after a warning when saving fails, so callers must handle null.
 */
package app.clinical;

class AppointmentBuildTask implements Producer {
    final AppointmentScreen screen;

    AppointmentBuildTask(AppointmentScreen screen) {
        this.screen = screen;
    }

    public Appointment5 buildAppointment() {

        Patient patient = PatientCache.getPatientForSwitch();

        FuzzyDate start = this.screen.referral.getStartTime();
        FuzzyDate end = this.screen.referral.getEndTime();
        String staffUniqueId = this.screen.getPractice().getUniqueId();
        // Staff and branch ids both take the practice's unique id.
        String organisationUniqueId = this.screen.getPractice().getUniqueId();
        // Set referredInto
        String referralInId = "";
        if (this.screen.referralInto != null)
            referralInId = this.screen.referralInto.getUniqueId();

        Appointment5 appt = new Appointment5();
        appt.initNew();
        appt.setBranchUniqueId(organisationUniqueId);
        appt.setStart(start);
        appt.setEnd(end);
        appt.setStaffUniqueId(staffUniqueId);
        appt.setPatientUniqueId(patient.getUniqueId());
        appt.setPatient(patient);
        appt.setReferralInUniqueId(referralInId);

        // Arrival is set to FuzzyDate.maxValue() rather than left unset.
        appt.setArrived(FuzzyDate.maxValue());

        if (!SaveEntityJob.saveEntity(appt)) {
            Messages.showWarning("There was an error booking the appointment. Please make sure you are online and try again.");
            return null;
        }
        return appt;
    }

    @Override
    public Object produce() { return buildAppointment(); }
}
