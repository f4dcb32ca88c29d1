/*
 * Callback contract for reporting task progress: lifecycle events, total and remaining work,
 * display text and milestones.
 */
package app.clinical;

public interface ProgressListener {
    void start();

    void complete();

    void cancel();

    void setTotalWork(long totalWork);

    void setRemainingWork(long workRemaining);

    void setDisplayText(String displayText);

    void setTotalMilestones(int totalMilestones);

    void setCurrentMilestone(int currentMilestone);
}
