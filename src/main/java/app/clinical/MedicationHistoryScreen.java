/*
 * Shows the patient's medication records as selectable panels, one selection at a time, with a
 * Re-prescribe button in the content area. Pressing it checks that exactly one record is selected
 * and that the record reports no re-prescribing problem for the current patient. It then opens an
 * acute prescribing panel pre-filled from that record.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Dimension;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.WidgetUtils;

public class MedicationHistoryScreen extends BaseMedicationScreen implements TextListener
{
    public String getScreenTitle()
    {
        return "Medication History";
    }

    public String getGhostText()
    {
        return "This patient has no medication recorded.";
    }

    public BasePanel getContentPanel()
    {
        BasePanel outerPanel = new BasePanel();
        BasePanel panel = new BasePanel();
        ActionButton prescribeButton = new ActionButton();

        outerPanel.setLayout(new BorderLayout());
        outerPanel.add(panel, BorderLayout.CENTER);
        panel.add(prescribeButton);
        panel.setOpaque(false);
        prescribeButton.setIcon(IconFactory.plainIcon("res\\windows\\patientRecord\\", "medications.png"));
        prescribeButton.setText("Re-prescribe");
        prescribeButton.setPreferredSize(new Dimension(120,45));
        outerPanel.setOpaque(false);
        return outerPanel;
    }

    public void onText(String command)
    {
        if (command.equals("Re-prescribe"))
        {
            // Each check below shows a message and stops: no selection, more than one selection,
            // or a problem reported by the record itself.
            DataList selectedList = this.getSelectedEntities();
            int listCount = selectedList.size();
            if (listCount == 0)
            {
                WidgetUtils.showMessage("Select a medication to re-prescribe.");
                return;
            }
            if (listCount > 1)
            {
                WidgetUtils.showMessage("You cannot re-prescribe more than 1 medication at a time.");
                return;
            }
            MedicationRecord initialCopy = (MedicationRecord)selectedList.getFirst();
            PatientRecordScreen mainScreen = MainWindow.getVxScreen();
            Alert prescribeProblem = initialCopy.getReprescribeProblem(mainScreen.getPatient());
            if (prescribeProblem != null)
            {
                WidgetUtils.showMessage(prescribeProblem.getMessage());
                return;
            }
            PrescribeAcuteMedicationPanel prescriptionPanel = new PrescribeAcuteMedicationPanel();
            // The prescribing panel is seeded with the chosen record before it is shown.
            prescriptionPanel.setExistingAbstractMedication(initialCopy);
            mainScreen.showScreen(prescriptionPanel);
        }
        else
            DiagnosticLog.logErrorMessage("Unhandled button pressed: " + command);
    }

    public DataList buildPanels(Patient patient)
    {
        DataList panels = new DataList();
        DataList prescriptions = patient.getMedications();
        int listCount = prescriptions.size();
            
        for (int i = 0; i < listCount; ++i)
        {
            MedicationRecord prescription = (MedicationRecord)prescriptions.get(i);
            // Resolves each record's drug from its stored key string before its panel is built;
            // this writes to the patient's own record objects.
            prescription.setDrugPx(MultilexDrug.fromKeyString(prescription.getRawDetails()));
            panels.add(new CarePlanItemPanel(prescription, true));
        }
        return panels;
    }

    public int getSelectionMode()
    {
        // Single selection matches onText, which accepts exactly one record.
        return MODE_SINGLE;
    }
}
