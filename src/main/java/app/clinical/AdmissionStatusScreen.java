/*
 * Shows a patient's status-alert icons, latest hospital admission status card and active ward stay
 * notes, and sends taps on them to other screens or to a notes toggle. The constructor builds the
 * layout once, and setPatient then fills each of the three parts, hiding any part that has nothing
 * to show. While initialised, the widget listens to the entity database and reloads everything
 * through setPatient when a stored PatientStatusMarkers for the current patient arrives. The parts
 * share only the patient and the cached hospitalStatus, which the change-status tap hands on.
 */
package app.clinical;

/**
 * Widget to display the status alerts, hospital admission status and ward stay notes of a patient,
 * and to allow changing the admission status.
 */
public final class AdmissionStatusScreen
extends CompoundWidgetBase
implements ResultListener
{
    public AdmissionStatusScreen(MobileScreen parentScreen)
    {
        super(parentScreen);
        // prepareLayout must run here so every layout field is non-null before setPatient or
        // handleAction reaches it.
        prepareLayout();
    }//constructor


    @Override
    protected ActionableLayout buildLayout(final MobileScreen parentScreen)
    {
        final BoxLayout2 out = parentScreen.newFlexRow(Orientation.VERTICAL);
        { // Row containing the patient's status alerts and hospital admission status.
            // The top row holds the alerts column and the admission card column, each added with
            // weight 1.
            final BoxLayout2 row = parentScreen.newFlexRow(Orientation.HORIZONTAL);
            row.setExpanded(true);
            out.add(row);

                // Status icons.
            this.statusAlertsContainer = parentScreen.newFlexRow(Orientation.VERTICAL);
            this.statusAlertsContainer.setWeight(1);
            row.add(this.statusAlertsContainer, 1);
                // The grid's 28 matches the 28 by 28 icons built in loadStatusAlerts.
                this.statusAlerts = new ItemGridPanel(parentScreen, 28, false, true);
                this.statusAlerts.setActionCommand(VIEW_STATUS_ALERTS);
                this.statusAlertsContainer.add(this.statusAlerts);

                this.hospitalStatusContainer = parentScreen.newFlexRow(Orientation.VERTICAL);
                this.hospitalStatusContainer.setWeight(1);
                row.add(this.hospitalStatusContainer, 1);
                    this.admissionStatusField = new PhotoCard(parentScreen, true, false, true, false);
                    this.admissionStatusField.setActionCommand(CHANGE_HOSPITAL_ADMISSION_STATUS);
                    this.hospitalStatusContainer.add(this.admissionStatusField);

            // The notes row starts with the SHOW command, and handleAction swaps it on each tap.
            this.wardStayNotesRow = parentScreen.newSectionLayout(Orientation.HORIZONTAL);
            this.wardStayNotesRow.setWeight(1);
            this.wardStayNotesRow.setPadding(Spacing.MEDIUM, Spacing.MEDIUM, Spacing.MEDIUM, Spacing.MEDIUM);
            this.wardStayNotesRow.setActionCommand(SHOW_WARD_STAY_NOTES);
            out.add(this.wardStayNotesRow);

            // The label starts at a limit of 1, the same value the HIDE branch restores.
            this.wardStayNotesLabel = parentScreen.newStyledBodyLabel(1);
            this.wardStayNotesRow.add(this.wardStayNotesLabel);
        }

        return out;
    }//buildLayout()


    @Override
    public void initialise()
    {
        super.initialise();
        // Listener id 55 must match the id removed in uninitialise, or onResults keeps arriving
        // after teardown.
        EntityDatabase.getInstance().addListener(this, 55);
    }//initialise()


    @Override
    public void uninitialise()
    {
        super.uninitialise();
        EntityDatabase.getInstance().removeListener(this, 55);
    }//uninitialise()


    @Override
    public boolean handleAction(final String actionCommand)
    {
        // Each recognised command returns true, and anything else goes to the base class. The
        // admission card's tap passes hospitalStatus, which is only set when a status exists; the
        // card's container is hidden otherwise.
        if (actionCommand.equals(VIEW_STATUS_ALERTS))
            ScreenNavigator.push(new PatientAlertsForm(this.patient));
        else if (actionCommand.equals(CHANGE_HOSPITAL_ADMISSION_STATUS))
            ChangeAdmissionStatusScreen.showChangeStatus(this.hospitalStatus);
        else if (actionCommand.equals(SHOW_WARD_STAY_NOTES))
        {
            // SHOW and HIDE alternate: each tap sets the label's line limit (0 here, 1 on hide)
            // and swaps the row's command so the next tap takes the other branch.
            this.wardStayNotesLabel.setMaxLines(0);
            this.wardStayNotesRow.setActionCommand(HIDE_WARD_STAY_NOTES);
        }
        else if (actionCommand.equals(HIDE_WARD_STAY_NOTES))
        {
            this.wardStayNotesLabel.setMaxLines(1);
            this.wardStayNotesRow.setActionCommand(SHOW_WARD_STAY_NOTES);
        }
        else
            return super.handleAction(actionCommand);

        return true;
    }//handleAction()


    @Override
    public boolean isValid()
    {
        return true;
    }//isValid()


    private Patient patient = null;

    public void setPatient(final Patient value)
    {
        this.patient = value;
        // Cleared first because refreshHospitalStatus only assigns it when the new patient has a
        // status, so a previous patient's status is never kept.
        this.hospitalStatus = null;
        loadStatusAlerts();
        refreshHospitalStatus();
        refreshWardStayNotes();
    }//setPatient()


    private HospitalAdmissionStatus hospitalStatus = null;

    // Private layout controls
    private BoxLayout2 statusAlertsContainer = null;
    private ItemGridPanel statusAlerts = null;
    private BoxLayout2 hospitalStatusContainer = null;
    private PhotoCard admissionStatusField = null;
    private DelegatingLayout wardStayNotesRow = null;
    private StyledLabel wardStayNotesLabel = null;


    private static final String VIEW_STATUS_ALERTS = "ViewStatusAlerts";
    private static final String CHANGE_HOSPITAL_ADMISSION_STATUS = "ChangeHospitalAdmissionStatus";
    private static final String SHOW_WARD_STAY_NOTES = "ShowWardStayNotes";
    private static final String HIDE_WARD_STAY_NOTES = "HideWardStayNotes";


    private void loadStatusAlerts()
    {
        // Alerts are mapped to image names and de-duplicated, so two alerts with the same image
        // name give a single icon.
        DataList alerts = DataList.map(PatientAlertsForm.loadAlerts(this.patient), LabelSource.KEY_LAST);
        alerts.removeDuplicates();
        // With no alerts the whole container is hidden instead of showing an empty grid.
        if (!DataList.isNullOrEmpty(alerts))
        {
            this.statusAlertsContainer.setVisible(true);
            DataList images = new DataList();
            for (int n = 0; n < alerts.size(); ++n)
            {
                String imageName = (String)alerts.get(n);
                ImageView2 img = getScreen().newIconSized(28, 28);
                // Each image is loaded by name into its own 28 by 28 icon, and
                // "status_alert_default" is passed along with it.
                ImageFetchTask.loadImage(imageName, img, "status_alert_default");
                images.add(img);
            }

            this.statusAlerts.setItems(images);
        }
        else
            this.statusAlertsContainer.setVisible(false);
    }//loadStatusAlerts()


    private void refreshHospitalStatus()
    {
        // findLatest is only called when hasStatus is true; otherwise the card column is hidden
        // and hospitalStatus stays null.
        if (HospitalAdmissionStatus.hasStatus(this.patient))
        {
            this.hospitalStatus = HospitalAdmissionStatus.findLatest(this.patient, 1L);
            this.hospitalStatusContainer.setVisible(true);

            String title = this.hospitalStatus.getTitle();
            String subtitle = this.hospitalStatus.getSubtitle();
            String imageName = this.hospitalStatus.getImageName();
            Colours imageColour = this.hospitalStatus.getImageBackground();
            Colours cardColour = this.hospitalStatus.getCardColour();

            this.admissionStatusField.setTitle(title);
            this.admissionStatusField.setSubtitle(subtitle);
            this.admissionStatusField.setImage(imageName);
            this.admissionStatusField.setImageBackground(imageColour);
            this.admissionStatusField.setCardColour(cardColour);
        }
        else
        {
            this.hospitalStatusContainer.setVisible(false);
        }
    }//refreshHospitalStatus()


    private void refreshWardStayNotes()
    {
        final String notes = WardStay.joinActiveNotes(patient);

        // Blank notes hide the row. The label text is only replaced when there are notes to show.
        if (StringUtils.isBlank(notes))
            this.wardStayNotesRow.setVisible(false);
        else
        {
            this.wardStayNotesRow.setVisible(true);
            this.wardStayNotesLabel.setText(notes);
        }
    }//refreshWardStayNotes()


    @Override
    public void onResults(final DataList stored)
    {
        // A patient must already be set, because its id is read before the loop.
        String patientUid = this.patient.getUniqueId();
        for (int n = 0; n < DataList.sizeSafe(stored); ++n)
        {
            Entity entity = (Entity)stored.get(n);
            // Only a status-markers entity for this patient triggers a reload. setPatient redoes
            // all three refreshes, and the return stops the loop so one batch causes at most one
            // reload.
            if (entity instanceof PatientStatusMarkers && patientUid.equals(((PatientStatusMarkers)entity).getUniqueId()))
            {
                this.setPatient(this.patient);
                return;
            }
        }
    }//onResults()
}
