/*
 * Base screen for entering a patient's free-text notes. Subclasses supply the maximum length,
 * whether notes are mandatory and the save action. The screen shows one text field tied to "Notes"
 * under a Save floating button. Pressing Save validates the screen and, if it passes, trims the
 * notes and hands them to onSave with the patient from PatientCache.
 */
package app.clinical;

/**
 * Common base class for notes entry screens.
 */
public abstract class NotesEntryScreen extends MobileScreen
{
    /**
     * Starts as "" so saveNotes has a string to trim even when nothing was typed.
     */
    private String notes = "";

    /** Returns the maximum notes length. */
    protected abstract int getMaxLength();

    /** Returns whether notes are mandatory. */
    protected abstract boolean isMandatory();

    /** Invoked to actually save the notes. */
    protected abstract void onSave (Patient patient, String notes);

    public BoxLayout2 createContent()
    {
        // Set up the FAB to save
        setFloatingActionButtonLabel  ("Save", "fab_save");

        BoxLayout2              layout     = newFlexRow(Orientation.VERTICAL);
        DelegatingLayout panel = newSectionLayout(Orientation.VERTICAL);
        layout.add(panel);

        TextInput field = newTextFieldTx (true, "Notes");
        field.setMaximumLength (getMaxLength());
        field.setMandatory(isMandatory());
        field.setSourceProperty("Notes");
        panel.add(field);

        return layout;
    }

    @Override
    public boolean handleCustomButton (String text)
    {
        // Save returns true whether or not validation passes, so a failed Save is still consumed
        // here and never reaches the superclass.
        if (text.equals("Save"))
        {
            boolean valid = validateScreen();

            if (valid)
            {
                saveNotes();
            }

            return true;
        }

        return super.handleCustomButton(text);
    }

    @Override
    protected boolean validateScreen()
    {
        if (!super.validateScreen()) return false;

        return true;
    }

    private void saveNotes()
    {
        Patient patient = PatientCache.getPatientForSwitch();
        // The trimmed text is stored back, so " fever " becomes "fever" for both onSave and later
        // getNotes calls.
        notes = notes.trim();
        onSave(patient, notes);
    }

    public String getNotes()
    {
        return notes;
    }

    public void setNotes (String value)
    {
        notes = value;
    }

    @Override
    public Toggleable createLayout()
    {
        return createContent();
    }
}
