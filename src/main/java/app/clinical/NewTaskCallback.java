/*
 * Receives the recipient picked for a new task. It pops the top screen and pushes an
 * EscalationTaskScreen for that task with the picked item, the maximum date and status "Not
 * Started".
 */
package app.clinical;

class NewTaskCallback implements Callback {
	final Task task;
	final TasksScreen screen;
	NewTaskCallback(TasksScreen screen2, Task task2) {
		screen = screen2;
		task = task2;
	}

	public void startNewTask(LabelSource item) {
		ScreenNavigator.pop();
		ScreenNavigator.push(new EscalationTaskScreen(task, item, FuzzyDate.maxValue(), "Not Started"));
	}

	public void accept(Object o) {
		startNewTask((LabelSource) o);
	}
}
