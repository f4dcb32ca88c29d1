package app.clinical;

/**
 * The marker character a typed note may start with; the add-note screen strips it before saving.
 */
public final class NoteMarkers
{
	/** The leading character that marks a note. */
	public static final char MARKER = '*';

	private NoteMarkers()
	{
	}

	/** True when the note's first character is the marker. */
	public static boolean isMarked(String note)
	{
		return note != null && !note.isEmpty() && note.charAt(0) == MARKER;
	}
}
