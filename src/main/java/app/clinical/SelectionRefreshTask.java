/*
 * Runnable that scrolls the TaskEditPanel's selected recipient button into view; the panel queues
 * it with SwingUtilities.invokeLater.
 */
package app.clinical;

class SelectionRefreshTask implements Runnable {
    final TaskEditPanel owner;

    SelectionRefreshTask(TaskEditPanel taskEditPanel) {
        owner = taskEditPanel;
    }

    @Override
    public void run() {
        owner.clearStaffSelection();
    }
}
