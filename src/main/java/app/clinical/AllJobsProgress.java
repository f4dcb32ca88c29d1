/*
 * Shows one shared status-bar progress panel for the whole job queue. The job queue calls call()
 * on its own thread, and that posts a RefreshAllJobsTask to the Swing event thread, which runs
 * buildLayout. buildLayout sizes the countdown from the queue length and takes its icon and
 * caption from the job returned by pollNextJob. It adds the panel to the bottom bar the first time
 * there is work, and then ticks it.
 */
package app.clinical;

import java.awt.Component;

import javax.swing.SwingUtilities;

import app.ui.windows.screen.widget.WidgetUtils;

public class AllJobsProgress extends CountdownProgressPanel implements JobCallback {
    /**
     * Created eagerly and only through the private constructor, so every caller and every refresh
     * work on this one panel under the key "AllQueuedJobs".
     */
    private static AllJobsProgress instance = new AllJobsProgress();

    private AllJobsProgress() {
        super("AllQueuedJobs");
    }

    /**
     * The maximum is the current number of queued jobs of every kind, read again on each call.
     */
    @Override
    public int computeMaximum() {
        return JobQueue.getInstance().size();
    }

    /**
     * Must run on the event thread, as checkEventThread is called first; RefreshAllJobsTask is the
     * usual way in.
     */
    public static void buildLayout() {
        WidgetUtils.checkEventThread();
        String iconFolder = null;
        String iconUrl = null;
        String loadingText = null;
        // The maximum is read before pollNextJob, so the count includes the job whose description
        // is about to be shown.
        int maxTasks = instance.computeMaximum();
        QueuedJob currentTask = JobQueue.getInstance().pollNextJob();
        if (maxTasks > 0) {
            if (currentTask != null) {
                loadingText = currentTask.getDescription();
                // A job with a null or empty description gets the generic download icon and the
                // caption "Downloading" in place of its own icon and retry-based folder.
                if (!StringUtils.isNullOrEmpty(loadingText)) {
                    iconFolder = IconFactory.imageFolderFor(currentTask.getRetryCount());
                    iconUrl = currentTask.getIconName();
                } else {
                    iconFolder = "res\\windows\\misc\\";
                    iconUrl = "genericDownload.png";
                    loadingText = "Downloading";
                }
                instance.setIconAndText(iconFolder, iconUrl, loadingText);
            }
            StatusBar statusBar = MainWindow.getInstance().getBottomBar();
            ComponentList components = new ComponentList(statusBar.getCenterPanel().getComponents());
            // The panel is started and handed to the bottom bar only when the centre panel does
            // not already hold it, so repeated refreshes neither restart it nor add it twice.
            if (!components.contains((Component)instance)) {
                instance.startProgress();
                statusBar.releaseComponent((Component)instance);
            }
        }
        // Ticks on every refresh, including when the queue is empty and nothing above ran.
        instance.tick();
    }

    /**
     * May be called off the event thread; invokeLater defers the refresh so that all Swing work
     * happens on the event thread.
     */
    @Override
    public void call() {
        SwingUtilities.invokeLater(new RefreshAllJobsTask(this));
    }

    public static AllJobsProgress getInstance() {
        return instance;
    }
}
