package app.clinical;

/**
 * Patient extension holding tasks kept apart from the patient's own task lists; Patient.getTasks
 * adds them to the tasks it returns.
 */
public class TaskExtension implements PatientExtension {

	private final DataList tasks = new DataList();

	public TaskExtension() {
	}

	public void addTask(Task task) {
		tasks.add(task);
	}

	public DataList getTasks() {
		return tasks;
	}
}
