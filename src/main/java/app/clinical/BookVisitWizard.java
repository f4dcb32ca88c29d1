/*
 * Single-step visit booking after BookingWizard's patient step: index 0 gives the "Enter visit
 * details" title and a BookVisitPanel. Any other index is logged and returns null.
 */
package app.clinical;

public class BookVisitWizard extends BookingWizard {

    @Override
    public String getTitle() {
        return "Book Visit";
    }

    @Override
    public int getNumberOfExtraSteps() {
        return 1;
    }

    @Override
    public String getStepTitle(int i) {
        String returnValue = null;
        if (i == 0) {
            returnValue = "Enter visit details";
        } else {
            DiagnosticLog.logErrorMessage("Unexpected step " + i);
        }
        return returnValue;
    }

    @Override
    public WizardStep createStep(int i) {
        WizardStep returnValue = null;
        if (i == 0) {
            returnValue = new BookVisitPanel();
        } else {
            DiagnosticLog.logErrorMessage("Unexpected step " + i);
        }
        return returnValue;
    }
}
