/*
 * Shows the family access list built by FamilyRecordsScreen.buildItems, where String entries
 * become section headers and Pair entries of an entity and a section number become person cards.
 * Selecting a card maps its section and entity class to one action: switch to that account, accept
 * a pending share, confirm removal of someone's access, or open the amend screen. The accept and
 * switch callbacks call refresh, which rebuilds the whole list from the owning screen. Header
 * strings and unknown items map to no action, so tapping them does nothing.
 */
package app.clinical;

/**
 * Panel which holds a list of family member accounts and allows switching to them.
 */
class FamilyListPanel extends ItemList<CompoundWidgetBase, Object> {

	private static final int TYPE_TEXT = 0;
	private static final int TYPE_PERSON = 1;
	private static final String ACTION_SWITCH = "SWITCH";
	private static final String ACTION_ACCEPT_REQUEST = "ACCEPT_REQUEST";
	private static final String ACTION_REMOVE_ACCESS = "REMOVE_ACCESS";
	private static final String ACTION_AMEND_ACCESS = "AMEND_ACCESS";
	/**
	 * Owning screen; refresh asks it for a freshly built item list.
	 */
	final FamilyRecordsScreen screen;

	/**
	 * @param familyScreen the screen that owns this panel
	 * @param parent the screen the panel is shown on
	 * @param filteredData the family member data to show
	 */
	public FamilyListPanel(FamilyRecordsScreen familyScreen, MobileScreen parent, DataList filteredData) {
		super(parent, filteredData);
		this.screen = familyScreen;
	}

	@Override
	public int[] getItemTypes() {
		return new int[] {TYPE_PERSON, TYPE_TEXT};
	}

	@Override
	public int itemTypeOf(Object o) {
		if(o instanceof Pair) {
			return TYPE_PERSON;
		} else if (o instanceof String) {
			return TYPE_TEXT;
		}
		// Items other than Pair or String get -1, which matches neither type listed in
		// getItemTypes.
		Log.debug("Unknown item " + o);
		return -1;
	}

	@Override
	public CompoundWidgetBase createPanel(MobileScreen parent, int type) {
		if (type == TYPE_PERSON) {
			return new PhotoCard(parent, true, true, true);
		} else if (type == TYPE_TEXT) {
			return new PageHeader(parent);
		}
		Log.debug("Unknown type " + type);
		return null;
	}

	@Override
	protected DataList getSubItems(Object d) {
		return null;
	}

	@Override
	public void bindPanel(CompoundWidgetBase panel, Object item) {
		if (panel instanceof PhotoCard) {
			PhotoCard staffPanel = (PhotoCard) panel;
			staffPanel.setOptionalImage("person");
			// Details come from getDetails, which picks the shared patient's details for section 2
			// StaffRole entries; when none are found an error is shown and the card keeps only its
			// placeholder image.
			PatientDetails member = getDetails(item);
			if(member == null){
				Log.debug("Not cached patient details for family records staff member can't populate the panel.");
				Messages.showError("An error has occured");
				return;
			}
			staffPanel.setTitle(member.getDisplayName());
			staffPanel.setSubtitle(member.getBirthDateText());
		} else if (panel instanceof PageHeader) {
			PageHeader headerPanel = (PageHeader) panel;
			// Header items are the translated section titles that buildItems adds as plain
			// Strings.
			headerPanel.setText((String) item);
		}
	}

	@Override
	public String getGhostText() {
		return TranslationCalls.translate("You have not set up any Family Members");
	}

	/**
	 * Maps an entry to an ACTION_ constant from its section and, for section 2, its entity class:
	 * Pair(StaffRole, 2) gives REMOVE_ACCESS and Pair(OnlinePatientAccess, 2) gives AMEND_ACCESS.
	 * Strings and unmatched Pairs give null.
	 */
	public String actionCommandFor(Object item) {
		if(item instanceof Pair) {
			Pair itemPair = (Pair) item;
			Object details = itemPair.getFirst();
			// section: 0 = can access, 1 = pending request, 2 = shared with
			int type = itemPair.getSecondInt();
			if (type == 0) {
				return ACTION_SWITCH;
			} else if (type == 1) {
				return ACTION_ACCEPT_REQUEST;
			} else if (type == 2 && details instanceof StaffRole) {
				return ACTION_REMOVE_ACCESS;
			} else if(type == 2 && details instanceof OnlinePatientAccess){
				return ACTION_AMEND_ACCESS;
			}
		}
		return null;
	}

	@Override
	public void onItemSelected(Object item) {
		String actionCommand = actionCommandFor(item);
		// Null means a header or unrecognised entry, so the selection is ignored.
		if (actionCommand == null) {
			return;
		}

		if (actionCommand.equals(ACTION_SWITCH)) {
			switchToAccount(item);
		} else if (actionCommand.equals(ACTION_ACCEPT_REQUEST)) {
			acceptRequest(item);
		} else if (actionCommand.equals(ACTION_REMOVE_ACCESS)) {
			confirmRemoveAccess(item);
		} else if (actionCommand.equals(ACTION_AMEND_ACCESS)) {
			amendAccess(item);
		}
	}

	/**
	 * Only reached for section 2 online accesses, so the casts hold; the amend screen gets the
	 * access's patient and representing ids.
	 */
	private void amendAccess(Object item) {
		Pair p = (Pair) item;
		OnlinePatientAccess access = (OnlinePatientAccess) p.getFirst();
		AmendFamilyAccessScreen.open(access.getPatientUniqueId(), access.getPatientRepresentingId());
	}

	/**
	 * Only reached for section 2 StaffRole entries, so getDetails returns the shared patient's
	 * details, whose short name fills the question. Removal happens only if the user accepts,
	 * through RemoveAccessConfirm, which calls revokeAccess with the staff member's unique id.
	 */
	private void confirmRemoveAccess(Object item) {
		Pair pair = (Pair) item;
		StaffRole staffMember = (StaffRole) pair.getFirst();
		PatientDetails patient = getDetails(pair);
		if (patient == null) {
			Log.debug("Not cached patient details for family records staff member can't confirm access removal.");
			Messages.showError("An error has occured");
			return;
		}
		String data = patient.getShortName();
		String message = TranslationCalls.translateWithArg("Are you sure you want to remove {0}'s access to your record? They will no longer be able to view any information held in your record or make any changes.", data);
		// The dialog gets an empty title; the translated question carries all the text.
		String title = "";
		String yes = TranslationCalls.translate("Yes");
		String no = TranslationCalls.translate("No");
		Messages.showConfirmation(new RemoveAccessConfirm(this, staffMember)
				, title, message, yes, no, -1L);
	}

	/**
	 * Called from RemoveAccessConfirm.accept; FamilyListRefresh is passed as the completion
	 * callback for the removal.
	 */
	void revokeAccess(String uniqueId) {
		FamilyMemberSwitcher.removeRecordAccess(uniqueId, new FamilyListRefresh(this));
	}

	/**
	 * A StaffRole entry is used as it is. An online access must resolve to a staff member with
	 * true; if none resolves, the staff list is written to the log and nothing switches.
	 */
	private void switchToAccount(Object item) {
		Pair pair = (Pair)item;
		Object details = pair.getFirst();
		StaffRole staffMember = null;
		if (details instanceof StaffRole) {
			staffMember = (StaffRole) details;
		} else {
			OnlinePatientAccess onlineAccess = (OnlinePatientAccess) details;
			staffMember = StaffRole.findRoleForPatientAccess(onlineAccess, true);
			if (staffMember == null) {
				DataList staffMembers = StaffRole.getAllRoles();
				UniqueEntity.dumpEntities("Staff Members", staffMembers);
				Log.debug("Trying to retrieve a staff member for online access: [" + onlineAccess.getOtherPatientDetails() + "] but failed to get one. Item type: " + details.getClass());
				return;
			}
		}
		StaffRole currentStaff = Session2.getStaffMember();
		// The same mode goes to the switcher and to SwitchStaffCallback, which checks or finishes
		// that mode when the switch reports back.
		int mode = Authenticator.MODE_ALT_2;

		FamilyMemberSwitcher switcher = new FamilyMemberSwitcher(currentStaff, staffMember, new SwitchStaffCallback(this, mode));
		switcher.switchTo(mode);
	}

	/**
	 * onlineAccess stays null for StaffRole entries. Online entries resolve with false, matching
	 * how buildOnlineItems classed them as pending.
	 */
	private void acceptRequest(Object item) {
		Pair pair = (Pair)item;
		Object details = pair.getFirst();
		StaffRole staffMember = null;
		OnlinePatientAccess onlineAccess = null;
		if (details instanceof StaffRole) {
			staffMember = (StaffRole) details;
		} else {
			onlineAccess = (OnlinePatientAccess) details;
			staffMember = StaffRole.findRoleForPatientAccess(onlineAccess, false);
			if (staffMember == null) {
				Log.debug("Trying to retrieve a staff member for online access: " + onlineAccess.getUniqueId() + " but failed to get one.");
				return;
			}
		}
		// AcceptRequestCallback rebuilds this list and shows any non-empty message when the
		// request returns.
		FamilyMemberSwitcher.requestShareAccess(staffMember, onlineAccess, new AcceptRequestCallback(this));

	}

	/**
	 * StaffRole entries in section 2 show the shared patient's details, and other StaffRole
	 * entries show their own. Online accesses show the other patient. Any other entry gives null.
	 */
	private PatientDetails getDetails(Object item) {
		// Expects a Pair entry; header Strings must not be passed here.
		Pair pair = (Pair)item;
		Object details = pair.getFirst();
		if(details instanceof StaffRole){
			StaffRole staffDetails = (StaffRole) details;
			if(pair.getSecondInt() == 2){
				return staffDetails.getSharedPatientDetails();
			}else {
				return staffDetails.getPatientDetails();
			}
		}else if(details instanceof OnlinePatientAccess){
			OnlinePatientAccess onlineDetails = (OnlinePatientAccess) details;
			return onlineDetails.getOtherPatientDetails();
		}
		Log.debug("Unexpected class type: " + details.getClass().getSimpleName());
		return null;
	}

	/**
	 * Replaces every item with a fresh buildItems result rather than patching the changed entry;
	 * called from AcceptRequestCallback and SwitchStaffCallback.
	 */
	final void refresh() {
		setItems(screen.buildItems());
	}


}
