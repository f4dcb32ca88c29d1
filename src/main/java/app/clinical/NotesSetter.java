/*
 * Receives the text entered in the notes dialog and stores it as the owning control's notes.
 */
package app.clinical;

class NotesSetter
	implements Callback
{
	final NotesControl owner;

	NotesSetter (NotesControl owner)
	{
		this.owner = owner;
	}

	public void accept (String val)
	{
		owner.setNotes (val);
	}

	@Override
	public void accept (Object arg)
	{
		accept ((String) arg);
	}
}
