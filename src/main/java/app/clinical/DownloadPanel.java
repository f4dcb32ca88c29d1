/*
 * Shows the progress of a software update in a modal dialog and runs the update on a background
 * thread. startDownload wraps this panel in a dialog, puts the task's progress component above the
 * status label, starts the task and then shows the dialog. onText handles the "Work Offline"
 * command, the same text as the button, by hiding the dialog and clearing the pending update job.
 */
package app.clinical;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.SwingConstants;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.ShapePanel;
import app.ui.windows.screen.widget.WidgetUtils;
import app.windows.util.SoftwareUpdateHandler;

public class DownloadPanel extends BasePanel implements TextListener, ModalContent {
    public DownloadPanel() {

        try {
            // Layout failures are logged instead of thrown, so the panel is still constructed,
            // though it may be incomplete.
            buildLayout();
        }
        catch(Throwable th) {
            DiagnosticLog.logException(th);
        }
    }

    public void startDownload(UpdateTask updateTask) {
        ModalDialog dialog = createDialog();
        ProgressReporter progressBar = updateTask.getProgress();
        progressBar.setPreferredSize(new Dimension(480, 40));
        // Index 0 puts the progress component before the status label that buildLayout already
        // added to this panel.
        progressPanel.add(progressBar, 0);

        // The task runs on its own thread and is started before the dialog is shown, so it is
        // already running while the dialog is on screen.
        new Thread(updateTask).start();
        dialog.show();
    }

    // ==========================================
    //  PRIVATE STATE
    // ==========================================

    private final ScreenButton offlineButton = new ScreenButton("Work Offline");
    private final BasePanel progressPanel = new BasePanel();
    private final ReusableLabel statusLabel = new ReusableLabel("Download complete, re-starting");
    private final BasePanel buttonPanel = new BasePanel();

    // ==========================================
    //  LAYOUT CONSTRUCTION
    // ==========================================

    private void buildLayout() {
        setBorder(WidgetUtils.defaultBorder());
        setBackground(WidgetUtils.PALE_BLUE_COLOR);

        setLayout(new ColumnWrapLayout(0, 1, 10, 10, true, false));

        progressPanel.setLayout(new ColumnWrapLayout(0, 1, 0, 0, true, false));

        // LAYOUT: FlowLayout(CENTER, 40, 0) — horizontally centered buttons
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 40, 0));
        buttonPanel.add(offlineButton);
        buttonPanel.setOpaque(false);

        statusLabel.setVerticalAlignment(SwingConstants.CENTER);
        statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        statusLabel.setPreferredSize(new Dimension(480, 40));

        progressPanel.setOpaque(false);
        progressPanel.add(statusLabel);
        progressPanel.setPreferredSize(new Dimension(1, 40));

        ShapePanel shapePanel = new ShapePanel();
        shapePanel.setPreferredSize(new Dimension(50, 50));

        add(shapePanel);
        add(progressPanel);
        add(buttonPanel);
    }

    private ModalDialog createDialog() {
        ModalDialog dialog = new ModalDialog();
        dialog.setTitle("Downloading Updates");
        dialog.setContent(this);
        dialog.setSize(new Dimension(500, 160));
        return dialog;
    }

    @Override
    public void onText(String actionCommand) {
        // The command must match the button text exactly; any other command is only logged and
        // changes nothing.
        if (actionCommand.equals("Work Offline")) {
            hideParentDialog();
            SoftwareUpdateHandler.clearUpdateJob();
        } else {
            DiagnosticLog.logErrorMessage("Unexpected actionCommand " + actionCommand);
        }
    }

    @Override
    public void refresh() { }
}
