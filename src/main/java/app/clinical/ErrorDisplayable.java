package app.clinical;

/**
 * Objects that can display error text if they contain invalid data.
 */
public interface ErrorDisplayable {

	/**
	 * Sets the error text intended to be displayed to the user.
	 */
	public void setErrorText(String text);


	/**
	 * Returns the error text if present, or else null.
	 */
	public CharSequence getError();
}
