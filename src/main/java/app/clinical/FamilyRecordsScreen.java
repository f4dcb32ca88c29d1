/*
 * Builds and hosts the family access list as a flat DataList of translated section headers
 * followed by Pair(entity, section) entries that FamilyListPanel renders. While viewing another
 * person's record, the list is one header plus the user's own role so they can switch back.
 * Otherwise, entries come from the background patient's online accesses when there are any, or
 * from StaffRole's record-held lists. loadData refreshes contexts and, on one's own record, staff
 * roles from the server, and onDataLoaded or onResume rebuild the list afterwards.
 */
package app.clinical;

/**
 * When logged in as a user who can access family members accounts we can show a list of those
 * accounts here.
 */
public class FamilyRecordsScreen extends SearchableDialog {

	/**
	 * Section numbers stored as the second half of each Pair; FamilyListPanel.actionCommandFor
	 * maps 0 to switch, 1 to accept and 2 to remove or amend.
	 */
	private static final int SECTION_ACCESS = 0;
	private static final int SECTION_PENDING = 1;
	private static final int SECTION_SHARED = 2;

	public FamilyRecordsScreen (){
		setTitleTx2("Family");
	}

	@Override
	protected ItemList buildToolbar() {
		return new FamilyListPanel(this, this, buildItems());
	}

	@Override
	public Toggleable createLayout() {
		StaffRole staffMember = Session2.getStaffMember();
		// Give Access appears only when there is a session staff member whose role is not a
		// shared-access one; handleCustomButton matches the same label.
		if (staffMember != null && !staffMember.isPatientAppRecordSharedAccess()) {
			setFloatingActionButtonLabel("Give Access", "pat_family_records");
		}
		return super.createLayout();
	}

	DataList buildItems() {
		DataList items = new DataList();

		if (Session2.isUserChanged()) {
            items.add(TranslationCalls.translate("Click to return to your own record."));

			// if logged in as family member display click here to return to own record button
			StaffRole staffMember = StaffRole.getCurrentUserRole();
			// Section 0 makes FamilyListPanel treat this entry as a switch, which is how the user
			// returns to their own account.
			items.add(new Pair(staffMember, SECTION_ACCESS));
			return items;
		}

		Patient bgPatient = PatientCache.getBackgroundPatient();
		DataList family = bgPatient.getOnlineAccesses();
		if (DataList.isNullOrEmpty(family)) {
			// no online accesses: build the list from the access details held in the record
			return buildAccessItems();
		} else {
			return buildOnlineItems(bgPatient, family);
		}
	}

	/**
	 * Builds the list from the access details held in the patient's own record.
	 */
	private DataList buildAccessItems() {
		DataList items = new DataList();
		DataList allMembers = StaffRole.getAccessibleMembers();
		// The logged-in user's own role is dropped so the access section lists only other people.
		allMembers = excludeCurrentUser(allMembers);

		DataList pendingRequests = StaffRole.getPendingRequests();
		DataList shares = StaffRole.getSharedMembers();
		addSections(items, allMembers, pendingRequests, shares);
		return items;
	}

	/**
	 * Each section is added only when non-empty, as a header string followed by its wrapped
	 * entries, in the fixed order access, pending, shared; all three empty gives an empty list.
	 */
	private void addSections(DataList items, DataList allMembers, DataList pendingRequests, DataList shares) {
		if (!DataList.isNullOrEmpty(allMembers)) {
			items.add(TranslationCalls.translate("People Whose Record You Can Access"));
			items.addAll(wrapItems(allMembers, SECTION_ACCESS));
		}

		if(!DataList.isNullOrEmpty(pendingRequests)){
			items.add(TranslationCalls.translate("Pending Requests to Share With You"));
			items.addAll(wrapItems(pendingRequests, SECTION_PENDING));
		}

		if (!DataList.isNullOrEmpty(shares)) {
			items.add(TranslationCalls.translateWithArg("People Who Can Access {0} Record", ownRecordTitle()));
			items.addAll(wrapItems(shares, SECTION_SHARED));
		}
	}

	/**
	 * Possessive for the shared-section header: the background patient's forename while viewing
	 * another record, otherwise the translated Your.
	 */
	private static String ownRecordTitle() {
        if (Session2.isUserChanged()) {
            return TranslationCalls.translateWithContextAndArg("{0}'s", "for possession. i.e. Jo's",
                    PatientCache.getBackgroundPatient().getPersonName().getForename());
        }
        return TranslationCalls.translateWithContext("Your", "belonging to you e.g. 'People Who Can Access Your Record");
    }

    private DataList buildOnlineItems(Patient accessPatient, DataList onlineAccesses) {
		DataList items = new DataList();
		// Need to make sure we don't have duplicate patient and record shared records
		DataList uniqueAccesses = distinctByPatient(onlineAccesses);

		String acccessPatientUnqiueId = accessPatient.getUniqueId();
		DataList allMembers = new DataList();
		DataList pendingRequests = new DataList();
		DataList shares = new DataList();

		for (int i = 0; i < uniqueAccesses.size(); i++) {
			OnlinePatientAccess onlineAccess = (OnlinePatientAccess) uniqueAccesses.get(i);
			// Ended accesses and ones where the patient represents themself are never listed.
			if(onlineAccess.isEnded() || onlineAccess.isRepresentingSelf())
				continue;
			String accesspatientUid = onlineAccess.getPatientUniqueId();
			String accessRepresentingUid = onlineAccess.getPatientRepresentingId();
			// An access naming the background patient as its patient goes to pending when a role
			// resolves with false, else to the access section when one resolves with true; pending
			// is checked first, so an access matching both is pending. Example: background id A,
			// access patient A representing B, and the false lookup finds a role, so it is listed
			// under pending requests.
			if (accesspatientUid.equals(acccessPatientUnqiueId)) {
				if (StaffRole.findRoleForPatientAccess(onlineAccess, false) != null) {
					pendingRequests.add(onlineAccess);
				} else if (StaffRole.findRoleForPatientAccess(onlineAccess, true) != null) {
					allMembers.add(onlineAccess);
				}
			} else if (accessRepresentingUid.equals(acccessPatientUnqiueId)) {
				if (StaffRole.findRoleForPatientAccess(onlineAccess, true) != null) {
					shares.add(onlineAccess);
				}
			} else {
				Log.debug("Got an online patient access that does not include me, onlineAccessUniqueId: " + onlineAccess.getUniqueId());
			}
		}

		addSections(items, allMembers, pendingRequests, shares);
		return items;
	}

	/**
	 * We don't want duplicate items in the panel (user might be connected to sharing and sharing back
	 * causing multiple patient connections)
	 * @param onlineAccesses potentially containing access to a user that we can have other access to
	 * @return unique list
	 */
	private DataList distinctByPatient(DataList onlineAccesses) {
		DataList result = new DataList();
		ItemSet keys = new ItemSet();
		for (int i = 0; i < onlineAccesses.size(); i++) {
			OnlinePatientAccess onlineAccess = (OnlinePatientAccess) onlineAccesses.get(i);
			String patient = onlineAccess.getPatientUniqueId();
			String representingPatient = onlineAccess.getPatientRepresentingId();
			Pair p = new Pair(patient, representingPatient);
			// An access is kept only when keys.add returns true for its (patient, representing) id
			// pair, so the first access for each pair in input order is the one listed.
			if (keys.add(p))
				result.add(onlineAccess);
		}

		return result;
	}


	/**
	 * Pairs each entity with its section number, the shape FamilyListPanel reads through getFirst
	 * and getSecondInt.
	 */
	private DataList wrapItems(DataList items, int section) {
		DataList result = new DataList();
		for (int i = 0; i < items.size(); i++) {
			Object staff = items.get(i);
			result.add(new Pair(staff, section));
		}
		return result;
	}

	private DataList excludeCurrentUser(DataList allMembers) {
		DataList result = new DataList();
		for (int i = 0; i < allMembers.size(); i++) {
			StaffRole staffMember = (StaffRole) allMembers.get(i);
			if (!isCurrentUser(staffMember)) {
				result.add(staffMember);
			}
		}
		return result;
	}

	/**
	 * Finds out if the staff member represents the background patient, i.e. the logged in user.
	 * @param staffMember the staff member to check
	 * @return true if the staff member represents the logged in user.
	 */
	private boolean isCurrentUser(StaffRole staffMember) {
		PatientDetails p = staffMember.getPatientDetails();
		String bgPatientId = PatientCache.getBackgroundPatientId();
		return bgPatientId.equals(p.getUniqueId());
	}

	@Override
	public DataList getToolbarButtonsImpl() {
		return null;
	}

	@Override
	public boolean handleCustomButton(String buttonLabel) {
		// Matches the label passed to setFloatingActionButtonLabel in createLayout.
		if (buttonLabel.equals("Give Access")) {
			AddFamilyMemberScreen.open();
			return true;
		}
		return false;
	}

	@Override
	protected boolean isSearchEnabled() {
		return false;
	}

	@Override
	public boolean getRefreshable() {
		return true;
	}

	@Override
	public Object loadData() {
		// Returns a message to show, or null; offline and failed requests return text early, and
		// while viewing another record the staff request is skipped and null is returned once the
		// contexts request succeeds.
		if (!ApiRequests.canSendMessages()) {
			return "Unable to refresh screen as you are offline.";
		}
		ContextsRequest contextsRequest = new ContextsRequest();
		ServerCallResult result = ApiRequests.sendRequest(contextsRequest);
		if (!ServerCallResult.isSuccessful(result)) {
			return TranslationCalls.translate("There was an error refreshing this screen. Please try again later.");
		}
		if (Session2.isUserChanged()) {
			return null;
		}
		StaffAtUnitRequest request = new StaffAtUnitRequest(false);
		result = ApiRequests.sendRequest(request);

		if (!ServerCallResult.isSuccessful(result)) {
			return TranslationCalls.translate("There was an error refreshing this screen. Please try again later.");
		}

		StaffAtReply staffAtUnit = (StaffAtReply) result.getPayload();
		DataList roles = staffAtUnit.getRoles();
		// Fetched roles are saved to the entity database before the refresh message is returned.
		EntityDatabase.getInstance().saveEntities(roles);
		return ScreenMessages.getRefreshErrorMessage();
	}

	@Override
	public void onDataLoaded(Object resultData) {
		ScreenMessages.showErrorMessage(resultData);
		// The list is rebuilt only when loading returned null; any message leaves the current
		// items in place.
		if(resultData == null) {
			refreshItems();
		}
	}

	private void refreshItems() {
		DataList allItems = buildItems();
		ItemList panel = getItemList();
		panel.setItems(allItems);
	}

	@Override
	public void onResume() {
		super.onResume();
		getSwipeControl().setEnabled(false);
		// The rebuild is skipped when PatientCache has no home screen patient.
		if(PatientCache.getHomeScreenPatient() == null){
			Log.info("Not refreshing family screen, as background patient is null");
			return;
		}

		refreshItems();
	}
}
