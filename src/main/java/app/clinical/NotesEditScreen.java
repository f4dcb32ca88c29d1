/*
 * Edits a care plan's notes for AmendCarePlanAction: loading fills the notes panel with the plan,
 * passing true, Save checks the plan's stop error and every note's validity before saving the
 * notes and calling amendCarePlan, and Cancel calls amendCarePlan without saving. setCarePlan must
 * come before loadPatient and before the title is read.
 */
package app.clinical;

import java.awt.BorderLayout;

import app.ui.windows.screen.widget.WidgetUtils;

public class NotesEditScreen extends AmendCarePlanAction implements TextListener {
	public NotesEditScreen() {
		super();
		initLayout();
	}

	private void initLayout() {
		setLayout(new BorderLayout(0, 0));
		add(notesPanel, BorderLayout.CENTER);
	}

	private CarePlan carePlan = null;

	private final NotesPanel notesPanel = new NotesPanel();

	@Override
	public void loadPatient(Patient patient) {
		loadNotes();
	}

	private void loadNotes() {
		notesPanel.setData(carePlan, true);
	}

	@Override
	public String getScreenTitle() {
		final String name = carePlan.getName7();
		return name + " - Edit notes";
	}

	public void setCarePlan(final CarePlan cp) {
		this.carePlan = cp;
	}

	@Override
	public DataList getPatientActionButtons() {
		final DataList list = new DataList();
		String imageFolder = "res\\windows\\patientRecord\\";
		ActionButton.addButton(list, "<HTML>Save</HTML>", "Save", imageFolder, "carePlan.png", IconFactory.okColor);
		ActionButton.addButton(list, "<HTML>Cancel</HTML>", "Cancel", imageFolder, "carePlan.png", IconFactory.alertColor);
		return list;
	}

	@Override
	public void onText(final String actionCommand) {
		if (actionCommand.equals("Save")) {
			boolean ok = validateNotes();

			if (ok) {
				notesPanel.saveNotes();
				amendCarePlan();
			}
		} else if (actionCommand.equals("Cancel")) {
			amendCarePlan();
		}
	}

	@Override
	public CarePlan getCarePlan() {
		return carePlan;
	}

	public boolean validateNotes() {
		final String error = carePlan.getStopError();

		// A stop error is shown and blocks the save before any note is checked, so nothing is
		// written.
		if (error != null) {
			WidgetUtils.showMessage(error);
			return false;
		}

		return notesPanel.allNotesValid();
	}
}
