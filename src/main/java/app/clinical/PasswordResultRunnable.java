package app.clinical;

/**
 * Runnable class used to apply the password operation result after we have
 * finished the screen.
 *
 */
class PasswordResultRunnable
implements Runnable
{	
	@Override
	public void run()
	{
		// Passes the result captured at finish time to CacheFacade's store.
		CacheFacade.getStore().handleResult(this.result);
	}
	
	/**
	 * Create a runnable.
	 * 
	 * @param screen The active password expiry screen.
	 * @param result The result to use.
	 */
	PasswordResultRunnable(ExpiredPasswordScreen screen, ResetState result)
	{
		this.screen = screen;
		this.result = result;
	}

	final ExpiredPasswordScreen	screen;
	final ResetState				result;
}
