package app.clinical;

import java.awt.BorderLayout;

import javax.swing.JLabel;

/**
 * Confirms and records one issue of a repeat template: the template's summary is shown, and
 * "Issue" adds a medication made from it to the patient's record.
 */
public class IssueRepeatPanel extends BaseScreen implements TextListener
{
    private final RepeatTemplate repeat;
    private Patient patient = null;
    private final JLabel summaryLabel = new JLabel();

    public IssueRepeatPanel(RepeatTemplate repeat)
    {
        this.repeat = repeat;
        setLayout(new BorderLayout(0, 5));
        add(summaryLabel, BorderLayout.NORTH);
    }

    @Override
    public String getScreenTitle()
    {
        return "Issue Repeat";
    }

    @Override
    public void loadPatient(Patient loadedPatient)
    {
        patient = loadedPatient;
        StringBuilder summary = new StringBuilder();
        repeat.appendFullSummary(summary);
        summaryLabel.setText(HtmlText.textToHtmlWithBreaks(summary.toString()));
    }

    @Override
    public DataList getPatientActionButtons()
    {
        DataList buttons = new DataList();
        addButton("Issue", "Issue", null, buttons);
        addButton("Cancel", "Cancel", null, buttons);
        return buttons;
    }

    @Override
    public void handleAction(String actionCommand)
    {
        if (actionCommand.equals("Issue"))
        {
            issue();
        }
        else if (actionCommand.equals("Cancel"))
        {
            RepeatTemplateEditScreen.openListScreen();
        }
        else
        {
            DiagnosticLog.logErrorMessage("Unhandled button pressed: " + actionCommand);
        }
    }

    /**
     * The issue is dated to the current event and joins the patient's medications, where
     * RepeatTemplate.countIssues counts it.
     */
    private void issue()
    {
        MedicationRecord issued = repeat.createIssue(patient.getCurrentEvent());
        issued.initNew();
        patient.getMedications().add(issued);
        RepeatTemplateEditScreen.openListScreen();
    }

    @Override
    public void onBeforeShow()
    {
    }

    @Override
    public void unInit()
    {
    }

    @Override
    public void releaseAll()
    {
    }
}
