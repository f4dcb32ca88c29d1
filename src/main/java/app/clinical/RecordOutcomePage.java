/*
 * Collects a contact outcome for a patient event and saves it in the background. open first loads
 * the staff with patient access in the background, and StaffLoadCallback then pushes this screen
 * with that list, which feeds the responsible-professional picker. Save validates, then runs
 * RecordOutcomeTask, which reads the package-visible fields below. RecordOutcomeCallback reports
 * success and pops the screen. The cancelling flag makes the responsible professional optional and
 * adds a mandatory cancellation reason.
 */
package app.clinical;

public final class RecordOutcomePage extends MobileScreen {
    /**
     * These fields are package-visible so RecordOutcomeTask can read them directly.
     */
    StaffRole responsibleProfessional = null;
    PrunitChoice treatmentCode = null;
    PrunitChoice outcomeOfAttendance = null;
    ChoiceEntry operationStatus = null;
    ChoiceEntry administrativeCategory = null;
    PrunitChoice cancellationReason = null;
    PatientEvent event = null;

    private DataList staff = new DataList();
    private boolean cancelling = false;

    private TextItemView responsibleField = null;
    private PrunitChoiceField treatmentCodeField = null;
    private PrunitChoiceField outcomeField = null;
    private ChipGroup operationStatusField = null;
    private ChipGroup administrativeCategoryField = null;
    private PrunitChoiceField cancellationField = null;

    public RecordOutcomePage(PatientEvent event, DataList staff, boolean cancelling) {
        setTitleTx2("Record Outcome");

        this.event = event;
        this.staff = staff;
        this.cancelling = cancelling;

        // The current staff member is pre-selected only when they appear in the loaded list.
        StaffRole staffMember = Session2.getStaffMember();
        if (this.staff.contains(staffMember)) {
            responsibleProfessional = staffMember;
        }
    }

    @Override
    protected Toggleable createLayout() {
        setFloatingActionButtonLabel("Save", "fab_save");

        BoxLayout2 layout = newFlexRow(Orientation.VERTICAL);

        responsibleField = newPickerTx("Responsible professional", true);
        responsibleField.setSourceProperty("ResponsibleProfessional");
        AnswerMap labels = AnswerMap.fromValuesWithBlank(staff);
        responsibleField.setOptions(labels);
        responsibleField.setRequired(!cancelling);
        layout.add(responsibleField);

        treatmentCodeField = newLinkSimple("Treatment code", "HospitalTreatmentCode");
        treatmentCodeField.setSourceProperty("PcTreatmentCode");
        treatmentCodeField.setMandatory(true);
        layout.add(treatmentCodeField);

        outcomeField = newLinkSimple("Outcome of attendance", "AppointmentOutcome");
        outcomeField.setSourceProperty("PcOutcomeOfAttendance");
        outcomeField.setMandatory(true);
        layout.add(outcomeField);

        DelegatingLayout operationStatusSection = layout.add(newSectionTitled(Orientation.VERTICAL, "Operation status"));
        // Both chip groups are required and single-select; RecordOutcomeTask reads each selected
        // value as a String.
        operationStatusField = operationStatusSection.add(new ChipGroup(this, true));
        operationStatusField.setSourceProperty("OperationStatus");
        operationStatusField.setRequired(true);
        operationStatusField.setSingleSelect(true);
        AnswerMap operationStatusLabels = AnswerMap.fromValues(ContactOutcome.getOperationStatusOptions());
        operationStatusField.setOptions(operationStatusLabels);

        DelegatingLayout administrativeCategorySection = layout.add(newSectionTitled(Orientation.VERTICAL, "Administrative category"));
        administrativeCategoryField = administrativeCategorySection.add(new ChipGroup(this, true));
        administrativeCategoryField.setSourceProperty("AdministrativeCategory");
        administrativeCategoryField.setRequired(true);
        administrativeCategoryField.setSingleSelect(true);
        AnswerMap administrativeCategoryLabels = AnswerMap.fromValues(ContactOutcome.getAdministrativeCategoryOptions());
        administrativeCategoryField.setOptions(administrativeCategoryLabels);

        if (cancelling) {
            cancellationField = newLinkSimple("Cancellation reason", "ContactCancellationReason");
            cancellationField.setSourceProperty("PcCancellationReason");
            layout.add(cancellationField);

            // Inside this branch cancelling is true, so the reason is always mandatory when the
            // field exists.
            cancellationField.setMandatory(cancelling);
        }

        return layout;
    }

    @Override
    public boolean handleCustomButton(String buttonID) {
        if (buttonID.equals("Save")) {
            if (validateScreen()) {
                save();
            }
            // Returns true for Save whether or not validation passes; only the background save
            // depends on the result.
            return true;
        } else {
            return false;
        }
    }

    private void save() {
        BackgroundTasks.runInBackground(
                new RecordOutcomeTask(this),
                new RecordOutcomeCallback(this),
                "Recording outcome");
    }

    public StaffRole getResponsibleProfessional() {
        return responsibleProfessional;
    }

    public void setResponsibleProfessional(StaffRole value) {
        this.responsibleProfessional = value;
    }

    public PrunitChoice getPcTreatmentCode() {
        return treatmentCode;
    }

    public void setPcTreatmentCode(PrunitChoice value) {
        this.treatmentCode = value;
    }

    public PrunitChoice getPcOutcomeOfAttendance() {
        return outcomeOfAttendance;
    }

    public void setPcOutcomeOfAttendance(PrunitChoice value) {
        this.outcomeOfAttendance = value;
    }

    public ChoiceEntry getOperationStatus() {
        return operationStatus;
    }

    public void setOperationStatus(ChoiceEntry value) {
        this.operationStatus = value;
    }

    public ChoiceEntry getAdministrativeCategory() {
        return administrativeCategory;
    }

    public void setAdministrativeCategory(ChoiceEntry value) {
        this.administrativeCategory = value;
    }

    public PrunitChoice getPcCancellationReason() {
        return cancellationReason;
    }

    public void setPcCancellationReason(PrunitChoice value) {
        this.cancellationReason = value;
    }

    /**
     * Does not push the screen itself; the staff load must finish first, and StaffLoadCallback
     * pushes the page or shows an error.
     */
    public static void open(PatientEvent event, boolean cancelling) {
        // Fetch a list of all staff with access to see patients
        BackgroundTasks.runInBackground(
                new StaffLoader(),
                new StaffLoadCallback(event, cancelling),
                "Retrieving staff members");
    }
}
