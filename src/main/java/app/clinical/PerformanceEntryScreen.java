/*
 * Records one performance of a care plan: a top row holds the duration and activity pickers, and a
 * scrolling column holds one CarePlanPerformPanel per instruction plus template items added
 * through addTemplate, each wrapping a questionnaire or a template form. setCarePlan, and
 * optionally setPreviousCarePlanPerformance, must be called before loadPatient, which fills
 * duration and activities from an existing activity record or the plan and then builds the rows.
 * Save collects the forms and questionnaires, lets the care plan validate and save them with the
 * duration and activity choices, and leaves for a templates screen; Cancel leaves without saving.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ColumnPanel;
import app.ui.windows.screen.widget.ConfiguredListPanel;
import app.ui.windows.screen.widget.LabelledComponent;
import app.ui.windows.screen.widget.NumberSpinnerWidget;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class PerformanceEntryScreen extends BaseScreen implements TextListener, SourceObject {
	public PerformanceEntryScreen() {
		super();

		// Layout errors are logged, not thrown, so construction still completes.
		try {
			buildUi();
		} catch (Throwable t) {
			DiagnosticLog.logException(t);
		}
	}

	private void buildUi() {
		setLayout(new BorderLayout(0, 0));
		final ColumnWrapLayout cwl = new ColumnWrapLayout();
		cwl.setHorizontalGap(0);
		entriesPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setViewportView(entriesPanel);
		add(scrollPane, BorderLayout.CENTER);
		// The cast relies on topPanel's default layout being a FlowLayout.
		final FlowLayout flowLayout = (FlowLayout) topPanel.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		flowLayout.setVgap(0);
		flowLayout.setHgap(5);
		add(topPanel, BorderLayout.NORTH);
		durationLabel.setText("Duration (mins)");
		// These property names match this class's Duration, PcActivity and PcActivityWith
		// accessors.
		durationField.setSourceProperty("Duration");
		durationField.setPreferredSize(new Dimension(120, 40));
		durationField.configure(1L, 0L, 600L);
		activityLabel.setText("Activity");
		activityField.setOpaque(false);
		activityField.setEmptyText("Pick an activity");
		activityField.setSourceProperty("PcActivity");
		activityField.setType("ActivityType");
		activityWithLabel.setText("Activity with");
		activityWithField.setSourceProperty("PcActivityWith");
		activityWithField.setEmptyText("Pick activity with");
		activityWithField.setType("ActivityWith");
		activityField.setPreferredSize(new Dimension(235, 40));
		activityWithField.setPreferredSize(new Dimension(235, 40));
		topPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
		topPanel.add(new LabelledComponent("Duration (mins)", durationField, 75, WidgetUtils.DIM_GRAY_COLOR));
		topPanel.add(new LabelledComponent("Activity", activityField, 70, WidgetUtils.DIM_GRAY_COLOR));
		topPanel.add(new LabelledComponent("Activity with", activityWithField, 70, WidgetUtils.DIM_GRAY_COLOR));
		// The previous-values panel starts hidden; TogglePreviousValues flips its visibility.
		southPanel.setVisible(false);
	}

	@Override
	public void onText(final String actionCommand) {
		if (actionCommand.equals("Save")) {
			save();
		} else if (actionCommand.equals("Cancel")) {
			cancel();
		} else if (actionCommand.equals("All Completed")) {
			completeAll();
		} else if (actionCommand.equals("Notes")) {
			openNotes();
		} else if (actionCommand.equals("History")) {
			openHistory();
		} else if (actionCommand.equals("BackFromJournalView")) {
			// Sent by the Back button that openHistory puts on the timeline, bringing this screen
			// back with its entries intact.
			final PatientRecordScreen prw = MainWindow.getPatientRecordScreen();
			prw.showScreen(this, true);
		} else if (actionCommand.equals("TogglePreviousValues")) {
			boolean visible = southPanel.isVisible();
			visible = !visible;
			southPanel.setVisible(visible);
		} else if (actionCommand.equals("Schedule")) {
			openSchedule();
		} else {
			DiagnosticLog.logErrorMessage("Unhandled button pressed: " + actionCommand);
		}
	}

	public void openSchedule() {
		final PatientRecordScreen prw = MainWindow.getPatientRecordScreen();
		final Patient patient = prw.getPatient();
		// Unlike CarePlanScreen this builds the form with false and loads the current patient into
		// it before showing it.
		final VisitScheduleForm scheduleForm = new VisitScheduleForm(this, false);
		scheduleForm.setCarePlan(carePlan);
		scheduleForm.loadPatient(patient);
		prw.showScreen(scheduleForm);
	}

	@Override
	public void unInit() {
	}

	private void cancel() {
		returnToCarePlan();
	}

	private void returnToCarePlan() {
		final PatientRecordScreen prw = MainWindow.getPatientRecordScreen();
		// Always lands on a new templates screen, then runs the base unInit directly, since this
		// class's own unInit override does nothing.
		prw.showScreen(new CarePlanTemplatesScreen());
		super.unInit();
	}

	private void save() {
		final Pair p = collectEntries();
		final DataList forms = (DataList) p.getFirstValue();
		final DataList questionnaires = (DataList) p.getSecondValue();
		// If validation fails nothing is saved and the screen stays open.
		boolean okActivity = carePlan.validateActivity(forms, pcActivityWith, duration, pcActivity);

		if (okActivity) {
			// performanceEntries carries only the instruction panels; the template forms and
			// questionnaires are passed separately.
			carePlan.saveActivity(performanceEntries, forms, questionnaires, duration, pcActivityWith, pcActivity, false);
			returnToCarePlan();
		}
	}

	private Pair collectEntries() {
		// Each template item may contribute a form, a questionnaire, both or neither, depending on
		// which enclosing lookups return non-null; the Pair holds forms first.
		final DataList children = WidgetUtils.childrenOfClass(entriesPanel, CarePlanTemplateItem.class);
		final DataList forms = new DataList();
		final DataList questionnaires = new DataList();

		for (int i = 0; i < children.size(); i++) {
			final CarePlanTemplateItem item = (CarePlanTemplateItem) children.get(i);
			final TemplateRecordScreen form = item.getEnclosingTemplateList();

			if (form != null) {
				forms.add(form);
			}

			final QuestionnaireScreen qs = item.getEnclosingScreen();

			if (qs != null) {
				questionnaires.add(qs);
			}
		}

		return new Pair(forms, questionnaires);
	}

	private void completeAll() {
		final int size = performanceEntries.size();

		for (int i = 0; i < size; i++) {
			// Only instruction panels are marked; template items are left untouched.
			final CarePlanPerformPanel panel = (CarePlanPerformPanel) performanceEntries.get(i);
			panel.markPerformed();
		}
	}

	private void openNotes() {
		final CarePlanNotesScreen screen = new CarePlanNotesScreen();
		// Passing this as the return screen makes the notes screen's Back come back here.
		screen.open(carePlan, this);
		final PatientRecordScreen prw = MainWindow.getPatientRecordScreen();
		prw.showScreen(screen);
	}

	private void openHistory() {
		final PatientRecordScreen prw = MainWindow.getPatientRecordScreen();
		final Patient patient = prw.getPatient();
		final DataList events = carePlan.getRelatedEvents();
		final EventTimelinePanel screen = new EventTimelinePanel();
		screen.setActionButtons(buildHistoryButtons(), this);
		screen.setScreenTitle(getScreenTitle());
		final DataList summaryRows = EventSummaryRow.buildRows(events);
		screen.showEvents(patient, summaryRows, true, true, false);
		prw.showScreen(screen);
	}

	private DataList buildHistoryButtons() {
		final DataList list = new DataList();
		final Icon icon = IconFactory.plainIcon("res\\windows\\patientRecord\\", "Back.png");
		final ActionButton item = new ActionButton();

		item.setText("<HTML>Back</HTML>");
		item.setActionCommand("BackFromJournalView");
		item.setIcon(icon);
		list.add(item);
		return list;
	}

	public void loadEntries() {
		// A new handler for the previous-values panel is made on each load; addTemplate passes it
		// to every template form it opens.
		previousValues = new TemplateSelectionHandler(southPanel);
		loadPcActivities();
		loadDuration();
		DataList ii = carePlan.getInstructions();
		DataListUtils.trimToSize2(ii);
		final int size = ii.size();

		for (int i = 0; i < size; i++) {
			final CarePlanInstruction instruction = (CarePlanInstruction) ii.get(i);
			final CarePlanPerformPanel panel = new CarePlanPerformPanel(this);
			final Color c = WidgetUtils.WHITE_COLOR;
			// Without a previous performance each row gets null; otherwise whatever
			// findPerformance matches for this instruction.
			CarePlanInstructionPerformance cipp = null;

			if (previousPerformance != null) {
				cipp = previousPerformance.findPerformance(instruction);
			}

			panel.setCarePlanInstruction(instruction, c, cipp);
			entriesPanel.add(panel);
			// Rows go both into the visible column and into performanceEntries, which completeAll
			// and save use; template items added later join only the column.
			performanceEntries.add(panel);
		}

		final Patient patient = carePlan.getPatient();
		southPanel.setPatient(patient);
		validate();
		refreshLayout();
	}

	private void loadDuration() {
		// Precedence: an existing activity record's minutes, else the planned duration when
		// durations are not recorded, else no value with the planned minutes as ghost text.
		// Example: no record, recording on, planned 30 gives duration null and ghost text 30; a
		// null planned value leaves the ghost empty.
		String ghost = "";
		duration = null;

		final Long planned = carePlan.getScheduledDuration();
		final EventActivity ea = carePlan.findCarePlanRecord();
		if (ea != null) {
			duration = ea.getMinutes();
		} else if (!CarePlan.isDurationRecorded()) {
			duration = planned;
		} else if (planned != null) {
			ghost = "" + planned;
		}
		durationField.setGhostText(ghost);
	}

	private void loadPcActivities() {
		// Same precedence as loadDuration: an existing record's choices win, otherwise the plan's
		// own records fill both.
		final EventActivity ea = carePlan.findCarePlanRecord();

		if (ea != null) {
			pcActivity = ea.lookupActivityChoice();
			pcActivityWith = ea.lookupWithChoice();
		} else {
			pcActivity = carePlan.getOthersRecord();
			pcActivityWith = carePlan.getDefaultRecord();
		}
	}

	@Override
	public DataList getPatientActionButtons() {
		final DataList list = new DataList();
		Icon tick = IconFactory.plainIcon("res\\windows\\misc\\", "tick.png");
		Icon icon = IconFactory.effectIcon("res\\windows\\patientRecord\\", "carePlan.png", false, false, IconFactory.okColor, null);
		Icon icon2 = IconFactory.effectIcon("res\\windows\\patientRecord\\", "carePlan.png", false, false, IconFactory.alertColor, null);
		Icon icon3 = IconFactory.plainIcon("res\\windows\\patientRecord\\", "Notes.png");
		// Buttons come out as All Completed, Notes with a count, History, Save, Cancel, Schedule
		// unless the plan type is 1, then a null entry and the previous-values toggle.
		ActionButton item = new ActionButton();
		item.setText("<HTML>All<BR>Completed</HTML>");
		item.setActionCommand("All Completed");
		item.setIcon(tick);
		list.add(item);
		final DataList notes = carePlan.getPlanNotes();
		// Only active notes are counted: three notes with one inactive shows Notes (2).
		int notesCount = 0;
		final int size = notes.size();
		for (int i = 0; i < size; i++) {
			final CarePlanNote note = (CarePlanNote) notes.get(i);
			if (note.isActive())
				++notesCount;
		}
		item = new ActionButton();
		item.setText("<HTML>Notes (" + notesCount + ")" + "</HTML>");
		item.setActionCommand("Notes");
		item.setIcon(icon3);
		list.add(item);
		item = new ActionButton();
		item.setText("<HTML>History</HTML>");
		item.setActionCommand("History");
		item.setIcon(icon3);
		list.add(item);
		item = new ActionButton();
		item.setText("<HTML>Save</HTML>");
		item.setActionCommand("Save");
		item.setIcon(icon);
		list.add(item);
		item = new ActionButton();
		item.setText("<HTML>Cancel</HTML>");
		item.setActionCommand("Cancel");
		item.setIcon(icon2);
		list.add(item);

		// plan type 1 gets no schedule button
		if (carePlan.getPlanType() != 1) {
			item = new ActionButton();
			item.setText("<HTML>Schedule</HTML>");
			item.setActionCommand("Schedule");
			item.setIcon(icon3);
			list.add(item);
		}

		list.add(null);
		final TitleButton tb = new TitleButton();
		Icon icon4 = IconFactory.plainIcon("res\\windows\\patientRecord\\", "templatePreviousValues.png");
		tb.setToggleMode(true);
		tb.setTitle("<HTML>Previous<BR>Template<BR>Values</HTML>");
		tb.setActionCommand("TogglePreviousValues");
		tb.setIcon(icon4);
		tb.setPressedStyle(true);
		list.add(tb);
		return list;
	}

	public void addTemplate(final Template t, final Component relative) {
		// Templates are keyed by unique id, so adding one already present does nothing.
		if (hasTemplate(t.getTemplateUniqueId())) {
			return;
		}

		final Patient patient = carePlan.getPatient();
		final CarePlanTemplateItem entry = new CarePlanTemplateItem();
		entry.bind(t, this);
		final DataList existing = DataList.listOf(entriesPanel.getComponents());
		// The item goes right after relative; if relative is not a direct child of entriesPanel,
		// indexOf gives -1 and the item is appended. Example: relative at index 2 puts the item at
		// index 3.
		final int index = existing.indexOf(relative);

		if (index == -1) {
			entriesPanel.add(entry);
		} else {
			final int index1 = index + 1;
			entriesPanel.add(entry, index1);
		}

		int type = t.getType();

		// type 1 is shown as a questionnaire, anything else as a template form
		if (type == 1) {
			final QuestionnaireScreen qs = new QuestionnaireScreen();
			qs.bindTemplate(t, patient);
			entry.add(qs);
		} else {
			final TemplateRecordScreen form = new TemplateRecordScreen();
			// Forms share previousValues, which is null until loadEntries has run.
			form.openForEditing(t, patient, previousValues);
			entry.add(form);
		}

		entriesPanel.onBeforeShow();
		entriesPanel.validate();
	}

	public void removeTemplate(final String childTemplateUniqueId) {
		// The three lists are captured before any removal, so later loops still see components
		// already taken out; Container.remove of a component that is no longer a child leaves the
		// panel unchanged.
		DataList entries = WidgetUtils.childrenOfClass(entriesPanel, CarePlanTemplateItem.class);
		DataList forms = WidgetUtils.childrenOfClass(entriesPanel, TemplateRecordScreen.class);
		DataList qs = WidgetUtils.childrenOfClass(entriesPanel, QuestionnaireScreen.class);
		removeEntriesOf(childTemplateUniqueId, entries);
		removeEntriesOf(childTemplateUniqueId, forms);
		removeEntriesOf(childTemplateUniqueId, qs);

		for (int i = 0; i < entries.size(); i++) {
			final CarePlanTemplateItem item1 = (CarePlanTemplateItem) entries.get(i);

			if (item1.getTemplateUniqueId().equals(childTemplateUniqueId)) {
				entriesPanel.remove(item1);
				break;
			}
		}

		for (int i = 0; i < forms.size(); i++) {
			final TemplateRecordScreen form = (TemplateRecordScreen) forms.get(i);

			if (form.getTemplateUniqueId().equals(childTemplateUniqueId)) {
				entriesPanel.remove(form);
				break;
			}
		}

		// Clears the previous-values selection when it names the removed template; previousValues
		// must already be set by loadEntries.
		if (childTemplateUniqueId.equals(previousValues.getSelectedEntityText())) {
			previousValues.clearSelection();
		}

		// Both the scroll pane and the column are revalidated and the column repainted so the
		// removed space closes at once.
		scrollPane.invalidate();
		scrollPane.validate();
		entriesPanel.invalidate();
		entriesPanel.validate();
		entriesPanel.repaint();
	}

	/**
	 * Removes every match, not just the first; each entry must implement
	 * TemplateUniqueIdentifiable and be a Component, or a cast fails.
	 */
	private void removeEntriesOf(String templateUniqueId, DataList entries) {
		for (int i = 0; i < entries.size(); i++) {
			TemplateUniqueIdentifiable entry = (TemplateUniqueIdentifiable) entries.get(i);

			if (entry.getTemplateUniqueId().equals(templateUniqueId)) {
				entriesPanel.remove((Component) entry);
			}
		}
	}

	private boolean hasTemplate(final String text) {
		// Only CarePlanTemplateItem children are checked, by unique id.
		final DataList items = WidgetUtils.childrenOfClass(entriesPanel, CarePlanTemplateItem.class);

		for (int i = 0; i < items.size(); i++) {
			final CarePlanTemplateItem existing = (CarePlanTemplateItem) items.get(i);

			if (existing.getTemplateUniqueId().equals(text)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Accessors behind the Duration, PcActivity and PcActivityWith source properties set in
	 * buildUi; save reads the fields they hold.
	 */
	public Long getDuration() {
		return duration;
	}

	public void setDuration(final Long parm) {
		this.duration = parm;
	}

	public PrunitChoice getPcActivity() {
		return pcActivity;
	}

	public void setPcActivity(final PrunitChoice parm) {
		this.pcActivity = parm;
	}

	public PrunitChoice getPcActivityWith() {
		return pcActivityWith;
	}

	public void setPcActivityWith(final PrunitChoice parm) {
		this.pcActivityWith = parm;
	}

	public void setCarePlan(final CarePlan parm) {
		this.carePlan = parm;
	}

	@Override
	public String getScreenTitle() {
		return carePlan.getName7();
	}

	public boolean isDirty() {
		return false;
	}

	@Override
	public void loadPatient(Patient patient) {
		loadEntries();
	}

	/**
	 * Takes effect only if set before loadPatient, since loadEntries reads it once while building
	 * rows.
	 */
	public void setPreviousCarePlanPerformance(final CarePlanPerformance cpp) {
		this.previousPerformance = cpp;
	}

	@Override
	public Border getDefaultBorder() {
		return BorderFactory.createEmptyBorder(0, 0, 0, 0);
	}

	/*
	 * Class members
	 */
	private Long duration = null;
	private CarePlan carePlan = null;
	/**
	 * Instruction panels only, in instruction order.
	 */
	private DataList performanceEntries = new DataList();
	private final AnimatedScrollPane scrollPane = new AnimatedScrollPane();
	private final BasePanel topPanel = new BasePanel();
	private final ReusableLabel durationLabel = new ReusableLabel();
	private final NumberSpinnerWidget durationField = new NumberSpinnerWidget();
	private final ConfiguredListPanel activityField = new ConfiguredListPanel();
	private final ConfiguredListPanel activityWithField = new ConfiguredListPanel();
	private final ReusableLabel activityLabel = new ReusableLabel();
	private final ReusableLabel activityWithLabel = new ReusableLabel();
	private final ColumnPanel entriesPanel = new ColumnPanel();
	private PrunitChoice pcActivity = null;
	private PrunitChoice pcActivityWith = null;
	private final PreviousValuesPanel southPanel = new PreviousValuesPanel();
	/**
	 * Created by loadEntries and shared with template forms.
	 */
	private TemplateSelectionHandler previousValues = null;
	private CarePlanPerformance previousPerformance = null;

	@Override
	public BasePanel getSouthPanel() {
		return southPanel;
	}
}
