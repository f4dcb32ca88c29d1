package app.clinical;

/**
 * Dispatched when the user has signed in successfully; carries the time of the sign-in.
 */
public class LogonEvent
{
	private final FuzzyDate time = FuzzyDate.now();

	public FuzzyDate getTime()
	{
		return time;
	}
}
