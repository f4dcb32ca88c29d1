package app.clinical;

/**
 * A sink for text with simple styling.
 */
public interface FormattedText {
	void append(String text);

	/** Appends text in bold, italic and underline as asked, in the given RGB colour (-1 for the default). */
	void appendFormatted(String text, boolean bold, boolean italic, boolean underline, int colour);
}
