package app.clinical;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;

/**
 * The Tasks item of the patient record: the patient's tasks, one TaskSummaryPanel each, and New
 * Task, which shows a TaskEditPanel for a task about the patient in their place. A patient-linked
 * editor leaves its Send and Cancel to the record, so they become the record's action buttons: Send
 * (UpdateTask) adds the task to the patient, so it goes to the server with the patient save; Cancel
 * (CancelUpdate) goes back to the list.
 */
public class TaskListScreen extends BaseScreen implements TextListener {

	public static final String ACTION_NEW_TASK = "NewTask";

	private final BasePanel buttonPanel = new BasePanel();
	private final BasePanel rowsPanel = new BasePanel();
	private final AnimatedScrollPane scrollPane = new AnimatedScrollPane(rowsPanel, 20, 31);
	private TaskEditPanel editor = null;
	private Patient patient = null;

	public TaskListScreen() {
		setLayout(new BorderLayout(0, 10));
		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));
		buttonPanel.setOpaque(false);
		buttonPanel.add(addButton("New Task", ACTION_NEW_TASK,
				IconFactory.plainIcon("res\\windows\\patientRecord\\", "tasks.png"), new DataList()));
		rowsPanel.setLayout(new ColumnWrapLayout());
		rowsPanel.setGhostText("There are no tasks for this patient.");
		showList();
	}

	@Override
	public void loadPatient(Patient patient) {
		this.patient = patient;
		rowsPanel.unInitAndRemoveAll();
		DataList tasks = patient.getTasks();
		for (int i = 0; i < tasks.size(); i++) {
			TaskSummaryPanel row = new TaskSummaryPanel();
			row.populate((Task) tasks.get(i), patient);
			rowsPanel.add(row);
		}
		revalidate();
	}

	private void showList() {
		removeAll();
		editor = null;
		add(buttonPanel, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
		showButtons();
	}

	private void showEditor() {
		removeAll();
		editor = new TaskEditPanel();
		editor.bindTask(null, patient);
		add(editor, BorderLayout.CENTER);
		showButtons();
	}

	/** The record shows this screen again with the buttons of its mode. */
	private void showButtons() {
		PatientRecordScreen recordScreen = patient == null ? null : MainWindow.getVxScreen();
		if (recordScreen != null && recordScreen.getCurrentScreen() == this) {
			recordScreen.showScreen(this, true);
		}
		revalidate();
		repaint();
	}

	/** While a task is edited: Send Task and Cancel; otherwise the record menu. */
	@Override
	public DataList getPatientActionButtons() {
		if (editor == null) {
			return null;
		}
		DataList buttons = new DataList();
		addButton("<HTML>Send<BR>Task</HTML>", TaskEditPanel.ACTION_UPDATE_TASK,
				IconFactory.tintedIcon("res\\windows\\patientRecord\\", "tasks.png", IconFactory.okColor), buttons);
		addButton("Cancel", TaskEditPanel.ACTION_CANCEL_UPDATE,
				IconFactory.tintedIcon("res\\windows\\patientRecord\\", "tasks.png", IconFactory.alertColor), buttons);
		return buttons;
	}

	@Override
	public String getScreenTitle() {
		return "Tasks";
	}

	@Override
	public void handleAction(String actionCommand) {
		if (actionCommand.equals(ACTION_NEW_TASK)) {
			showEditor();
		} else if (actionCommand.equals(TaskEditPanel.ACTION_UPDATE_TASK)) {
			// saveTask shows what is wrong and returns null when the task cannot be sent yet.
			if (editor != null && editor.saveTask() != null) {
				loadPatient(patient);
				showList();
			}
		} else if (actionCommand.equals(TaskEditPanel.ACTION_CANCEL_UPDATE)) {
			showList();
		} else {
			DiagnosticLog.logErrorMessage("Unexpected actionCommand " + actionCommand);
		}
	}
}
