/*
 * Ends a repeat template from a screen with one reason field and End and Cancel buttons.
 * handleAction sends End to endRepeat, which refuses a blank reason. Otherwise it sets the end
 * date to today, stores the reason, marks the template dirty and returns to the repeat template
 * list. Cancel goes back to the list and leaves the template as it was.
 */
package app.clinical;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Ends a repeat template: the reason given is kept with the template, which ends today.
 */
public class EndRepeatPanel extends BaseScreen implements TextListener
{
    private final RepeatTemplate repeat;
    private final JTextField reasonField = new JTextField();

    public EndRepeatPanel(RepeatTemplate repeat)
    {
        this.repeat = repeat;
        setLayout(new BorderLayout(0, 5));
        add(new JLabel("Reason for ending"), BorderLayout.NORTH);
        add(reasonField, BorderLayout.CENTER);
    }

    @Override
    public String getScreenTitle()
    {
        return "End Repeat";
    }

    @Override
    public void loadPatient(Patient loadedPatient)
    {
    }

    @Override
    public DataList getPatientActionButtons()
    {
        DataList buttons = new DataList();
        // The command strings given here must match the ones handleAction compares against, or the
        // button is only logged as unhandled.
        addButton("End", "End", null, buttons);
        addButton("Cancel", "Cancel", null, buttons);
        return buttons;
    }

    @Override
    public void handleAction(String actionCommand)
    {
        if (actionCommand.equals("End"))
        {
            endRepeat();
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
     * A blank reason is refused; otherwise the template ends today and is marked changed.
     */
    private void endRepeat()
    {
        // Trimming first means a reason made only of spaces counts as blank.
        String reason = reasonField.getText().trim();
        if (reason.isEmpty())
        {
            Messages.showWarning("Enter the reason for ending the repeat template.");
            return;
        }
        // All three changes happen only after the reason has passed the check, so a refused
        // attempt leaves the template untouched.
        repeat.setEndDate(FuzzyDate.today());
        repeat.setEndedDesc(reason);
        repeat.setDirty(true);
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
