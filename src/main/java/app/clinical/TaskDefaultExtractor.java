package app.clinical;

/**
 * Maps a task to the text it is shown by: its label.
 */
final class TaskDefaultExtractor extends Transformer {
	public String transform(Task task) {
		return task.getLabel();
	}

	@Override
	public Object transform(Object object) {
		return transform((Task) object);
	}
}
