package app.clinical;

/**
 * Represents something that handles text values.
 */
public interface TextHolder {
	/**
	 * A matched pair of accessors for one text value.
	 */
	String getText();
	void setText(String text);
}
