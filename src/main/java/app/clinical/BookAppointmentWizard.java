/*
 * Two-step appointment booking that follows BookingWizard's patient step: index 0 finds an
 * available slot and index 1 books the appointment. Titles and steps are chosen by the same index,
 * and any other index is logged and yields null.
 */
package app.clinical;

public class BookAppointmentWizard extends BookingWizard {

    @Override
    public String getTitle() {
        return "Book Appointment";
    }

    @Override
    public int getNumberOfExtraSteps() {
        return 2;
    }

    @Override
    public String getStepTitle(int i) {
        String returnValue = null;
        if (i == 0) {
            returnValue = "Find Available Slot";
        } else if (i == 1) {
            returnValue = "Book Appointment";
        } else {
            DiagnosticLog.logErrorMessage("Unexpected step " + i);
        }
        return returnValue;
    }

    @Override
    public WizardStep createStep(int i) {
        WizardStep returnValue = null;
        if (i == 0) {
            returnValue = new FindSlotsScreen();
        } else if (i == 1) {
            returnValue = new BookAppointmentStep();
        } else {
            DiagnosticLog.logErrorMessage("Unexpected step " + i);
        }
        return returnValue;
    }
}
