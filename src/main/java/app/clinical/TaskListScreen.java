package app.clinical;

import java.awt.BorderLayout;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;

/**
 * The Tasks item of the patient record: the patient's tasks, one TaskSummaryPanel each.
 */
public class TaskListScreen extends BaseScreen {

	private final BasePanel rowsPanel = new BasePanel();
	private final AnimatedScrollPane scrollPane = new AnimatedScrollPane(rowsPanel, 20, 31);

	public TaskListScreen() {
		setLayout(new BorderLayout());
		rowsPanel.setLayout(new ColumnWrapLayout());
		rowsPanel.setGhostText("There are no tasks for this patient.");
		add(scrollPane, BorderLayout.CENTER);
	}

	@Override
	public void loadPatient(Patient patient) {
		rowsPanel.unInitAndRemoveAll();
		DataList tasks = patient.getTasks();
		for (int i = 0; i < tasks.size(); i++) {
			TaskSummaryPanel row = new TaskSummaryPanel();
			row.populate((Task) tasks.get(i), patient);
			rowsPanel.add(row);
		}
		revalidate();
	}

	@Override
	public String getScreenTitle() {
		return "Tasks";
	}
}
