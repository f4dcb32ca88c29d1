/*
 * Screen for recording one administration of a scheduled medication: it shows the drug's details
 * as content, hosts a single AdministrationEditPanel bound to the given dated entry, and offers
 * Save and Cancel buttons. Button presses arrive as text in onText. Save closes the screen only
 * once every panel validates and has been given the current patient.
 */
package app.clinical;

import javax.swing.Icon;

import app.ui.windows.screen.widget.BasePanel;

public final class AdministerMedicationScreen extends EntitySelectionPanel implements TextListener {

    private DatedEntry entity = null;

    /**
     * The entry must be non-null, because the title, the edit panel and the drug details all read
     * through it.
     */
    public AdministerMedicationScreen(DatedEntry entity) {
        this.entity = entity;
    }

    @Override
    public String getScreenTitle() {
        String text = entity.getEntry().getMedicationRef().getStatusText();
        return "Administer " + text;
    }

    @Override
    public boolean validatePatient(Patient patient) {
        return true;
    }

    @Override
    public void onPatientSet(Patient patient) {
    }

    @Override
    public String getGhostText() {
        DiagnosticLog.logWithHeader("ERROR!");
        return "";
    }

    /**
     * Both buttons use the same image, tinted with the ok colour for save and the alert colour for
     * cancel.
     */
    @Override
    public DataList getPatientActionButtons() {
        DataList buttons = new DataList();
        Icon saveIcon = IconFactory.tintedIcon("res\\windows\\patientRecord\\", "administerMedication.png", IconFactory.okColor);
        Icon cancelIcon = IconFactory.tintedIcon("res\\windows\\patientRecord\\", "administerMedication.png", IconFactory.alertColor);
        addButton("<HTML>Save<BR>Administration</HTML>", "Save Administration", saveIcon, buttons);
        addButton("<HTML>Cancel<BR>Administration</HTML>", "Cancel Administration", cancelIcon, buttons);
        return buttons;
    }

    @Override
    public void onText(String text) {
        // These strings must stay identical to the second arguments passed to addButton above;
        // otherwise a press falls through to the error log.
        if (text.equals("Save Administration")) {
            Patient patient = PatientCache.getCurrentPatient();

            // If any panel fails validation, the screen stays open so the user can correct the
            // entry.
            if (allPanelsValid()) {
                setPatientOnPanels(patient);
                closeScreen();
            }

        } else if (text.equals("Cancel Administration")) {
            closeScreen();

        } else {
            DiagnosticLog.logErrorMessage("Unexpected actionCommand " + text);
        }

    }

    @Override
    public DataList buildPanels(Patient patient) {
        AdministrationEditPanel editPanel = new AdministrationEditPanel();
        editPanel.setEntity(entity);
        return DataList.singleton(editPanel);
    }

    @Override
    public BasePanel getContentPanel() {
        HospitalMedication medication = entity.getEntry().getMedicationRef();

        DrugDetailsPanel drugPanel = new DrugDetailsPanel();
        drugPanel.showDrug(medication);
        return drugPanel;
    }

    @Override
    public int getSelectionMode() {
        return MODE_SINGLE;
    }
}
