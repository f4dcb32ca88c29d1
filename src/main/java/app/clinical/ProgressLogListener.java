/*
 * Turns each progress callback into a line in the diagnostic log. Each line includes the label
 * given at construction, so an activity's start, work counts, milestones, messages and end can be
 * traced without any display.
 */
package app.clinical;

/**
 * Logs progress of some event.
 */
public final class ProgressLogListener implements ProgressListener {

    private String label = null;

    public ProgressLogListener(String label) {
        this.label = label;
    }

    public void start() {
        DiagnosticLog.logWithHeader("Activity started: " + label);
    }

    public void complete() {
        DiagnosticLog.logWithHeader("Activity completed: " + label);
    }

    /**
     * A cancellation is written with the word "failed", so the log shows no separate cancelled
     * entry.
     */
    public void cancel() {
        DiagnosticLog.logWithHeader("Activity failed: " + label);
    }

    public void setTotalWork(long totalWork) {
        DiagnosticLog.logWithHeader(label + ": total work=" + totalWork);
    }

    public void setRemainingWork(long remainingWork) {
        DiagnosticLog.logWithHeader(label + ": remaining work=" + remainingWork);
    }

    public void setDisplayText(String message) {
        DiagnosticLog.logWithHeader(label + ": message=" + message);
    }

    public void setTotalMilestones(int totalMilestones) {
        DiagnosticLog.logWithHeader(label + ": total milestones=" + totalMilestones);
    }

    public void setCurrentMilestone(int currentMilestone) {
        DiagnosticLog.logWithHeader(label + ": current milestone=" + currentMilestone);
    }
}
