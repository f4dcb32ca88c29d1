package app.clinical;

/**
 * Takes the notes gathered from a patient's entries, one list at a time.
 */
public interface NoteSink
{
	void collectNotes(DataList notes);
}
