package app.clinical;

/**
 * Class implementing the screen for changing a password.
 * This may or may not be preceded by instructions.
 *
 */
public class ChangePasswordScreen extends MobileScreen
{
	/**
	 * Constructor.
	 */
	public ChangePasswordScreen()
	{
		setTitleTx2("Change password");
	}
	
	@Override
	public Widget2 createLayout()
	{
		BoxLayout2		top;
		BoxLayout2		layout;
		Widget2			panel;
		String			prompt;
		
		top = newFlexRow(Orientation.VERTICAL);
		
		top.addSpacing(Spacing.MEDIUM);
		
		// isReady supplies the prompt. A null or blank prompt adds no label.
		prompt = isReady();
		if (!StringUtils.isBlank(prompt))
		{
			panel = newLabel(prompt, 0);
			
			top.add(panel);
		}
		
		// The current-password field is always created, even when hidden, because
		// getOldPasswordChars reads from it.
		this.oldPasswordField = newBrowserTx("Current password");
		if (needsCurrentPassword())
		{
			top.add(this.oldPasswordField);
		}

		layout = newFlexRow(Orientation.VERTICAL);
		
		this.newPasswordField = newBrowserTx("New password");
		layout.add(this.newPasswordField);
		
		this.confirmPasswordField = newBrowserTx("Confirm new password");
		layout.add(this.confirmPasswordField);
		
		top.add(layout);
		
		// This text must match the label checked in handleCustomButton.
		setFloatingActionButtonTx("Change Password");
		
		return(top);
	}
	
	@Override
	public boolean getRefreshable()
	{
		// Not refreshable, and loads no data.
		return(false);
	}
	
	@Override
	public Object loadData()
	{
		return(null);
	}
	
	@Override
	public void onDataLoaded(Object data)
	{
		// *** NO DATA IS LOADED HERE ***
	}
	
	@Override
	public DataList getToolbarButtonsImpl()
	{
		return(null);
	}
	
 	@Override
	public boolean handleCustomButton(String label)
 	{
 		ChangePasswordTask		task;
 		ValidatedField			oldField;
 		ValidatedField			newField;
 		ValidatedField			confirmField;
 		
 		// Compares against the untranslated button text set in createLayout.
 		if (label.equals("Change Password"))
 		{
 			// getOldPasswordChars may be overridden. ExpiredPasswordScreen returns a copy of its
 			// stored password instead of reading the field.
 			oldField     = ValidatedField.of(getOldPasswordChars(), this.oldPasswordField);
 			newField     = ValidatedField.of(this.newPasswordField.getPassword(), this.newPasswordField);
 			confirmField = ValidatedField.of(this.confirmPasswordField.getPassword(), this.confirmPasswordField);
 			
 			task = new ChangePasswordTask(this, oldField, newField, confirmField);
 			
 			// The change runs off the UI thread. ChangePasswordCallback then passes the outcome to
 			// onPasswordChanged.
 			BackgroundTasks.runInBackground(task, new ChangePasswordCallback(this), "Changing password");
 			
 			return(true);
 		}
 		
 		return(false);
 	}
 	
 	/**
 	 * Prompt to display above the password fields, or <code>null</code>
 	 * for none.
 	 * 
 	 * @return The prompt.
 	 */
 	protected String isReady()
 	{
 		return(null);
 	}
 	
 	/**
 	 * Retrieve the heading to show.
 	 * 
 	 * @return The heading.
 	 */
 	protected String getHeading()
 	{
 		return("Change password");
 	}

 	/**
 	 * Determine whether the user needs to prove who they are by
 	 * entering their old password. 
 	 * 
 	 * @return True if needed.
 	 */
 	protected boolean needsCurrentPassword()
 	{
 		return(true);
 	}
 	
 	/**
 	 * Retrieve the old password.
 	 * 
 	 * @return The old password.
 	 */
 	protected char[] getOldPasswordChars()
 	{
 		return(this.oldPasswordField.getPassword());
 	}

 	/**
 	 * Change the password. The current identifier will be used.
 	 * <p>
 	 * This method is called from a background task.
 	 * 
 	 * @param oldPassword Old password.
 	 * @param password New password.
 	 * @param confirmation New password (confirmation).
 	 * @return The outcome.
 	 */
	protected ResetState changePassword(ValidatedField oldPassword, ValidatedField password, ValidatedField confirmation)
 	{
	    boolean		outcome;
	    
 		// Uses getHeading, which subclasses override. A true outcome maps to DO_NOT_RESET_STATE
 		// and false maps to RESET_STATE.
 		outcome = PasswordChanger.applyPasswordChange(getHeading(), null, oldPassword, password, confirmation, new char[0], new char[0], false);
 		if (outcome)
 		{
 			return(ResetState.DO_NOT_RESET_STATE);
 		}
 		return(ResetState.RESET_STATE);
 	}
	
	/**
	 * Handle the change password result.
	 * 
	 * @param state The operation result.
	 */
	protected void onPasswordChanged(ResetState state)
	{
		// Only DO_NOT_RESET_STATE shows a message here. RESET_STATE shows nothing in this class.
		if (state == ResetState.DO_NOT_RESET_STATE)
		{
			showErrorMessage("Success", "Your password has been changed.");
		}
	}

//Instance data
	
	private PasswordInput	oldPasswordField		= null;
	private PasswordInput	newPasswordField		= null;
	private PasswordInput	confirmPasswordField	= null;
}
