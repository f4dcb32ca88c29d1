package app.clinical;

/**
 * A record panel whose text can be searched and flattened into one buffer.
 */
public interface TextFormatter {
	/** How many times the text occurs in this panel. */
	int parseCount(String searchText);

	/** Adds this panel's text to the buffer. */
	void appendTo(StringBuilder buffer);
}
