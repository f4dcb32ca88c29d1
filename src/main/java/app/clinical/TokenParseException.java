package app.clinical;

/**
 * A token (such as a signed credential document) that cannot be parsed.
 */
public class TokenParseException extends Exception
{
	public TokenParseException(String message)
	{
		super(message);
	}

	public TokenParseException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
