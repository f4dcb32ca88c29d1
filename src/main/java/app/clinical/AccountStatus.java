package app.clinical;

/**
 * The status codes of a wallet account that the client recognises; an account with one of them
 * is active (awaiting payment confirmation).
 */
public final class AccountStatus
{
	/** Active: the account is set up and its payment awaits confirmation. */
	public static final int ACTIVE = 1;

	private AccountStatus()
	{
	}

	public static boolean isKnownCode(int code)
	{
		return code == ACTIVE;
	}
}
