/*
 * Countdown progress panel for one job kind, kept in the shared CountdownProgressPanel cache under
 * the decimal string of that kind, so one panel exists per kind.
 */
package app.clinical;

import java.util.HashMap;

import app.ui.windows.screen.widget.WidgetUtils;

public class JobProgress extends CountdownProgressPanel {
    private JobProgress(int jobKind) {
        super("" + jobKind);
    }

    /**
     * The key is the job kind as a decimal string, for example "7" for kind 7, so parsing it gives
     * back the kind whose queued jobs are counted.
     */
    @Override
    public int computeMaximum() {
        int jobKind = Integer.parseInt(this.getKey());
        return JobQueue.getInstance().countJobsOfKind(jobKind);
    }

    /**
     * Requires the event thread, which guards the shared cache map; the first call for a kind
     * creates and caches the panel, and later calls return the same instance.
     */
    public static JobProgress forJob(int jobKind) {
        WidgetUtils.checkEventThread();
        HashMap cacheMap = CountdownProgressPanel.getCache();
        JobProgress progress = (JobProgress)cacheMap.get("" + jobKind);
        if (progress == null) {
            progress = new JobProgress(jobKind);
            cacheMap.put("" + jobKind, progress);
        }
        return progress;
    }
}
