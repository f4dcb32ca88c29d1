/*
 * Form for adding a reminder to the current patient, with free-text notes, a Low/Normal/High
 * priority choice and an expiry date. Each widget is given the property name of one getter/setter
 * pair at the end of the class. loadPatient only records the patient, and nothing is built until
 * Save. Save runs validateInput, and only if it passes does saveReminder create a Reminder on the
 * patient's event and add it to the patient's reminder list before the primary screen reopens.
 * Cancel reopens it without saving, and unInit drops the stored patient.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.Icon;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DateField;
import app.ui.windows.screen.widget.GhostTextField;
import app.ui.windows.screen.widget.RadioGroupPanel;
import app.ui.windows.screen.widget.ReadOnlyTextArea;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.TextRadioButton;
import app.ui.windows.screen.widget.WidgetUtils;

public final class ReminderEditPanel
extends BaseScreen
implements TextListener, SourceObject
{
	/** Constants used for priority comparisons */
	private static final String PRIORITY_LOW = "Low";
	/**
	 * These strings are both the radio button texts and the values that applyPriority and
	 * validateInput compare priority against.
	 */
	private static final String PRIORITY_NORMAL = "Normal";
	private static final String PRIORITY_HIGH = "High";
	
	/** Context data about the patient we are recording this for */
	private Patient screenContext = null;
	
	/**
	 * An empty priority means none has been chosen, which validateInput rejects; expiry starts
	 * null until a date is set.
	 */
	private String priority = "";
	private FuzzyDate expiry = null;
	private String notes = "";
	
	public ReminderEditPanel()
	{
		try
		{
			buildLayout();

			// The warning notice is drawn in 16-point plain text on a yellow background.
			WidgetUtils.setFontStyleAndSize(warningLabel, Font.PLAIN, 16.0F);
			warningLabel.setBackground(Color.YELLOW);
		}
		catch(Throwable t)
		{
			DiagnosticLog.logException(t);
		}
	}
	
	private void buildLayout()
	{
		setLayout(new BorderLayout(0, 0));
		{
			notesArea.setLayout(new BorderLayout(0, 0));
			// notesArea is the scroll pane's view: the warning, priority and expiry rows sit at
			// its top and the notes field fills the rest.
			add(notesScroll, BorderLayout.CENTER);

			notesField.setGhostText("Reminder notes");
			notesField.setSourceProperty("Notes");
			notesRow.setLayout(new ColumnWrapLayout());
			expiryRow.setLayout(new BorderLayout(0, 0));
			priorityRow.setLayout(new BorderLayout(0, 0));
			
			priorityRow.setBorder(WidgetUtils.frameBorder(5));
			expiryRow.setBorder(WidgetUtils.frameBorder(5));
			warningLabel.setBorder(WidgetUtils.frameBorder(5));
			notesField.setBorder(WidgetUtils.frameBorder(5));
			
			warningLabel.setText("Note: Reminders of all priorities will be visible on the"
				+ " Reminders view within SystmOne for all organisations that care for the patient,"
				+ " provided there is a share set up between the caring organisations.");
			
			// Rows stack in this order: warning, priority, expiry.
			notesRow.add(warningLabel);
			
			notesRow.add(priorityRow);
			notesRow.add(expiryRow);
			
			notesArea.add(notesField, BorderLayout.CENTER);
			notesArea.add(notesRow, BorderLayout.NORTH);
			{
				expiryLabel.setText("Expiry");
				priorityLabel.setText("Priority");
				
				// Both row labels share a 110 by 40 preferred size so the priority and expiry
				// widgets line up.
				expiryLabel.setPreferredSize(new Dimension(110, 40));
				priorityLabel.setPreferredSize(new Dimension(110, 40));
				
				expiryRow.add(expiryLabel, BorderLayout.WEST);
				priorityRow.add(priorityLabel, BorderLayout.WEST);
				{
					expiryPicker.setGhostText("Expiry");
					expiryPicker.setSourceProperty("DExpiry");
					expiryRow.add(expiryPicker, BorderLayout.CENTER);
					
					((FlowLayout)priorityCombo.getLayout()).setAlignment(
						FlowLayout.LEFT);
					// The cast above needs the radio group to use a FlowLayout; otherwise the
					// ClassCastException is caught and logged by the constructor, and the rest of
					// this layout is not built.
					priorityCombo.setSourceProperty("Priority");
					priorityRow.add(priorityCombo, BorderLayout.CENTER);
					{
						lowOption.setText(PRIORITY_LOW);
						priorityCombo.add(lowOption);

						normalOption.setText(PRIORITY_NORMAL);
						priorityCombo.add(normalOption);
						
						highOption.setText(PRIORITY_HIGH);
						priorityCombo.add(highOption);
					}
				}
			}
					
			notesField.setMaxLength(6000);
		}
	}
	
	private final GhostTextField notesField = new GhostTextField();
	private final BasePanel notesRow = new BasePanel();
	private final BasePanel notesArea = new BasePanel();
	private final BasePanel expiryRow = new BasePanel();
	private final BasePanel priorityRow = new BasePanel();
	/**
	 * Declared after notesArea on purpose: field initialisers run in textual order, so the scroll
	 * pane receives an already-created view.
	 */
	private final AnimatedScrollPane notesScroll =
		new AnimatedScrollPane(notesArea, 20, 30);
	private final ReusableLabel expiryLabel = new ReusableLabel();
	private final ReusableLabel priorityLabel = new ReusableLabel();
	private final ReadOnlyTextArea warningLabel = new ReadOnlyTextArea();
	private final DateField expiryPicker = new DateField();
	private final RadioGroupPanel priorityCombo = new RadioGroupPanel();
	private final TextRadioButton lowOption = new TextRadioButton();
	private final TextRadioButton normalOption = new TextRadioButton();
	private final TextRadioButton highOption = new TextRadioButton();
	
	@Override
	public void loadPatient(Patient patient)
	{
		// Remember the context so we can use it to build the reminder to
		// save out
		screenContext = patient;
	}
	
	@Override
	public void unInit()
	{
		super.unInit();
		
		// Drops the patient reference once the screen is torn down; loadPatient sets it again.
		screenContext = null;
	}

	@Override
	public String getScreenTitle()
	{
		return "New Reminder";
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public DataList getPatientActionButtons()
	{
		DataList buttons = new DataList();

		// Save and Cancel use the same reminder image, tinted with the ok and alert colours
		// respectively.
		Icon save = IconFactory.tintedIcon(
			"res\\windows\\patientRecord\\",
			"reminder.png",
			IconFactory.okColor);
		
		Icon cancel = IconFactory.tintedIcon(
			"res\\windows\\patientRecord\\",
			"reminder.png",
			IconFactory.alertColor);

		// The command strings "Save" and "Cancel" here are the ones onText tests.
		addButton("<HTML>Save</HTML>", "Save", save, buttons);
		addButton("<HTML>Cancel</HTML>", "Cancel", cancel, buttons);
		
		return buttons;
	}
	
	@Override
	public void onText(String text)
	{
		if(text.equals("Save"))
		{
			// Make sure the data gathered from the user is in useable form
			boolean ok = validateInput();
			
			// On failure the panel stays open, with validateInput's message shown at the offending
			// widget.
			if(ok)
			{
				saveReminder();
			}
			else
			{
				return;
			}
			
			// Reached only after a successful save, or directly from Cancel below.
			openPrimaryScreen();
		}
		else if(text.equals("Cancel"))
		{
			openPrimaryScreen();
		}
	}
	
	private void saveReminder()
	{
		// Needs loadPatient to have stored a patient since the last unInit.
		Event event = screenContext.getEvent();
		DataList reminders = screenContext.getReminders();
		
		// Create a new Reminder record
		Reminder reminder = new Reminder();
		reminder.initNew();
		// The reminder is tied to the patient's current event, and the same event is passed when
		// creating its note below.
		reminder.setEvent(event);
		
		// Store away the expiry date
		reminder.setDtExpiry(expiry);
		
		// Save the entered notes text
		reminder.createNote(notes, event);
		
		// Employee who created this reminder is the current user
		reminder.setDoneBy(Session2.getStaffMember().getUniqueId());
		
		// Convert String priority -> numeric priority
		applyPriority(reminder);
		
		// Adding to the patient's reminder list is the last step, after every field has been set.
		reminders.add(reminder);
	}
	
	/**
	 * Sets the reminder's numeric severity from the selected priority text.
	 * 
	 * @param reminder the reminder to update
	 */
	private void applyPriority(Reminder reminder)
	{
		// Maps priority text to severity: Low gives 1, Normal 0, High 2. Any other text only logs
		// and leaves severity as initNew left it; validateInput has already rejected an empty
		// priority.
		if(priority.equals(PRIORITY_LOW))
		{
			reminder.setSeverity(1L);
		}
		else if(priority.equals(PRIORITY_NORMAL))
		{
			reminder.setSeverity(0L);
		}
		else if(priority.equals(PRIORITY_HIGH))
		{
			reminder.setSeverity(2L);
		}
		else
		{
			Log.debug("Unexpected priority " + priority);
		}
	}
	
	/**
	 * Returns true if the data entered by the user is valid and false if
	 * it isn't.
	 * 
	 * @return True if the data is ok
	 */
	private boolean validateInput()
	{
		// Notes must be entered
		if(notes.isEmpty())
		{
			WidgetUtils.showMessageAt(notesField, "You must enter some notes for this reminder.");
			return false;
		}
		
		// Priority must have a value
		if(priority.isEmpty())
		{
			WidgetUtils.showMessageAt(priorityCombo, "You must select a priority.");
			return false;
		}
		
		// Expiry date must be in the future
		if(FuzzyDate.isNotFuture(expiry))
		{
			WidgetUtils.showMessageAt(expiryPicker, "The expiry date must be in the future.");
			return false;
		}
		
		// Tell the user info about high priority reminders
		if(priority.equals(PRIORITY_HIGH))
		{
			Messages.showMessage(
				"High priority reminders will be shown to all users"
					+ " at any organisation if the patient has consented to"
					+ " share their data.");
		}
		
		return true;
	}

	public String getPriority()
	{
		return priority;
	}

	public void setPriority(String priority)
	{
		this.priority = priority;
	}

	public FuzzyDate getDExpiry()
	{
		return expiry;
	}

	public void setDExpiry(FuzzyDate expiry)
	{
		this.expiry = expiry;
	}

	public String getNotes()
	{
		return notes;
	}

	public void setNotes(String notes)
	{
		this.notes = notes;
	}
}
