/*
 * Keeps two static queues of TaskRunner dialogs, chosen for each dialog by isComplete(), and shows
 * only the head of a queue. Enqueueing into an empty queue tries to show the new head at once. The
 * head stays queued while it is shown until dismiss removes it; showFirst or showNext then shows
 * the next one. clearAll empties both queues and sets a cleared flag, so a late dismiss does not
 * pop a dialog added afterwards.
 */
package app.clinical;

import java.util.LinkedList;

/**
 * Queue of dialogs waiting to be shown.
 *
 */
public class DialogQueue {

    private static final DialogQueue blockingQueue = new DialogQueue();
    private static final DialogQueue nonBlockingQueue = new DialogQueue();

    private LinkedList queue = new LinkedList();
    /**
     * Static, so setEnabled switches both queues together.
     */
    private static boolean enabled = true;
    /**
     * Set by clearQueue and reset when a dialog is shown. While it is set, dismiss leaves the
     * queue untouched.
     */
    private boolean cleared = false;
    private static boolean debugLogging = false;

    private static DialogQueue blockingInstance() {
        checkUiThread();
        return blockingQueue;
    }

    private static DialogQueue nonBlockingInstance() {
        checkUiThread();
        return nonBlockingQueue;
    }

    /**
     * isComplete() true selects the blocking queue and false the non-blocking one. A dialog must
     * give the same answer on enqueue, dismiss and remove, or it is looked up in the other queue.
     */
    private static DialogQueue queueFor(TaskRunner dialog) {
        return dialog.isComplete() ? blockingInstance(): nonBlockingInstance();
    }

    /**
     * Show the first dialog of each queue.
     */
    public static void showNext() {
        blockingInstance().showFirst();
        nonBlockingInstance().showFirst();
    }

    public static void showFor(TaskRunner dialog) {
        queueFor(dialog).showFirst();
    }

    private void showFirst() {
        if (enabled && Session2.getCredentialStore().getLoginCount()) {
            CacheFacade.releaseStore();
        } else if (!AppSession.isSessionActive()) {
            // peekFirst leaves the dialog at the head, so it counts as current until dismiss polls
            // it.
            TaskRunner dialog = (TaskRunner) queue.peekFirst();
            if (dialog != null) {
                show(dialog);
            }
        }
    }

    private void show(TaskRunner dialog) {
        if (Messages.isDialogShowing() && enabled) {
            cleared = false;
            dialog.execute();
            log("showed " + dialog);
        }
    }

    public static void enqueue(TaskRunner dialog) {
        enqueue(dialog, true);
    }

    public static void enqueue(TaskRunner dialog, boolean allowDuplicate) {
        queueFor(dialog).addToQueue(dialog, allowDuplicate);
    }

    private void addToQueue(TaskRunner dialog, boolean allowDuplicate) {
        // With allowDuplicate false, an existing entry equal to the dialog makes this call a
        // no-op.
        if (!allowDuplicate) {
            for (int i = 0; i < queue.size(); i++) {
                if (((TaskRunner) queue.get(i)).equals(dialog)) {
                    return;
                }
            }
        }
        queue.addLast(dialog);
        log("added " + dialog);
        // Only the first entry in an empty queue is shown straight away; later entries wait until
        // the current one is dismissed.
        if (queue.size() == 1) {
            showFirst();
        }
    }

    public static TaskRunner removeFor(TaskRunner dialog) {
        return queueFor(dialog).removeFromQueue(dialog);
    }

    private TaskRunner removeFromQueue(TaskRunner dialog) {
        for (int i = 0; i < queue.size(); i++) {
            TaskRunner queued = (TaskRunner) queue.get(i);
            if (queued.equals(dialog)) {
                queue.remove(i);
                log("removed " + dialog);
                return queued;
            }
        }
        return null;
    }

    public static void dismissFor(TaskRunner dialog) {
        queueFor(dialog).dismiss(dialog);
    }

    private void dismiss(TaskRunner dialog) {
        if (!AppSession.isSessionActive() && !cleared) {
            // Polls the head whichever dialog was passed; a mismatch is only logged.
            TaskRunner current = (TaskRunner) queue.pollFirst();
            // It should always be current
            if (current != dialog) {
                Log.debug("Current dialog does not match; " +
                        "I seem to be showing " + current +
                        ", but I expect to be showing " + dialog);
            }
            log("cleared current dialog " + current);
        }
    }

    /**
     * Clear current dialog and show next dialog in queue.
     */
    public static void dismissAndShowNext(TaskRunner dialog) {
        // Dismiss comes before showFirst so that the next entry is already at the head when it is
        // shown.
        DialogQueue queue = queueFor(dialog);
        queue.dismiss(dialog);
        queue.showFirst();
    }

    public static void setEnabled(boolean en) {
        enabled = en;
    }

    private static void checkUiThread() {
        // This only logs; the call carries on off the UI thread.
        if (!ThreadUtils.isOnUiThread()) {
            DiagnosticLog.logErrorMessage("Using dialog queue not on the UI thread.");
        }
    }

    public static void clearAll() {
        blockingQueue.clearQueue();
        nonBlockingQueue.clearQueue();
    }

    private void clearQueue() {
        queue.clear();
        cleared = true;
        log("cleared queue");
    }

    public static LinkedList getQueue(TaskRunner dialog) {
        // The live list is returned, so changes made through it affect the queue itself.
        return queueFor(dialog).queue;
    }

    public static boolean isQueuedAnywhere(TaskRunner dialog) {
        return queueFor(dialog).isQueued(dialog);
    }

    private boolean isQueued(TaskRunner dialog) {
        for (int i = 0; i < queue.size(); i++) {
            TaskRunner queued = (TaskRunner) queue.get(i);
            // This compares by identity, unlike the equals used by addToQueue and removeFromQueue,
            // so an equal but distinct dialog is not found here.
            if (queued == dialog) {
                return true;
            }
        }
        return false;
    }

    private void log(String message) {
        if (debugLogging) {
            Log.info(queueName() + ": " + message);
        }
    }

    private String queueName() {
        return this == blockingQueue ? "Blocking queue" : "Non-blocking queue";
    }
}
