/*
 * Creates or amends a repeat prescription template, reusing the acute prescribing form of its
 * parent class. loadPatient records the patient to whom save later adds new templates. save checks
 * that a drug is chosen, writes the form values onto a candidate template and lets isPrescribable
 * veto it. An amendment is tried on a copy first, so a rejected change leaves the stored template
 * as it was. Dosage details typed into the form are kept as an administration note, and each
 * successful save, like Cancel, shows a new template list.
 */
package app.clinical;

import app.ui.windows.screen.widget.WidgetUtils;

public class RepeatTemplateEditScreen extends PrescribeAcuteMedicationPanel implements TextListener
{
    public RepeatTemplateEditScreen()
    {
        try
        {
            this.setLabelFonts();
        }
        catch (Throwable t)
        {
            DiagnosticLog.logException(t);
        }
    }

    private void setLabelFonts()
    {
    }
    
    private Patient patient = null;

    @Override
    public void loadPatient(Patient patient)
    {
        // The parent loads first; the patient is then stored for save, and the form is filled from
        // any template set through setMedicationTemplate.
        super.loadPatient(patient);

        this.patient = patient;
        populateExisting();
    }

    @Override
    public DataList getPatientActionButtons()
    {
        return PrescribeAcuteMedicationPanel.getPatientActionButtonsPrescribing();
    }

    public void onText(String command)
    {
        // Cancel leaves without saving by replacing this screen with the list; the three shared
        // commands go to the parent's handler.
        if (command.equals("Cancel"))
            openListScreen();
        else if (command.equals("Save"))
            save();
        else if (command.equals("nonSpecifics"))
            super.onText(command); // shared functionality
        else if (command.equals("Acknowledge all"))
            super.onText(command); // shared functionality
        else if (command.equals("AboutPrescribingWarnings"))
            super.onText(command); // shared functionality
        else
            DiagnosticLog.logErrorMessage("Unhandled button pressed: " + command);
    }

    // Constants
    public static int DEFAULT_MAX_ISSUES = 100;
    public static int MIN_ISSUES = 1;
    public static int MAX_DURATION_DAYS = 366;

    public String getScreenTitle()
    {
        // The title depends on whether setMedicationTemplate supplied a template.
        AbstractMedicationItem drugPx = this.getExistingAbstractMedication();
        if (drugPx == null)
            return "New Repeat Template";
        else
            return "Amend Repeat Template for " + drugPx.getStatusText();
    }

    public void save()
    {
        // Nothing else is checked until a drug has been chosen.
        if (getMultilexDrug() == null)
        {
            WidgetUtils.showMessage("You must select a drug.");
            return;
        }

        RepeatTemplate existingRepeat = (RepeatTemplate)this.getExistingAbstractMedication();
        DataList repeats = patient.getRepeatTemplates();
        RepeatTemplate newRepeat;
        if (existingRepeat == null)
        {
            newRepeat = new RepeatTemplate();
            this.setFieldsonRepeatDrug(newRepeat);
            // A veto from isPrescribable returns before the template is added, so the patient's
            // list is unchanged.
            if (isPrescribable(newRepeat) == false)
                return;
            newRepeat.initNew();
            appendDosageChangeNote(newRepeat);
            repeats.add(newRepeat);
            openListScreen();
        }
        else
        {
            // The copy takes the form values first; only if it passes are the same values written
            // onto the real template.
            newRepeat = (RepeatTemplate)existingRepeat.copy();
            this.setFieldsonRepeatDrug(newRepeat);
            if (isPrescribable(newRepeat) == false)
                return;
            this.setFieldsonRepeatDrug(existingRepeat);
            existingRepeat.markDirtyForSave();

            // handle any non standard dosage details being added as administration notes
            String adminNotes = notesWithDosageChange();
            PxNote adminNote = getAdminNote();
            // If an admin note already exists, its text becomes the existing notes plus any new
            // dosage details. Otherwise a new note is created for the template.
            if (adminNote != null)
            {
                adminNote.setText(adminNotes);
                adminNote.markDirtyForSave();
            }
            else
                appendDosageChangeNote(existingRepeat);

            openListScreen();

        } // end of ammendment code.
    }

    private void appendDosageChangeNote(RepeatTemplate rt)
    {
        // A note is created only when the combined text is non-empty, so a template with neither
        // existing notes nor dosage details gets none.
        String existingAdminNotes = notesWithDosageChange();

        if (!StringUtils.isEmpty(existingAdminNotes)) // if after all that we have notes then add 1
             PxNote.createWithText(existingAdminNotes,rt, getCurrentEvent());
     }

    /** The existing admin notes plus any new dosage details, as appendDosageChangeNote describes. */
    private String notesWithDosageChange()
    {
        String adminNotes = getNotes();
        String existingAdminNotes = getAdminNotes(); // exisitig admin notes if any
        
        if (!StringUtils.isEmpty(adminNotes)) // if we now have dosage details
        {
            if (!StringUtils.isEmpty(existingAdminNotes)) // if there are existing admin notes
                 existingAdminNotes += "\n\n";
            // Example: existing notes "Take with food" and new details "2 daily" give "Take with
            // food", a blank line, then "Dosage changed :- 2 daily".
            existingAdminNotes += "Dosage changed :- " + adminNotes;
        }
        return existingAdminNotes;
    }

    public static void openListScreen()
    {
        // A new list screen is built each time, so it reflects the templates as they now stand.
        PatientRecordScreen mainScreen = MainWindow.getVxScreen();
        mainScreen.showScreen(new RepeatTemplateListScreen());
    }

    public void setMedicationTemplate(RepeatTemplate rt)
    {
        this.setExistingAbstractMedication(rt);
    }

    public RepeatTemplate setFieldsonRepeatDrug(RepeatTemplate newRepeat)
    {
        MultilexDrug mlDrug       = this.getMultilexDrug();
        Event eventPresButton   = this.getCurrentEvent();

        String patientDose            = this.getDose();

        Float quantityF = this.getQuantityAsFloat();
        FuzzyDate startDate = this.getStartDate();

        String supplyUnitType       = this.getSupplyUnits();
        String instructions         = this.getScriptNotes();

        long numberOfDaysPerIssue   = this.getDuration();

        // Without a review date the maximum date is stored; without an issue limit maxIssues is -1
        // and the remaining count becomes Long.MAX_VALUE.
        FuzzyDate reviewDate = FuzzyDate.maxValue();
        long maxIssues = -1L;

        if(this.getUseReviewDate())
        {
            reviewDate = this.getReviewDate();
        }

        if(this.getUseMaxIssues())
        {
            long currentMaxIssues = newRepeat.getMaxIssues();
            maxIssues = this.getMaxIssues();
            long remaining = newRepeat.getRefRemain();
            // Keeps issues already used when the limit changes. Example: a limit of 6 with 4
            // remaining, raised to 10, leaves 4 + (10 - 6) = 8 remaining. A previously unlimited
            // count simply becomes the new limit.
            if (remaining == Long.MAX_VALUE)
                newRepeat.setRefRemain(maxIssues);
            else
                newRepeat.setRefRemain(remaining + (maxIssues - currentMaxIssues));
        }
        else
        {
            newRepeat.setRefRemain(Long.MAX_VALUE);
        }

        // The three parts read here are joined, separated by semicolons, into the drug unique id
        // below.
        long multilexProductID      = mlDrug.getFromTime();
        int formulationNumber       = (int)mlDrug.getToTime();
        int packSize                = (int)mlDrug.getSortKey2();

        newRepeat.setEvent(eventPresButton);
        newRepeat.setDrugUniqueId(multilexProductID + ";" + formulationNumber + ";" + packSize);
        newRepeat.setDose(patientDose);
        // The quantity is stored twice: as display text with its units, and as the bare number in
        // the weighting.
        newRepeat.setQuantity(StringUtils.formatFloat(quantityF.floatValue()) + " " + supplyUnitType);
        newRepeat.setWeighting( quantityF.floatValue() );
        newRepeat.setStartDate(startDate);
        newRepeat.setEndDate(FuzzyDate.maxValue());
        newRepeat.setDispenseEnd(FuzzyDate.maxValue());
        newRepeat.setSupplyUnits(supplyUnitType);
        newRepeat.setStrength(mlDrug.getStrength());
        newRepeat.setDoseUnits(mlDrug.getDoseUnits());
        newRepeat.setScriptNotes(instructions);
        newRepeat.setReviewDate(reviewDate);
        newRepeat.setLengthPerIssue(numberOfDaysPerIssue);
        newRepeat.setMaxIssues(maxIssues);

        return newRepeat;
    }  
}
