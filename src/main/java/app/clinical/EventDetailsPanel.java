/*
 * Edits the current event of a patient. loadPatient copies the event's privacy, contact method,
 * location, linked referral, date and time into fields, the widgets edit those fields through bean
 * properties named by setSourceProperty, and applyToEvent writes them back. A change of privacy
 * setting must be confirmed in a dialog or it is reverted. Actions arrive through onText: Save
 * validates, applies and saves the patient before navigating away, Save Test validates, applies
 * and writes the patient XML to a file, and Cancel applies, then returns to the summary screen.
 * Leaving the screen applies the fields without validation.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.Icon;

import app.ui.windows.screen.widget.ActivityPicker;
import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ConfiguredListPanel;
import app.ui.windows.screen.widget.DateField;
import app.ui.windows.screen.widget.LabelledComponent;
import app.ui.windows.screen.widget.TimeField;
import app.ui.windows.screen.widget.WidgetUtils;

public class EventDetailsPanel extends BaseScreen implements TextActionListener, SelectionListener, LeaveListener
{
	/**
	 * Working copy of the event's privacy setting. onSelect compares it by reference with the
	 * PrivacySetting constants and with originalPrivacySetting.
	 */
	private PrivacySetting      privacySetting = null;
	private PrivacySetting      originalPrivacySetting = null;       // separate variable to track the prev value so that any actual change can be identified and safeguarding info can be displayed.
	private Referral            linkedReferralIn = null;
	/**
	 * contactMethod and locationChoice hold the chosen PrunitChoice or null, and applyToEvent
	 * writes a null back to the event as an empty id.
	 */
	private PrunitChoice        contactMethod = null;
	private PrunitChoice        locationChoice = null;
	/**
	 * Date and time are kept apart so the date and time widgets can edit them separately.
	 * FuzzyDate.combine joins them again for validation and saving.
	 */
	private FuzzyDate           eventDate = null;
	private FuzzyDate           eventTime = null;
	/**
	 * Event being edited, set by loadPatient. The action and save methods all dereference it, so
	 * loadPatient must run before any of them.
	 */
	private Event       event = null;

	// Constructor
	public EventDetailsPanel()
	{
		// Any exception during setup is logged rather than thrown, so a failure leaves a partly
		// built panel instead of aborting construction.
		try
		{
			layoutComponents();
			DataList privacyOptions  = PrivacySetting.getAll();
			
			privacyCombo.setListData(privacyOptions);
			dateField.setOpaque(false);
			dateTimePanel.setOpaque(false);
			eventPanel.setOpaque(false);
			// Registering here routes privacy combo selections to onSelect, which asks the user to
			// confirm any change.
			privacyCombo.addSelectionListener((SelectionListener) this);
		}
		catch(Exception ex)
		{
			DiagnosticLog.logException(ex);
		}
	}



	// Layout the components
	private void layoutComponents() 
	{
		// Builds a scroll pane over contentPanel, which receives the date row, then the privacy,
		// contact method, linked referral and location rows, then the activity list, in that
		// order.
		setLayout(layout);
		add(scrollPane, BorderLayout.CENTER);
		scrollPane.setViewportView(contentPanel);
		contentPanel.setLayout(new ColumnWrapLayout());
		contentPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);

		eventPanel.setLayout(new BorderLayout());
		// Each source property name matches a bean accessor pair at the end of the class. The date
		// is mandatory and may not lie in the future.
		dateField.setSourceProperty("EventDate");
		dateField.setRequired(true);
		dateField.setAllowFutureDates(false);
		dateTimePanel.add(dateField);
		timeField.setSourceProperty("EventTime");
		dateTimePanel.add(timeField);
		eventPanel.add(dateTimePanel, BorderLayout.WEST);
		contentPanel.add(eventDateRow);

		contentPanel.add(privacyRow);
		privacyCombo.setSourceProperty("PrivacySetting");	
		contentPanel.add(contactMethodRow);
		contactMethodCombo.setSourceProperty("ContactMethod");
		contactMethodCombo.setType("ContactMethod");
		contentPanel.add(linkedReferralRow);
		linkedReferralCombo.setSourceProperty("LinkedReferralIn");	
		locationCombo.setSourceProperty("LocationChoice");		
		locationCombo.setType("ContactLocation");		
		contentPanel.add(locationRow);
		contentPanel.add(referralPanel);
		referralPanel.setBorder(WidgetUtils.defaultPaddingBorder());
	}

	// Load details into the form.
	@Override
	public void loadPatient(Patient patient)
	{	
		// Load up the event details
		event                      = patient.getCurrentEvent();
		// originalPrivacySetting starts equal to the loaded value, so onSelect asks for
		// confirmation only once the user picks something different.
		privacySetting             = event.getVisibility();
		originalPrivacySetting     = privacySetting;
		String  contactMethodCode  = event.getMethodName();
		String  locationCode       = event.getLocation();
		DataList linkedReferrals   = Referral.getActiveReferrals(patient);
		// If either lookup returns null, applyToEvent later writes an empty id back for it.
		contactMethod              = PrunitChoice.getById(contactMethodCode);
		locationChoice             = PrunitChoice.getById(locationCode);
	
		// The extra None option is added only to the combo's copy, so the list passed to
		// loadLinkedReferral stays the plain list of active referrals.
		linkedReferralCombo.setListData(new DataList(linkedReferrals));       // Clone the list
		linkedReferralCombo.addOption("None");
		loadLinkedReferral(linkedReferrals);
		eventDate = event.getDtEvent();
		// The time part is taken out of the stored date-time. checkInputs and applyToEvent rejoin
		// it with the date through FuzzyDate.combine.
		eventTime = FuzzyDate.extractTime(eventDate);
		referralPanel.setActivityList(event);
		updateDisplay();
	}

	// Prompt the user for a Yes or No answer preserving the original value so that it can be reverted if they change their mind.
	@Override
	public void onSelect(DataConnect source)
	{
		// Check for safeguarding issues with confidentiality changes
		if ((source == privacyCombo) && (privacySetting != originalPrivacySetting))
		{
			String  cuMessage = ""; 
			
			// Each of the three known settings gets its own confirmation text. Any other value is
			// only logged.
			if (privacySetting == PrivacySetting.NORMAL)
				cuMessage = ConsentMessages.getShareConfirmMessage(true);
			else if (privacySetting == PrivacySetting.PRIVATE)
				cuMessage = ConsentMessages.getPrivateConfirmMessage(true);
			else if (privacySetting == PrivacySetting.SAFEGUARDING)
				cuMessage = ConsentMessages.getSafeguardingConfirmMessage(true);
			else
				Log.debug("Unknown privacy setting " + privacySetting);
			// Line breaks become <BR> for the HTML dialog. CRLF pairs are replaced before lone LFs
			// so that no stray carriage return is left. A Yes answer makes the new setting the
			// confirmed one; any other answer restores both the field and the combo to the last
			// confirmed setting.
			if (QuestionBox.parseAnswers(cuMessage.replaceAll("\\r\\n", "<BR>").replaceAll("\\n", "<BR>")). equals("Yes"))
				originalPrivacySetting = privacySetting;
			else
			{
				privacySetting = originalPrivacySetting;
				privacyCombo.restoreSelection();
			}
		}
	}

	// Assign the correct reference in to the form taking the value from the xml
	private void loadLinkedReferral(DataList linkedReferrals)
	{
		// A null or empty reference id leaves linkedReferralIn null.
		String  id = event.getReferenceId();
		// Reset first so that reloading an event with no reference id clears a referral kept from
		// an earlier event.
		linkedReferralIn = null;
		
		if (!StringUtils.isNullOrEmpty(id))
			linkedReferralIn = (Referral)UniqueEntity.findByUniqueId(id, linkedReferrals);
	}

	// Respond to the screen's action buttons
	@Override
	public void onText(String text)
	{
		// Save and Save Test both stop when checkInputs reports a problem. The event stays
		// untouched in that case, because applyToEvent runs only after a pass.
		if (text.equals("Save"))
		{
			if (checkInputs())
			{
				applyToEvent();
				saveAndClose();
			}
		}
		else if (text.equals("Save Test"))
		{
			if (checkInputs())
			{
				applyToEvent();
				saveTestXml();
			}
		}
		else if (text.equals("Cancel"))
		{
			// Cancel arrives as the cancel button's action command rather than its caption. The
			// fields are still applied to the event before the summary screen is shown.
			applyToEvent();
			cancelEdit();
		}
		else
			DiagnosticLog.logErrorMessage("Unexpected action " + text);
	}

	// Check to see whether it is OK to leave this screen.
	@Override
	public boolean canLeave(Patient patient)
	{
		// Leave regardless.  Validation occurs when the save button is pressed
		return true;
	}

	// Save the responses to the patient as we navigate onwards.
	@Override
	public void saveOnLeave(Patient patient)
	{
		// Applies without validating, because canLeave always allows leaving.
		// propagateContactMethod is not run on this path.
		applyToEvent();
	}

	// Check whether the current inputs are acceptable
	private boolean checkInputs()
	{
		// Validation sees the combined date-time together with the event's own patient, activities
		// and type code. A null or empty message means the inputs pass.
		String         message = EventActivity.validateEvent(event.getPatient(), FuzzyDate.combine(eventDate, eventTime), 
															 privacySetting, event.getActivities(), contactMethod, 
															 linkedReferralIn, event.getTypeCode());
		
		if (!StringUtils.isNullOrEmpty(message))
		{
			WidgetUtils.showMessage(message);
			return false;
		}
		return true;
	}

	// Propagate data from the visible components into the underlying object
	private void applyToEvent()
	{
		event.setVisibility(privacySetting);
		// A null contact method is written as an empty id, and so are a null location and a null
		// referral below.
		String      methodName = "";
		if (contactMethod != null)
			methodName = contactMethod.getUniqueId();
		event.setMethodName(methodName);
		
		String      location = "";
		if (locationChoice != null)
			location = locationChoice.getUniqueId();
		event.setLocation(location);
		String      referenceId = "";
		if (linkedReferralIn != null)
			referenceId = linkedReferralIn.getUniqueId();
		event.setReferenceId(referenceId);
		FuzzyDate dateTime = FuzzyDate.combine(eventDate, eventTime);
		event.setDtEvent(dateTime);

		// Now propagate the privacy setting
		Event.propagateVisibility(event, privacySetting);
	}

	// Save the amendments and return to the patient record.
	private void saveAndClose()
	{
		Patient      patient = event.getPatient();
		
		// The activities take the contact method before the save, so the saved record carries it
		// on each activity.
		propagateContactMethod();
		PatientRecordPanel.saveAndNavigate(patient);
	}
	
	// Write out the xml representation of the changed patient.
	private void saveTestXml()
	{
		// Encodes the patient's XML data, writes it to a file in the working directory and asks
		// the Windows command shell to open that file.
		Patient           patient = event.getPatient();
		String             xml =  null;
		FileWriter         out = null;
		
		propagateContactMethod();
		xml = ApiRequests.encodeMessage((XmlTag) patient.getXmlData());
		try
		{
			File file = new File("mobileWorkingSavePatientTest.xml");

			out = new FileWriter(file);
	        out.write(xml);
	        out.flush();
	        Runtime.getRuntime().exec("cmd /c start " + file);
		}
		catch(IOException  ioex)
		{
			DiagnosticLog.logException(ioex);
		}
		finally
		{
			// out stays null when the FileWriter constructor throws, so close is tried only on a
			// writer that was opened. A failing close is logged as well.
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch(IOException  ioex)
				{
					DiagnosticLog.logException(ioex);
				}
			}
		}
	}

	// Navigate the user back to the patient summary screen without saving changes.
	private void cancelEdit()
    {
		PatientRecordScreen vxcu = MainWindow.getVxScreen();
		
		vxcu.showScreen(PatientSummaryPanel.class);
    }

	// Propagate the contact method to all the linked activities contained within this event
	private void propagateContactMethod()
	{
		// With no contact method, nothing is changed and each activity keeps its existing method.
		if (contactMethod != null)
		{
			DataList       activities = event.getActivities();
			String      uniqueId = contactMethod.getUniqueId();	

			for(int i = 0; i < activities.size(); i++)
				((EventActivity)activities.get(i)).setMethod(uniqueId);
		}
	}

	// UI elements
	private final BorderLayout          layout = new BorderLayout();
	private final AnimatedScrollPane    scrollPane = new AnimatedScrollPane();
	private final BasePanel             contentPanel = new BasePanel();
	private final ActivityPicker        privacyCombo = new ActivityPicker();
	/**
	 * Each LabelledComponent wraps one widget with its caption. layoutComponents adds these rows,
	 * not the bare widgets, to contentPanel.
	 */
	private final LabelledComponent		privacyRow = new LabelledComponent("Privacy setting", privacyCombo);
	private final ConfiguredListPanel   contactMethodCombo = new ConfiguredListPanel();
	private final LabelledComponent		contactMethodRow = new LabelledComponent("Contact method", contactMethodCombo);
	private final ConfiguredListPanel   locationCombo = new ConfiguredListPanel();
	private final LabelledComponent		locationRow = new LabelledComponent("Location", locationCombo);
	private final ActivityPicker        linkedReferralCombo = new ActivityPicker();
	private final LabelledComponent		linkedReferralRow = new LabelledComponent("Linked referral", linkedReferralCombo);
	private final ActivityListPanel     referralPanel = new ActivityListPanel();
	private final BasePanel             dateTimePanel = new BasePanel();
	private final DateField             dateField = new DateField();
	private final BasePanel             eventPanel = new BasePanel();              
	private final TimeField             timeField = new TimeField();
	private final LabelledComponent		eventDateRow = new LabelledComponent("Event date", eventPanel);
	
	// Methods to handle the screen title and buttons at bottom
	@Override
	public String getScreenTitle()
	{
		return "Event Details";
	}
	/**
	 * Starts from the shared save buttons, then adds Save Test in coder mode and a Cancel Save
	 * button. onText matches "Save Test" and "Cancel" against these buttons.
	 */
	public DataList getPatientActionButtons() 
	{
		DataList                       buttons = PatientRecordPanel.createSaveButtons();   
		
		// Test save button, only in coder mode
		if (Session2.isCoderModeEnabled())
		{
			// Save Test is enabled only when the user may save patient records.
			boolean             saveEnabled = AccessRights.canSavePatientRecords();
			ActionButton        saveTestButton = new ActionButton();
			WidgetUtils.applyTextStyle(saveTestButton, "res\\windows\\patientRecord\\", "save.png", false, false, null, null);
			saveTestButton.setCaption("Save Test");
			saveTestButton.setEnabled(saveEnabled);    
			buttons.add(saveTestButton);
		}
		
		// Build the buttons
		Icon    icon = IconFactory.effectIcon("res\\windows\\patientRecord\\", "save.png", false, false, IconFactory.alertColor, null);
		ActionButton    cancelButton = new ActionButton();
		cancelButton.setCaption("<HTML>Cancel Save<BR></HTML>");
		cancelButton.setActionCommand("Cancel");
		cancelButton.setButtonIcon(icon);
		buttons.add(cancelButton);	
		return buttons;
	}
	
	
	
	// Accessor methods for bean properties

	// PropertyName - PrivacySetting
	public PrivacySetting getPrivacySetting()
	{
		return privacySetting;
	}
	/**
	 * These setters match the source property names given to the widgets in layoutComponents.
	 * Writing privacySetting here does not itself run the confirmation in onSelect.
	 */
	public void setPrivacySetting(PrivacySetting privacySetting)
	{
		this.privacySetting = privacySetting;
	}
	// PropertyName - LinkedReferralIn
	public Referral getLinkedReferralIn()
	{
		return linkedReferralIn;
	}
	public void setLinkedReferralIn(Referral linkedReferralIn)
	{
		this.linkedReferralIn = linkedReferralIn;
	}
	public PrunitChoice getContactMethod() 
	{
		return contactMethod;
	}
	public void setContactMethod(PrunitChoice contactMethod) 
	{
		this.contactMethod = contactMethod;
	}
	public PrunitChoice getLocationChoice() 
	{
		return locationChoice;
	}
	public void setLocationChoice(PrunitChoice locationChoice) 
	{
		this.locationChoice = locationChoice;
	}
	public FuzzyDate getEventDate() 
	{
		return eventDate;
	}
	public void setEventDate(FuzzyDate eventDate) 
	{
		this.eventDate = eventDate;
	}
	public FuzzyDate getEventTime() 
	{
		return eventTime;
	}
	public void setEventTime(FuzzyDate eventTime) 
	{
		this.eventTime = eventTime;
	}
}
