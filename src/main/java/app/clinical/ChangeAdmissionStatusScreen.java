/*
 * Edits a patient's admission status as a date, a green or red day and, for red days, an optional
 * reason, and saves it as a new HospitalAdmissionStatus record. Instances are built only by
 * showChangeStatus, which seeds the record type, current status value and previous reason from an
 * existing status. While the screen is resumed, a listener on the status field keeps the reason
 * field visible only for red days. Saving validates the form, asks for confirmation when a red day
 * has no reason, then creates the record for the active patient, saves it and closes the screen.
 */
package app.clinical;

/**
 * Edit the red/green status of a patient, and choose a reason for their red day.
 */
public final class ChangeAdmissionStatusScreen
extends MobileScreen
implements SelectionListener
{
    /**
     * Private because recordId, status and pcStatusReason are seeded only through
     * showChangeStatus.
     */
    private ChangeAdmissionStatusScreen()
    {
        // Prevent external instantiation.
    }//constructor


    @Override
    protected Toggleable createLayout()
    {
        final BoxLayout2 out = newFlexRow(Orientation.VERTICAL);

        final DateFieldView dateField = newChoiceTx(DateInputType.DATE_TIME, "Date");
        dateField.setShowDate(true);
        dateField.setShowTime(false);
        // "DtStatus", "Status" and "PcStatusReason" are the names of the getter and setter pairs
        // declared below.
        dateField.setSourceProperty("DtStatus");
        dateField.setRequired(true);
        out.add(dateField);

        this.statusField = newToggleTx("Status", false);
        this.statusField.setOptions(getStatuses());
        this.statusField.setSourceProperty("Status");
        this.statusField.setRequired(true);
        out.add(this.statusField);

        this.reasonField = newLinkSimple("Reason", Long.toString(322L));
        this.reasonField.setSourceProperty("PcStatusReason");
        out.add(this.reasonField);

        setFloatingActionButtonLabel("Save", "fab_save");
        return out;
    }//createLayout()


    @Override
    public void onResume()
    {
        super.onResume();
        // The listener is added on resume and removed on pause, so selections are only heard while
        // the screen is shown. isReady then applies the starting status; for example, a seeded
        // status of 1 shows the reason field at once.
        this.statusField.addListener(this);
        isReady();
    }//onResume()


    @Override
    public void onPause()
    {
        super.onPause();
        this.statusField.removeListener(this);
    }//onPause()


    @Override
    public void onSelect(final DataConnect source)
    {
        // Only the status field is expected as a source here, and any other source is reported.
        if (source == this.statusField)
            isReady();
        else
            DataConnectAdapter.reportUnrecognised(source);
    }//onSelect()


    private void isReady()
    {
        // The reason field is visible only for status 1 (Red day); -1 (blank) and 2 (Green day)
        // hide it.
        this.reasonField.setVisible(isRedDay());
    }//isReady()


    @Override
    public boolean handleCustomButton(final String actionCommand)
    {
        if (actionCommand.equals("Save"))
            validateAndSave();
        else
            return super.handleCustomButton(actionCommand);

        return true;
    }//handleCustomButton()


    private void validateAndSave()
    {
        // Base validation runs first and covers the required date and status fields.
        if (!super.validateScreen())
            return;

        // A red day without a reason needs confirmation. ConfirmRedDayCallback calls saveStatus if
        // the user accepts, and a rejection leaves the screen open.
        if (isRedDay() && this.pcStatusReason == null)
            Messages.confirm(new ConfirmRedDayCallback(this), "You have not entered a reason for a red day status. Are you sure you want to continue?", null);
        else
            saveStatus();
    }//validateAndSave()


    /**
     * Package-private so ConfirmRedDayCallback can call it.
     */
    final void saveStatus()
    {
        Patient patient = PatientCache.getActivePatient();
        String patientUid = patient.getUniqueId();
        HospitalAdmissionRecord hospitalRecord = ObservationUtil.findWrapper(patient);
        String hospitalUid = hospitalRecord.getUniqueId();
        String hospitalCode = hospitalRecord.getHospitalCode();
        String statusReason = "";

        // The reason is kept only for red days. For example, status 2 with a reason left over from
        // an earlier red day saves an empty reason uid.
        if (isRedDay() && this.pcStatusReason != null)
            statusReason = this.pcStatusReason.getUniqueId();

        HospitalAdmissionStatus status = HospitalAdmissionStatus.create(patientUid, hospitalUid, hospitalCode, this.recordId, this.status, statusReason, this.dtStatus);
        // finish runs straight after the save call and closes this screen.
        SaveEntityJob.saveEntityWithMode(status, true);
        finish();
    }//saveStatus()


    private boolean isRedDay()
    {
        return (this.status == 1L);
    }//isRedDay()


    public FuzzyDate getDtStatus()
    {
        return this.dtStatus;
    }//getDtStatus()


    public void setDtStatus(final FuzzyDate value)
    {
        this.dtStatus = value;
    }//setDtStatus()


    public long getStatus()
    {
        return this.status;
    }//getStatus()


    public void setStatus(final long value)
    {
        this.status = value;
    }//setStatus()


    public PrunitChoice getPcStatusReason()
    {
        return this.pcStatusReason;
    }//getPcStatusReason()


    public void setPcStatusReason(final PrunitChoice value)
    {
        this.pcStatusReason = value;
    }//setPcStatusReason()


    /**
     * recordId and status stay at -1 until showChangeStatus seeds them; -1 is also the blank
     * option in getStatuses.
     */
    private long recordId = -1;
    /**
     * The date is not seeded from the old status, so it defaults to when this screen object was
     * created.
     */
    private FuzzyDate dtStatus = FuzzyDate.now();
    private long status = -1L;
    private PrunitChoice pcStatusReason = null;

    private TextItemView statusField = null;
    private PrunitChoiceField reasonField = null;


    public static void showChangeStatus(final HospitalAdmissionStatus admissionStatus)
    {
        // admissionStatus must be non-null, and its display name fills the "{0} status" title.
        final String title = TranslationCalls.translateWithContextAndArg("{0} status", "Param is the type of status", admissionStatus.getDisplayName());
        final String prevReasonUid = admissionStatus.getReasonCode();

        ChangeAdmissionStatusScreen changeStatusScreen = new ChangeAdmissionStatusScreen();
        changeStatusScreen.setTitle(title);
        changeStatusScreen.recordId = admissionStatus.getType();
        changeStatusScreen.status = admissionStatus.getStatusValue();
        // The previous reason is looked up by its uid so the reason field starts with it.
        changeStatusScreen.pcStatusReason = PrunitChoice.getById(prevReasonUid);
        ScreenNavigator.push(changeStatusScreen);
    }//showChangeStatus()


    public static AnswerMap getStatuses()
    {
        AnswerMap statuses = new AnswerMap();
        // This order sets the option list: blank (-1) first, then Green day (2), then Red day (1).
        // Only 1 counts as red in isRedDay.
        statuses.addLabelledNumberFormatted(-1L, "");
        statuses.addLabelledNumberFormatted(2L, "Green day");
        statuses.addLabelledNumberFormatted(1L, "Red day");
        return statuses;
    }//getStatuses()
}
