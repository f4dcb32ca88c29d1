/*
 * Swing wizard step that books a visit for one patient. load fills the form from the patient:
 * pending events, active referrals, staff who can take visits and the active care plans as
 * checkboxes. The form widgets write back into this panel's fields through the property names they
 * are given. On Save, onText runs validateBooking, whose checks run in order and stop at the first
 * failure. submitBooking then builds a Visit from the fields plus one care plan link per ticked
 * checkbox and hands it to SaveEntityJob. Ticked boxes are found by scanning carePlanList each
 * time, and each box's action command, the plan's unique id, is what ties a box to its plan.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import app.ui.windows.screen.widget.ActivityPicker;
import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataCheckBox;
import app.ui.windows.screen.widget.DateField;
import app.ui.windows.screen.widget.GhostTextField;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.TimeField;
import app.ui.windows.screen.widget.WidgetUtils;

public class BookVisitPanel extends BaseFrame implements SelectionListener, WizardStep
{

	private Patient						source						= null;
	private BookingWizard				listener					= null;
	private PatientEvent					selectedVisitOrAppointment	= null;
	/**
	 * Date and time are kept apart and merged with FuzzyDate.combine, both for the future check
	 * and for the saved visit; they start blank rather than null.
	 */
	private FuzzyDate					date						= FuzzyDate.blankDate();
	private FuzzyDate					time						= FuzzyDate.blankTime();
	private Referral					referralSelection			= null;
	private String						comments					= "";
	/**
	 * Defaults to the session's staff member in load, and must be non-null before
	 * getMissingSkillsets runs, which validateBooking ensures by checking it earlier.
	 */
	private StaffRole					staffMember					= null;
	/**
	 * Receives one VisitCarePlanLink per ticked care plan from collectSelectedActions and is
	 * passed to Visit.createVisit.
	 */
	private DataList					actionList					= new DataList();
	private static int					defaultHeight				= 600;

	/**
	 * Any failure while building the UI is logged rather than thrown, so a broken layout still
	 * yields an instance.
	 */
	public BookVisitPanel()
	{
		try
		{
			initLayout();

			// Both buttons use the same image, tinted with the ok colour for Save and the alert
			// colour for Cancel.
			saveButton.setIcon(IconFactory.tintedIcon("res\\windows\\homeScreen\\", "visits.png", IconFactory.okColor));
			cancelButton.setIcon(IconFactory.tintedIcon("res\\windows\\homeScreen\\", "visits.png", IconFactory.alertColor));

			// Registers this panel for the list's selection callbacks, which arrive at onSelect.
			visitList.setListener(this);
			styleLabels();
		}
		catch (Throwable e)
		{
			DiagnosticLog.logException(e);
		}
	}
	private void initLayout()
	{
		this.setLayout(new BorderLayout());

		staffPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.DARK_BLUE_COLOR));
		staffPanel.setLayout(new BorderLayout());

		staffLabel.setText("Staff");
		staffLabel.setPreferredSize(new Dimension(110, 40));
		staffLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		staffPanel.add(staffLabel, BorderLayout.WEST);
		this.add(scrollPane, BorderLayout.CENTER);
		visitList.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// The preferred width of 400 fixes the east column; BorderLayout stretches EAST components
		// to the container's height, so the height of 1 does not limit it.
		visitList.setPreferredSize(new Dimension(400, 1));
		visitList.setRebook(true);
		// Each source property name matches a getter/setter pair on this class, here
		// getSelectedVisitOrAppointment/setSelectedVisitOrAppointment.
		visitList.setSourceProperty("SelectedVisitOrAppointment");
		this.add(rightPanel, BorderLayout.EAST);
		rightPanel.setLayout(new BorderLayout());
		rightPanel.add(visitList, BorderLayout.CENTER);
		rightPanel.add(pendingLabel, BorderLayout.NORTH);
		rightPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));
		rightPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);

		contentPanel.setLayout(new ColumnWrapLayout());
		// Rows are added in display order: staff, patient, date, time, referral, comments, linked
		// care plans, then the buttons.
		contentPanel.add(staffPanel);
		staffSelector.setSourceProperty("StaffMember");
		staffPanel.add(staffSelector, BorderLayout.CENTER);
		contentPanel.add(patientPanel);
		contentPanel.add(datePanel);
		contentPanel.add(timePanel);
		contentPanel.add(referralPanel);
		contentPanel.add(commentsPanel);

		contentPanel.add(linkedPlansPanel);
		linkedPlansPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.DARK_BLUE_COLOR));
		linkedPlansPanel.setLayout(new BorderLayout(0, 0));
		linkedPlansPanel.add(linkedPlansLabel, BorderLayout.WEST);
		linkedPlansPanel.add(carePlanList, BorderLayout.CENTER);
		
		linkedPlansLabel.setPreferredSize(new Dimension(110, 40));
		linkedPlansLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		
		// The care plan checkboxes are added later, by addCarePlanCheckboxes during load, not
		// here.
		carePlanList.setLayout(new ColumnWrapLayout());
		
		
		contentPanel.add(buttonPanel);
		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		buttonPanel.add(saveButton);
		buttonPanel.add(cancelButton);
		saveButton.setText("Save");
		cancelButton.setText("Cancel");
		saveButton.setPreferredSize(new Dimension(120, 45));
		cancelButton.setPreferredSize(new Dimension(120, 45));

		patientPanel.setLayout(new BorderLayout());
		patientPanel.add(patientLabel, BorderLayout.WEST);
		patientPanel.add(patientValue, BorderLayout.CENTER);
		patientPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.DARK_BLUE_COLOR));

		patientLabel.setPreferredSize(new Dimension(110, 40));
		patientLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

		datePanel.setLayout(new BorderLayout());
		datePanel.add(dateLabel, BorderLayout.WEST);
		datePanel.add(dateField, BorderLayout.CENTER);

		dateLabel.setPreferredSize(new Dimension(110, 40));
		dateLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		datePanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.DARK_BLUE_COLOR));

		timePanel.setLayout(new BorderLayout());
		timePanel.add(timeLabel, BorderLayout.WEST);
		timePanel.add(timeField, BorderLayout.CENTER);
		timeLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		timeLabel.setPreferredSize(new Dimension(110, 40));
		timePanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.DARK_BLUE_COLOR));

		// These bind to getDate/setDate and getTime/setTime, which is how typed values reach
		// validateBooking and submitBooking.
		dateField.setSourceProperty("Date");
		timeField.setSourceProperty("Time");

		referralPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.DARK_BLUE_COLOR));
		referralPanel.setLayout(new BorderLayout());
		referralPanel.add(referralLabel, BorderLayout.WEST);
		referralPanel.add(referralSelector, BorderLayout.CENTER);
		referralLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		referralLabel.setPreferredSize(new Dimension(110, 40));

		referralSelector.setSourceProperty("ReferralSelection");

		commentsPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.DARK_BLUE_COLOR));
		commentsPanel.setLayout(new BorderLayout(0, 0));
		commentsPanel.add(commentsLabel, BorderLayout.WEST);
		commentsPanel.add(commentsField, BorderLayout.CENTER);
		commentsLabel.setText("Comments");
		commentsLabel.setPreferredSize(new Dimension(110, 40));
		commentsLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		commentsField.setSourceProperty("Comments");
		commentsField.setMaxLength(defaultHeight);
	}

	/**
	 * Declared below the methods, but as instance initialisers these are all created before the
	 * constructor body calls initLayout.
	 */
	private final BasePanel			contentPanel				= new BasePanel();
	private PlannerEventList		visitList					= new PlannerEventList();
	private final BasePanel			rightPanel					= new BasePanel();
	private DateField				dateField					= new DateField();
	private TimeField				timeField					= new TimeField();
	private BasePanel				patientPanel				= new BasePanel();
	private BasePanel				datePanel					= new BasePanel();
	private BasePanel				timePanel					= new BasePanel();
	private ReusableLabel			patientLabel				= new ReusableLabel("Patient");
	private ReusableLabel			patientValue				= new ReusableLabel("Patient");
	private ReusableLabel			dateLabel					= new ReusableLabel("Date");
	private ReusableLabel			timeLabel					= new ReusableLabel("Time");
	private ActionButton			saveButton					= new ActionButton();
	private ActionButton			cancelButton				= new ActionButton();
	private BasePanel				buttonPanel					= new BasePanel();
	private BasePanel				referralPanel				= new BasePanel();
	private ActivityPicker			referralSelector			= new ActivityPicker();
	private ReusableLabel			referralLabel				= new ReusableLabel("Referral");
	private final ReusableLabel		pendingLabel				= new ReusableLabel("Pending visits and appointments");
	private final BasePanel			commentsPanel				= new BasePanel();
	private final ReusableLabel		commentsLabel				= new ReusableLabel("Referral");
	private final GhostTextField	commentsField				= new GhostTextField();
	private final BasePanel			staffPanel					= new BasePanel();
	private final ReusableLabel		staffLabel					= new ReusableLabel("Staff Member");
	private final ActivityPicker	staffSelector				= new ActivityPicker();
	private final BasePanel			linkedPlansPanel			= new BasePanel();
	private final ReusableLabel		linkedPlansLabel			= new ReusableLabel("Linked care plans");
	private final BasePanel			carePlanList				= new BasePanel();

	/**
	 * Must stay after contentPanel: initialisers run in textual order, so contentPanel already
	 * exists when the scroll pane wraps it.
	 */
	private final AnimatedScrollPane	scrollPane	= new AnimatedScrollPane(contentPanel, 20, 30);

	/**
	 * Form labels get bold 11pt type; the pending list heading is larger, centred and dark blue.
	 */
	private void styleLabels()
	{
		WidgetUtils.setFontStyleAndSize(patientLabel, Font.BOLD, 11.0F);
		WidgetUtils.setFontStyleAndSize(dateLabel, Font.BOLD, 11.0F);
		WidgetUtils.setFontStyleAndSize(timeLabel, Font.BOLD, 11.0F);
		WidgetUtils.setFontStyleAndSize(referralLabel, Font.BOLD, 11.0F);
		WidgetUtils.setFontStyleAndSize(staffLabel, Font.BOLD, 11.0F);
		pendingLabel.setHorizontalAlignment(SwingConstants.CENTER);
		pendingLabel.setForeground(WidgetUtils.DARK_BLUE_COLOR);
		WidgetUtils.setFontStyleAndSize(pendingLabel, Font.BOLD, 16.0F);
		WidgetUtils.setFontStyleAndSize(commentsLabel, Font.BOLD, 11.0F);
		WidgetUtils.setFontStyleAndSize(linkedPlansLabel, Font.BOLD, 11.0F);
	}

	@Override
	public void onText(String command)
	{
		// Save dismisses the wizard only after validation passes; a failed check leaves the form
		// open with its message showing. The booking is saved with the flag false.
		if (command.equals("Save"))
		{
			if (validateBooking())
			{
				submitBooking(false);
				listener.dismiss();
			}
		}
		else if (command.equals("Cancel"))
		{
			// Cancel resets the wizard rather than dismissing it.
			listener.resetWizard();
		}
		else
		{
			DiagnosticLog.logErrorMessage("Unexpected aciton command: "  + command);
		}
	}

	
	/**
	 * Builds and saves the visit from the current field values, with a null referral sent as an
	 * empty id; the flag goes straight to SaveEntityJob.saveEntityWithMode.
	 */
	public void submitBooking(boolean submit)
	{
		FuzzyDate dateTime = FuzzyDate.combine(date, time);
		String referralId = "";
		if( referralSelection != null)
		{
			referralId = referralSelection.getUniqueId();
		}
		// Fills actionList before the visit is created, so the care plan links are part of the
		// Visit passed on.
		collectSelectedActions();
		SaveEntityJob.saveEntityWithMode(Visit.createVisit(source, dateTime, referralId, comments, staffMember, actionList), submit);
	}

	
	/**
	 * Each ticked box's action command is a care plan unique id, set in addCarePlanCheckboxes, and
	 * becomes one VisitCarePlanLink.
	 */
	private void collectSelectedActions()
	{
		DataList list = getSelectedComponents();
		
		for(int i = 0; i < list.size(); i++)
		{
			String actionCommand = ((DataCheckBox) list.get(i)).getActionCommand();
			VisitCarePlanLink link = new VisitCarePlanLink();
			link.setCarePlanUniqueId(actionCommand);
			actionList.add(link);
		}		
	}

	/**
	 * Collects the ticked DataCheckBox children of carePlanList in container order; other
	 * component types and unticked boxes are skipped, so an empty list means nothing is ticked.
	 */
	private DataList getSelectedComponents()
	{
		DataList list = new DataList();
		Component[] components = carePlanList.getComponents();
		for(int i = 0; i < components.length; i++)
		{
			Component component = components[i];
			if(component instanceof DataCheckBox && ((DataCheckBox) component).isSelected())
			{
				list.add(component);
			}
		}
		return list;
	}

	
	/**
	 * The first failing check shows its own message and returns false. Later checks rely on
	 * earlier ones: the future check needs a non-null date, and getMissingSkillsets dereferences
	 * staffMember. The last two checks ask the user a question, so they run only after every hard
	 * rule has passed.
	 */
	public boolean validateBooking()
	{
		// When this session flag is set, booking is refused before any field is looked at.
		if (Session2.isOnlineAccessAllowed())
		{
			DiagnosticLog.logErrorMessage("Trying to save visit for OOH");
			WidgetUtils.showMessage("Out of hours organisations cannot book visits from Mobile Working, please book the visit in SystmOne.");
			return false;
		}

		if(staffMember == null)
		{
			WidgetUtils.showMessageAt(staffSelector, "You must select a staff member.");
			return false;
		}
		if (date == null)
		{
			WidgetUtils.showMessage("You must enter a date.");
			return false;
		}
		// Date and time are compared with now as one combined value, so a visit dated today is
		// refused unless the combined moment is later than now.
		if (!FuzzyDate.combine(date, time).isAfter(FuzzyDate.now()))
		{
			WidgetUtils.showMessage("The visit must be in the future.");
			return false;
		}
		// A referral is mandatory only when isCurrentUserActive is true; otherwise
		// referralSelection may stay null.
		if (Session2.isCurrentUserActive() && referralSelection == null)
		{
			WidgetUtils.showMessage("You must link the visit to a referral.");
			return false;
		}
		
		// Care plans created locally carry an "UNSAVED_" id until they are saved
		if(hasUnsavedCarePlans())
		{
			WidgetUtils.showMessage("You cannot link a visit to care plans that have not yet been saved to SystmOne.");
			return false;
		}
		
		// True only when the user declines to book another visit for plans already booked that
		// day.
		if(hasDuplicateCarePlanVisit())
		{
			return false;
		}
		
		// Missing skills only trigger a confirmation; the booking goes ahead when the answer is
		// exactly Yes, and any other answer stops it.
		DataList missingSkillsets = getMissingSkillsets();
		if(!DataList.isNullOrEmpty(missingSkillsets))
		{
			String message = "The assigned staff member for this visit does not have the following skill sets that the linked care plans require:" + "<BR><BR>";			
			message += DataList.join(missingSkillsets, "<BR>");
			message += "<BR><BR>";
			message += "Do you still want to book this visit?";
			
			if(QuestionBox.parseAnswers(message).equals("Yes"))
			{
				//Do nothing
			}
			else
			{
				return false;
			}
		}
		
		//All good to go
		return true;
	}

	
	/**
	 * Builds one line per ticked care plan whose required skillsets are not all held by
	 * staffMember, in the form "name: missing1, missing2". For example, a plan named Wound care
	 * that needs A and B, with staff holding only B, yields "Wound care: A". Plans with no gap add
	 * nothing, so an empty result means no warning is needed. staffMember must be non-null.
	 */
	public DataList getMissingSkillsets()
	{
		DataList missing = new DataList();
		DataList staffSkillsets = staffMember.getSkillsets();
		
		KeyValueMap hmCarePlanToSkillsets = getHmCarePlanToSkillsets();
		
		DataList carePlans = hmCarePlanToSkillsets.keyList();
		
		for(int i = 0; i < carePlans.size(); i++)
		{
			CarePlan carePlan = (CarePlan) carePlans.get(i);
			DataList skillsets = (DataList) hmCarePlanToSkillsets.get(carePlan);
			DataList difference = DataList.difference(skillsets, staffSkillsets);
			
			if(!DataList.isNullOrEmpty(difference))
			{
				String planName = carePlan.getName7();
				
				DataList skillNames = new DataList();
				for(int j = 0; j < difference.size(); j++)
				{
					skillNames.add( ((PrunitChoice) difference.get(j)).getName());
				}
				
				missing.add(planName + ": " + DataList.join(skillNames, ", "));
			}
		}
		return missing;
	}

	
	/**
	 * Maps each ticked care plan object to the getSkillsetUniqueId values of its responsibilities. Care plans
	 * are looked up in source.getCarePlanList() by checkbox id.
	 */
	public KeyValueMap getHmCarePlanToSkillsets()
	{
		KeyValueMap result = new KeyValueMap();
		
		DataList carePlans = source.getCarePlanList();
		
		DataList selected = getSelectedComponents();
		for(int i = 0; i < selected.size(); i++)
		{
			DataCheckBox checkBox = (DataCheckBox) selected.get(i);
			
			// The result is used without a null check, so every ticked checkbox id must be found
			// in the patient's care plan list.
			CarePlan carePlan = (CarePlan) UniqueEntity.findByUniqueId(checkBox.getActionCommand(), carePlans);
			
			DataList responsibilities = carePlan.getResponsibilities(false);
			
			DataList skillIds = new DataList();
			for(int j = 0; j < responsibilities.size(); j++)
			{
				skillIds.add(((CarePlanSkillset) responsibilities.get(j)).getSkillsetUniqueId());
			}
			result.put(carePlan, skillIds);
		}
		return result;
	}

	
	
	/**
	 * True as soon as one ticked box's id carries the prefix; unticked boxes are ignored.
	 */
	private boolean hasUnsavedCarePlans()
	{
		DataList selected = getSelectedComponents();
		for(int i = 0; i < selected.size(); i++)
		{
			DataCheckBox checkBox = (DataCheckBox) selected.get(i);
			
			if(checkBox.getActionCommand().startsWith("UNSAVED_"))
			{
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Gathers the names of ticked care plans that already have a booking on the chosen date,
	 * skipping ids not found in the patient's list. The match is by date alone, so the time field
	 * plays no part. If any plan matches, the user is asked, and only an answer of exactly No
	 * blocks the booking.
	 */
	private boolean hasDuplicateCarePlanVisit()
	{
		DataList duplicates = new DataList();
		
		DataList selected = getSelectedComponents();
		
		for(int i = 0; i < selected.size(); i++)
		{
			DataCheckBox checkBox = (DataCheckBox) selected.get(i);
			CarePlan carePlan = (CarePlan) UniqueEntity.findByUniqueId(checkBox.getActionCommand(), source.getCarePlanList());
			
			if(carePlan != null && carePlan.hasBookingOn(date))
			{
				duplicates.add(carePlan.getName7());
			}
		}
		
		if(!DataList.isNullOrEmpty(duplicates))
		{
			// Plan names are joined with semicolons and HTML-escaped before going into the
			// question text.
			String carePlanNames = HtmlText.escapeHtml(DataList.join(duplicates, "; "));
			String message = "The following care plan(s): " + carePlanNames + " already have at least one linked visit booked on this day. Do you wish to book another?";

			String answer = QuestionBox.parseAnswers(message);
			if(answer.equals("No"))
			{
				return true;
			}
		}

		return false;
	}

	@Override
	public void onActivated() {}
	
	/**
	 * Sets listener and source, which onText, validation and submission all use. It fills the
	 * pending events list, the patient name, the referral picker and the staff picker, then builds
	 * the care plan checkboxes.
	 */
	@Override
	public void load(Object sourceObject, BookingWizard wizard)
	{
		this.listener = wizard;
		source = (Patient) sourceObject;
		DataList events = PatientEvent.getPendingEventsForPatient(source);
		visitList.populate(events, true);
		String patientName = source.getName().getDisplayName();
		patientValue.setText(patientName);
		visitList.initScroll();

		DataList referrals = Referral.getActiveReferrals(source);
		referralSelector.setListData(referrals);
		// A None option is appended after the active referrals.
		referralSelector.addOption("None");

		// Staff with the HaveVisitsAssigned access are offered; only when there are none does the
		// list fall back to staff with SeesPatients.
		DataList staff = StaffRole.findStaffByAccess("HaveVisitsAssigned");
		
		if(DataList.isNullOrEmpty(staff))
		{		
			staff = StaffRole.findStaffByAccess("SeesPatients");
		}
		
		// The session's staff member is removed and reinserted at index 0, so it is offered first;
		// it also becomes the default staffMember.
		staffMember = Session2.getStaffMember();
		staff.remove(staffMember);
		staff.add(0, staffMember);
		
		staffSelector.setListData(staff);
		staffMember = Session2.getStaffMember();

		
		addCarePlanCheckboxes();

		// Without a wizard there is nothing to dismiss or reset, so the buttons are hidden.
		if (listener == null)
		{
			saveButton.setVisible(false);
			cancelButton.setVisible(false);
		}

		refreshLayout();
	}

	/**
	 * Adds one unticked checkbox per active care plan, labelled from the plan's name and owner.
	 * The action command holds the plan's unique id, which every later lookup reads back.
	 */
	private void addCarePlanCheckboxes()
	{
		DataList carePlans = CarePlan.getActiveCarePlans(source);
		
		for(int i = 0; i < carePlans.size(); i++)
		{
			CarePlan carePlan = (CarePlan) carePlans.get(i);
			String uniqueId = carePlan.getUniqueId();
			String label = StringUtils.joinWithSuffix(carePlan.getName7(), carePlan.getOwnerName(),", next due: ");

			DataCheckBox checkBox = new DataCheckBox(false);
			checkBox.setText(label);
			checkBox.setActionCommand(uniqueId);
			carePlanList.add(checkBox);
		}
		
	}

	/**
	 * These accessors back the source properties bound in initLayout.
	 */
	public FuzzyDate getDate()
	{
		return date;
	}
	public void setDate(FuzzyDate date)
	{
		this.date = date;
	}
	public FuzzyDate getTime()
	{
		return time;
	}
	public void setTime(FuzzyDate time)
	{
		this.time = time;
	}
	public Referral getReferralSelection()
	{
		return referralSelection;
	}
	public void setReferralSelection(Referral referralSelection)
	{
		this.referralSelection = referralSelection;
	}
	public PatientEvent getSelectedVisitOrAppointment()
	{
		return selectedVisitOrAppointment;
	}
	public void setSelectedVisitOrAppointment(PatientEvent selectedVisitOrAppointment)
	{
		this.selectedVisitOrAppointment = selectedVisitOrAppointment;
	}
	public String getComments()
	{
		return comments;
	}
	public void setComments(String comments)
	{
		this.comments = comments;
		
	}
	public StaffRole getStaffMember()
	{
		return staffMember;
	}
	public void setStaffMember(StaffRole staffMember)
	{
		this.staffMember = staffMember;
	}
	
	@Override
	public void unInit()
	{
		super.unInit();
	}
	@Override
	public boolean isBusy()
	{
		return false;
	}
	@Override
	public void onSelect(DataConnect event)
	{
	}
	@Override
	public String getTitle()
	{
		return "Book Visit";
	}
	
}
