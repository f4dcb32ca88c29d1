/*
 * Edits one EventActivity's activity choice, "with" choice and duration, then returns to the
 * screen it was opened from. The activity must be given through setEventActivity before
 * loadPatient runs. loadPatient copies the activity's values into three working fields and into
 * the two choice widgets. onText receives the "Save" and "Cancel" commands from the buttons built
 * in getPatientActionButtons. On Save, validateInput checks the working fields, and saveActivity
 * writes them back to the activity; a new activity is also added to its patient's activity list.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ConfiguredListPanel;
import app.ui.windows.screen.widget.NumberSpinnerWidget;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class ActivityEditScreen
	extends BaseScreen
	implements TextListener, SourceObject
{
	/**
	 * The screen class handed to showScreenOfClass after a valid Save or a Cancel;
	 * ActivityItemPanel.openEditor passes the class of whatever screen was showing when the editor
	 * opened.
	 */
	private Class screenClass = null;
	private EventActivity activity = null;
	/**
	 * This field and the next two are working copies that validateInput checks and saveActivity
	 * writes back; loadPatient or the public setters fill them.
	 */
	private Long minutes = null;
	private PrunitChoice pcActivity = null;
	private PrunitChoice pcActivityWith = null;

	/**
	 * This creates a new screen to edit activity details.
	 * 
	 * @param screenClass
	 *            the screenclass to revisit when the activity edit has been completed.
	 */
	public ActivityEditScreen(Class screenClass)
	{
		this.screenClass = screenClass;

		// Any exception from building or styling the layout is logged, not thrown, so the screen
		// is still constructed, perhaps only partly laid out.
		try
		{
			this.buildLayout();

			WidgetUtils.setFontStyle(descriptionLabel, Font.BOLD);
			WidgetUtils.setFontStyle(lastingLabel, Font.BOLD);
			WidgetUtils.setFontStyle(withLabel, Font.BOLD);
		}
		catch (Exception e)
		{
			DiagnosticLog.logException(e);
		}
	}

	/**
	 * The widget fields declared below this method are initialised before the constructor body
	 * runs, so they already exist here.
	 */
	private void buildLayout()
	{
		this.setLayout(new BorderLayout());

		mainPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
		mainPanel.setLayout(new ColumnWrapLayout(0, 5, 0, true, false));
		mainPanel.add(activityRow);

		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		activityRow.setLayout(new BorderLayout());
		activityRow.add(descriptionLabel, BorderLayout.WEST);
		descriptionLabel.setText("Description");
		activityRow.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		activityRow.add(activityField, BorderLayout.CENTER);
		activityField.setSourceProperty("PcActivity");
		activityField.setType("ActivityType");

		withRow.setLayout(new BorderLayout());
		withRow.add(withLabel, BorderLayout.WEST);
		withLabel.setText("Activity With");
		withRow.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

		minutesRow.setLayout(new BorderLayout());
		mainPanel.add(minutesRow);
		minutesRow.add(lastingLabel, BorderLayout.WEST);
		minutesRow.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		lastingLabel.setText("Lasting");
		minutesUnitLabel.setText("minutes");
		minutesRow.add(minutesField, BorderLayout.CENTER);
		minutesRow.add(minutesUnitLabel, BorderLayout.EAST);

		descriptionLabel.setPreferredSize(new Dimension(220, 20));
		withLabel.setPreferredSize(new Dimension(220, 20));
		lastingLabel.setPreferredSize(new Dimension(220, 20));
		minutesUnitLabel.setPreferredSize(new Dimension(220, 20));

		minutesField.setSourceProperty("Minutes");
		minutesField.configure(5L, 0L, 600L);

		mainPanel.add(withRow, BorderLayout.CENTER);
		withRow.add(withField);
		withField.setSourceProperty("PcActivityWith");
		withField.setType("ActivityWith");

		// The scroller wraps mainPanel, so it is the scroller and not the panel that is added to
		// the screen.
		this.add(mainScroller, BorderLayout.CENTER);
	}

	private final BasePanel mainPanel = new BasePanel();

	private final BasePanel activityRow = new BasePanel();
	private final BasePanel minutesRow = new BasePanel();
	private final BasePanel withRow = new BasePanel();

	private final ReusableLabel descriptionLabel = new ReusableLabel();
	private final ReusableLabel lastingLabel = new ReusableLabel();
	private final ReusableLabel minutesUnitLabel = new ReusableLabel();
	private final ReusableLabel withLabel = new ReusableLabel();

	private final AnimatedScrollPane mainScroller = new AnimatedScrollPane(mainPanel, 20, 30);

	private final NumberSpinnerWidget minutesField = new NumberSpinnerWidget();

	private final ConfiguredListPanel activityField = new ConfiguredListPanel();

	private final ConfiguredListPanel withField = new ConfiguredListPanel();

	@Override
	public void loadPatient(Patient patient)
	{
		// When no activity is set, the method only logs, and the working fields keep their values.
		// On a fresh screen pcActivity is still null, so Save stops at the first check in
		// validateInput.
		if (this.activity == null)
			DiagnosticLog.logWithHeader("Null activity - the activity needs to be set before init!");
		else
		{
			this.minutes = this.activity.getMinutes();
			this.pcActivity = this.activity.lookupActivityChoice();
			this.pcActivityWith = this.activity.lookupWithChoice();
			// The widgets show the stored choices, while pcActivity and pcActivityWith keep the
			// same objects that validateInput checks.
			this.activityField.setSelectedChoice(this.pcActivity);
			this.withField.setSelectedChoice(this.pcActivityWith);
		}
	}

	@Override
	public void onText(String actionCommand)
	{
		// These strings must match the action commands set in getPatientActionButtons; any other
		// command is only logged.
		if (actionCommand.equals("Save"))
		{
			// If validation fails, a message has already been shown and the editor stays open with
			// nothing saved.
			if (this.validateInput())
			{
				this.saveActivity();
				MainWindow.getPatientRecordScreen().showScreenOfClass(screenClass);
			}
		}
		else if (actionCommand.equals("Cancel"))
			MainWindow.getPatientRecordScreen().showScreenOfClass(screenClass);
		else
			DiagnosticLog.logErrorMessage("Unhandled button pressed: " + actionCommand);
	}

	/**
	 * The checks run in a fixed order and only the first failure is reported. For example, with a
	 * choice set and minutes of 0, the duration message is shown and false is returned before
	 * pcActivityWith is looked at. Null, zero and negative minutes are all rejected.
	 */
	private boolean validateInput()
	{
		if (this.pcActivity == null)
		{
			WidgetUtils
					.showMessage("You must choose an activity before the activity can be saved.");
			return false;
		}

		if ((this.minutes == null) || (this.minutes < 1))
		{
			WidgetUtils
					.showMessage("You must enter a duration before the activity can be saved.");
			return false;
		}

		if (this.pcActivityWith == null)
		{
			WidgetUtils
					.showMessage("You must choose who the activity is with before the activity can be saved.");
			return false;
		}

		return true;
	}

	private void saveActivity()
	{
		// The activity is marked dirty before any of its fields are changed.
		this.activity.setDirty(true);
		// The unboxing depends on validateInput having already rejected a null duration.
		long minutesValue = this.minutes;
		this.activity.setMinutes(minutesValue);

		String activityChoiceId = this.pcActivity.getUniqueId();
		this.activity.setActivityChoice(activityChoiceId);

		String withChoiceId = this.pcActivityWith.getUniqueId();
		this.activity.setWithChoice(withChoiceId);

		// An activity with no unique id is treated as new. It is initialised and appended to its
		// patient's activity list once. An existing activity is already in that list, so it is not
		// added a second time.
		if (this.activity.getUniqueId() == null)
		{
			this.activity.initNew();
			this.activity.getPatient().getActivities().add(this.activity);
		}
	}

	@Override
	public DataList getPatientActionButtons()
	{
		// Both buttons use the same image tinted with a different colour. Their action commands
		// "Save" and "Cancel" are the ones onText checks.
		DataList buttons = new DataList();
		Icon saveIcon = IconFactory.effectIcon("res\\windows\\patientRecord\\", "activity.png",
				false, false, IconFactory.okColor, null);
		Icon cancelIcon = IconFactory.effectIcon("res\\windows\\patientRecord\\", "activity.png",
				false, false, IconFactory.alertColor, null);

		ActionButton save = new ActionButton();
		save.setText("<HTML>Save Changes</HTML>");
		save.setActionCommand("Save");
		save.setIcon(saveIcon);
		buttons.add(save);

		ActionButton cancel = new ActionButton();
		cancel.setText("<HTML>Cancel Changes</HTML>");
		cancel.setActionCommand("Cancel");
		cancel.setIcon(cancelIcon);
		buttons.add(cancel);

		return buttons;
	}

	@Override
	public String getScreenTitle()
	{
		// The title depends only on whether an activity has been set, not on whether that activity
		// is new.
		if (this.activity != null)
			return "Event Activity Details";
		else
			return "New Event Activity";
	}

	/*
	 * Start accessors and mutators
	 */
	public EventActivity getEventActivity()
	{
		return activity;
	}

	/**
	 * Must be called before loadPatient, which reads this field.
	 */
	public void setEventActivity(EventActivity activity)
	{
		this.activity = activity;
	}

	public Long getMinutes()
	{
		return minutes;
	}

	public void setMinutes(Long minutes)
	{
		this.minutes = minutes;
	}

	public PrunitChoice getPcActivity()
	{
		return pcActivity;
	}

	public void setPcActivity(PrunitChoice pcActivity)
	{
		this.pcActivity = pcActivity;
	}

	public PrunitChoice getPcActivityWith()
	{
		return pcActivityWith;
	}

	public void setPcActivityWith(PrunitChoice pcActivityWith)
	{
		this.pcActivityWith = pcActivityWith;
	}

	/*
	 * End accessors and mutators
	 */
}
