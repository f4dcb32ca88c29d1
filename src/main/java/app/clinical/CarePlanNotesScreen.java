/*
 * Read-only view of a care plan's notes: open stores the screen to return to and fills the notes
 * panel with the plan, and the single Back action shows that stored screen again on the patient
 * record screen. open must precede Back, since returnScreen starts null.
 */
package app.clinical;

import java.awt.BorderLayout;

import javax.swing.Icon;

public class CarePlanNotesScreen extends BaseScreen implements TextListener {
	public CarePlanNotesScreen() {
		super();
		initLayout();
	}

	private void initLayout() {
		setLayout(new BorderLayout(0, 0));
		add(notesPanel, BorderLayout.CENTER);
	}

	@Override
	public void onText(final String actionCommand) {
		if (actionCommand.equals("Back")) {
			final PatientRecordScreen prw = MainWindow.getPatientRecordScreen();
			prw.showScreen(returnScreen, true);
		} else {
			// Any command other than Back is only logged; the screen stays as it is.
			DiagnosticLog.logErrorMessage("Unexpected actionCommand: " + actionCommand);
		}
	}

	@Override
	public void loadPatient(Patient patient) {
	}

	public void close() {
	}

	public void open(final CarePlan cp, final RecordScreen returnScreen) {
		this.returnScreen = returnScreen;
		notesPanel.setData(cp, false);
	}

	@Override
	public DataList getPatientActionButtons() {
		final DataList list = new DataList();
		final Icon icon = IconFactory.plainIcon("res\\windows\\patientRecord\\", "Back.png");
		final ActionButton item = new ActionButton();

		item.setText("<HTML>Back</HTML>");
		item.setActionCommand("Back");
		item.setIcon(icon);
		list.add(item);
		return list;
	}

	@Override
	public String getScreenTitle() {
		return "Care Plan Notes";
	}

	public boolean isDirty() {
		return false;
	}

	/*
	 * Class members
	 */
	private RecordScreen returnScreen = null;

	private final NotesPanel notesPanel = new NotesPanel();
}
