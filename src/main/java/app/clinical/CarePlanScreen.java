/*
 * Hub screen for one care plan: populateButtons fills a grid with summary tiles, each pairing
 * summary text from the plan with a new sub-screen that already has the plan set. Tiles appear as
 * Details, Schedule (skipped for plan type 1), Review, the instructions tile and Notes.
 * setCarePlan must be called before loadPatient, which rebuilds the tiles, and before the title is
 * read. Back returns home; any other command is only logged.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.Icon;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.WidgetUtils;

public class CarePlanScreen extends BaseScreen implements TextListener {
	public CarePlanScreen() {
		super();
		initLayout();
	}

	private void initLayout() {
		setLayout(new BorderLayout(0, 0));
		buttonPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
		scrollPane.setViewportView(buttonPanel);
		// With both rows and columns nonzero, GridLayout keeps the two rows and derives the column
		// count from how many tiles are added, three for five tiles.
		buttonPanel.setLayout(new GridLayout(2, 3, 5, 5));
		add(scrollPane, BorderLayout.CENTER);
	}

	private static Icon amendIcon = IconFactory.plainIcon("res\\windows\\patientRecord\\", "carePlanAmend.png");
	private static Icon scheduleIcon = IconFactory.plainIcon("res\\windows\\patientRecord\\", "carePlanSchedule.png");
	private static Icon notesIcon = IconFactory.plainIcon("res\\windows\\patientRecord\\", "Notes.png");
	private static Icon instructionsIcon = IconFactory.plainIcon("res\\windows\\patientRecord\\", "carePlanInstructions.png");
	private static Icon reviewIcon = IconFactory.plainIcon("res\\windows\\patientRecord\\", "carePlanReview.png");

	private CarePlan carePlan = null;

	public void populateButtons() {
		// Clearing first keeps repeated loads from stacking duplicate tiles; the same five tile
		// panels are reused with new content.
		buttonPanel.removeAll();
		final CarePlanEditPanel planDetails = new CarePlanEditPanel();
		planDetails.setCarePlan(carePlan);
		String text = carePlan.getEditLabel();
		detailsButton.setContent("Details", amendIcon, text, planDetails, carePlan);
		buttonPanel.add(detailsButton);
		final int careType = carePlan.getPlanType();

		// plan type 1 gets no schedule button
		if (careType != 1) {
			final VisitScheduleForm scheduleForm = new VisitScheduleForm(this, true);
			scheduleForm.setCarePlan(carePlan);
			text = carePlan.getVisitHtml();
			scheduleButton.setContent("Schedule", scheduleIcon, text, scheduleForm, carePlan);
			buttonPanel.add(scheduleButton);
		}

		text = carePlan.getReviewDueHtml();
		final CarePlanReviewScreen vsReview = new CarePlanReviewScreen();
		vsReview.setCarePlan(carePlan);
		reviewButton.setContent("Review", reviewIcon, text, vsReview, carePlan);
		buttonPanel.add(reviewButton);

		// Each load builds fresh sub-screens, so a tile opens a screen that has only had
		// setCarePlan called; no patient is loaded into it here.
		final CarePlanEditScreen instructions = new CarePlanEditScreen();
		instructions.setCarePlan(carePlan);
		text = carePlan.getCountHtml();
		// The instructions tile's title comes from the plan's label rather than fixed text.
		String title = carePlan.getLabel(true, true);
		instructionsButton.setContent(title, instructionsIcon, text, instructions, carePlan);
		buttonPanel.add(instructionsButton);

		text = carePlan.getNotesSummaryHtml();
		final NotesEditScreen notes = new NotesEditScreen();
		notes.setCarePlan(carePlan);
		notesButton.setContent("Notes", notesIcon, text, notes, carePlan);
		buttonPanel.add(notesButton);
	}

	@Override
	public void onText(String command) {
		if (command.equals("Back")) {
			goHome();
		} else {
			DiagnosticLog.logErrorMessage("Unhandled button pressed: " + command);
		}
	}

	@Override
	public DataList getPatientActionButtons() {
		DataList list = new DataList();
		String imageFolder = "res\\windows\\patientRecord\\";

		ActionButton.addButton(list, "<HTML>Back</HTML>", "Back", imageFolder, "back.png", null);
		return list;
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
		// Every load rebuilds all tiles, so their summaries reflect the plan's current state.
		populateButtons();
	}

	public void setCarePlan(final CarePlan parm) {
		this.carePlan = parm;
	}

	/*
	 * Class members
	 */
	private final AnimatedScrollPane scrollPane = new AnimatedScrollPane();
	private final BasePanel buttonPanel = new BasePanel();
	private final CarePlanSummaryPanel scheduleButton = new CarePlanSummaryPanel();
	private final CarePlanSummaryPanel detailsButton = new CarePlanSummaryPanel();
	private final CarePlanSummaryPanel instructionsButton = new CarePlanSummaryPanel();
	private final CarePlanSummaryPanel notesButton = new CarePlanSummaryPanel();
	private final CarePlanSummaryPanel reviewButton = new CarePlanSummaryPanel();
}
