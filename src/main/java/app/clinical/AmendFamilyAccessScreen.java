package app.clinical;

/**
 * Lets the user change one viewer's access to a patient's records. open() must set patientId2 and
 * viewerId before the layout is built, because isReady reads both.
 */
public class AmendFamilyAccessScreen extends MobileScreen implements SelectionListener {

    String patientId2 = "";
    String viewerId = ""; // viewer is patientRepresentingId
    /**
     * Set by isReady for the patient-app organisation and reloaded in onDataLoaded. amendAccess
     * reads it.
     */
    OnlinePatientAccess accessRecord = null;
    boolean patientAppDataEnabled = false;



    public AmendFamilyAccessScreen(){
        setTitleTx2("Amend Family Access");
    }


    @Override
    public Toggleable createLayout() {

        BoxLayout2 root = newFlexRow(Orientation.VERTICAL);
        DelegatingLayout column = newSectionLayout(Orientation.VERTICAL);

        // Create Cards
        PhotoCard patientAppCard = new PhotoCard(this, false, false, false);
        patientAppCard.setTitle(AppSession.getUserName());
        patientAppCard.setSubtitle(TranslationCalls.translate("Controls this person's access to the data you and other family members have recorded in the app. They will always be able to view any data they have recorded."));
        Session2.getCurrentUser().addCard(patientAppCard);
        column.add(patientAppCard);

        // Checkboxes
        viewDataCheckbox = newDataSourceTx("View data recorded in the app");
        // Bound to the PatientAppDataEnabled property. A change reaches amendAccess through
        // onSelect.
        viewDataCheckbox.setSourceProperty("PatientAppDataEnabled");
        viewDataCheckbox.addListener(this);
        column.add(viewDataCheckbox);

        readOnlyReason = newLabel("[Reason for being read-only]", 0);
        readOnlyReason.setStyle(TextStyle.CAPTION_SUMMARY);
        column.add(readOnlyReason);

        root.add(column);
        // The field this.accessList holds the panels. The local accessList below is the data list
        // and hides the field inside this method.
        accessList = newFlexRow(Orientation.VERTICAL);
        DataList accessList = isReady();

        // One organisation panel is built for each access returned by isReady.
        for(int i=0; i<accessList.size(); i++) {
            OnlinePatientAccess access = (OnlinePatientAccess) accessList.get(i);
            OrganisationAccessPanel orgPanel = new OrganisationAccessPanel(this);
            orgPanel.bindOrganisation(access);
            this.accessList.add(orgPanel);
        }
        root.add(this.accessList);

        // handleCustomButton matches this button by its label text.
        root.add(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Remove all access"));

        return root;
    }

    /**
     * Builds the access records to show as organisation panels. As a side effect, it stores the
     * patient-app organisation's access in accessRecord and patientAppDataEnabled instead of
     * listing it.
     */
    private DataList isReady(){

        // We need to get all accesses (OnlinePatientAccess) for the current patient first
        Patient patient = PatientCache.getBackgroundPatient();
        DataList allAccesses = patient.getAccessRecords();


        // We then need to filter out the accesses by the viewer id.
        // We then need to filter out the accesses that have summaries
        // We then find the first access by the patient id, the patient representing id, and location name
        DataList accesses = OnlinePatientAccess.filterByPatientAndOrg(allAccesses, this.viewerId, this.viewerId);

        DataList accessList = new DataList();

        for(int i=0; i<accesses.size(); i++) {
            OnlinePatientAccess access = (OnlinePatientAccess) accesses.get(i);
            String orgId = access.getLocationName();
            Organisation organisation = patient.getOrganisation(orgId);

            // Organisations with no summaries for this patient are left out.
            if(!patient.getSummariesFor(organisation).isEmpty()){
                OnlinePatientAccess newAccess = OnlinePatientAccess.findFirstByPatientOrgAndType(allAccesses, this.patientId2, this.viewerId, orgId);

                // When there is no access or it has ended, a new unsaved record is built that
                // copies the organisation's access flags from the viewer's access.
                if(newAccess == null || newAccess.isEnded()){
                    // No current access
                    // Create a new OnlinePatientAccess object
                    OnlinePatientAccess newestAccess = new OnlinePatientAccess();
                    newestAccess.setPatientRepresentingId(this.viewerId);
                    newestAccess.setOrganisationUid(orgId);
                    newestAccess.setPatientId(this.patientId2);
                    newestAccess.setPatientRepresentingId(access.getRepresentingPatientId());
                    newestAccess.setOrgFullRecordAccessEnabled(access.isOrgFullRecordAccessEnabled());
                    newestAccess.setOrgMessagingAccessEnabled(access.isOrgMessagingAccessEnabled());
                    newestAccess.setOrgRequestMedicationAccessEnabled(access.isOrgRequestMedicationAccessEnabled());
                    accessList.add(newestAccess);
                } else {
                    // Access already exists
                    if(!organisation.isPatientApp()){
                        accessList.add(newAccess);
                    } else {
                        boolean accessToPatientApp = newAccess.hasClinicalRecordAccess();
                        this.accessRecord = newAccess;
                        this.patientAppDataEnabled = accessToPatientApp;
                    }
                }
            }
        }

        return accessList;
    }

    /** Rebuilds the organisation panels from the access records, as createLayout first builds them. */
    private void refreshAccessList() {
        this.accessList.clear();
        DataList accesses = isReady();
        for(int i=0; i<accesses.size(); i++) {
            OrganisationAccessPanel orgPanel = new OrganisationAccessPanel(this);
            orgPanel.bindOrganisation((OnlinePatientAccess) accesses.get(i));
            this.accessList.add(orgPanel);
        }
    }

    @Override
    public boolean handleCustomButton(String text) {
        if(text.equals("Remove all access")){
            // Nothing is removed until the user confirms.
            confirmRemoveAll();
        } else{
            Log.debug("Unexpected button pressed with actionCommand: " + text);
            // Returning false leaves unknown buttons unhandled.
            return false;
        }
        return true;
    }

    private void confirmRemoveAll() {
        Messages.confirm(
                new RemoveAccessConfirmation(this),
                "Are you sure you want to remove all access for this person?",
                new DataList()
        );
    }

    private EditableText viewDataCheckbox = null;
    private TextView readOnlyReason = null;


    @Override
    public void onResume() {
        super.onResume();

        // Without an automatic access, the checkbox stays enabled and the hint is set to null.
        boolean viewDataCheckboxState = false;
        String readOnlyReason = null;
        if(this.patientAppDataEnabled){
            // Get list of online patient access
            Patient p = PatientCache.getBackgroundPatient();
            DataList accessList = p.getAccessRecords();
            for(int i=0; i<accessList.size(); i++){
                OnlinePatientAccess access = (OnlinePatientAccess) accessList.get(i);
                boolean samePatient = access.getPatientUniqueId().equals(this.patientId2);
                boolean sameViewer = this.viewerId.equals(access.getRepresentingPatientId());
                int legalBasis = access.getLegalBasis();
                // Only a current access for this patient and viewer that does not represent self and has an
                // automatic legal basis locks the checkbox. The first match wins.
                if(!access.isEnded() && !access.isRepresentingSelf() && samePatient && sameViewer && AccessLevels.isLegalBasisAutomatic(legalBasis)){
                   viewDataCheckboxState = true;
                   String orgName = p.getOrganisation(access.getLocationName()).getName();
                   readOnlyReason = "Automatically enabled because " + orgName + " has decided it is appropriate for this person to have access to your health record.";
                   break;
                }
            }
        }
        // The checkbox is editable only when no automatic access was found.
        this.viewDataCheckbox.setPxEnabled(!viewDataCheckboxState);
        this.readOnlyReason.setHint(readOnlyReason);

    }
    /**
     * Indicates whether the data is to be refreshed in the background.
     *
     * @return <code>true</code> if data is to be refreshed.
     */
    @Override
    public boolean getRefreshable() {
        return false;
    }
    /**
     * Loads the display data in the background.
     *
     * @return the refresh error message, if any.
     */
    @Override
    public Object loadData() {
        return ScreenMessages.getRefreshErrorMessage();
    }
    /**
     * Called with the loaded data to update the GUI elements.
     *
     * @param data the result of {@link #loadData()}
     */
    @Override
    public void onDataLoaded(Object data) {
        ScreenMessages.showErrorMessage(data);

        // Reloads the stored access for this patient after background loading.
        this.accessRecord = PatientCache.getBackgroundPatient().findAccessFor(patientId2);

        this.refreshAccessList();
    }

    @Override
    public DataList getToolbarButtonsImpl() {
        return null;
    }
    /**
     * Called when a selectable element is selected.
     *
     * @param source the DataSource delivering the selection.
     */
    @Override
    public void onSelect(DataConnect source) {
        if(source == viewDataCheckbox) {
            this.amendAccess();
        } else {
            Log.debug("Unexpected dataChanged component: " + source);
        }
    }

    private BoxLayout2 accessList = null;

    public boolean getPatientAppDataEnabled() {
        return patientAppDataEnabled;
    }

    public void setPatientAppDataEnabled(boolean patientAppDataEnabled) {
        this.patientAppDataEnabled = patientAppDataEnabled;
    }

    private void amendAccess() {
        // No request is sent without a stored access (the request is built from it), or when the
        // wanted state already matches the stored access.
        if(this.accessRecord == null || this.patientAppDataEnabled == this.accessRecord.hasClinicalRecordAccess()) {
            // Nothing to do
            return;
        }

        // The request runs in the background. The callback closes this screen when it finishes.
        BackgroundTasks.runInBackground(new AmendAccessTask(this), new AmendAccessCallback(this), "Changing access");
    }

    public static void open(String patientId, String viewerId){
        AmendFamilyAccessScreen screen = new AmendFamilyAccessScreen();
        screen.patientId2 = patientId;
        // Both ids must be set before the screen is opened.
        screen.viewerId = viewerId;
        ScreenNavigator.open(screen);
    }

}
