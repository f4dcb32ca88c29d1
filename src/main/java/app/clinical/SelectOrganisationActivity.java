/*
 * Shows a searchable, refreshable list of organisations for booking appointments. loadData sends
 * the list request for the background patient. onDataLoaded adds organisations from the active
 * patient's care episode transfers, sorts the list, may append a browse entry, and then either
 * hands the list to the toolbar's OrganisationList or shows a message.
 */
package app.clinical;

public class SelectOrganisationActivity extends SearchableDialog {
  /**
   * Used as both the name and the unique id of the extra browse entry.
   */
  private final String browseOtherServicesLabel = "Browse other services";

  protected OrganisationList createOrganisationList() {
    return new OrganisationList(this);
  }

  public SelectOrganisationActivity() {
    setTitleTx2("Select Organisation");
  }

  @Override
  public void onShown() {
    finishScreen();
  }

  @Override
  public boolean getRefreshable() {
    return true;
  }

  @Override
  public Object loadData() {
    // The request is built from the background patient, while the transfers below come from the
    // active patient's care episodes.
    String patientId = PatientCache.getBackgroundPatient().getUniqueId();
    ListAppointmentOrgsRequest request = new ListAppointmentOrgsRequest(patientId);
    return ApiRequests.sendRequest(request);
  }

  @Override
  public void onDataLoaded(Object result) {
    ServerCallResult loadResult = (ServerCallResult) result;
    if (!ServerCallResult.isSuccessful(loadResult)) {
      showErrorMessage("Offline", "You are only able to book appointments when online. Please check your connection and try again.");
      return;
    }

    ListAppointmentOrgsRequest localRequest = (ListAppointmentOrgsRequest) loadResult.getPayload();
    DataList organisations = localRequest.getOrganisations();

    // Add transfers
    DataList episodes = PatientCache.getActivePatient().getCareEpisodes();
    DataList transfers = new DataList();
    // Each episode's transferred-to organisation that is not already in the loaded list is
    // collected, so only organisations missing from the server result are added.
    for (int i = 0; i < episodes.size(); i++) {
      CareEpisode episode = (CareEpisode) episodes.get(i);
      Organisation transferred = episode.getTransferredTo();
      if (!organisations.contains(transferred)) transfers.add(transferred);
    }
    organisations.mergeAbsent(transfers);
    ((OrganisationList) getToolbar()).setItems(transfers);

    organisations.sortBy(LabelSource.ORDER_COMPARATOR);

    // The browse entry is appended after sorting, so it always sits last.
    if (ClientProperties.getBoolean(ConfigKey.AIRMID_ENABLE_BROWSE_OTHER_SERVICES)) {
      Organisation organisation = new Organisation();
      organisation.setName(browseOtherServicesLabel);
      organisation.setUniqueId(browseOtherServicesLabel);

      organisations.add(organisation);
    }

    // When the browse entry is enabled the list holds at least one item, so this message appears
    // only when that option is off and nothing was found.
    if (DataList.isNullOrEmpty(organisations)) {
      showMessage("", OnlinePatientAccess.getNoServicesMessage(2L));
      return;
    }

    ((OrganisationList) getToolbar()).showItems(organisations);
  }

  public static void launch() {
    ScreenNavigator.push(new SelectOrganisationActivity());
  }

  public static void open() {
    launch();
  }

  @Override
  protected ItemList createItemList() {
    return createOrganisationList();
  }
}
