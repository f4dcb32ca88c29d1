/*
 * Edits the visiting schedule of one care plan, holding the edited values in plain fields until
 * they are written back. setCarePlan must run before loadPatient, because loadPatient calls
 * loadCarePlan on that plan, resets the fields, copies the plan's schedule in, and then calls
 * refreshFields and updateFieldStates. Radio selections reach onSelect, which enables or disables
 * fields to match the frequency type and preferred time. Button commands reach onText: Save runs
 * isValidSchedule and then saveCarePlan, StopSchedule ends the schedule, and both return to the
 * host screen like Cancel. The specificTimes list and the specificTimesList panel hold the same
 * SpecificTimeRow objects and must change together.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.Icon;
import javax.swing.border.MatteBorder;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataCheckBox;
import app.ui.windows.screen.widget.DateField;
import app.ui.windows.screen.widget.NumberSpinnerWidget;
import app.ui.windows.screen.widget.RadioGroupPanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.TextRadioButton;
import app.ui.windows.screen.widget.TimeField;
import app.ui.windows.screen.widget.WidgetUtils;

public class VisitScheduleForm extends AmendCarePlanAction implements TextListener, SelectionListener,
		SourceObject {
	/**
	 * Static, so every form shares one icon; it is used only on the button that adds a specific
	 * time.
	 */
	private static Icon addIcon = IconFactory.plainIcon("res\\windows\\misc\\",
			"Add.png");

	/**
	 * The action commands of the two "Repeat from" radio buttons and the only values
	 * fixedRecurrenceType takes from them; saveCarePlan and isValidSchedule compare against them.
	 */
	public static String performanceDateType = "PerformanceDate";
	public static String dueDateType = "DueDate";
	/**
	 * Stays null until setCarePlan is called, and loadPatient, getScreenTitle, stopSchedule,
	 * isValidSchedule and saveCarePlan all dereference it.
	 */
	private CarePlan carePlan = null;
	/**
	 * The screen that returnToPatientRecord shows again when the form is left.
	 */
	private RecordScreen host = null;
	/**
	 * When true, returnToPatientRecord makes the host reload the current patient before showing
	 * it.
	 */
	boolean fromPatientRecord = false;

	/**
	 * These defaults match resetFields, except that frequency starts null here while resetFields
	 * sets it to 1.
	 */
	private FuzzyDate startDate = FuzzyDate.today();
	private FuzzyDate startTime = FuzzyDate.defaultTime();
	private Long frequency = null;
	/**
	 * Holds the action command of the selected frequency button: "minute", "hour", "day", "week",
	 * "month" or "once".
	 */
	private String frequencyType = "day";
	private String fixedRecurrenceType = performanceDateType;
	private boolean monday = false;
	private boolean tuesday = false;
	private boolean wednesday = false;
	private boolean thursday = false;
	private boolean friday = false;
	private boolean saturday = false;
	private boolean sunday = false;
	/**
	 * Holds SpecificTimeRow objects, not times; onText caps it at eight, and saveCarePlan and
	 * isValidSchedule read each row's time in list order.
	 */
	private DataList specificTimes = new DataList();
	/**
	 * Holds the action command of the selected preferred-time button, such as "Any", "Specific
	 * Time" or "Between Times".
	 */
	private String preferredTime = "Any";
	private Long estimatedDurationMins = null;
	private String priority = "Medium";
	private FuzzyDate startBetweenTime = FuzzyDate.defaultTime();
	private FuzzyDate endBetweenTime = FuzzyDate.defaultTime();

	/**
	 * Each widget below is created once per form and wired into the layout by buildLayout.
	 */
	private final AnimatedScrollPane scrollPane = new AnimatedScrollPane();
	private final BasePanel scrollContent = new BasePanel();
	private final BasePanel startDateRow = new BasePanel();
	private final BasePanel startDatePanel = new BasePanel();
	private final ReusableLabel startDateLabel = new ReusableLabel();
	private final DateField startDateField = new DateField();
	private final BasePanel repeatRow = new BasePanel();
	private final ReusableLabel repeatLabel = new ReusableLabel();
	private final BasePanel repeatPanel = new BasePanel();
	private final NumberSpinnerWidget frequencySpinner = new NumberSpinnerWidget();
	private final BasePanel recurrencePanel = new BasePanel();
	private final RadioGroupPanel frequencyTypePanel = new RadioGroupPanel();
	private final TextRadioButton minuteButton = new TextRadioButton();
	private final TextRadioButton hourButton = new TextRadioButton();
	private final TextRadioButton dayButton = new TextRadioButton();
	private final TextRadioButton weekButton = new TextRadioButton();
	private final TextRadioButton monthButton = new TextRadioButton();
	private final TextRadioButton onceButton = new TextRadioButton();
	private final BasePanel repeatFromRow = new BasePanel();
	private final ReusableLabel repeatFromLabel = new ReusableLabel();
	private final RadioGroupPanel fixedRecurrencePanel = new RadioGroupPanel();
	private final TextRadioButton performanceDateButton = new TextRadioButton();
	private final TextRadioButton dueDateButton = new TextRadioButton();
	private final BasePanel weekdaysRow = new BasePanel();
	private final ReusableLabel weekdaysLabel = new ReusableLabel();
	private final BasePanel weekdaysPanel = new BasePanel();
	private final DataCheckBox mondayBox = new DataCheckBox();
	private final DataCheckBox tuesdayBox = new DataCheckBox();
	private final DataCheckBox wednesdayBox = new DataCheckBox();
	private final DataCheckBox thursdayBox = new DataCheckBox();
	private final DataCheckBox fridayBox = new DataCheckBox();
	private final DataCheckBox saturdayBox = new DataCheckBox();
	private final DataCheckBox sundayBox = new DataCheckBox();
	private final BasePanel preferredTimeRow = new BasePanel();
	private final ReusableLabel preferredTimeLabel = new ReusableLabel();
	private final RadioGroupPanel preferredTimePanel = new RadioGroupPanel();
	private final BasePanel specificTimesPanel = new BasePanel();
	private final TextRadioButton specificTimesButton = new TextRadioButton();
	private final BasePanel preferredTimeButtons = new BasePanel();
	private final TextRadioButton fourTimesButton = new TextRadioButton();
	private final TextRadioButton morningButton = new TextRadioButton();
	private final TextRadioButton afternoonButton = new TextRadioButton();
	private final TextRadioButton eveningButton = new TextRadioButton();
	private final TextRadioButton twiceDailyButton = new TextRadioButton();
	private final TextRadioButton threeTimesButton = new TextRadioButton();
	private final BasePanel specificTimeControls = new BasePanel();
	private final ScreenButton addSpecificTimeButton = new ScreenButton();
	private final BasePanel specificTimesList = new BasePanel();
	private final BasePanel estimatedDurationRow = new BasePanel();
	private final BasePanel durationPanel = new BasePanel();
	private final ReusableLabel durationLabel = new ReusableLabel();
	private final NumberSpinnerWidget durationSpinner = new NumberSpinnerWidget();
	private final ReusableLabel minutesLabel = new ReusableLabel();
	private final BasePanel priorityRow = new BasePanel();
	private final ReusableLabel priorityLabel = new ReusableLabel();
	private final RadioGroupPanel priorityPanel = new RadioGroupPanel();
	private final TextRadioButton lowButton = new TextRadioButton();
	private final TextRadioButton mediumButton = new TextRadioButton();
	private final TextRadioButton highButton = new TextRadioButton();
	private final TimeField startTimeField = new TimeField();
	private final TextRadioButton anyButton = new TextRadioButton();
	private final BasePanel betweenTimesRow = new BasePanel();
	private final TextRadioButton betweenTimesButton = new TextRadioButton();
	private final TimeField startBetweenTimeField = new TimeField();
	private final ReusableLabel fromLabel = new ReusableLabel();
	private final BasePanel betweenTimesRange = new BasePanel();
	private final ReusableLabel toLabel = new ReusableLabel();
	private final TimeField endBetweenTimeField = new TimeField();

	/**
	 * Create the panel.
	 */
	public VisitScheduleForm(RecordScreen host, boolean fromPatientRecord) {
		// The layout must exist before styleBorders, because that method walks the child tree to
		// make it transparent and set its font size.
		buildLayout();

		styleBorders();
		
		// Only these two radio groups call onSelect; the repeat-from and priority groups and the
		// weekday boxes do not trigger updateFieldStates.
		preferredTimePanel.addSelectionListener((SelectionListener) this);
		frequencyTypePanel.addSelectionListener((SelectionListener) this);

		this.host = host;
		this.fromPatientRecord = fromPatientRecord;
	}

	/**
	 * Colours the form, clears the children's backgrounds, outlines each labelled row, and sets
	 * the font size across the form.
	 */
	private void styleBorders() {
		setBackground(WidgetUtils.PALE_BLUE_COLOR);
		WidgetUtils.makeChildrenTransparent(this);
		// A one-pixel border on all four sides of each row marks the rows off from one another.
		repeatFromRow.setBorder(new MatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));
		repeatRow.setBorder(new MatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));
		startDateRow.setBorder(new MatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));
		weekdaysRow.setBorder(new MatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));
		preferredTimeRow.setBorder(new MatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));
		estimatedDurationRow.setBorder(new MatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));
		priorityRow.setBorder(new MatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));

		WidgetUtils.setFontSize(this, 11.0F);
	}

	@Override
	public void onSelect(DataConnect src) {
		// Runs whichever group fired, so the read-only flags always follow the current frequency
		// type and preferred time.
		updateFieldStates();
		
		// A one off visit always has a frequency of one
		if(frequencyType.equals("once")) {
			// The null check comes first because comparing a null Long with 1 would throw on
			// unboxing. For example, switching from "day" with frequency 3 to "once" stores 1 and
			// reloads the spinner, which updateFieldStates has just made read-only.
			if(frequency == null || frequency != 1) {
				frequency = 1L;
				frequencySpinner.reloadValue();
			}
		}
	}

	/**
	 * Sets each field's read-only flag from the current field values and changes no stored value.
	 */
	private void updateFieldStates() {
		// The list of specific times can be edited only while "Specific Time" is the preferred
		// time.
		specificTimesList.setReadOnly(!StringUtils.equal(preferredTime, "Specific Time"));

		boolean specificDaysActive = frequencyType.equals("week");
		weekdaysPanel.setReadOnly(!specificDaysActive);

		// For sub-daily frequencies the start time is editable and the whole preferred-time row is
		// locked, which matches saveCarePlan storing "Any" in that case.
		boolean fixedTimesActive = CarePlanSchedule.isSubDailyFrequency(frequencyType);
		startTimeField.setReadOnly(!fixedTimesActive);
		preferredTimeRow.setReadOnly(fixedTimesActive);
		
		boolean oneOffVisit = frequencyType.equals("once");
		// A one-off visit keeps its frequency fixed at the 1 that onSelect forces.
		frequencySpinner.setReadOnly(oneOffVisit);

		// The repeat-from choice is editable only when CarePlanSchedule reports a calendar
		// frequency for this frequency type and weekday state.
		boolean weekdaySelected = anyWeekdaySelected();
		boolean calendarFrequencyActive = CarePlanSchedule.isCalendarFrequency(frequencyType,
				weekdaySelected);
		fixedRecurrencePanel.setReadOnly(!calendarFrequencyActive);
		
		// Both bounds of the time range can be edited only while "Between Times" is selected.
		startBetweenTimeField.setReadOnly(!StringUtils.equal(preferredTime, "Between Times"));
		
		endBetweenTimeField.setReadOnly(!StringUtils.equal(preferredTime, "Between Times"));
	}

	/**
	 * Nests the rows: scrollContent stacks start date, the recurrence group, duration and
	 * priority, and recurrencePanel stacks repeat, repeat-from, weekdays and preferred time.
	 */
	private void buildLayout() {
		

		setLayout(new BorderLayout(0, 0));

		add(scrollPane, BorderLayout.CENTER);

		scrollPane.setViewportView(scrollContent);

		scrollContent.setLayout(new ColumnWrapLayout());

		startDateRow.setLayout(new BorderLayout(0, 0));

		((FlowLayout) startDatePanel.getLayout()).setAlignment(FlowLayout.LEFT);
		startDateRow.add(startDatePanel, BorderLayout.CENTER);

		// Each source property name below matches a getter and setter pair further down in this
		// class.
		startDateField.setSourceProperty("StartDate");
		startDatePanel.add(startDateField);

		startTimeField.setSourceProperty("StartTime");
		startDatePanel.add(startTimeField);

		// Every row label gets width 115 so that the labels line up; a height of 0 is harmless
		// because the west slot of a BorderLayout stretches to the row height.
		startDateLabel.setPreferredSize(new Dimension(115, 0));
		startDateLabel.setText("Start date");
		startDateRow.add(startDateLabel, BorderLayout.WEST);

		scrollContent.add(startDateRow);

		ColumnWrapLayout recurrenceLayout = new ColumnWrapLayout();
		recurrenceLayout.setHorizontalGap(0);
		recurrencePanel.setLayout(recurrenceLayout);

		scrollContent.add(recurrencePanel);

		scrollContent.add(estimatedDurationRow);

		scrollContent.add(priorityRow);

		recurrencePanel.add(repeatRow);

		recurrencePanel.add(repeatFromRow);

		recurrencePanel.add(weekdaysRow);

		recurrencePanel.add(preferredTimeRow);

		repeatRow.setLayout(new BorderLayout(0, 0));

		repeatLabel.setPreferredSize(new Dimension(115, 0));
		repeatLabel.setText("Repeat every");
		repeatRow.add(repeatLabel, BorderLayout.WEST);

		repeatRow.add(repeatPanel, BorderLayout.CENTER);
		repeatPanel.setLayout(new BorderLayout(5, 5));

		frequencySpinner.setSourceProperty("Frequency");
		// Limits the repeat interval to 1 to 365 units of the selected type.
		frequencySpinner.setMaxValue(365);
		frequencySpinner.setPreferredSize(new Dimension(120, 40));
		repeatPanel.add(frequencySpinner, BorderLayout.WEST);

		frequencyTypePanel.setSourceProperty("FrequencyType");
		repeatPanel.add(frequencyTypePanel, BorderLayout.CENTER);
		frequencyTypePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 0));

		minuteButton.setPreferredSize(new Dimension(90, 40));
		minuteButton.setText("Minute(s)");
		// These action commands become frequencyType and are compared as literals in onSelect,
		// updateFieldStates and saveCarePlan, so renaming one here breaks those checks.
		minuteButton.setActionCommand("minute");
		frequencyTypePanel.add(minuteButton);

		hourButton.setPreferredSize(new Dimension(90, 40));
		hourButton.setText("Hour(s)");
		hourButton.setActionCommand("hour");
		frequencyTypePanel.add(hourButton);

		dayButton.setPreferredSize(new Dimension(90, 40));
		dayButton.setText("Day(s)");
		dayButton.setActionCommand("day");
		frequencyTypePanel.add(dayButton);

		weekButton.setPreferredSize(new Dimension(90, 40));
		weekButton.setText("Week(s)");
		weekButton.setActionCommand("week");
		frequencyTypePanel.add(weekButton);

		monthButton.setPreferredSize(new Dimension(90, 40));
		monthButton.setText("Month(s)");
		monthButton.setActionCommand("month");
		frequencyTypePanel.add(monthButton);
		
		// The one-off button is wider than the others because its label is longer.
		onceButton.setPreferredSize(new Dimension(110, 40));
		onceButton.setText("One off visit");
		onceButton.setActionCommand("once");
		frequencyTypePanel.add(onceButton);

		repeatFromRow.setPreferredSize(new Dimension(10, 40));
		repeatFromRow.setLayout(new BorderLayout(0, 0));

		repeatFromLabel.setPreferredSize(new Dimension(115, 0));
		repeatFromLabel.setText("Repeat from");
		repeatFromRow.add(repeatFromLabel, BorderLayout.WEST);

		// The two buttons of this group use the shared constants as commands, so
		// fixedRecurrenceType always holds one of them.
		fixedRecurrencePanel.setSourceProperty("FixedRecurrenceType");
		repeatFromRow.add(fixedRecurrencePanel, BorderLayout.CENTER);
		fixedRecurrencePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 0));

		performanceDateButton.setPreferredSize(new Dimension(210, 40));
		performanceDateButton.setActionCommand(performanceDateType);
		performanceDateButton.setText("Date of care plan performance");
		fixedRecurrencePanel.add(performanceDateButton);

		dueDateButton.setPreferredSize(new Dimension(210, 40));
		dueDateButton.setActionCommand(dueDateType);
		dueDateButton.setText("Date care plan is due");
		fixedRecurrencePanel.add(dueDateButton);

		weekdaysRow.setLayout(new BorderLayout(0, 0));

		weekdaysLabel.setPreferredSize(new Dimension(115, 0));
		weekdaysLabel.setText("Recur on weekdays");
		weekdaysRow.add(weekdaysLabel, BorderLayout.WEST);

		weekdaysRow.add(weekdaysPanel, BorderLayout.CENTER);
		weekdaysPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 0));

		// Each weekday box is bound to its own boolean, and anyWeekdaySelected ORs all seven.
		mondayBox.setSourceProperty("Monday");
		mondayBox.setPreferredSize(new Dimension(100, 40));
		mondayBox.setText("Monday");
		weekdaysPanel.add(mondayBox);

		tuesdayBox.setSourceProperty("Tuesday");
		tuesdayBox.setPreferredSize(new Dimension(100, 40));
		tuesdayBox.setText("Tuesday");
		weekdaysPanel.add(tuesdayBox);

		wednesdayBox.setSourceProperty("Wednesday");
		wednesdayBox.setPreferredSize(new Dimension(100, 40));
		wednesdayBox.setText("Wednesday");
		weekdaysPanel.add(wednesdayBox);

		thursdayBox.setSourceProperty("Thursday");
		thursdayBox.setPreferredSize(new Dimension(100, 40));
		thursdayBox.setText("Thursday");
		weekdaysPanel.add(thursdayBox);

		fridayBox.setSourceProperty("Friday");
		fridayBox.setPreferredSize(new Dimension(100, 40));
		fridayBox.setText("Friday");
		weekdaysPanel.add(fridayBox);

		saturdayBox.setSourceProperty("Saturday");
		saturdayBox.setPreferredSize(new Dimension(100, 40));
		saturdayBox.setText("Saturday");
		weekdaysPanel.add(saturdayBox);

		sundayBox.setSourceProperty("Sunday");
		sundayBox.setPreferredSize(new Dimension(100, 40));
		sundayBox.setText("Sunday");
		weekdaysPanel.add(sundayBox);

		preferredTimeRow.setLayout(new BorderLayout(0, 0));

		preferredTimeLabel.setPreferredSize(new Dimension(115, 0));
		preferredTimeLabel.setText("Preferred Time");
		preferredTimeRow.add(preferredTimeLabel, BorderLayout.WEST);

		preferredTimeRow.add(preferredTimePanel, BorderLayout.CENTER);
		preferredTimePanel.setLayout(new BorderLayout(0, 0));
		// preferredTimePanel has three parts: the specific-times controls at the top, the
		// between-times range on the left and the named choices at the bottom, and all the buttons
		// sit in nested panels.
		preferredTimePanel.add(specificTimesPanel, BorderLayout.NORTH);

		ColumnWrapLayout specificTimesLayout = new ColumnWrapLayout();
		specificTimesLayout.setVerticalGap(0);
		specificTimesLayout.setHorizontalGap(0);
		specificTimesLayout.setHorizontalAlignment(0);
		specificTimesPanel.setLayout(specificTimesLayout);
		specificTimesPanel.add(specificTimeControls);

		// The command is the singular "Specific Time", which is what the code compares against,
		// while the label reads "Specific Times".
		specificTimesButton.setActionCommand("Specific Time");
		specificTimesButton.setPreferredSize(new Dimension(120, 40));
		specificTimesButton.setText("Specific Times");
		preferredTimePanel.add(betweenTimesRow, BorderLayout.WEST);
		betweenTimesRow.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		betweenTimesButton.setText("Between Times");
		betweenTimesButton.setActionCommand("Between Times");
		betweenTimesButton.setPreferredSize(new Dimension(120, 40));
		betweenTimesRow.add(betweenTimesButton);
		betweenTimesRow.add(betweenTimesRange);
		fromLabel.setText("From");
		betweenTimesRange.add(fromLabel);
		startBetweenTimeField.setSourceProperty("StartBetweenTime");
		betweenTimesRange.add(startBetweenTimeField);
		toLabel.setText("to");
		betweenTimesRange.add(toLabel);
		endBetweenTimeField.setSourceProperty("EndBetweenTime");
		betweenTimesRange.add(endBetweenTimeField);
		// All preferred-time buttons write this one property, whatever panel they sit in.
		preferredTimePanel.setSourceProperty("PreferredTime");
		preferredTimePanel.add(preferredTimeButtons, BorderLayout.SOUTH);
		preferredTimeButtons.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

		anyButton.setText("Any");
		anyButton.setPreferredSize(new Dimension(60, 40));
		anyButton.setActionCommand("Any");
		preferredTimeButtons.add(anyButton);

		morningButton.setText("Morning");
		morningButton.setActionCommand("Morning");
		morningButton.setPreferredSize(new Dimension(85, 40));
		preferredTimeButtons.add(morningButton);

		afternoonButton.setText("Afternoon");
		afternoonButton.setActionCommand("Afternoon");
		afternoonButton.setPreferredSize(new Dimension(85, 40));
		preferredTimeButtons.add(afternoonButton);

		eveningButton.setText("Evening");
		eveningButton.setActionCommand("Evening");
		eveningButton.setPreferredSize(new Dimension(85, 40));
		preferredTimeButtons.add(eveningButton);

		twiceDailyButton.setText("Twice Daily");
		twiceDailyButton.setActionCommand("Twice Daily");
		twiceDailyButton.setPreferredSize(new Dimension(100, 40));
		preferredTimeButtons.add(twiceDailyButton);

		threeTimesButton.setText("Three Times A Day");
		threeTimesButton.setActionCommand("Three Times A Day");
		threeTimesButton.setPreferredSize(new Dimension(150, 40));
		preferredTimeButtons.add(threeTimesButton);

		fourTimesButton.setText("Four Times A Day");
		fourTimesButton.setActionCommand("Four Times A Day");
		fourTimesButton.setPreferredSize(new Dimension(150, 40));
		preferredTimeButtons.add(fourTimesButton);
		specificTimeControls.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		specificTimeControls.add(specificTimesButton);
		specificTimeControls.add(addSpecificTimeButton);
		addSpecificTimeButton.setPreferredSize(new Dimension(40, 40));
		addSpecificTimeButton.setActionCommand("AddSpecificTime");
		addSpecificTimeButton.setIcon(addIcon);
		specificTimeControls.add(specificTimesList);
		// With zero rows the grid adds rows as needed, four times per row, so the cap of eight
		// gives at most two rows.
		specificTimesList.setLayout(new GridLayout(0, 4, 0, 0));

		estimatedDurationRow.setLayout(new BorderLayout(0, 0));

		((FlowLayout) durationPanel.getLayout()).setAlignment(FlowLayout.LEFT);
		estimatedDurationRow.add(durationPanel, BorderLayout.CENTER);

		durationSpinner.setSourceProperty("EstimatedDurationMins");
		// Limits the estimated duration to at most 600 minutes.
		durationSpinner.setMaxValue(600);
		durationSpinner.setPreferredSize(new Dimension(120, 40));
		durationPanel.add(durationSpinner);

		minutesLabel.setText("minutes");
		durationPanel.add(minutesLabel);

		durationLabel.setPreferredSize(new Dimension(115, 0));
		durationLabel.setText("Estimated duration");
		estimatedDurationRow.add(durationLabel, BorderLayout.WEST);

		priorityRow.setLayout(new BorderLayout(0, 0));

		priorityLabel.setPreferredSize(new Dimension(115, 0));
		priorityLabel.setText("Priority");
		priorityRow.add(priorityLabel, BorderLayout.WEST);

		priorityPanel.setSourceProperty("Priority");
		priorityRow.add(priorityPanel, BorderLayout.CENTER);
		priorityPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 0));

		lowButton.setPreferredSize(new Dimension(90, 40));
		lowButton.setText("Low");
		lowButton.setActionCommand("Low");
		priorityPanel.add(lowButton);

		mediumButton.setPreferredSize(new Dimension(90, 40));
		mediumButton.setText("Medium");
		mediumButton.setActionCommand("Medium");
		priorityPanel.add(mediumButton);

		highButton.setPreferredSize(new Dimension(90, 40));
		highButton.setText("High");
		highButton.setActionCommand("High");
		priorityPanel.add(highButton);
	}

	/**
	 * Removes the row from both the data list and the panel so the two stay in step. The relayout
	 * and repaint calls make the panel show the change, since removing a child does not redraw the
	 * panel by itself.
	 */
	public void removeSpecificTime(SpecificTimeRow row) {
		specificTimes.remove(row);
		specificTimesList.remove(row);

		invalidate();
		validate();
		revalidate();
		repaint();
	}

	@Override
	public void onText(String cmd) {
		// The command comes from addSpecificTimeButton. The size check runs before adding, so a
		// ninth row is refused with a message next to the button.
		if (cmd.equals("AddSpecificTime")) {
			if (specificTimes.size() >= 8) {
				WidgetUtils.showMessageAt(addSpecificTimeButton, "A maximum of eight times can be entered.");
			} else {
				// A new row starts with a null time and is given this form.
				SpecificTimeRow row = new SpecificTimeRow(this, null);
				specificTimes.add(row);
				specificTimesList.add(row);

				invalidate();
				validate();
				revalidate();
			}
		} else if (cmd.equals("Save")) {
			if (isValidSchedule()) {
				saveCarePlan();

				returnToPatientRecord();
			}
		} else if (cmd.equals("Cancel")) {
			returnToPatientRecord();
		} else if (cmd.equals("StopSchedule")) {
			// Stays on the form when stopSchedule refused, for example because of an ownership
			// error.
			if (stopSchedule()) {
				returnToPatientRecord();
			}
		}
	}

	/**
	 * Reloads the patient held by the record screen into the host first only when the form was
	 * opened from the patient record, then shows the host.
	 */
	private void returnToPatientRecord() {
		PatientRecordScreen recordScreen = MainWindow.getPatientRecordScreen();
		if (fromPatientRecord) {
			Patient pat = recordScreen.getPatient();
			host.loadPatient(pat);
		}
		recordScreen.showScreen(host, true);
	}

	/**
	 * Returns false and shows a message when the care plan reports an ownership error. Otherwise
	 * it ends any schedule: one still in insert mode is removed from the patient's schedule list,
	 * and a stored one gets a finish time of now and is marked for saving. With no schedule it
	 * does nothing and returns true.
	 */
	private boolean stopSchedule() {
		String blockStatus = carePlan.getOwnershipError(false, true);
		if (blockStatus != null) {
			WidgetUtils.showMessage(blockStatus);
			return false;
		}

		CarePlanSchedule schedule = carePlan.getCarePlanSchedule();
		if (schedule != null) {
			if (schedule.getInsertMode()) {
				carePlan.getPatient().getCarePlanSchedules().remove(schedule);
			} else {
				schedule.setDtFinish(FuzzyDate.now());

				schedule.markDirtyForSave();
			}
		}

		return true;
	}

	/**
	 * Resets every edited value before a load. Replacing specificTimes drops the old rows from the
	 * list only, so loadCarePlan clears the panel separately.
	 */
	private void resetFields() {
		startTime = FuzzyDate.defaultTime();
		startDate = FuzzyDate.today();
		frequency = 1L;
		frequencyType = "day";
		fixedRecurrenceType = performanceDateType;
		monday = false;
		tuesday = false;
		wednesday = false;
		thursday = false;
		friday = false;
		saturday = false;
		sunday = false;
		specificTimes = new DataList();
		preferredTime = "Any";
		estimatedDurationMins = null;
		priority = "Medium";
		startBetweenTime = FuzzyDate.defaultTime();
		endBetweenTime = FuzzyDate.defaultTime();
	}

	private void loadCarePlan(CarePlan carePlan) {
		resetFields();
		// Clears the panel as well, so rows from an earlier load do not stay on screen.
		specificTimesList.removeAll();

		CarePlanSchedule schedule = carePlan.getCarePlanSchedule();
		// With no schedule the defaults from resetFields stay in place, including a frequency of
		// 1.
		if (schedule != null) {
			startDate = schedule.getDtStart();
			frequency = schedule.getFreqVal();
			frequencyType = schedule.getFreqType();
			// For sub-daily schedules the start time is taken from the stored start, because
			// saveCarePlan combines the date and time into it.
			if (schedule.isSubDaily()) {
				startTime = FuzzyDate.timeOf(startDate);
			}
			// Defaults to performance date and switches to due date only when the schedule's
			// fixed-recurrence flag is set.
			fixedRecurrenceType = performanceDateType;
			if (schedule.isFixRecurDt()) {
				fixedRecurrenceType = dueDateType;
			}
			monday = schedule.isMonday();
			tuesday = schedule.isTuesday();
			wednesday = schedule.isWednesday();
			thursday = schedule.isThursday();
			friday = schedule.isFriday();
			saturday = schedule.isSaturday();
			sunday = schedule.isSunday();

			preferredTime = schedule.getPrefTime();
			// A time range is read only for "Between Times"; for every other preferred time the
			// stored specific times are loaded into rows. The read-only flags set here are set
			// again by updateFieldStates when loadPatient calls it.
			if (preferredTime.equals("Between Times")) {
				Pair timeRange = schedule.getTimeRange();
				startBetweenTime = (FuzzyDate) timeRange.getFirstValue();
				endBetweenTime = (FuzzyDate) timeRange.getSecondValue();

				startBetweenTimeField.setReadOnly(false);

				endBetweenTimeField.setReadOnly(false);
			} else {
				DataList times = schedule.getSpecificTimes();
				int sz = times.size();
				for (int i = 0; i < sz; i++) {
					FuzzyDate time = (FuzzyDate) times.get(i);
					SpecificTimeRow row = new SpecificTimeRow(this, time);

					specificTimes.add(row);

					specificTimesList.add(row);
				}

				startBetweenTimeField.setReadOnly(true);

				endBetweenTimeField.setReadOnly(true);
			}

			estimatedDurationMins = schedule.getEstDurMins();
			priority = schedule.getPriority();
		}
	}

	/**
	 * Gets the plan's schedule, creating one if needed, copies the form values into it, and only
	 * then recomputes the next due visit.
	 */
	private void saveCarePlan() {
		CarePlanSchedule schedule = CarePlanSchedule.getOrCreateFor(carePlan);

		// Non-sub-daily schedules store only the date. For example, "hour" stores the start date
		// joined with startTime, while "day" drops the time.
		FuzzyDate start = FuzzyDate.dateOf(startDate);

		boolean subDaily = CarePlanSchedule.isSubDailyFrequency(frequencyType);
		if (subDaily) {
			start = FuzzyDate.combine(startDate, startTime);
		}
		schedule.setDtStart(start);

		schedule.setFreqVal(frequency);
		schedule.setFreqType(frequencyType);

		// Stored as true only when the due-date button is chosen and isCalendarFrequency also
		// holds, whatever the radio group shows.
		boolean weekdaySelected = anyWeekdaySelected();
		boolean fixedTime = CarePlanSchedule.isCalendarFrequency(frequencyType,
				weekdaySelected);
		boolean setFixedInterval = fixedTime
				&& fixedRecurrenceType.equals(dueDateType);
		schedule.setFixRecurDt(setFixedInterval);

		// The weekday flags are cleared on the schedule unless the frequency type is "week".
		if (!frequencyType.equals("week")) {
			schedule.clearWeekdays();
		} else {
			schedule.setRecurOnSpecDay(anyWeekdaySelected());
			schedule.setMonday(monday);
			schedule.setTuesday(tuesday);
			schedule.setWednesday(wednesday);
			schedule.setThursday(thursday);
			schedule.setFriday(friday);
			schedule.setSaturday(saturday);
			schedule.setSunday(sunday);
		}

		// Sub-daily schedules always store "Any", which is why updateFieldStates locks the
		// preferred-time row for them.
		if(subDaily) {
			schedule.setPrefTime("Any");
		} else {
			schedule.setPrefTime(preferredTime);
		}

		// Copies the times from the rows in list order and stores them with the "Specific Time"
		// preference.
		if (!subDaily && StringUtils.equal(preferredTime, "Specific Time")) {
			DataList times = new DataList();

			int sz = specificTimes.size();
			for (int i = 0; i < sz; i++) {
				SpecificTimeRow row = (SpecificTimeRow) specificTimes.get(i);

				times.add(row.getSpecificTime());
			}
			schedule.setSpecificTimes(times);

			schedule.setPrefTime("Specific Time");
		} else if (!subDaily && StringUtils.equal(preferredTime, "Between Times")) {
			schedule.setTimeRange(startBetweenTime, endBetweenTime);
			schedule.setPrefTime("Between Times");
		} else {
			schedule.setSpecTime(null);
		}

		schedule.setEstDurMins(estimatedDurationMins);

		schedule.setPriority(priority);

		// Runs after every field is set so that the next due visit comes from the new values.
		CarePlanScheduler.updateNextDue(carePlan);

		// Check if visit falls on correct day of week
		if(frequencyType.equals("week") && anyWeekdaySelected()) {
			DaysOfWeek days = new DaysOfWeek(monday, tuesday, wednesday, thursday, friday, saturday, sunday);
			String dayName = CarePlanValidator.formatIfUnlisted(startDate, days);
			if(!StringUtils.isEmpty(dayName)) {
				WidgetUtils.showHtmlMessage("You have chosen to start this care plan on a " + dayName + " but this care plan is not set" +
						" to run on " + dayName + "s. This may affect visit scheduling.");				
			}
		}						
	}

	private boolean anyWeekdaySelected() {
		return (monday || tuesday || wednesday || thursday || friday
				|| saturday || sunday);
	}

	/**
	 * Ignores the given patient and reloads from carePlan. Then refreshFields runs, and then
	 * updateFieldStates, so the read-only flags follow the loaded values.
	 */
	@Override
	public void loadPatient(Patient patient) {
		loadCarePlan(carePlan);

		refreshFields();

		updateFieldStates();
	}

	/**
	 * Shows the plan's stop error, or the first message from CarePlanValidator, and returns false;
	 * it returns true when the built message is empty.
	 */
	public boolean isValidSchedule() {
		String stopError = carePlan.getStopError();
		if (stopError != null) {
			WidgetUtils.showMessage(stopError);
			return false;
		}

		// Taken from the radio group alone, unlike saveCarePlan, which also requires
		// isCalendarFrequency.
		boolean fixedTime = fixedRecurrenceType.equals(dueDateType);

		// This local DataList of times hides the panel field with the same name. It stays empty
		// unless "Specific Time" is the preferred time.
		DataList specificTimesList = new DataList();
		if (StringUtils.equal(preferredTime, "Specific Time")) {
			int sz = specificTimes.size();
			for (int i = 0; i < sz; i++) {
				SpecificTimeRow row = (SpecificTimeRow) specificTimes.get(i);

				specificTimesList.add(row.getSpecificTime());
			}
		}

		String error = CarePlanValidator.buildValidationMessage(
				estimatedDurationMins, startDate, fixedTime, preferredTime,
				specificTimesList, frequencyType, frequency, startBetweenTime,
				endBetweenTime);
		boolean valid = StringUtils.isEmpty(error);
		if (!valid) {
			WidgetUtils.showMessage(error);
		}

		return valid;
	}

	@Override
	public String getScreenTitle() {
		return carePlan.getDisplayName() + " - Visiting Schedule";
	}

	/**
	 * Must be called before loadPatient or any button command, since those methods dereference
	 * carePlan.
	 */
	public void setCarePlan(CarePlan carePlan) {
		this.carePlan = carePlan;
	}

	@Override
	public DataList getPatientActionButtons() {
		DataList buttons = new DataList();

		ActionButton.addButton(buttons, "<HTML>Save</HTML>", "Save",
				"res\\windows\\patientRecord\\", "carePlan.png",
				IconFactory.okColor);
		ActionButton.addButton(buttons, "<HTML>Stop Schedule</HTML>",
				"StopSchedule", "res\\windows\\misc\\", "delete.png",
				IconFactory.alertColor);
		ActionButton.addButton(buttons, "<HTML>Cancel</HTML>", "Cancel",
				"res\\windows\\patientRecord\\", "carePlan.png",
				IconFactory.alertColor);

		return buttons;
	}

	/**
	 * These accessors carry the same names as the source properties set in buildLayout and only
	 * read or replace the matching field.
	 */
	public FuzzyDate getStartDate() {
		return startDate;
	}

	public void setStartDate(FuzzyDate startDate) {
		this.startDate = startDate;
	}

	public FuzzyDate getStartTime() {
		return startTime;
	}

	public void setStartTime(FuzzyDate startTime) {
		this.startTime = startTime;
	}

	public Long getFrequency() {
		return frequency;
	}

	public void setFrequency(Long frequency) {
		this.frequency = frequency;
	}

	public String getFrequencyType() {
		return frequencyType;
	}

	public void setFrequencyType(String frequencyType) {
		this.frequencyType = frequencyType;
	}

	public String getFixedRecurrenceType() {
		return fixedRecurrenceType;
	}

	public void setFixedRecurrenceType(String fixedRecurrenceType) {
		this.fixedRecurrenceType = fixedRecurrenceType;
	}

	public boolean getMonday() {
		return monday;
	}

	public void setMonday(boolean monday) {
		this.monday = monday;
	}

	public boolean getTuesday() {
		return tuesday;
	}

	public void setTuesday(boolean tuesday) {
		this.tuesday = tuesday;
	}

	public boolean getWednesday() {
		return wednesday;
	}

	public void setWednesday(boolean wednesday) {
		this.wednesday = wednesday;
	}

	public boolean getThursday() {
		return thursday;
	}

	public void setThursday(boolean thursday) {
		this.thursday = thursday;
	}

	public boolean getFriday() {
		return friday;
	}

	public void setFriday(boolean friday) {
		this.friday = friday;
	}

	public boolean getSaturday() {
		return saturday;
	}

	public void setSaturday(boolean saturday) {
		this.saturday = saturday;
	}

	public boolean getSunday() {
		return sunday;
	}

	public void setSunday(boolean sunday) {
		this.sunday = sunday;
	}

	public String getPreferredTime() {
		return preferredTime;
	}

	public void setPreferredTime(String preferredTime) {
		this.preferredTime = preferredTime;
	}

	public Long getEstimatedDurationMins() {
		return estimatedDurationMins;
	}

	public void setEstimatedDurationMins(Long estimatedDurationMins) {
		this.estimatedDurationMins = estimatedDurationMins;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public FuzzyDate getStartBetweenTime() {
		return startBetweenTime;
	}

	public void setStartBetweenTime(FuzzyDate startBetweenTime) {
		this.startBetweenTime = startBetweenTime;
	}

	public FuzzyDate getEndBetweenTime() {
		return endBetweenTime;
	}

	public void setEndBetweenTime(FuzzyDate endBetweenTime) {
		this.endBetweenTime = endBetweenTime;
	}

	/**
	 * Returns whatever setCarePlan last stored, or null before that.
	 */
	@Override
	public CarePlan getCarePlan() {
		return carePlan;
	}
}
