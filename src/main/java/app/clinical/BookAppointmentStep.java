/*
 * Collects the staff member, date, time, duration and referral for a new appointment, then saves
 * it. The wizard calls load, which stores the wizard and its BookingState, fills the pickers and
 * defaults through onActivated, and then calls refreshBindings. Each widget names a source
 * property through setSourceProperty, and that name matches one of the getter/setter pairs at the
 * end of the class, so edits in a widget reach the fields. The book action reaches saveAppointment
 * through handleAction. saveAppointment checks the fields in a fixed order, builds the appointment
 * from them and the booking state's patient, and dismisses the wizard only when the save succeeds.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Calendar;

import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import app.ui.windows.screen.widget.ActivityPicker;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DateField;
import app.ui.windows.screen.widget.LabelledComponent;
import app.ui.windows.screen.widget.NumberSpinnerWidget;
import app.ui.windows.screen.widget.PatientRecordPanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.TimeField;
import app.ui.windows.screen.widget.TitledIconButton;
import app.ui.windows.screen.widget.WidgetUtils;

public class BookAppointmentStep extends BaseFrame implements WizardStep {
    /**
     * The staff member the appointment is booked for.
     */
    private StaffRole staffMember = null;

    /**
     * The appointment date.
     */
    private FuzzyDate dFrom = null;

    /**
     * A time field.
     */
    private FuzzyDate timeFrom = null;

    /**
     * Duration of the appointment in minutes.
     */
    private Long duration = null;

    /**
     * The selected visit or appointment.
     */
    private PatientEvent selectedVisit = null;

    /**
     * The referral the appointment is linked to, if any.
     */
    private Referral referral = null;

    /**
     * Data handed over by the wizard.
     */
    private BookingState bookingState = null;

    /**
     * The owning wizard, dismissed once the appointment is booked.
     */
    private BookingWizard wizard = null;

    /**
     * Any Throwable thrown while building or styling the layout is logged and swallowed, so the
     * constructor returns even if only part of the panel was set up.
     */
    public BookAppointmentStep() {
        super();
        try {
            buildLayout();

            helpLabel.setIcon(IconFactory.plainIcon("res\\windows\\patientRecord\\", "important.png"));
            WidgetUtils.setFontSize(helpLabel, 14.0f);

            Border sepBorder = WidgetUtils.edgeBorder(false, true, false, false);
            rightPanel.setBorder(sepBorder);

            pendingLabel.setHorizontalAlignment(SwingConstants.CENTER);
            pendingLabel.setForeground(WidgetUtils.DARK_BLUE_COLOR);
            WidgetUtils.setFontStyleAndSize(pendingLabel, Font.BOLD, 16.0f);

            rightPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
        } catch (Throwable error) {
            DiagnosticLog.logException(error);
        }
    }

    /**
     * Only places and configures widgets. The header sits north, the stacked field rows sit in the
     * centre under ColumnWrapLayout, and the pending-events list sits east.
     */
    private void buildLayout() {
        setLayout(new BorderLayout(0, 0));

        fieldsPanel.setLayout(new ColumnWrapLayout());

        add(header, BorderLayout.NORTH);
        add(fieldsPanel, BorderLayout.CENTER);
        add(rightPanel, BorderLayout.EAST);

        BorderLayout rightLayout = new BorderLayout(0, 0);
        rightPanel.setLayout(rightLayout);
        rightPanel.add(pendingLabel, BorderLayout.NORTH);

        visitList.setRebook(true);
        rightPanel.add(visitList, BorderLayout.CENTER);
        visitList.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // BorderLayout honours the preferred width of an east component but stretches its height,
        // so 400 fixes the column width and the height of 1 has no effect on the final size.
        visitList.setPreferredSize(new Dimension(400, 1));
        // The list's selection is written into selectedVisit through this property name.
        visitList.setSourceProperty("SelectedVisitOrAppointment");

        fieldsPanel.add(staffField);
        fieldsPanel.add(timeField);
        fieldsPanel.add(durationField);
        fieldsPanel.add(referralField);

        // This warning is hidden in onActivated whenever the booking state carries a slot.
        helpLabel.setRawHtml("You are booking an appointment without selecting an "
                + "available appointment slot.  This means that a similar slot may be "
                + "automatically chosen and the appointment times may change when the "
                + "appointment is uploaded to SystmOne.  The upload may fail if there is no "
                + "appropriate slot available.");

        fieldsPanel.add(helpLabel);
        fieldsPanel.add(bookRow);
        bookButton.setPreferredSize(new Dimension(170, 40));
        bookButton.setTitle("Book Appointment");
        bookRow.add(bookButton);
        BaselineFlowLayout dateLayout = new BaselineFlowLayout();
        dateLayout.setAlignment(FlowLayout.LEFT);
        dateSlotPanel.setLayout(dateLayout);
        // The date picker is set to accept today and later dates, not past ones.
        dateField.setAllowFutureDates(true);
        dateField.setAllowPastDates(false);
        dateField.setSourceProperty("DFrom");
        dateSlotPanel.add(dateField);
        timeSelector.setSourceProperty("TimeFrom");
        staffList.setSourceProperty("StaffMember");
        dateSlotPanel.add(timeSelector);
        BaselineFlowLayout durationLayout = new BaselineFlowLayout();
        durationLayout.setAlignment(FlowLayout.LEFT);
        durationPanel.setLayout(durationLayout);
        durationSpinner.setSourceProperty("Duration");
        durationPanel.add(durationSpinner);
        durationSpinner.setPreferredSize(new Dimension(140, 40));
        // These limits match the 1 to 120 minute range named in the duration message in
        // saveAppointment.
        durationSpinner.setMinValue(1);
        durationSpinner.setMaxValue(120);
        // The ghost text is shown when the referral list has no entries of its own.
        referralList.setSourceProperty("Referral");
        referralList.setGhostText("The patient does not have any referrals");
    }

    private final PatientRecordPanel header = new PatientRecordPanel();
    private final BasePanel dateSlotPanel = new BasePanel();
    private final BasePanel durationPanel = new BasePanel();
    private final ActivityPicker staffList = new ActivityPicker();
    private final ActivityPicker referralList = new ActivityPicker();
    private final LabelledComponent staffField = new LabelledComponent("Staff member", staffList, 120);
    private final LabelledComponent timeField = new LabelledComponent("Appointment time", dateSlotPanel, 120);
    private final LabelledComponent durationField = new LabelledComponent("Duration (minutes)", durationPanel, 120);
    private final LabelledComponent referralField = new LabelledComponent("Referral", referralList, 120);
    private final DateField dateField = new DateField();
    private final TimeField timeSelector = new TimeField();
    private final BasePanel bookRow = new BasePanel();
    private final TitledIconButton bookButton = new TitledIconButton(16.0f);
    private final ReusableLabel helpLabel = new ReusableLabel();
    private final NumberSpinnerWidget durationSpinner = new NumberSpinnerWidget();
    private final BasePanel fieldsPanel = new BasePanel();
    private final BasePanel rightPanel = new BasePanel();
    private PlannerEventList visitList = new PlannerEventList();
    private final ReusableLabel pendingLabel = new ReusableLabel("Pending visits and appointments");

    @Override
    public void handleAction(String action) {
        // Only the "Book Appointment" action leads to a save; any other string is ignored.
        if (action.equals("Book Appointment")) {
            saveAppointment();
        }
    }

    /**
     * Validates the fields, builds the appointment and saves it; every failed check shows a
     * message and returns without saving.
     */
    private void saveAppointment() {
        // This check runs before any field is looked at: when the session reports that online
        // access is allowed, booking is refused with a message and a log entry.
        if (Session2.isOnlineAccessAllowed()) {
            DiagnosticLog.logErrorMessage("Trying to save appointment for OOH");
            WidgetUtils.showMessage("Out of hours organisations cannot book appointments from Mobile Working, please book the appointment in SystmOne.");
            return;
        }

        // Checks run in field order and stop at the first failure, showing the message beside the
        // widget that needs attention.
        if (staffMember == null) {
            WidgetUtils.showMessageAt(staffList, "You must select a staff member.");
            return;
        }
        if (FuzzyDate.isNullOrSpecial(dFrom)) {
            WidgetUtils.showMessageAt(dateField, "You must set the appointment date.");
            return;
        }
        if (FuzzyDate.isNullOrSpecial(timeFrom)) {
            WidgetUtils.showMessageAt(timeSelector, "You must set the appointment time.");
            return;
        }
        if (duration == null) {
            WidgetUtils.showMessageAt(durationSpinner, "You must pick a duration between 1 and 120 minutes.");
            return;
        }
        // A referral is required only while the current user is active; otherwise the None option,
        // which leaves referral null, is accepted.
        if (Session2.isCurrentUserActive() && referral == null) {
            WidgetUtils.showMessageAt(referralList, "You must link the appointment to a referral.");
            return;
        }

        // End time is the start time plus the duration in minutes
        int durationInt = duration.intValue();
        String staffId = staffMember.getUniqueId();
        // The date part comes from dFrom and the time part from timeFrom. For example, a start of
        // 09:50 with a duration of 10 gives an end of 10:00.
        FuzzyDate startDateTime = FuzzyDate.combineDateAndTime(dFrom, timeFrom);
        FuzzyDate endDateTime = FuzzyDate.copyOf(startDateTime);
        endDateTime.addToField(durationInt, Calendar.MINUTE);

        // Relies on load having stored the booking state and on that state holding a patient.
        Patient patient = bookingState.getPatient();
        String patientUniqueId = patient.getUniqueId();

        // With no referral linked, the referral id stays as the empty string.
        String referralId = "";
        if (referral != null) {
            referralId = referral.getUniqueId();
        }

        Appointment5 appointment = new Appointment5();
        appointment.initNew();
        appointment.setStaffUniqueId(staffId);
        appointment.setStart(startDateTime);
        appointment.setEnd(endDateTime);
        appointment.setPatientUniqueId(patientUniqueId);
        appointment.setPatient(patient);
        appointment.setReferralInUniqueId(referralId);

        appointment.setArrived(FuzzyDate.maxValue());

        // On failure the step stays open with every input intact, so the user can retry. On
        // success the wizard is dismissed, which also finishes its patient sync.
        boolean saved = SaveEntityJob.saveEntity(appointment);

        if (!saved) {
            WidgetUtils.showHtmlMessage("There was a problem booking the appointment.");
        } else {
            wizard.dismiss();
        }
    }

    @Override
    public void load(Object data, BookingWizard wizard) {
        // The order matters: the wizard and state must be stored before onActivated reads them,
        // and refreshBindings runs last so the widgets show the defaults that onActivated has just
        // set.
        this.wizard = wizard;
        bookingState = (BookingState) data;
        onActivated();
        refreshBindings();
    }

    @Override
    public void onActivated() {
        /*
         * shortcuts we're going to need
         */
        Patient patient = bookingState.getPatient();
        SessionSlot slot = bookingState.getSlot();
        Session4 visit = bookingState.getVisit();
        StaffRole staff = bookingState.getStaffMember();
        FuzzyDate dateTime = bookingState.getDateTime();

        // list of staff members, current staff member first
        DataList avail = StaffRole.findStaffByRole("SeesPatients");
        staffMember = Session2.getStaffMember();
        avail.remove(staffMember);
        avail.add(0, staffMember);
        staffList.setListData(avail);

        header.setPatient(patient);

        // list of active referrals
        DataList referrals = Referral.getActiveReferrals(patient);
        referralList.setListData(referrals);
        // A "None" entry is appended after the patient's active referrals.
        referralList.addOption("None");

        // defaults
        dFrom = FuzzyDate.today();
        timeFrom = FuzzyDate.defaultTime();
        duration = 10L;
        staffMember = Session2.getStaffMember();
        boolean lockEverything = false;

        // When booking from a slot, its start is split into date and time, its length becomes the
        // duration, and the staff member is taken from the visit. For example, a 20-minute slot
        // starting at 14:30 gives that day, 14:30 and 20. Those fields are then locked.
        if (slot != null) {
            // book from slot
            dFrom = FuzzyDate.dateOnly(slot.getStart());
            timeFrom = FuzzyDate.timeOnly(slot.getStart());
            duration = slot.getDurationMinutes();
            staffMember = StaffRole.findStaffByUniqueId(visit.getStaffUniqueId());
            lockEverything = true;
        } else {
            // Without a slot, the staff member and date are taken from the state only when they
            // are set; the time stays at its default.
            if (staff != null) {
                staffMember = staff;
            }
            if (dateTime != null) {
                dFrom = dateTime;
            }
        }

        // The staff picker is read-only in both branches.
        staffList.setReadOnly(true);

        // a slot fixes the date, time and duration
        dateField.setReadOnly(lockEverything);
        timeSelector.setReadOnly(lockEverything);
        durationSpinner.setReadOnly(lockEverything);

        // the no-slot warning only applies when no slot was chosen
        helpLabel.setVisible(!lockEverything);

        // Fills the right-hand list with the patient's pending visits and appointments.
        DataList events = PatientEvent.getPendingEventsForPatient(patient);
        visitList.populate(events, true);
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public String getTitle() {
        return "Book Appointment";
    }

    /*
     * getters and setters for binding
     */
    public StaffRole getStaffMember() {
        return staffMember;
    }
    public void setStaffMember(StaffRole staffMember) {
        this.staffMember = staffMember;
    }
    /**
     * The DFrom and TimeFrom property names used in buildLayout resolve to these accessor pairs.
     */
    public FuzzyDate getDFrom() {
        return dFrom;
    }
    public void setDFrom(FuzzyDate dFrom) {
        this.dFrom = dFrom;
    }
    public FuzzyDate getTimeFrom() {
        return timeFrom;
    }
    public void setTimeFrom(FuzzyDate timeFrom) {
        this.timeFrom = timeFrom;
    }
    public Long getDuration() {
        return duration;
    }
    public void setDuration(Long duration) {
        this.duration = duration;
    }
    public PatientEvent getSelectedVisitOrAppointment() {
        return selectedVisit;
    }
    public void setSelectedVisitOrAppointment(PatientEvent selectedVisit) {
        this.selectedVisit = selectedVisit;
    }
    public Referral getReferral() {
        return referral;
    }
    public void setReferral(Referral referral) {
        this.referral = referral;
    }
}
