/*
 * Abstract form that records the contact outcome of a patient event. onActivated fills the pickers
 * and radio groups and registers the panel for entity results of type 1, and unInit removes it.
 * Save validates the six chosen values, copies them into the event's ContactOutcome and saves the
 * entity; the subclass's onSaved runs only when the save succeeded and rebook is set. onResults
 * keeps plannerEvent pointing at the freshest copy from the entity database.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.beans.Beans;
import java.util.Collection;

import app.ui.windows.screen.widget.ActivityPicker;
import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ConfiguredListPanel;
import app.ui.windows.screen.widget.LabelledComponent;
import app.ui.windows.screen.widget.PatientRecordPanel;
import app.ui.windows.screen.widget.RadioGroupPanel;
import app.ui.windows.screen.widget.TextRadioButton;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Subclasses supply onSaved, for example to cancel a visit or rebook an appointment.
 */
public abstract class RecordOutcomePanel extends BaseFrame implements ResultListener {
    private PatientEvent plannerEvent = null;
    private boolean cancelled = false;
    /**
     * Set from the constructor flag; makes a successful save run onSaved, and blocks saving when
     * online access is allowed.
     */
    private boolean rebook = false;
    private StaffRole responsibleProfessional = null;
    private PrunitChoice treatmentCode = null;
    private PrunitChoice outcomeOfAttendance = null;
    private String operationStatus = null;
    private String administrativeCategory = null;
    private PrunitChoice cancellationReason = null;

    /**
     * Widget fields declared further down are initialized before this body, which buildLayout
     * relies on. A failure while building is logged, not thrown.
     */
    public RecordOutcomePanel(PatientEvent patientEvent, boolean cancelled, boolean rebook) {
        this.plannerEvent = patientEvent;
        this.cancelled = cancelled;
        this.rebook = rebook;
        try {
            this.buildLayout();
            // Icons are skipped in a GUI designer, where Beans.isDesignTime is true.
            if (!Beans.isDesignTime()) {
                this.cancelButton.setIcon(IconFactory.tintedIcon("res\\windows\\misc\\", "Delete.png", IconFactory.alertColor));
                this.saveButton.setIcon(IconFactory.tintedIcon("res\\windows\\patientRecord\\", "save.png", IconFactory.okColor));
            }
        }
        catch (Throwable ex) {
            DiagnosticLog.logException(ex);
        }
    }

    private void buildLayout() {
        this.setLayout(new BorderLayout());
        this.add(this.northPanel, "North");
        this.add(this.scrollPane, "Center");
        this.scrollPane.setViewportView(this.contentPanel);
        this.northPanel.setLayout(new BorderLayout());
        this.northPanel.add((Component)this.patientRecordPanel, "Center");
        this.contentPanel.setLayout(new ColumnWrapLayout(0));
        this.contentPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
        // Each source property name matches a getter/setter pair in this class, for example
        // ResponsibleProfessional with get/setResponsibleProfessional, so renaming either side
        // loses that match.
        this.responsibleProfessionalPicker.setSourceProperty("ResponsibleProfessional");
        this.contentPanel.add((Component)this.responsibleProfessionalRow);
        this.treatmentCodeList.setSourceProperty("TreatmentCode");
        this.contentPanel.add((Component)this.treatmentCodeRow);
        this.outcomeList.setSourceProperty("OutcomeOfAttendance");
        this.contentPanel.add((Component)this.outcomeRow);
        this.operationStatusGroup.setSourceProperty("OperationStatus");
        this.operationStatusGroup.setLayout(new ColumnWrapLayout());
        this.contentPanel.add((Component)this.operationStatusRow);
        this.operationStatusRow.setOpaque(false);
        this.administrativeCategoryRow.add((Component)this.administrativeCategoryGroup, "Center");
        this.administrativeCategoryGroup.setOpaque(false);
        this.administrativeCategoryGroup.setSourceProperty("AdministrativeCategory");
        this.administrativeCategoryGroup.setLayout(new ColumnWrapLayout());
        this.contentPanel.add((Component)this.administrativeCategoryRow);
        this.administrativeCategoryRow.setOpaque(false);
        this.operationStatusGroup.setOpaque(false);
        this.cancellationReasonPicker.setSourceProperty("CancellationReason");
        this.contentPanel.add((Component)this.cancellationReasonRow);
        FlowLayout layout = new FlowLayout();
        // Alignment 0 is FlowLayout.LEFT, so Save and Cancel sit at the left edge.
        layout.setAlignment(0);
        this.buttonPanel.setLayout(layout);
        this.saveButton.setText("Save");
        this.cancelButton.setText("Cancel");
        // Both buttons get the same fixed 120 by 45 size.
        this.saveButton.setPreferredSize(new Dimension(120, 45));
        this.cancelButton.setPreferredSize(new Dimension(120, 45));
        this.buttonPanel.add((Component)this.saveButton);
        this.buttonPanel.add((Component)this.cancelButton);
        this.buttonPanel.setOpaque(false);
        this.contentPanel.add(this.buttonPanel);
    }

    private final BasePanel northPanel = new BasePanel();
    private final BasePanel contentPanel = new BasePanel();
    private final PatientRecordPanel patientRecordPanel = new PatientRecordPanel();
    private final AnimatedScrollPane scrollPane = new AnimatedScrollPane();
    private final ActivityPicker responsibleProfessionalPicker = new ActivityPicker();
    /**
     * The LabelledComponent rows are built from pickers declared on the line before, so these
     * initializers must stay in this order.
     */
    private final LabelledComponent responsibleProfessionalRow = new LabelledComponent("Responsible Professional", this.responsibleProfessionalPicker);
    private final ConfiguredListPanel treatmentCodeList = new ConfiguredListPanel();
    private final LabelledComponent treatmentCodeRow = new LabelledComponent("Treatment Code", this.treatmentCodeList);
    private final ConfiguredListPanel outcomeList = new ConfiguredListPanel();
    private final LabelledComponent outcomeRow = new LabelledComponent("Outcome of Attendance", this.outcomeList);
    private final RadioGroupPanel operationStatusGroup = new RadioGroupPanel();
    private final LabelledComponent operationStatusRow = new LabelledComponent("Operation Status", this.operationStatusGroup);
    private final RadioGroupPanel administrativeCategoryGroup = new RadioGroupPanel();
    private final LabelledComponent administrativeCategoryRow = new LabelledComponent("Administrative Category", this.administrativeCategoryGroup);
    private final ActivityPicker cancellationReasonPicker = new ActivityPicker();
    private final LabelledComponent cancellationReasonRow = new LabelledComponent("Cancellation Reason", this.cancellationReasonPicker);
    private final ActionButton saveButton = new ActionButton();
    private final ActionButton cancelButton = new ActionButton();
    private final BasePanel buttonPanel = new BasePanel();

    /**
     * "Save" and "Cancel" come from the button texts set in buildLayout; any other command is only
     * logged.
     */
    @Override
    public void handleAction(String actionCommand) {
        if (actionCommand.equals("Save")) {
            if (this.validateInput()) {
                this.save();
            }
        } else if (actionCommand.equals("Cancel")) {
            MainWindow mainWindow = MainWindow.getInstance();
            // Cancel leaves without saving or validating and returns to the window icons.
            mainWindow.createWindowIcons();
        } else {
            DiagnosticLog.logErrorMessage("Unexpected aciton command: " + actionCommand);
        }
    }

    /**
     * The six current values are copied into the event's existing ContactOutcome, and then the
     * whole event is saved.
     */
    private void save() {
        ContactOutcome contactOutcome = this.plannerEvent.getContactOutcome();
        ContactOutcome.setFromEntities(contactOutcome, this.responsibleProfessional, this.treatmentCode, this.outcomeOfAttendance, this.operationStatus, this.administrativeCategory, this.cancellationReason);
        boolean saved = SaveEntityJob.saveEntity((StorableEntity)this.plannerEvent);
        // A failed save and a save with rebook unset both lead back to the window icons; only a
        // successful save with rebook set goes to onSaved.
        if (saved && this.rebook) {
            this.onSaved();
        } else {
            MainWindow mainWindow = MainWindow.getInstance();
            mainWindow.createWindowIcons();
        }
    }

    public abstract void onSaved();

    /**
     * ContactOutcome.validateContact gives a list of messages. If it is not empty, they are shown
     * one per line and the save is stopped before the rebook check.
     */
    private boolean validateInput() {
        DataList errors = ContactOutcome.validateContact(this.responsibleProfessional, this.treatmentCode, this.outcomeOfAttendance, this.operationStatus, this.administrativeCategory, this.cancellationReason, this.cancelled);
        if (!CollectionUtils.isEmpty((Collection)errors)) {
            WidgetUtils.showMessage(DataList.join((Collection)errors, "\n"));
            return false;
        }
        // With online access allowed, rebook is refused even when the fields are valid.
        if (Session2.isOnlineAccessAllowed() && this.rebook) {
            WidgetUtils.showMessage("Out of Hours organisations cannot book new visits from Mobile Working, you must rebook from ClinicDesk.");
            return false;
        }
        return true;
    }

    @Override
    public void onActivated() {
        // Registered for result type 1 on each activation; unInit removes the same registration.
        EntityDatabase.getInstance().addListener((ResultListener)this, 1);
        Patient patient = this.plannerEvent.getPatient();
        this.patientRecordPanel.setPatient(patient);
        DataList instructors = StaffRole.findByRole("SeesPatients");
        this.responsibleProfessionalPicker.setListData(instructors);
        // The responsible professional starts as the session's staff member each time the panel is
        // activated, replacing any earlier choice.
        this.responsibleProfessional = Session2.getStaffMember();
        this.outcomeList.setType("AppointmentOutcome");
        this.treatmentCodeList.setType("HospitalTreatmentCode");
        // The cancellation reason row, and its choices, appear only for a cancelled event.
        if (this.cancelled) {
            this.cancellationReasonRow.setVisible(true);
            DataList cancellationChoices = PrunitChoice.getChoicesOfType("ContactCancellationReason");
            this.cancellationReasonPicker.setListData(cancellationChoices);
        } else {
            this.cancellationReasonRow.setVisible(false);
        }
        DataList administrativeCategoryList = ContactOutcome.getAdministrativeCategoryOptions();
        this.populateOptions(this.administrativeCategoryGroup, administrativeCategoryList);
        DataList customOptions = ContactOutcome.getOperationStatusOptions();
        this.populateOptions(this.operationStatusGroup, customOptions);
    }

    @Override
    public void unInit() {
        EntityDatabase.getInstance().removeListener((ResultListener)this, 1);
        super.unInit();
    }

    /**
     * Clears the group first, so activating again does not add the buttons twice. Each entry's key
     * becomes the button's action command and its value the visible text.
     */
    private void populateOptions(RadioGroupPanel radioGroupPanel, DataList options) {
        radioGroupPanel.removeAll();
        int size = options.size();
        for (int i = 0; i < size; ++i) {
            ChoiceEntry pair = (ChoiceEntry)options.get(i);
            String key = (String)pair.getKey();
            String value = (String)pair.getValue();
            TextRadioButton button = new TextRadioButton();
            button.setText(value);
            button.setActionCommand(key);
            radioGroupPanel.add(button);
        }
    }

    @Override
    public boolean isBusy() {
        // Never reports busy.
        return false;
    }

    @Override
    public String getTitle() {
        return "Record Outcome";
    }

    public StaffRole getResponsibleProfessional() {
        return this.responsibleProfessional;
    }

    public void setResponsibleProfessional(StaffRole responsibleProfessional) {
        this.responsibleProfessional = responsibleProfessional;
    }

    public PrunitChoice getTreatmentCode() {
        return this.treatmentCode;
    }

    public void setTreatmentCode(PrunitChoice treatmentCode) {
        this.treatmentCode = treatmentCode;
    }

    public PrunitChoice getOutcomeOfAttendance() {
        return this.outcomeOfAttendance;
    }

    public void setOutcomeOfAttendance(PrunitChoice outcomeOfAttendance) {
        this.outcomeOfAttendance = outcomeOfAttendance;
    }

    public String getOperationStatus() {
        return this.operationStatus;
    }

    public void setOperationStatus(String operationStatus) {
        this.operationStatus = operationStatus;
    }

    public String getAdministrativeCategory() {
        return this.administrativeCategory;
    }

    public void setAdministrativeCategory(String administrativeCategory) {
        this.administrativeCategory = administrativeCategory;
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

    public PrunitChoice getCancellationReason() {
        return this.cancellationReason;
    }

    public void setCancellationReason(PrunitChoice cancellationReason) {
        this.cancellationReason = cancellationReason;
    }

    public PatientEvent getPlannerEvent() {
        return this.plannerEvent;
    }

    public void setPlannerEvent(PatientEvent plannerEvent) {
        this.plannerEvent = plannerEvent;
    }

    public boolean getCancelled() {
        return this.cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean getRebook() {
        return this.rebook;
    }

    public void setRebook(boolean rebook) {
        this.rebook = rebook;
    }

    /**
     * indexOf matches by equals, so a fresh copy of the same event replaces the held reference,
     * and that copy is cast to Visit; results without a match are ignored.
     */
    @Override
    public void onResults(DataList freshData) {
        int index = freshData.indexOf((Object)this.plannerEvent);
        if (index > -1) {
            this.plannerEvent = (Visit)freshData.get(index);
        }
    }
}
