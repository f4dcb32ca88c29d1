package app.clinical;

/**
 * Types of input for {@link DateFieldView}.
 */
public enum DateInputType
{
	/**
	 * Date only;
	 */
	DATE,
	
	/**
	 * Date and time.
	 */
	DATE_TIME,
	
	/**
	 * Time only.
	 */
	TIME;
}
