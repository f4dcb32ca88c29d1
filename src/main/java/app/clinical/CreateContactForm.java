/*
 * Screen for entering a new contact record. Its form fields bind by property name to the staff
 * member, start and end times, summary and body held on this object. The two Create buttons
 * validate those values and then start a background CreateContactCall, labelled as creating the
 * contact on the server. On each resume a background staff lookup runs unless loaded is set, and
 * its result callback receives this form.
 */
package app.clinical;

public class CreateContactForm
	extends MobileScreen
{
	/**
	 * The layout's source property names (StaffMember, StartTime, EndTime, Summary, Body) line up
	 * with the get/set pairs below that read and write these fields.
	 */
	StaffRole		staffMember;
	FuzzyDate		startTime;
	FuzzyDate		endTime;
	String			summary;
	String			body;

	TextItemView	staffMemberField;
	private DateFieldView	startTimeField;

	Organisation context;
	boolean loaded;


	public CreateContactForm (Organisation rContext)
	{
		staffMember = null;
		startTime = FuzzyDate.now ();
		endTime = FuzzyDate.now ();
		summary = "";
		body = "";
		staffMemberField = null;
		startTimeField = null;

		context = rContext;
		loaded = false;

		setTitle ("Create Contact", new Object[0]);
	}

	@Override
	public Toggleable createLayout ()
	{
		BoxLayout2 layout = newFlexRow (Orientation.VERTICAL);

		// Cleared whenever the layout is rebuilt, so the next onResume runs the staff lookup again
		// for the new picker.
		loaded = false;

		staffMemberField = newPickerField ("Staff Member (Optional)", true);
		staffMemberField.setSourceProperty ("StaffMember");
		// The picker starts with options built from an empty list with a blank entry, which lets
		// the optional field stay unset.
		staffMemberField.setOptions (AnswerMap.fromValuesWithBlank (new DataList ()));
		layout.add (staffMemberField);

		startTimeField = newChoiceTx (DateInputType.DATE_TIME, "Start Time");
		startTimeField.setShowTime (true);
		startTimeField.setRequired (true);
		startTimeField.setSourceProperty ("StartTime");
		layout.add (startTimeField);

		DateFieldView endTimeField = newChoiceTx (DateInputType.DATE_TIME, "End Time");
		endTimeField.setRequired (true);
		endTimeField.setSourceProperty ("EndTime");
		layout.add (endTimeField);

		TextInput summaryField = newTextFieldTx (true, "Summary");
		summaryField.setSourceProperty ("Summary");
		summaryField.setMandatory (true);
		layout.add (summaryField);

		TextInput bodyField = newTextFieldTx (true, "Body");
		bodyField.setSourceProperty ("Body");
		bodyField.setMandatory (true);
		layout.add (bodyField);

		layout.add (newButtonWithLabel (ButtonEmphasis.HIGH_EMPHASIS, "Create"));
		layout.add (newButtonWithLabel (ButtonEmphasis.HIGH_EMPHASIS, "Create and Close"));

		return layout;
	}

	@Override
	public void onResume ()
	{
		super.onResume ();

		isReady ();
	}

	@Override
	public boolean getRefreshable ()
	{
		return false;
	}

	@Override
	public Object loadData ()
	{
		return null;
	}

	@Override
	public void onDataLoaded (Object data)
	{
	}

	@Override
	public DataList getToolbarButtonsImpl ()
	{
		return null;
	}

	@Override
	public boolean handleCustomButton (String buttonText)
	{
		// Buttons are matched by their exact label text; any other label returns false, so the
		// press is left to other handling.
		if (buttonText.equals ("Create"))
			createContact (false);
		else if (buttonText.equals ("Create and Close"))
			createContact (true);
		else
			return false;

		return true;
	}

	private void isReady ()
	{
		if (loaded)
			return;

		// The lookup runs in the background, and the result callback is given this form to act on.
		BackgroundTask.runWithCallbacks (new StaffListLoader (this), new ListResultCallback (this),
			"Staff Member Lookup");
	}

	private void createContact (boolean close)
	{
		// Nothing is sent while validation fails; the close flag travels with the call and is what
		// tells Create apart from Create and Close.
		if (!validateScreen ())
			return;

		BackgroundTask.runWithCallbacks (new CreateContactCall (this, close),
			new ContactCreatedCallback (this), "Create contact on server");
	}

	@Override
	protected boolean validateScreen ()
	{
		boolean isValid = validateAndShowErrors ();
		// Adds a cross-field check after the per-field checks. A start of 10:00 with an end of
		// 09:00 fails, with the error shown on the start field, while equal times pass because
		// isAfter is false.
		if (startTime.isAfter (endTime)) {
			startTimeField.setErrorText (TranslationCalls.translate
				("The start time must be before the end time."));
			isValid = false;
		}

		return isValid;
	}

	public StaffRole getStaffMember ()
	{
		return staffMember;
	}

	public void setStaffMember (StaffRole staffMember)
	{
		this.staffMember = staffMember;
	}

	public FuzzyDate getStartTime ()
	{
		return startTime;
	}

	public void setStartTime (FuzzyDate startTime)
	{
		this.startTime = startTime;
	}

	public FuzzyDate getEndTime ()
	{
		return endTime;
	}

	public void setEndTime (FuzzyDate endTime)
	{
		this.endTime = endTime;
	}

	public String getSummary ()
	{
		return summary;
	}

	public void setSummary (String summary)
	{
		this.summary = summary;
	}

	public String getBody ()
	{
		return body;
	}

	public void setBody (String body)
	{
		this.body = body;
	}

	public static void open (Organisation context)
	{
		ScreenNavigator.show (new CreateContactForm (context));
	}
}
