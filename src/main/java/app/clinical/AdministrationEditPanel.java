/*
 * Form for entering one in-hospital administration of a scheduled dose: whether it was given
 * fully, partially or not at all, plus the quantity, reason, date, notes, self-administration
 * flag, batch and expiry. Widgets are tied to this object's bean properties by source-property
 * names. Choosing an administration type re-runs field visibility, so quantity and reason appear
 * only when they apply. setEntity must be called first to reset the values. isSelectable then
 * validates them in a fixed order and asks the user to confirm dose-limit or interval breaches,
 * and applyToPatient writes a new HospitalMedAdmin onto an event of the patient.
 */
package app.clinical;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.beans.Beans;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataCheckBox;
import app.ui.windows.screen.widget.DataTextField;
import app.ui.windows.screen.widget.DataToggleButton;
import app.ui.windows.screen.widget.DateField;
import app.ui.windows.screen.widget.DateRangePanel;
import app.ui.windows.screen.widget.NumberSpinnerWidget;
import app.ui.windows.screen.widget.PickableListPanel;
import app.ui.windows.screen.widget.RadioGroupPanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Panel for editing the fields of an in-hospital administration
 */
public final class AdministrationEditPanel extends SelectableWidget implements SelectionListener, SourceObject {

    /**
     * adminType holds one of these strings. The toggle buttons carry them as action commands and
     * the is...Administered checks compare against them, so all three must agree.
     */
    private static final String FULLY_ADMINISTERED = "Fully Administered";
    private static final String PARTIALLY_ADMINISTERED = "Partially Administered";
    private static final String ADMINISTERED_IN_PROGRESS = "Administered In Progress";
    private static final String NOT_ADMINISTERED = "Not Administered";
    /**
     * The schedule entry being administered. It is null until setEntity, and every validation and
     * save step reads through it.
     */
    private DatedEntry entity = null;
    private Double quantity = null;
    private String notes = "";
    private boolean selfAdministered = false;
    private String batchNumber = "";
    private FuzzyDate expiryDate = null;
    /**
     * Constant identify type of event ins case it was not administered
     */
    private long notAdministeredType = -1;
    /**
     * What type of administration is this? Can be fully administered, partially, or not administered so far
     */
    private String adminType = "";
    /**
     * The date of the administration. Cannot be before the prescription is valid from
     */
    private FuzzyDate adminDate = null;

    public AdministrationEditPanel() {
        super(false);
        // An exception here is only logged, but it also skips the listener and icon setup that
        // follows, so type changes would then no longer update field visibility.
        try {
            buildLayout();
            if (!Beans.isDesignTime()) {
                // Registering this panel means a change of administration type calls onSelect,
                // which refreshes which fields are visible.
                adminTypeGroup.addDataListener(this);
                fullyAdminButton.setIcon(IconFactory.plainIcon("res\\windows\\prescribing\\", "FullAdmin.png"));
                partiallyAdminButton.setIcon(IconFactory.plainIcon("res\\windows\\prescribing\\", "PartialAdmin.png"));
                notAdminButton.setIcon(IconFactory.plainIcon("res\\windows\\prescribing\\", "NoAdmin.png"));
            }

        } catch (Exception e) {
            DiagnosticLog.logException(e);
        }
    }

    private void buildLayout() {

        selfAdministeredLabel.setLabelFor(selfAdministeredBox);

        this.setLayout(new ColumnWrapLayout());

        // The cast assumes the radio group uses a FlowLayout. Any other layout throws
        // ClassCastException, which the constructor catches and logs.
        FlowLayout theLayout = (FlowLayout) adminTypeGroup.getLayout();
        theLayout.setAlignment(FlowLayout.LEFT);
        this.add(adminTypeGroup);
        // Each source property name here pairs with a getter and setter on this class, e.g.
        // AdminType with getAdminType and setAdminType, so renaming only one side breaks the link.
        adminTypeGroup.setSourceProperty("AdminType");

        fullyAdminButton.setActionCommand(FULLY_ADMINISTERED);
        fullyAdminButton.setToolTipText(FULLY_ADMINISTERED);

        adminTypeGroup.add(fullyAdminButton);
        partiallyAdminButton.setActionCommand(PARTIALLY_ADMINISTERED);
        adminTypeGroup.add(partiallyAdminButton);

        notAdminButton.setActionCommand(NOT_ADMINISTERED);
        notAdminButton.setToolTipText(NOT_ADMINISTERED);

        adminTypeGroup.add(notAdminButton);
        // The reason list is filled later, in setEntity, from the available admin types.
        reasonList.setSourceProperty("NotAdministeredType");

        partiallyAdminButton.setToolTipText(PARTIALLY_ADMINISTERED);

        fullyAdminButton.setText("Full");
        partiallyAdminButton.setText("Partial");
        notAdminButton.setText("Not Given");

        fullyAdminButton.setPreferredSize(new Dimension(160, 40));
        partiallyAdminButton.setPreferredSize(new Dimension(160, 40));
        notAdminButton.setPreferredSize(new Dimension(160, 40));

        this.add(fieldPanel);
        TableFlowLayout layout = new TableFlowLayout(2, 1);
        fieldPanel.setLayout(layout);

        fieldPanel.add(quantityLabel);
        quantityLabel.setText("Quantity");
        fieldPanel.add(quantitySpinner);
        quantitySpinner.setSourceProperty("Quantity");
        quantitySpinner.configure(1.0, 0.0, 10000.0, 3);
        fieldPanel.add(reasonLabel);
        fieldPanel.add(reasonList);
        reasonLabel.setText("Reason");
        fieldPanel.add(adminDateLabel);
        adminDateLabel.setText("Administration date and time");
        adminDateField.setSourceProperty("AdminDate");
        // The field itself refuses future administration dates. The earlier bound, the
        // prescription date, is checked in validateAdminDate.
        adminDateField.setAllowFutureDates(false);
        fieldPanel.add(adminDateField);
        notesLabel.setText("Notes");
        fieldPanel.add(notesLabel);
        notesField.setMaxLength(500);
        notesField.setSourceProperty("Notes");
        fieldPanel.add(notesField);
        selfAdministeredLabel.setText("Self administered");
        fieldPanel.add(selfAdministeredLabel);
        selfAdministeredBox.setPreferredSize(new Dimension(24, 22));
        selfAdministeredBox.setSourceProperty("SelfAdministered");
        fieldPanel.add(selfAdministeredBox);
        batchNumberLabel.setText("Batch number");
        fieldPanel.add(batchNumberLabel);
        batchNumberField.setSourceProperty("BatchNumber");
        fieldPanel.add(batchNumberField);
        expiryDateLabel.setText("Expiry date");
        fieldPanel.add(expiryDateLabel);
        expiryDateField.setSourceProperty("ExpiryDate");
        fieldPanel.add(expiryDateField);
    }

    private final ReusableLabel adminDateLabel = new ReusableLabel();
    private final ReusableLabel notesLabel = new ReusableLabel();
    private final DataTextField notesField = new DataTextField();
    private final DataCheckBox selfAdministeredBox = new DataCheckBox();
    private final ReusableLabel batchNumberLabel = new ReusableLabel();
    private final DataTextField batchNumberField = new DataTextField();
    private final ReusableLabel expiryDateLabel = new ReusableLabel();
    private final DateField expiryDateField = new DateField();
    private final ReusableLabel selfAdministeredLabel = new ReusableLabel();
    private final BasePanel fieldPanel = new BasePanel();
    private final ReusableLabel quantityLabel = new ReusableLabel();
    private final NumberSpinnerWidget quantitySpinner = new NumberSpinnerWidget();
    private final ReusableLabel reasonLabel = new ReusableLabel();
    private final PickableListPanel reasonList = new PickableListPanel();
    private final RadioGroupPanel adminTypeGroup = new  RadioGroupPanel();
    private final DataToggleButton fullyAdminButton = new  DataToggleButton();
    private final DataToggleButton partiallyAdminButton = new  DataToggleButton();
    private final DataToggleButton notAdminButton = new  DataToggleButton();
    private final DateRangePanel adminDateField = new  DateRangePanel();

    /**
     * Resets every entered value so a reused panel starts blank. adminType becomes empty, so
     * quantity and reason stay hidden until a type is chosen, and the date defaults to now.
     */
    public void setEntity(DatedEntry entity) {
        this.entity = entity;
        quantity = null;
        notes = "";
        selfAdministered = false;
        batchNumber = "";
        expiryDate = null;
        notAdministeredType = -1;
        adminType = "";
        adminDate = FuzzyDate.now();
        reasonList.setList(HospitalMedAdmin.getAdminTypesAvailable());
        updateFieldVisibility();
    }

    /**
     * Quantity is shown for a partial administration, or for a full one when the entry's
     * getLocationName() is true. The reason list is shown only for Not Administered.
     */
    private void updateFieldVisibility() {
        boolean quantityVisible = isQuantityVisible();
        boolean reasonVisible = isNotAdministered();

        quantityLabel.setVisible(quantityVisible);
        quantitySpinner.setVisible(quantityVisible);
        reasonLabel.setVisible(reasonVisible);
        reasonList.setVisible(reasonVisible);
    }

    private boolean isQuantityVisible() {
        // For example, a full administration with getLocationName() false hides the quantity, and
        // the prescribed dose is saved instead.
        boolean fullyInHonest = this.entity.getEntry().getLocationName() && isFullyAdministered();
        return isPartiallyAdministered() || fullyInHonest;
    }

    private boolean isPartiallyAdministered() {
        return adminType.equals(PARTIALLY_ADMINISTERED);
    }

    private boolean isNotAdministered() {
        return adminType.equals(NOT_ADMINISTERED);
    }

    private boolean isFullyAdministered() {
        return adminType.equals(FULLY_ADMINISTERED);
    }

    /**
     * Maps the choice to the saved code: full gives 1, partial gives 2, and not administered gives
     * the chosen reason code (reason 5 gives 5). No choice gives -1.
     */
    private long getAdminTypeCode() {
        if (isFullyAdministered()) {
            return 1L;

        } else if (isPartiallyAdministered()) {
            return 2L;

        } else if (isNotAdministered()) {
            return notAdministeredType;
        }

        return -1;
    }

    @Override
    public DatedEntry getEntity() {
        return entity;
    }

    public FuzzyDate getAdminDate() {
        return adminDate;
    }

    public void setAdminDate(FuzzyDate adminDate) {
        this.adminDate = adminDate;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public boolean getSelfAdministered() {
        return selfAdministered;
    }

    public void setSelfAdministered(boolean selfAdministered) {
        this.selfAdministered = selfAdministered;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public FuzzyDate getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(FuzzyDate expiryDate) {
        this.expiryDate = expiryDate;
    }

    public long getNotAdministeredType() {
        return notAdministeredType;
    }

    public void setNotAdministeredType(long notAdministeredType) {
        this.notAdministeredType = notAdministeredType;
    }

    public String getAdminType() {
        return adminType;
    }

    public void setAdminType(String adminType) {
        this.adminType = adminType;
    }

    @Override
    public void onSelect(DataConnect dataConnect) {
        // Only the administration type group is expected here; any other source is reported as
        // unrecognised.
        if (dataConnect == adminTypeGroup) {
            updateFieldVisibility();
        } else {
            DataConnectAdapter.reportUnrecognised(dataConnect);
        }
    }

    @Override
    public void applyToPatient(Patient patient) {
        // The event is obtained first because both HospitalMedAdmin.create and setNotes take it.
        Event event = getAdministrationEvent(patient);
        HospitalMedAdmin administration = HospitalMedAdmin.create(entity, event);
        double quantityToSave = getQuantityToSave();
        long adminTypeCode = getAdminTypeCode();

        administration.setNotes(notes, event);
        administration.setAmountAdministered(quantityToSave);
        administration.setAdminType(adminTypeCode);

        administration.setSelfAdmin(selfAdministered);
        // When no expiry is entered, FuzzyDate.maxValue() is saved in place of null.
        FuzzyDate expiry = expiryDate;
        if (expiry == null) {
            expiry = FuzzyDate.maxValue();
        }

        administration.setExpiry(expiry);
        administration.setBatchNumber(batchNumber);
        // The scheduled date is the dated entry's day plus the schedule's time of day. With no
        // time set, the day is stored with its time truncated.
        FuzzyDate time = this.entity.getEntry().getTime();

        FuzzyDate date = this.entity.getDate();
        FuzzyDate scheduled = null;
        if (time == null) {
            scheduled = FuzzyDate.truncateTime(date);
        } else {
            scheduled = FuzzyDate.combine(date, time);
        }

        administration.setScheduledDate(scheduled);
    }

    /**
     * Returns the amount administered to save, if any
     */
    public double getQuantityToSave() {
        // Starts from the prescribed dose, which is what a full administration saves when the
        // quantity field is hidden.
        double dose = this.entity.getEntry().getDose();

        if (isNotAdministered()) {
            dose = 0d;

        } else if (isQuantityVisible()) {
            // Unboxing the quantity throws if it is null. This step therefore relies on
            // validateQuantity having rejected an empty quantity first, which isSelectable does
            // before the dose checks call here.
            dose = quantity;
        }
        return dose;
    }

    /**
     * Returns the event to save the administration with, creating a new one for the adminDate, if needed
     */
    public Event getAdministrationEvent(Patient patient) {
        // The current event is reused if it is on the same day as adminDate. Otherwise a new event
        // dated adminDate is created and added to the patient's events.
        Event event = patient.getCurrentEvent();
        FuzzyDate dtEvent = event.getDtEvent();

        if (!adminDate.sameDayAs(dtEvent)) {
            event = Event.createForEpisode(patient, (Event) null);
            event.setEventDate(FuzzyDate.copyOf(adminDate));
            patient.getEvents().add(event);
        }
        return event;
    }


    @Override
    public boolean isSelectable() {
        // The checks run in this order and stop at the first failure, so the confirmation prompts
        // in validateLimits appear only once type, quantity, date and reason are all acceptable.
        if (!isFullyAdministered() && !isPartiallyAdministered() && !isNotAdministered()) {
            WidgetUtils.showMessageAt(adminTypeGroup, "You must select whether the medication is fully administered, partially administered or not administered.");
            return false;
        }

        if (!validateQuantity()) {
            return false;
        }

        if (!validateAdminDate()) {
            return false;
        }

        if (!validateReason()) {
            return false;
        }

        if (!validateLimits()) {
            return false;
        }

        //If all has passed so far, we are okay
        return true;
    }

    private boolean validateLimits() {
        boolean okay = true;
        // The else-if means that declining the maximum-dose prompt stops before the interval
        // prompt is shown.
        if (!checkMaximumDose()) {
            okay = false;

        } else if (!checkMinimumInterval()) {
            okay = false;
        }
        return okay;
    }

    private boolean checkMinimumInterval() {
        MedSchedule schedule = entity.getEntry();

        // A value of -1 or lower skips the check entirely.
        if (schedule.getDoseLimitInterval() > -1) {
            DataList others = schedule.getEventsWithinInterval(adminDate);

            if (!DataList.isNullOrEmpty(others)) {

                String message = "There ";
                // With one other administration the message reads "is 1 other administration";
                // with three it reads "are 3 other administrations".
                if (others.size() == 1) {
                    message += " is 1 other administration";

                } else {
                    message += " are " + others.size() + " other administrations";
                }

                message += " within the prescribed minimum interval permitted between administrations. Are you sure you want to proceed?";

                String audit = QuestionBox.parseAnswers(message);
                // Only the answer "No" blocks saving; any other answer lets it proceed.
                if (audit.equals("No")) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean checkMaximumDose() {
        MedSchedule schedule = entity.getEntry();
        double limit = schedule.getDoseLimit();

        // A limit of -1 or lower skips the check. Otherwise the amount already given as of
        // adminDate is added to this one and compared with the limit. With limit 4, given 3 and
        // this 2, the total is 5 and the user is prompted; a total exactly equal to the limit
        // passes without a prompt.
        if (limit > -1) {
            double administered = schedule.getTotalAdministered(adminDate);
            double administration = getQuantityToSave();
            double total = administered + administration;

            if (total > limit) {
                String message = "The administrations for this medication have exceeded the maximum dose prescribed. Are you sure you want to proceed?";
                String audit = QuestionBox.parseAnswers(message);
                if (audit.equals("No")) {
                    return false;
                }
            }
        }

        return true;
    }

    private boolean validateReason() {
        if (!isNotAdministered()) {
            return true;
        }

        // setEntity resets the value to -1, so -1 here means no reason has been picked.
        if (notAdministeredType == -1) {
            WidgetUtils.showMessageAt(reasonList, "You must select the reason why the medication was not administered.");
            return false;
        }

        return true;
    }

    private boolean validateAdminDate() {
        FuzzyDate dtEvent = entity.getEntry().getMedicationRef().getDtEvent();

        // An adminDate before the medication's event date is refused, and the message shows that
        // date.
        if (adminDate.isBefore(dtEvent)) {
            WidgetUtils.showMessageAt(adminDateField, "The administration date cannot be before the date the medication was prescribed (" + dtEvent + ").");
            return false;
        }

        return true;
    }

    private boolean validateQuantity() {
        // A hidden quantity field needs no validation, because getQuantityToSave then uses the
        // prescribed dose or zero.
        if (!isQuantityVisible()) {
            return true;
        }

        // A null, zero or negative quantity skips these checks and falls through to the "must
        // enter" message below.
        if (quantity != null && !(quantity <= 0.0)) {
            MedSchedule schedule = entity.getEntry();
            double dose = schedule.getDose();
            // The upper bound is the schedule dose, or getDoseMax() when getLocationName() is
            // true.
            if (schedule.getLocationName()) {
                dose = schedule.getDoseMax();
            }

            String doseText = HospitalMedication.formatDose(dose);
            if (isPartiallyAdministered()) {
                // A partial amount must stay strictly below the full dose. With dose 2 the limit
                // is 1.999, so 2 is refused and 1.5 is accepted.
                double limit = dose - 0.001;
                if (quantity > limit) {
                    WidgetUtils.showMessageAt(quantitySpinner, "The maximum dose you can partially administer is " + limit + ".");
                    return false;
                }

            } else {
                // A full administration must lie between getDose() and the upper bound. Dose 2
                // with max 4 allows anything from 2 to 4; when the two values are equal, only that
                // exact dose passes.
                double amount = schedule.getDose();
                if (quantity > dose || quantity < amount) {
                    String s = HospitalMedication.formatDose(amount);
                    WidgetUtils.showMessageAt(quantitySpinner, "The dose must be between " + s + " and " + doseText + ".");
                    return false;
                }
            }

            return true;
        }
        WidgetUtils.showMessageAt(quantitySpinner, "You must enter the quantity.");
        return false;
    }
}
