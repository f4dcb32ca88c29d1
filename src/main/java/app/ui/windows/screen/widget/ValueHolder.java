package app.ui.windows.screen.widget;

/**
 * Interface to hold a simple string value and its default value.
 */
public interface ValueHolder {
	/**
	 * @return The value as a string.
	 */
	String getValue();

	/**
	 * Set the value as a string.
	 *
	 * @param value
	 *            The string value.
	 */
	void setValue(String value);

	/**
	 * @return The default value as a string.
	 */
	String getDefaultValue();
}
