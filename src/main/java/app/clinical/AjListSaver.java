/*
 * Once the preceding patient save succeeds, saves the queued tasks in order and returns false at
 * the first one that fails; after a failed save it returns true and saves nothing.
 */
package app.clinical;

public class AjListSaver extends ResultHandler2 {

    private DataList pendingTasks = new DataList();

    public AjListSaver() {

    }

    @Override
    public boolean onResult(boolean wasSuccess, Patient entity) {
        if (!wasSuccess) {
            return true;
        }
        // Save each pending task, stopping at the first failure.
        for (int i = 0; i < pendingTasks.size(); i++) {
            Task event = (Task) pendingTasks.get(i);
            if (!SaveEntityJob.saveEntity(event)) {
                return false;
            }
        }
        return true;
    }

    public void addTask(Task task) {
        // addIfAbsent queues each task only once, however often it is added.
        pendingTasks.addIfAbsent(task);
    }

    public DataList getPendingTasks() {
        return pendingTasks;
    }

}
