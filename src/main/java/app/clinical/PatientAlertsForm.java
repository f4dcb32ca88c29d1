package app.clinical;

/** Screen for viewing a patient's status alerts. */
public final class PatientAlertsForm extends SearchableDialog implements ResultListener {

    /** Patient whose alerts are shown. */
    private Patient patient = null;

    /**
     * Make a new screen for viewing a patient's alerts.
     *
     * @param patient Patient whose alerts should be shown.
     */
    public PatientAlertsForm(Patient patient) {
        this.patient = patient;
        setTitleTx2("Patient Alerts");
    }

    /** @return new adapter linking DataList items to relevant screen rows. */
    protected PatientAlertsAdapter createListAdapter() {
        return new PatientAlertsAdapter(this);
    }

    /** Refresh the currently-displayed alerts using stuff in the database. */
    private void refreshAlerts() {
        // Reloads from the database each time rather than patching the current list.
        DataList alerts = loadAlerts(patient);
        // buildToolbar supplies this adapter, so the cast holds.
        PatientAlertsAdapter adapter = (PatientAlertsAdapter)getToolbar();
        adapter.setItems(alerts);
    }

    /** @see MobileScreen#onResume() */
    @Override
    public void onResume() {
        super.onResume();

        // Registered here and removed in onPause for the same type, which is the type loadAlerts
        // reads, so a paused screen gets no results.
        EntityDatabase.getInstance().addListener(this, 55);

        // Collapse the search fields by default
        getSearchContent().setExpanded(false);
        refreshAlerts();
    }

    /** @see MobileScreen#onPause() */
    @Override
    public void onPause() {
        super.onPause();
        EntityDatabase.getInstance().removeListener(this, 55);
    }

    /**
     * @see ResultListener#onResults(DataList)
     */
    @Override
    public void onResults(DataList list) {
        String uniqueId = patient.getUniqueId();
        int numResults = DataList.sizeSafe(list);
        for (int i = 0; i < numResults; i++) {
            Entity result = (Entity)list.get(i);
            // Only status markers for this patient trigger a refresh, and the break limits it to
            // one reload per batch.
            if (result instanceof PatientStatusMarkers) {
                PatientStatusMarkers markers = (PatientStatusMarkers)result;

                // If these alerts are for the patient shown here, update with whatever
                // was downloaded.
                if (uniqueId.equals(markers.getUniqueId())) {
                    refreshAlerts();
                    break;
                }
            }
        }
    }

    /**
     * @see ResultListener#isValid()
     */
    @Override
    public boolean isValid() {
        // Always valid, so the listener stays registered until onPause.
        return true;
    }

    /**
     * @return the list of StatusAlert items for the patient. Builds from the
     *     PatientStatusMarkers if there is one, and from the patient record.
     */
    public static DataList loadAlerts(Patient patient) {
        String uniqueId = patient.getUniqueId();

        DataList summaries = new DataList();
        EntityDatabase entityDatabase = EntityDatabase.getInstance();
        PatientStatusMarkers markers =
                (PatientStatusMarkers)
                        entityDatabase.findEntity(55, uniqueId);
        // Missing markers only mean no downloaded alerts; the missing-alert check still runs.
        if (markers != null) {
            // Add alerts for the active patient
            summaries.addAll(markers.getStatusAlerts());
        }

        // Alerts may not have been fully downloaded; add an "out of date" alert to show this.
        if (PatientStatusMarkers.hasMissingAlert(uniqueId)) {
            StatusAlert outOfDate = new StatusAlert();
            outOfDate.setName(TranslationCalls.translate("Out of date"));
            outOfDate.setMessage(
                    TranslationCalls.translate(
                            "Status alerts for this patient may not have been fully downloaded."));
            // Downloaded alerts come first, then this out-of-date notice, then the patient
            // record's own alerts.
            summaries.add(outOfDate);
        }

        // Add any alerts that arrived with the patient record.
        summaries.addAll(patient.getAlerts());

        return summaries;
    }

    /** @return the list adapter for this screen */
    @Override
    protected ItemList buildToolbar() {
        return createListAdapter();
    }
}
