package app.clinical;

/**
 * Callback implementation for a password changing task.
 *
 */
class ChangePasswordCallback
implements Callback
{
	@Override
	public void accept(Object object)
	{
		// The object is the ResetState produced by ChangePasswordTask.
		onResult((ResetState)object);
	}
	
	/**
	 * Create a callback. 
	 * 
	 * @param screen Screen we're connected to.
	 */
	ChangePasswordCallback(ChangePasswordScreen screen)
	{
		this.screen = screen;
	}

 	public void onResult(ResetState state)
	{
 		this.screen.onPasswordChanged(state);
	}
	
	private final ChangePasswordScreen screen;
}
