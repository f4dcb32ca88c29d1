/*
 * Collects a username, date of birth and relationship type, then asks the server to share the
 * signed-in user's record with that person. The form fields write into the three package-private
 * fields through source property names that match the getter and setter pairs below. Pressing
 * Confirm validates the form and asks for confirmation through ShareConfirmCallback. On
 * acceptance, sendShareRequest runs FamilyShareRequest in the background, which reads those same
 * fields, and FamilyShareResultHandler passes the result to handleShareResponse, whose dialog
 * carries ShareCompletionRefresher to close the screen. createLayout must run before onResume,
 * because onResume fills options into a field that createLayout creates.
 */
package app.clinical;

public class AddFamilyMemberScreen extends MobileScreen
{
	/**
	 * Package-private so FamilyShareRequest can read all three directly when it builds the
	 * request; the date stays null until one is picked.
	 */
	FuzzyDate dateOfBirth = null;
	String username = "";
	String relationshipTypeUniqueId = "";

	private BoxLayout2 layout8 = null;
	private TextView disclaimerLabel = null;
	private TextInput usernameField = null;
	private DateFieldView dateOfBirthField = null;
	private TextItemView relationshipField = null;

	public AddFamilyMemberScreen()
	{
		setTitleTx2("Add Family Member");
	}

	@Override
	public Toggleable createLayout()
	{
		layout8 = newVerticalBox(Orientation.VERTICAL);

		// Label with disclaimer at top
		disclaimerLabel = newLabelTranslatedStyled("Adding a family member will give that user access to your medical record. If you want access to another family member's medical record, then you need to get them to log into the app and add you as a family member.", 0);
		layout8.add(disclaimerLabel);

		// Add and configure username field
		usernameField = newTextFieldTx(false, "Username");
		usernameField.setSourceProperty("Username");
		layout8.add(usernameField);

		// Add and configure date of birth field
		dateOfBirthField = newChoiceTx(DateInputType.DATE, "Date of Birth");
		dateOfBirthField.setSourceProperty("DateOfBirth");
		dateOfBirthField.setPastOnly(true);
		dateOfBirthField.setMandatory(true);
		layout8.add(dateOfBirthField);

		// Add and finally configure relationship type field
		relationshipField = newToggleWithLabel("Their Relationship to You", true);
		relationshipField.setSourceProperty("RelationshipTypeUniqueId");
		relationshipField.setClearable(true);
		layout8.add(relationshipField);

		// Finally include the confirm button in the form
		setFloatingActionButtonLabel("Confirm", "pat_family_records");
		return layout8;
	}

	@Override
	public boolean handleCustomButton(String id)
	{
		if (id.equals("Confirm"))
		{
			validateAndConfirm();
			return true;
		}
		return false;
	}

	private void validateAndConfirm()
	{
		// Perform basic screen validation
		boolean valid = validateScreen();

		// Validate username field
		String err = AccountValidator.validateUsername(username);
		// A non-empty message from the validator marks the field, and the later checks still run
		// so several errors can show at once.
		if (!StringUtils.isEmpty(err))
		{
			usernameField.setErrorText(err);
			valid = false;
		}

		// The person logged in cannot add themselves
		if (Session2.getUsername().equals(username))
		{
			// Exact string match against the session's username, so the signed-in user cannot
			// enter their own account.
			usernameField.setErrorText(TranslationCalls.translate("You cannot search for your own username"));
			valid = false;
		}

		if (valid)
		{
			// Show confirmation and continue if confirmed
			ShareConfirmCallback callback = new ShareConfirmCallback(this);
			// The username fills the {0} placeholder; accepting reaches sendShareRequest through
			// the callback, while rejecting does nothing.
			Messages.confirm(callback, "Confirm", "Are you sure you want to share your record with {0}? This will allow the user to view everything you enter into your record and make changes. You can remove this link at any time.", DataList.of(username), "Share", "Cancel", -1L);
		}
	}

	final void sendShareRequest()
	{
		// The network call runs in the background, and its ServerCallResult reaches
		// handleShareResponse through FamilyShareResultHandler.
		BackgroundTasks.runInBackground(new FamilyShareRequest(this), new FamilyShareResultHandler(this), "Adding Family Member");
	}

	void handleShareResponse(ServerCallResult response)
	{
		// Set default error text
		String err = TranslationCalls.translate("Sorry, there appears to be a problem sharing your record. Please try again later.");

		// Check the result for specific issues
		if (response != null)
		{
			// A null response and any return code other than 0 or 1 keep the generic error; 0
			// clears it for the success path and 1 swaps in the offline text. For example, a
			// return code of 2 shows the generic message.
			int rc = response.getReturnCode();
			if (rc == 0)
				err = null;
			else if (rc == 1)
				err = TranslationCalls.translate("You cannot add a family member as you are offline. Please check your network connection and try again.");
		}

		// The same refresher goes to whichever dialog is shown, so both outcomes are handed the
		// step that closes this screen.
		ShareCompletionRefresher callback = new ShareCompletionRefresher(this);
		if (err != null)
		{
			Messages.showDialog(TranslationCalls.translate("Error"), err, "px.mw.core.message_util.generic_dialog", callback);
		}
		else
		{
			String success = TranslationCalls.translate("If the details you entered are correct, the other user will be asked whether they want to accept your family member request.");
			Messages.showMessage(success, "px.mw.core.message_util.generic_dialog", callback);
		}
	}

	/***********************************************************************************************
	 * Drop down initialisation
	 ***********************************************************************************************/

	@Override
	public void onResume()
	{
		super.onResume();

		// Load family relationship type options
		DataList y = Relationship.relationshipTypeOptions();
		AnswerMap p = new AnswerMap(y);
		// Options are rebuilt on every resume, and relationshipField must already exist from
		// createLayout.
		relationshipField.setOptions(p);
	}

	/***********************************************************************************************
	 * Unused Screen methods
	 ***********************************************************************************************/

	@Override
	public boolean getRefreshable()
	{
		return false;
	}

	@Override
	public Object loadData()
	{
		return null;
	}

	@Override
	public void onDataLoaded(Object data)
	{

	}

	@Override
	public DataList getToolbarButtonsImpl()
	{
		return null;
	}

	/***********************************************************************************************
	 * Utilities
	 ***********************************************************************************************/

	public static void open()
	{
		// Shows a new instance each time, so no entered values carry over.
		ScreenNavigator.show(new AddFamilyMemberScreen());
	}

	/***********************************************************************************************
	 * Gets and Sets
	 ***********************************************************************************************/

	public FuzzyDate getDateOfBirth()
	{
		return dateOfBirth;
	}

	public void setDateOfBirth(FuzzyDate value)
	{
		this.dateOfBirth = value;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String value)
	{
		this.username = value;
	}

	public String getRelationshipTypeUniqueId()
	{
		return relationshipTypeUniqueId;
	}

	public void setRelationshipTypeUniqueId(String value)
	{
		this.relationshipTypeUniqueId = value;
	}
}
