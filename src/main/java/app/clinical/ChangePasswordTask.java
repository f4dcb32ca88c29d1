package app.clinical;

/**
 * Class implementing the task for changing the user's password.
 *
 */
class ChangePasswordTask
implements Producer
{
    public ResetState attempt()
    {
        // Runs on the background thread and calls the screen's overridable changePassword. For
        // ExpiredPasswordScreen, that includes logging in again.
        return(this.screen.changePassword(this.currentInput, this.newInput, this.confirmInput));
    }
    
	@Override
	public Object produce()
	{
		// The returned ResetState is what ChangePasswordCallback receives.
		return(attempt());
	}
	
	/**
	 * Create a new task.
	 * 
	 * @param screen Screen we're connected to.
	 * @param currentInput Old password.
	 * @param newInput New password.
	 * @param confirmInput New password (confirmation).
	 */
	ChangePasswordTask(ChangePasswordScreen screen, ValidatedField currentInput, ValidatedField newInput, ValidatedField confirmInput)
	{
		this.screen       = screen;
		this.currentInput = currentInput;
		this.newInput     = newInput;
		this.confirmInput = confirmInput;
	}
	
	final ChangePasswordScreen screen;
	private final ValidatedField currentInput;
	private final ValidatedField newInput;
	private final ValidatedField confirmInput;
}
