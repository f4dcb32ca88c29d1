package app.clinical;

/**
 * Screen for adding a note
 */
public class AddNoteScreen2 extends NotesEntryScreen
{
	public AddNoteScreen2()
	{
		setTitleTx2("Add Note");
	}

	@Override
	public BoxLayout2 createContent()
	{
		BoxLayout2 col1 = super.createContent();
		ScreenExtras.addTo(this, col1);
		return col1;
	}

	/**
	 * Matches the 6000-character comments limit on the medication screen.
	 */
	@Override
	protected int getMaxLength()
	{
		return 6000;
	}

	@Override
	protected boolean isMandatory()
	{
		return true;
	}

	/**
	 * When a marker is present, only the first character is removed. The patient's current event
	 * is passed as both event arguments.
	 */
	@Override
	protected void onSave(Patient patient, String comment)
	{
		// Strip the leading marker character if present
		if (NoteMarkers.isMarked(comment))
			comment = StringUtils.substring(comment, 1, comment.length());
		Event ps = patient.getCurrentEvent();
		PxNote.create(comment, ps, ps);

		// Refresh the patient, then close the screen
		PatientCache.refresh(patient, true, new NoteSaveRefresher(this));
	}

	@Override
	public Toggleable createLayout()
	{
		return createContent();
	}
}
