/*
 * Screen for writing a new risk summary note for a patient. loadPatient stores the patient and, if
 * setRiskSummary was called first, copies that summary's note text into the notes value. Saving
 * does not edit the existing summary. Instead it marks that summary ended by the current user and
 * adds a new summary for the patient's current event holding the notes. Both save and cancel close
 * the screen.
 */
package app.clinical;

import java.awt.BorderLayout;

import javax.swing.Icon;

import app.ui.windows.screen.widget.SearchFieldScrollPane;

public final class RiskSummaryScreen extends BaseScreen implements TextListener, SourceObject {
    public static final String ACTION_SAVE_SUMMARY = "SaveRiskReview";
    public static final String ACTION_CANCEL_SUMMARY = "SaveRiskReviewCancelRiskReview";

    private RiskSummary riskSummary = null;
    private String notes = "";

    private Patient context = null;

    private final SearchFieldScrollPane notesField = new SearchFieldScrollPane();

    public RiskSummaryScreen() {
        buildUi();
    }

    private void buildUi() {
        setLayout(new BorderLayout(0, 0));
        notesField.setSourceProperty("Notes");
        add(notesField);
    }

    @Override
    public void handleAction(final String actionCommand) {

        if (actionCommand.equals(ACTION_SAVE_SUMMARY)) {
            saveSummary();
        } else if (actionCommand.equals(ACTION_CANCEL_SUMMARY)) {
            closeScreen();
        } else {
            DiagnosticLog.logErrorMessage("Unhandled button pressed: " + actionCommand);
        }
    }

    private void saveSummary() {
        // The earlier summary, if any, is kept and only closed off, then marked for saving.
        if (riskSummary != null) {
            riskSummary.setRiskEnded(StaffDateValue.forCurrentUser());
            riskSummary.markDirtyForSave();
        }

        RiskSummary newRiskSummary = new RiskSummary();
        // The new summary is initialised before its event and note text are set.
        newRiskSummary.initNew();
        newRiskSummary.setEvent(context.getCurrentEvent());
        newRiskSummary.setNoteText(notes, context);
        // Plain add means every save appends another summary.
        context.getRiskSummaries().add(newRiskSummary);

        closeScreen();
    }

    @Override
    public void loadPatient(final Patient patient) {
        context = patient;
        // Notes are taken from the summary only when it was set before this call. Otherwise they
        // stay empty.
        if (riskSummary != null) {
            notes = riskSummary.getNoteText();
        }
    }

    @Override
    public String getScreenTitle() {
        return TranslationCalls.translate("Risk Summary");
    }

    @Override
    public DataList getPatientActionButtons() {
        final Icon saveIcon = IconFactory.tintedIcon("res\\windows\\patientRecord\\", "risks.png", IconFactory.okColor);
        final Icon cancelIcon = IconFactory.tintedIcon("res\\windows\\patientRecord\\", "risks.png", IconFactory.alertColor);

        final ActionButton saveBtn = new ActionButton();
        saveBtn.setText("<HTML>Save Risk Summary</HTML>");
        saveBtn.setActionCommand(ACTION_SAVE_SUMMARY);
        saveBtn.setIcon(saveIcon);

        ActionButton cancelBtn = new ActionButton();
        cancelBtn.setText("Cancel");
        cancelBtn.setActionCommand(ACTION_CANCEL_SUMMARY);
        cancelBtn.setIcon(cancelIcon);

        final DataList buttons = new DataList();
        buttons.add(saveBtn);
        buttons.add(cancelBtn);

        return buttons;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(final String notes) {
        this.notes = notes;
    }

    public void setRiskSummary(RiskSummary summary) {
        riskSummary = summary;
    }
}
