/*
 * Checked exception that reply handlers throw when a reply's tag or a required attribute is not
 * what they expect.
 */
package app.clinical;

public class UnexpectedTagException extends Exception
{
	public UnexpectedTagException(String description)
	{
		super(description);
	}
}
