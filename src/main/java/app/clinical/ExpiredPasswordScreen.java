package app.clinical;

import java.util.Arrays;

/**
 * Class implementing the screen for changing an expired password.
 *
 */
public class ExpiredPasswordScreen extends ChangePasswordScreen
{
	/**
	 * Constructor.
	 */
	public ExpiredPasswordScreen()
	{
		setTitleTx2("Expired password");
	}

	/**
	 * Determine whether we can navigate away. Returns true
	 * until the password has been changed.
	 * 
	 * @return True if allowed.
	 */
	@Override
	public boolean canNavigateAway()
	{
		return(this.active);
	}
	
 	@Override
	protected String isReady()
 	{
 		return(TranslationCalls.translate("Your password has expired. Please change it before logging in."));
 	}
 	
 	@Override
	protected char[] getOldPasswordChars()
 	{
 		// Each call gets its own copy of the expired password, so the stored array is never handed
 		// out.
 		return(Arrays.copyOf(this.expiredPassword, this.expiredPassword.length));
 	}
 	
 	@Override
	protected boolean needsCurrentPassword()
 	{
 		// The old password comes from show(), so the current-password field is not displayed.
 		return(false);
 	}
 	
 	@Override
	protected String getHeading()
 	{
 		return("Change expired password");
 	}
	
 	@Override
	protected ResetState changePassword(ValidatedField oldPassword, ValidatedField password, ValidatedField confirmation)
 	{
		SecureCredential	credential;
		char[]				newPassword;
		char[]				newCopy;
		boolean				outcome;
		
		newPassword = (char[])password.getValue();
		// Copies the new password before the change runs. The login that follows uses this copy.
		newCopy     = Arrays.copyOf(newPassword, newPassword.length);
		// Any result other than RESET_STATE counts as a successful change.
		outcome     = (super.changePassword(oldPassword, password, confirmation) != ResetState.RESET_STATE);
		if (!outcome)
		{
			return(ResetState.RESET_STATE);
		}
		
		// Cleared only after a successful change. From here on canNavigateAway returns false.
		this.active = false;
		
		// *** ATTEMPT TO LOG IN AGAIN USING NEW PASSWORD ***
		
		credential = SecureCredential.create(Session2.getUsername(), newCopy, null);
		
		// Session state is reset before logging in with the new credential. The login result
		// becomes this method's result.
		AppSession.resetState(true, false);
		
		// *** MUST LOG IN AGAIN ***
		
		return(Authenticator.logIn(credential));
 	}
 	
 	@Override
	protected void onPasswordChanged(ResetState state)
 	{
 		// Stored so getRunnableToRunAfterFinishScreen can pass it on after finish.
 		this.result = state;
 		
 		if (this.result == ResetState.RESET_STATE)
 		{
 			showErrorMessage("Error", "Your password was changed successfully, but there was an error logging in. " +
 									  "Please check you are online and try again with your new password.");
 		}
 		else
 		{
 			finish();
 		}
 	}

	@Override
	public Runnable getRunnableToRunAfterFinishScreen()
	{
		ResetState	 			current;
		
		// Captures the result as it stands when the screen finishes.
		current = this.result;

		return(new PasswordResultRunnable(this, current));
	}

	@Override
	public boolean allowsBack()
	{
		// Going back always resets session state and is always allowed.
		AppSession.resetState(true, false);
		
		return(true);
	}

	/**
	 * Show the screen to change an expired password.
	 * 
	 * @param oldPassword      The expired password. 
	 */
	public static void show(char[] oldPassword)
	{
		ExpiredPasswordScreen	screen;
		
		screen = new ExpiredPasswordScreen();
		
		// The array is kept as passed in. A null here would make getOldPasswordChars throw.
		screen.expiredPassword = oldPassword;
		
		ScreenNavigator.push(screen);
	}
	
// Instance data
	
	private char[]		expiredPassword	= null;
	private boolean 	active 			= true;
	private ResetState	result			= ResetState.RESET_STATE;
}
