/*
 * Progress panel that also acts as a ProgressListener for work that reports from other threads.
 * Each listener call is wrapped in a small Runnable and posted with invokeLater, so Swing is
 * touched only on the event thread, in call order. Both total and remaining work are stored in a
 * static map shared by all reporters and keyed by panel key, and computeMaximum reads that stored
 * value back.
 */
package app.clinical;

import java.util.HashMap;

import javax.swing.SwingUtilities;

public class ProgressReporter extends CountdownProgressPanel implements ProgressListener {
    /**
     * Shared across all instances; two reporters with the same key read and write the same entry.
     */
    private static HashMap savedProgress = new HashMap();

    public ProgressReporter(String keyName) {
        super(keyName);
    }

    /**
     * Overwrites the stored value for this key and ticks the panel; both setTotalWork and
     * setRemainingWork end up here, so the last value stored is the one used.
     */
    public void saveProgress(long value) {
        savedProgress.put(this.getKey(), Long.valueOf(value));
        this.tick();
    }

    @Override
    public int computeMaximum() {
        // Returns -1 when nothing has been stored for this key; stored longs are narrowed with
        // intValue.
        Long savedValue = (Long)savedProgress.get(this.getKey());
        if (savedValue == null) {
            return -1;
        }
        return savedValue.intValue();
    }

    @Override
    public void start() {
        // The generic download icon with empty text is set on the calling thread; adding the panel
        // to the bottom bar is left to ShowProgressTask on the event thread.
        this.start("res\\windows\\misc\\", "genericDownload.png", "");
        SwingUtilities.invokeLater(new ShowProgressTask(this, this));
    }

    @Override
    public void complete() {
        SwingUtilities.invokeLater(new FinishProgressTask(this));
    }

    @Override
    public void setTotalWork(long totalWork) {
        SwingUtilities.invokeLater(new SetTotalWorkTask(this, totalWork));
    }

    @Override
    public void setRemainingWork(long remainingWork) {
        SwingUtilities.invokeLater(new SetRemainingWorkTask(this, remainingWork));
    }

    @Override
    public void setDisplayText(String displayText) {
        SwingUtilities.invokeLater(new SetDisplayTextTask(this, displayText));
    }

    /**
     * Milestones are accepted and ignored.
     */
    @Override
    public void setTotalMilestones(int totalMilestones) {
    }

    @Override
    public void setCurrentMilestone(int currentMilestone) {
    }

    @Override
    public void cancel() {
        SwingUtilities.invokeLater(new CloseProgressTask(this));
    }
}
