/*
 * Wait-dialog listener for SaveRetryPanel's retry button. The save happens when the dialog
 * deactivates, with the job queue paused for its length.
 */
package app.clinical;

class RetrySaveAction implements ActivityListener {
    final SaveRetryPanel panel;

    RetrySaveAction(SaveRetryPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onActivate() {
    }

    @Override
    public void onDeactivate() {
        // Pausing the queue keeps queued jobs from running during this direct save; finally
        // resumes it even when the lookup or save throws.
        JobQueue jobQueue = JobQueue.getInstance();
        try {
            jobQueue.pause();
            // Entity type 0 looked up by the panel's patient id; a missing entity fails on
            // getDirty, and the exception is logged by the catch.
            Patient patient = (Patient)EntityDatabase.getInstance().findEntity(0, this.panel.uniqueId);
            // Only a patient with unsaved changes is saved again.
            if (patient.getDirty()) {
                SaveEntityJob.saveEntity((StorableEntity)patient);
            }
        }
        catch (Exception e) {
            DiagnosticLog.logException(e);
        }
        finally {
            jobQueue.resume();
        }
    }
}
