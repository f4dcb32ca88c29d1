package app.clinical;

/**
 * Maps a task to its detail text.
 */
final class TaskDetailExtractor extends Transformer {
	public String transform(Task task) {
		return task.getDetail();
	}

	@Override
	public Object transform(Object object) {
		return transform((Task) object);
	}
}
