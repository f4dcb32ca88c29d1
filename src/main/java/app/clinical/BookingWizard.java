/*
 * Base for multi-step booking wizards, with a row of step buttons across the top and the current
 * step's panel below. Step 0 is always a patient search. Each later step comes from the subclass's
 * createStep(stepIndex - 1) and is loaded with data and this wizard. stepIndex drives both the
 * content and the highlighted button, so pushStep, goBack and resetWizard each change it and then
 * rebuild through showCurrentStep. After a patient is chosen, onDeactivate starts fetching the
 * record, and onActivate takes it and shows step 1 with it.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingConstants;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public abstract class BookingWizard extends BaseFrame implements MouseListener, ComponentAttacher, ActivityListener {

    /**
     * Synced off in resetWizard and dismiss, and disposed in unInit.
     */
    private Patient patient = null;
    private BasePanel selectedStep = null;
    private int stepIndex = 0;
    /**
     * Set in onDeactivate and read in onActivate, so an activation without an earlier deactivation
     * has no loader to read.
     */
    private RecordContext patientLoader = null;

    public BookingWizard() {
        try {
            initLayout();
        } catch (Throwable error) {
            DiagnosticLog.logException(error);
        }
    }

    /**
     * Excludes the patient step, so the button row holds this count plus one.
     */
    public abstract int getNumberOfExtraSteps();
    public abstract String getStepTitle(int i);
    public abstract WizardStep createStep(int i);

    private void initLayout() {
        setLayout(new BorderLayout());
        add(container, BorderLayout.CENTER);
        container.setLayout(new BorderLayout());
        container.add(stepButtons, BorderLayout.NORTH);
        stepContent.setBackground(WidgetUtils.PALE_BLUE_COLOR);
        container.add(stepContent, BorderLayout.CENTER);
        // A GridLayout with a non-zero row count works out its columns from the number of
        // components, so all the buttons sit in one row whatever their number.
        stepButtons.setLayout(new GridLayout(1, 3));
        stepContent.setLayout(new BorderLayout());
    }

    private final BasePanel container = new BasePanel();
    private final BasePanel stepButtons = new BasePanel();
    private final BasePanel stepContent = new BasePanel();

    @Override
    public void handleAction(String action) {
    }

    /**
     * Buttons are added in step order, so each button's index in stepButtons equals the stepIndex
     * it stands for; selectCurrentStep and mouseClicked rely on this.
     */
    @Override
    public void onActivated() {
        addStepButton("Choose a patient");
        int numberOfSteps = getNumberOfExtraSteps();
        for (int i = 0; i < numberOfSteps; i ++) {
            addStepButton(getStepTitle(i));
        }
        resetWizard();
    }

    @Override
    public void unInit() {
        super.unInit();

        if (patient != null) {
            patient.dispose();
            patient = null;
        }
    }

    private void addStepButton(String title) {
        BasePanel button = new BasePanel();
        ReusableLabel label = new ReusableLabel(title);
        button.add(label);
        stepButtons.add(button);
        button.setBackground(WidgetUtils.PALE_BLUE_COLOR);
        button.setBorder(WidgetUtils.defaultBorder());
        button.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        button.addMouseListener(this);
        label.setForeground(WidgetUtils.DARK_BLUE_COLOR);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        WidgetUtils.setFontSize(label, 32f);
    }

    /**
     * The previous patient's sync is finished before the patient is forgotten, and the wizard then
     * returns to the search step with no data.
     */
    public void resetWizard() {
        if (patient != null) {
            PatientCache.finishPatientSync(patient, false);
        }
        patient = null;
        stepIndex = 0;
        showCurrentStep(null);
    }

    @Override
    public void attachComponent(Patient aPatient, Component component) {
        setPatient(aPatient);
    }

    /**
     * Highlights step 1 at once, but its content is only shown later in onActivate, once the
     * record has been fetched.
     */
    public void setPatient(Patient aPatient) {
        patient = aPatient;
        stepIndex = 1;
        selectCurrentStep();
        MainWindow.showWaitDialog(selectedStep, this);
    }

    /**
     * Finishes the patient sync but leaves the patient and stepIndex unchanged.
     */
    public void dismiss() {
        if (patient != null) {
            PatientCache.finishPatientSync(patient, false);
        }
        MainWindow.createShortcutAction();
    }

    private void selectCurrentStep() {
        // The cast holds because addStepButton adds only BasePanels; stepIndex must stay below the
        // button count.
        BasePanel button = (BasePanel) stepButtons.getComponent(stepIndex);
        selectedStep = button;
        button.setEnabled(true);
        button.setBackground(WidgetUtils.TOOLTIP_COLOR);
        updateStepColours();
    }

    /**
     * Every unselected button after the first is disabled and greyed, while the patient button
     * stays enabled. For example, with 3 buttons at step 2, button 0 is pale blue, button 1 is
     * grey and disabled, and button 2 is highlighted.
     */
    private void updateStepColours() {
        Component[] buttons = stepButtons.getComponents();
        for (int i = 0; i < buttons.length; i ++) {
            Component button = buttons[i];
            if (button != selectedStep) {
                if (i > 0) {
                    button.setEnabled(false);
                    button.setBackground(WidgetUtils.PANEL_GRAY_COLOR);
                } else {
                    button.setBackground(WidgetUtils.PALE_BLUE_COLOR);
                }
            }
        }
    }


    /**
     * Merges both cached lists, keeps events that are open, not cancelled and whose
     * getPatientUniqueId equals the argument, then sorts them by date and name. Each cast assumes
     * both lists hold PatientEvents.
     */
    public static DataList findVisitTypesNamed(String visitTypeUid) {
        DataList allTypeB = new DataList();
        allTypeB.addAll(EntityCache.listTypeB());
        allTypeB.addAll(EntityCache.listTypeA());
        DataList availableTypeB = new DataList();
        int count = allTypeB.size();
        for (int i = 0; i < count; i ++) {
            PatientEvent typeB = (PatientEvent) allTypeB.get(i);
            boolean valid = typeB.isOpen() && !typeB.isCancelled();
            String visitTypeType = typeB.getPatientUniqueId();
            if (valid && visitTypeType.equals(visitTypeUid)) {
                availableTypeB.add(typeB);
            }
        }
        availableTypeB.sortBy(PatientEvent.SORT_BY_DATE_AND_NAME);
        return availableTypeB;
    }

    @Override
    public boolean getOverrideBackAction() {
        boolean returnValue = false;
        if (stepIndex > 0) {
            returnValue = true;
            goBack();
        }
        return returnValue;
    }

    public void goBack() {
        // Only a return to step 1 passes the patient back as data; any other step receives null.
        // For example, going back from 2 to 1 reloads step 1 with the patient, and going back from
        // 1 to 0 shows the search.
        stepIndex--;
        Object data = null;
        if (stepIndex == 1) {
            data = patient;
        }
        showCurrentStep(data);
    }

    public void pushStep(Object data) {
        // Advances one step and hands the data to the next step's load.
        stepIndex++;
        showCurrentStep(data);
    }

    /**
     * Each call builds a fresh step, so a revisited step starts from its load data. The old
     * content is un-initialised and removed, and validate and repaint lay out and draw the swapped
     * panel.
     */
    private void showCurrentStep(Object data) {
        BasePanel panel = null;
        WizardStep step = null;
        if (stepIndex == 0) {
            PatientSearchPanel pp = new PatientSearchPanel();
            pp.setListener(this);
            panel = pp;
        } else {
            step = createStep(stepIndex - 1);
            step.load(data, this);
            panel = step.getPanel();
        }
        stepContent.unInitAndRemoveAll();
        stepContent.add(panel, BorderLayout.CENTER);
        selectCurrentStep();
        validate();
        repaint();
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        Component button = event.getComponent();
        // Only the enabled patient button, at index 0, reacts to a click, by restarting the
        // wizard.
        if (button.isEnabled() && WidgetUtils.indexOfChild(stepButtons, button) == 0) {
            resetWizard();
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        // Enabled buttons turn mint on hover; on exit they go back to pale blue, or to the
        // highlight colour if they are the selected step.
        Component button = event.getComponent();
        if (button.isEnabled()) {
            button.setBackground(WidgetUtils.MINT_COLOR);
        }
    }

    @Override
    public void mouseExited(MouseEvent event) {
        Component button = event.getComponent();
        if (button.isEnabled() && button != selectedStep) {
            button.setBackground(WidgetUtils.PALE_BLUE_COLOR);
        } else if (button.isEnabled()) {
            button.setBackground(WidgetUtils.TOOLTIP_COLOR);
        }
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public void onDeactivate() {
        // Requires a chosen patient, since its unique id is read here.
        patientLoader = PatientCache.retrievePatient(patient.getUniqueId(), null, false);
    }

    @Override
    public void onActivate() {
        Patient record = patientLoader.takeRecordReportingErrors();
        patient = record;
        // If the fetch fails, a message is shown and the previous content stays in place.
        if (patient == null) {
            WidgetUtils.showMessageAt(MainWindow.getInstance(), "Retrieving patient details failed");
        } else {
            showCurrentStep(patient);
        }
    }
}
