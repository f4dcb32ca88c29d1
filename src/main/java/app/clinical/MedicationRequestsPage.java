/*
 * Shows the patient's medication requests in pending and past sections and lets them start a new
 * request. loadData fetches the current bundle. onDataLoaded stores it, rebuilds the list and
 * shows the New Request button; a null payload only shows an offline error. rebuildList keeps
 * waiting requests and those created after a cutoff, merges in prescriptions and sorts the past
 * section by date.
 */
package app.clinical;

public class MedicationRequestsPage extends SearchableDialog {
  MedicationBundle requests=null;
  /**
   * Passed, negated, to FuzzyDate.ofDate to build the cutoff for past requests.
   */
  private static final int MAX_REQUESTS=3;

  public MedicationRequestsPage() {
    setTitleTx2("Medication Requests");
  }

  @Override
  protected ItemList createAdapter() {
    return new MedicationItemAdapter(this, this);
  }

  @Override
  public Toggleable createLayout() {
    setFloatingActionButtonLabel("New Request", "patientrecord_medications");
    // The button stays hidden until a bundle has loaded, so a new request cannot start without
    // data.
    showFloatingActionButton(false);
    return super.createLayout();
  }

  @Override
  protected Toggleable buildFooter() {
    if(ChangePharmacyScreen.isEtp2Enabled()) {
      return newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Pharmacy details");
    }
    return null;
  }

  @Override
  public void onResume() {
    super.onResume();

    
    // With no bundle loaded yet, the list stays empty until data has loaded.
    if(requests != null) {
      // refreshContent also closes the screen when there is no bundle, which is why it only runs
      // once requests is set.
      refreshContent();
    }
    // The search area is hidden on every resume, and hasSearch also returns false.
    getSearchContent().setVisible(false);
  }

  public void refreshContent() {
    // If called without a bundle, the screen closes instead of rendering.
    if(requests == null) {
      finishScreen();
    } else {
      rebuildList();
    }
  }

  private void rebuildList() {
    //Render all of the requests to the user.
    //Waiting requests go in the pending list.
    //Other recent requests get sorted by date and added to completed list
    //along with any prescriptions.
    DataList requestList=requests.getPrescriptionRequestHeaders();
    requestList.sort();

    //Ignore past requests that are older than the cutoff.
    FuzzyDate cutoffDate=FuzzyDate.ofDate(-MAX_REQUESTS, 2);

    DataList completedRequests=new DataList();
    DataList pendingRequests=new DataList();
    // Walks the sorted list from its end. A waiting request is always pending whatever its age;
    // any other request is kept only if it was created after the cutoff.
    for(int n=requestList.size() - 1;n >= 0;n--) {
      PrescriptionRequestHeader req=(PrescriptionRequestHeader)requestList.get(n);

      FuzzyDate dtCreated=req.getDtEvent();

      if(req.hasWaitingRequest(requests)) {
        pendingRequests.add(req);
      }else if(dtCreated.isAfter(cutoffDate)) {
        completedRequests.add(req);
      }
    }

    DataList prescriptions=requests.getPrescriptions();
    completedRequests.addAll(prescriptions);
    completedRequests.sortBy(new RequestDateComparator(this), true);

    DataList listData=new DataList();
    listData.addPrefixed("Pending requests", pendingRequests);

    // The past heading mentions prescriptions only when there are some; both headings are added
    // even when their lists are empty.
    if(!DataList.isNullOrEmpty(prescriptions)) {
      listData.addPrefixed("Past requests and prescriptions", completedRequests);
    }else {
      listData.addPrefixed("Past requests", completedRequests);
    }

    MedicationItemAdapter adapter=(MedicationItemAdapter)getItemAdapter();
    adapter.setItems(listData);
  }

  @Override
  public boolean getRefreshable() {
    return true;
  }

  @Override
  public Object loadData() {
    return MedicationBundle.loadCurrent();
  }

  @Override
  public void onDataLoaded(Object payload) {
    if(payload == null) {
      Messages.showError("Medication Requests can only be viewed when online.");
    }else {
      requests=(MedicationBundle)payload;
      rebuildList();
      showFloatingActionButton(true);
    }
  }

  @Override
  public DataList getToolbarButtonsImpl() {
    return null;
  }

  @Override
  public boolean handleCustomButton(String buttonId) {
    if(buttonId.equals("New Request")) {
      submitNewRequest();
    }else if(buttonId.equals("Pharmacy details")) {
      NominatedPharmacyScreen.open();
    }else {
      return false;
    }

    return true;
  }

  @Override
  protected boolean hasSearch() {
    return false;
  }

  private void submitNewRequest() {
    if(requests == null) {
      Messages.showError("Requesting medication can only be done when online, drag down to refresh if you are now online.");
    } else {
      final DataList organisations=PatientCache.getBackgroundPatient().getRequestableOrganisations(false);
      if(DataList.isNullOrEmpty(organisations)) {
        Messages.showMessage(OnlinePatientAccess.getNoServicesMessage(4L));
      }else {
        Callback callBack=new OrganisationPickHandler(this);
        // A single requestable organisation skips the chooser and goes straight to the handler.
        // Several are sorted and offered in a chooser.
        if(organisations.size() == 1){
          callBack.accept(organisations.getSingle());
        }else{
          organisations.sortBy(Organisation.COMPARATOR);
          DataList options=ChoiceEntry.fromListNoSuffix(organisations);
          CacheFacade.getStore().showChooser(TranslationCalls.translate("Select an Organisation"), options, callBack);
        }
      }
    }
  }
}
