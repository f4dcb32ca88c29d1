/*
 * Panel for a patient whose record did not save: a patient card, a status message and a Retry save
 * button. It listens to the job queue from construction until unInit, and each queue callback
 * posts updateMessage to the UI thread. updateMessage checks for a pending save job for this
 * patient to choose between waiting and error text. Retry runs RetrySaveAction inside a wait
 * dialog.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import app.ui.windows.screen.widget.AutoHeightPanel;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;

public final class SaveRetryPanel extends BasePanel implements JobCallback, TextListener, ComponentAttacher {
    /**
     * Set by setRecord; package-private so that RetrySaveAction can look the patient up.
     */
    String uniqueId = null;

    public SaveRetryPanel() {
        this.buildLayout();
        // Registered here and removed in unInit, so unInit must run to stop the callbacks.
        JobQueue.getInstance().addListener((JobCallback)this);
    }

    private void buildLayout() {
        this.setLayout(new BorderLayout());
        this.add((Component)this.patientRecordView, "West");
        this.add(this.retryPanel, "Center");
        this.retryPanel.setLayout(new ColumnWrapLayout());
        this.retryPanel.add((Component)this.messageLabel);
        this.retryPanel.add(this.buttonPanel);
        this.buttonPanel.setLayout(new FlowLayout(0));
        this.buttonPanel.add(this.retryButton);
        this.retryButton.setText("Retry save");
    }

    private final PatientCard patientRecordView = new PatientCard();
    private final BasePanel retryPanel = new BasePanel();
    private final BasePanel buttonPanel = new BasePanel();
    private final ScreenButton retryButton = new ScreenButton();
    private final AutoHeightPanel messageLabel = new AutoHeightPanel();

    /**
     * Stores the id before updateMessage, which needs it to look for a pending job.
     */
    public void setRecord(Patient patient) {
        this.uniqueId = patient.getUniqueId();
        this.patientRecordView.setPatient(patient, this);
        this.updateMessage();
    }

    /**
     * A pending save job means the save is still queued, so a neutral message without a border is
     * shown; otherwise the red border marks the failure.
     */
    void updateMessage() {
        if (SaveEntityJob.hasPendingSaveJob(this.uniqueId)) {
            this.messageLabel.setText("Waiting for internet connection");
            this.setBorder(null);
        } else {
            this.messageLabel.setText("Error saving patient record");
            this.setBorder(WidgetUtils.colorBorder(Color.RED));
        }
        this.repaint();
    }

    /**
     * The component argument is not used; the patient's record dialog opens with the patient card.
     */
    @Override
    public void attachComponent(Patient patient, Component component) {
        PatientRecordScreen.showDialog(patient.getUniqueId(), this.patientRecordView);
    }

    @Override
    public void unInit() {
        JobQueue.getInstance().removeListener((JobCallback)this);
        super.unInit();
    }

    /**
     * Only the retry button's text "Retry save" is handled; other commands are logged.
     */
    @Override
    public void onText(String actionCommand) {
        if (actionCommand.equals("Retry save")) {
            this.retrySave();
        } else {
            DiagnosticLog.logErrorMessage("Unknown actionCommand " + actionCommand);
        }
    }

    private void retrySave() {
        RetrySaveAction retrySaveAction = new RetrySaveAction(this);
        MainWindow.showWaitDialog((Component)this.retryButton, (ActivityListener)retrySaveAction);
    }

    /**
     * Called by the job queue, possibly off the UI thread, so the refresh goes through runOnUi.
     */
    @Override
    public void call() {
        ThreadUtils.runOnUi(new RefreshSaveRetryTask(this));
    }
}
