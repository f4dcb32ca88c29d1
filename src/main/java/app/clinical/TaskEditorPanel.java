package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;

/** allows a task to be edited
*/
public class TaskEditorPanel extends BaseFrame implements TextListener, FirstFocusProvider {

	/** creates the view */
	public TaskEditorPanel() {
		// Layout failures are logged rather than thrown.
		try {
			buildLayout();
		} catch (Throwable ex) {DiagnosticLog.logException(ex);};
	}

	private void buildLayout() {
		setLayout(new BorderLayout());
		add(editor,BorderLayout.CENTER);
	}

	private TaskEditPanel editor=new TaskEditPanel();
	private Task task=null;
	
	/** updates the task
	@param newTask the task, or null to create one
	*/
	public void setTask(Task newTask) {
		task=newTask;
		// A null task means a new one is created, and getTitle shows "Create Task".
		editor.bindTask(newTask, null);
	}
	
	/** notification that we are moving to a new state */
	public void onActivated() {
	}
	
	/** returns whether we are busy
	@return the result
	*/
	public boolean isBusy() {
		return false;
	}
	
	/** returns the screen title
	@return the title
	*/
	public String getTitle() {
		if (task==null) return "Create Task";
		else return "Update Task";
	}
	
	/** responds to all text actions
	@param s the command
	*/
	public void onText(String s) {
		if (s.equals("UpdateTask")) {
			Task newTask=editor.saveTask();
			// A null result means nothing was saved, so the editor stays open.
			if (newTask==null) return;
			// Finished tasks are also flagged completed before saving.
			if (newTask.isFinished()) newTask.setCompletedFlag(true);
			boolean success=SaveEntityJob.saveEntity(newTask);
			// Returns to a fresh task list only after a successful save; on failure the editor
			// stays. Cancel also opens a new list panel.
			if (success) MainWindow.showScreen(new TaskListPanel());
		} else if (s.equals("CancelUpdate")) MainWindow.showScreen(new TaskListPanel());
		else DiagnosticLog.logErrorMessage("Unexpected button action command "+s);
	}
	
	/** returns where the first focus should go
	@return the component
	*/
	public Component getComponentForFirstFocus() {
		return editor.getComponentForFirstFocus();
	}
}
