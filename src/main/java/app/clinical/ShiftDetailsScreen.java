/*
 * Form for creating or editing a shift record for the current staff member, covering end time,
 * team, locations and consultant specialty. openNewShift and showShift both go through
 * openShiftScreen, which sets the shift and the editing flag before pushing the screen. In editing
 * mode the screen copies the shift's values on each resume and locks every field but the end time,
 * and saving only stamps the end. In new mode saving fills in start, creator, staff, unit and team
 * details and makes one record per chosen location. The save list then runs through
 * BackgroundTasks with success and failure callbacks.
 */
package app.clinical;

import java.util.Collection;

/**
 * Form for entering the details of a shift worked by the current user.
 */
public final class ShiftDetailsScreen
extends MobileScreen
implements SelectionListener
{

    public ShiftDetailsScreen()
    {
        setTitleTx2("Shift Details");
    }


    @Override
    protected Toggleable createLayout()
    {
        BoxLayout2 out = newFlexRow(Orientation.VERTICAL);

        final DateFieldView wDateTime= newChoiceTx(DateInputType.DATE_TIME, "Shift End");
        // "DtEnd", "TeamId", "Locations" and "PcSpecialty" match the getter and setter pairs
        // declared below.
        wDateTime.setSourceProperty("DtEnd");
        wDateTime.setShowDate(false);
        wDateTime.setShowTime(true);
        out.add(wDateTime);

        this.teamField = newToggleTx("Team", true);
        this.teamField.setSourceProperty("TeamId");
        out.add(this.teamField);

        this.locationsField = new LocationField(this, true);
        this.locationsField.setSourceProperty("Locations");
        out.add(this.locationsField);

        this.specialtyField = newLinkSimple("Consultant Specialty", "HospitalConsultantSpecialty");
        this.specialtyField.setSourceProperty("PcSpecialty");
        out.add(this.specialtyField);

        setFloatingActionButtonLabel("Save", "fab_save");

        return out;
    }//createLayout()


    @Override
    public void onResume()
    {
        super.onResume();
        // Team options are rebuilt on every resume, before edit values are copied in.
        loadEscalationRecipients();
        lockFieldsIfEditing();

        if (this.isEditing)
        {
            // In editing mode the form's values are reloaded from the shift on every resume, and
            // the shift's single place becomes the locations list.
            this.dtEnd = this.shift.getDtEnded();
            this.teamId = this.shift.getShiftDetailId();
            this.locations = DataList.singletonIfNotNull(this.shift.getPlace());
            this.pcSpecialty = this.shift.getPcSpecialty();
        }

        // Both listeners are removed in onPause before super.onPause.
        this.locationsField.addListener(this);
        this.specialtyField.addListener(this);
    }//onResume()


    private void loadEscalationRecipients()
    {
        String staffUid = Session2.getStaffUniqueId();

        DataList<Team> staffTeams = Team.getTeamsForStaff(staffUid);
        // Teams are narrowed twice: first to those whose unique id is in the user's
        // "EscalationRecipientsScreens" preference list, then through Team.intersectWithMyTeams.
        // The options then start with an empty choice.
        staffTeams = DataList.filterIn(staffTeams, Session2.getCurrentUser().getPreferenceList("EscalationRecipientsScreens"), UniqueEntity.UNIQUE_ID_MAPPER);
        staffTeams = Team.intersectWithMyTeams(staffTeams);

        AnswerMap options = AnswerMap.withEmptyFirst(staffTeams);
        this.teamField.setOptions(options);
    }//loadEscalationRecipients()


    @Override
    public void onPause()
    {
        this.specialtyField.removeListener(this);
        this.locationsField.removeListener(this);
        super.onPause();
    }//onPause()


    private void lockFieldsIfEditing()
    {
        // Editing leaves only the end time changeable, and onSelect re-applies this lock after
        // each selection.
        if (this.isEditing)
        {
            this.teamField.setPxEnabled(false);
            this.locationsField.setPxEnabled(false);
            this.specialtyField.setPxEnabled(false);
        }
    }//lockFieldsIfEditing()


    @Override
    public boolean handleCustomButton(final String actionCommand)
    {
        if (actionCommand.equals("Save"))
        {
            // The shift is saved only when validation passes; validateScreen has already shown any
            // error.
            if (validateScreen())
                this.saveShift();
        }
        else
            return false;
        return true;
    }//handleCustomButton()


    @Override
    protected boolean validateScreen()
    {
        if (!super.validateScreen())
            return false;

        // At least one of location or specialty is required. With no locations and no specialty,
        // the message appears on the locations field; a specialty alone passes.
        if (DataList.isNullOrEmpty(this.locations) && this.pcSpecialty == null)
        {
            String msg = TranslationCalls.translate("You must select either a location or a specialty.");
            this.locationsField.setErrorText(msg);
            return false;
        }

        return true;
    }//validateScreen()


    private void saveShift()
    {
        DataList<ShiftDetail> saveList = new DataList<ShiftDetail>();

        if (!this.isEditing)
        {
            // A new shift starts now and is stamped as created by the current user.
            this.shift.setDtStart(FuzzyDate.now());
            this.shift.setCreated(StaffDateValue.forCurrentUser());

            this.shift.setDtEnded(this.dtEnd);
            this.shift.setStaffMemberUid(Session2.getStaffUniqueId());
            this.shift.setUnitUid(Session2.getCurrentUserUniqueId());

            this.shift.setShiftDetailId(this.teamId);
            if (this.pcSpecialty != null)
            {
                String specialtyUid = this.pcSpecialty.getUniqueId();
                this.shift.setPcSpecialtyUid(specialtyUid);
            }

            // With no locations the shift itself is saved, once.
            if (DataList.isNullOrEmpty(this.locations))
            {
                saveList.add(this.shift);
            }
            else
            {
                // One shift record is saved per selected location.
                for (int n = 0; n < this.locations.size(); ++n)
                {
                    Location4 location = this.locations.get(n);
                    String locationUid = location.getUniqueId();

                    // Each copy gets initNew and its own place uid. For example, three locations
                    // give three records, and the original shift object is not added to saveList.
                    ShiftDetail copy = (ShiftDetail)this.shift.copy();
                    copy.initNew();
                    copy.setPlaceUid(locationUid);
                    saveList.add(copy);
                }

            }
        }
        else
        {
            // Editing saves the same shift with the new end time and an ended stamp for the
            // current user.
            this.shift.setDtEnded(this.dtEnd);


            StaffDateValue ended = StaffDateValue.forCurrentUser();
            this.shift.setEndedSet(ended);

            saveList.add(this.shift);
        }

        BackgroundTasks.runWithCallbacks(new SaveShiftRunnable(this, saveList), new SaveShiftFailureRunnable(this), "Saving shift details");
    }//saveShift()


    @Override
    public void onSelect(final DataConnect source)
    {
        if (source == this.specialtyField || source == this.locationsField)
        {
            lockFieldsIfEditing();
            // A new selection clears the location-or-specialty error that validateScreen set.
            this.locationsField.setErrorText("");
        }
        else
            DataConnectAdapter.reportUnrecognised(source);
    }//onSelect()


    public FuzzyDate getDtEnd()
    {
        return this.dtEnd;
    }//getDtEnd()


    public void setDtEnd(final FuzzyDate value)
    {
        this.dtEnd = value;
    }//setDtEnd()


    public DataList getLocations()
    {
        return this.locations;
    }//getLocations()


    public void setLocations(final DataList locations)
    {
        this.locations = locations;
    }//setLocations()


    public PrunitChoice getPcSpecialty()
    {
        return this.pcSpecialty;
    }//getPcSpecialty()


    public void setPcSpecialty(final PrunitChoice value)
    {
        this.pcSpecialty = value;
    }//setPcSpecialty()


    public String getTeamId()
    {
        return this.teamId;
    }//getTeamId()


    public void setTeamId(final String value)
    {
        this.teamId = value;
    }//setTeamId()


    /**
     * Defaults to FuzzyDate.maxValue(), the open-ended end that EndShiftUndoAction also restores.
     */
    private FuzzyDate dtEnd = FuzzyDate.maxValue();

    private String teamId = null;
    private DataList<Location4> locations = null;
    private PrunitChoice pcSpecialty = null;

    private LocationField locationsField = null;
    private PrunitChoiceField specialtyField = null;
    private TextItemView teamField = null;

    /**
     * Package-private. openShiftScreen sets it before the screen is pushed, and it must be
     * non-null by onResume and saving.
     */
    ShiftDetail shift = null;
    private boolean isEditing = false;

    public static void openNewShift()
    {
        final ShiftDetail shift = new ShiftDetail();
        // initNew prepares the new record before the form receives it.
        shift.initNew();
        openShiftScreen(shift, false);
    }//openNewShift()


    public static void showShift(final ShiftDetail shift)
    {
        openShiftScreen(shift, true);
    }//showShift()


    private static void openShiftScreen(final ShiftDetail shift, final boolean isEditing)
    {
        ShiftDetailsScreen screen = new ShiftDetailsScreen();
        screen.shift = shift;
        screen.isEditing = isEditing;
        ScreenNavigator.push(screen);
    }//openShiftScreen()
}
