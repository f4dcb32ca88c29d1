/*
 * Swing screen that ends a patient's care: loadPatient stores the patient and shows an HTML
 * warning, and an "End Care" text command reaching onText checks that the patient is still active,
 * asks for confirmation and stamps today's date as the inactive date.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class EndCareScreen extends BaseScreen implements TextListener {

    private Patient patient = null;

    public EndCareScreen() {
        layoutComponents();
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());

        add(bodyPanel, BorderLayout.CENTER);
        bodyPanel.add(endCareButton);
        endCareButton.setText("End Care");
        endCareButton.setIcon(IconFactory.plainIcon("res\\windows\\patientRecord\\", "endCare.png"));
        add(headerPanel, BorderLayout.NORTH);
        headerPanel.add(messageLabel);
    }

    /**
     * Field initializers run before the constructor body, so these widgets already exist when the
     * constructor calls layoutComponents.
     */
    private final ActionButton endCareButton = new ActionButton();
    private final ReusableLabel messageLabel = new ReusableLabel();

    private final BasePanel bodyPanel = new BasePanel();
    private final BasePanel headerPanel = new BasePanel();

    @Override
    public void loadPatient(Patient patient) {
        this.patient = patient;

        StringBuilder builder = new StringBuilder();
        StringUtils.appendLine(builder, "Ending a patient's care will prevent you from retrieving them in the future.", false);
        StringUtils.appendNewLine(builder);
        StringUtils.appendLine(builder, "You will have to re-register the patient if you wish to retrieve the record again.", false);
        StringUtils.appendNewLine(builder);
        StringUtils.appendLine(builder, "You will, however, be able to add new entries to the patient record until they are saved.", false);

        String text = "<HTML>" + builder.toString() + "</HTML>";
        messageLabel.setText(text);
        WidgetUtils.setFontSize((Component) messageLabel, 16.0F);
        validateScreen();
    }

    @Override
    public String getScreenTitle() {
        return "End Patient Care";
    }

    @Override
    public void onText(String actionCommand) {
        // Matched against the same string that is set as the button text; any other command is
        // only logged.
        if (actionCommand.equals("End Care")) {
            if (confirmEndCare()) {
                endCare();
            }
        } else {
            DiagnosticLog.logErrorMessage("Unexpected actionCommand " + actionCommand);
        }
    }

    /**
     * Requires loadPatient to have run, since patient is null until then.
     */
    private boolean confirmEndCare() {
        FuzzyDate currentInactiveDate = patient.getInactiveDate();
        // The maximum date marks a patient whose care has not ended; any other inactive date stops
        // here with a message.
        if (!currentInactiveDate.equals(FuzzyDate.maxValue())) {
            WidgetUtils.showMessage("This patient's care has already been ended");
            return false;
        }

        String answer = QuestionBox.show("Are you sure you want to end care here?");
        // Only an exact Yes answer proceeds; any other reply cancels.
        if (!answer.equals("Yes")) {
            return false;
        }
        return true;
    }

    /**
     * Only changes the in-memory patient and marks it dirty; nothing is written here.
     */
    private void endCare() {
        FuzzyDate inactiveDate = FuzzyDate.today();
        patient.setInactiveDate(inactiveDate);
        patient.setDirty(true);
    }

}
