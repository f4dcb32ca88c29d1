/*
 * Lists a patient's recent final progress notes as summary panels and offers a "New Progress Note"
 * button. The button's command comes back through onText, which opens a fresh
 * ProgressNoteEditorPanel as a record screen; any other command is only logged. Selection is
 * single.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Dimension;

import app.ui.windows.screen.widget.BasePanel;

public class ProgressNotesSection extends EntitySelectionPanel implements
		TextListener {

	private static final String newNoteCommand = "NewProgressNote";

	@Override
	public void onText(String actionCommand) {
		if (actionCommand.equals(ProgressNotesSection.newNoteCommand)) {
			initComponents();
		} else {
			DiagnosticLog
					.logErrorMessage("Unhandled button pressed: " + actionCommand);
		}
	}

	@Override
	public String getScreenTitle() {
		return TranslationCalls.translate("Progress Notes");
	}

	@Override
	public String getGhostText() {
		return TranslationCalls.translate("There are no progress notes");
	}

	@Override
	public DataList buildPanels(Patient patient) {

		DataList result = new DataList();
		DataList progressNotes = ((DataList) patient.getProgressNotes()
				.clone());
		// Reversed, so panels come out in the opposite order to getProgressNotes; notes A, B, C
		// give panels for C, B, A.
		progressNotes.reverse();

		for (int i = 0; i < progressNotes.size(); i++) {
			ProgressNote pNote = (ProgressNote) progressNotes.get(i);
			// Notes failing isRecentFinal get no panel, so the result can be shorter than the note
			// list, or empty.
			if (pNote.isRecentFinal()) {
				EntitySummaryPanel summary = new EntitySummaryPanel();
				summary.setEntity(pNote);
				result.add(summary);
			}
		}

		return result;
	}

	@Override
	public BasePanel getContentPanel() {

		BasePanel panel = new BasePanel();
		BasePanel container = new BasePanel();
		ActionButton createButton = new ActionButton();
		panel.setLayout(new BorderLayout());
		panel.add(container, BorderLayout.CENTER);
		
		container.add(createButton);
		
		container.setOpaque(false);
	
		createButton.setIcon(IconFactory.plainIcon(
				"res\\windows\\patientRecord\\", "progressNote.png"));
		createButton.setText(TranslationCalls.translate("New Progress Note"));

		// Must equal the string onText compares against, or pressing the button only logs an
		// error.
		createButton.setActionCommand(ProgressNotesSection.newNoteCommand);
		createButton.setPreferredSize(new Dimension(160, 45));
		panel.setOpaque(false);
		
		return panel;

	}

	private void initComponents() {
		// A new editor is built on each press, so no note text carries over between openings.
		ProgressNoteEditorPanel noteEditor = new ProgressNoteEditorPanel();
		MainWindow.getVxScreen().openRecordScreen(noteEditor);
	}

	@Override
	public int getSelectionMode() {
		return MODE_SINGLE;
	}
}
