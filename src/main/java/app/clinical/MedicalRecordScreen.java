/*
 * Hosts the patient's medical record as a bottom tab bar. Optional overview, appointments and
 * vital observation tabs come first, then one RecordPageScreen per available navigation action
 * that is visible. A shared instance is opened through open, which sets the navigation id to
 * select, and onResume turns that id into a tab index. refresh stores the selected page's id, or
 * the index of a non-page tab, so the same tab is restored later. The floating button opens an
 * action menu that depends on offline mode, role and configuration, and unmatched actions go to
 * the selected tab.
 */
package app.clinical;

/// Controller screen for medical record pages
public class MedicalRecordScreen extends MobileScreen implements Refreshable, PatientUpdateListener, NhsConstants {

	/**
	 * Shared instance used by open. The constructor registers every created instance as a patient
	 * listener.
	 */
	private static MedicalRecordScreen instance = new MedicalRecordScreen();

	private TabHost tabs = null;
	private DataList tabScreens = new DataList();
	/**
	 * Navigation action id of the page to select. -1 means restore previousTabIndex instead.
	 */
	private int currentNavigationId = 52;
	/**
	 * Index of a selected non-page tab, or -1 when a page id is used.
	 */
	private int previousTabIndex = -1;

	public MedicalRecordScreen() {
		super();

		setTitleTx2("Medical Record");

		DataList actions = NavigationAction.getAvailableActions();

		// Pages are created once per instance. createLayout reloads all of them but adds only the
		// visible ones.
		for (int i = 0; i < actions.size(); i += 1) {
			NavigationAction action = (NavigationAction) actions.get(i);
			tabScreens.add(new RecordPageScreen(action));
		}

		setRootScreen(true);
		PatientCache.addListener(this);
	}

	@Override
	public Toggleable createLayout() {
		tabs = newGroup(TabStyle.TABS_BOTTOM_NO_LABELS);
		if (!Session2.isOfflineMode()) {
			tabs.addTab(new PatientOverviewScreen(), "home");
		}

		Organisation organisation = Session2.getCurrentUser();
		// Appointments need the config flag, online mode, and a current organisation that is not
		// hospital type and for which canUseOoh is false.
		if (ClientProperties.getBoolean(ConfigKey.ALLOW_APPOINTMENT_AND_VISIT_FUNCTIONALITY_MK2) &&
				!Session2.isOfflineMode() && (organisation != null && !organisation.isHospitalType()) && !organisation.canUseOoh()) {
			tabs.addTab(new AppointmentsScreen(), "appointments");
		}

		if (PatientListFactory.isObsEnabledForPatients() && VitalObsListScreen.hasObservations()) {
			tabs.addTab(new VitalObsListScreen(), "vital_obs");
		}

		for (int i = 0; i < tabScreens.size(); i += 1) {
			RecordPageScreen page = (RecordPageScreen) tabScreens.get(i);
			// Every page starts as not current and reloads its records, even pages left off the
			// tab bar.
			page.setIsCurrentTab(false);
			page.reloadRecords();

			if (NavigationAction.isVisibleForAction(page.getNavigationActionId())) {
				tabs.addTab(page, page.getIconName());
			}
		}

		if (Session2.isOfflineMode()) {
			setFloatingActionButtonLabel("Add Data", "pat_my_full_history");
		} else {
			setFloatingActionButtonTx("Actions");
		}

		// Sets the title from the tab that onResume will select.
		int index = indexOfNavigationId(currentNavigationId);
		if (index > -1) {
			setTitle(tabs.getTab(index).getTitle());
		}

		return tabs;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers this screen as a refreshable of the tab host, then selects the tab for the
		// stored navigation id.
		tabs.addRefreshable(this);
		int index = indexOfNavigationId(currentNavigationId);
		tabs.selectTab(index);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses the host, then each tab's screen individually.
		tabs.pauseTabs();
		for(int i = 0; i < tabs.getTabCount(); ++i) {
			tabs.getTab(i).onPause();
		}
	}

	/**
	 * A non-negative id returns the index of the page with that navigation action id, or 0 when
	 * none matches. A negative id returns previousTabIndex when set, else 0. Example: id -1 with
	 * previousTabIndex 2 gives 2.
	 */
	public int indexOfNavigationId(int navigationId) {
		if (navigationId > -1) {
			for (int index = 0; index < tabs.getTabCount(); index += 1) {
				MobileScreen screen = tabs.getTab(index);
				if (screen instanceof RecordPageScreen && ((RecordPageScreen) screen).getNavigationActionId() == navigationId) {
					return index;
				}
			}
		} else if (previousTabIndex > -1) {
			return previousTabIndex;
		}
		return 0;
	}

	/**
	 * Online, the patient is discarded after this screen closes; offline, nothing runs.
	 */
	public Runnable getRunnableToRunAfterFinishScreen() {
		if (!Session2.isOfflineMode()) {
			return new DiscardPatientRunnable(this);
		} else {
			return null;
		}
	}

	/**
	 * Users who can save patient records get no check. Others get a callback that warns about
	 * unsaved data.
	 */
	void registerSaveCheck(Patient patient) {
		if (AccessRights.canSavePatientRecords()) {
			return;
		}
		patient.addSaveCheck(new SaveDirtyCheckCallback(this));
	}

	public boolean getRefreshable() {
		return false;
	}

	public Object loadData() {
		return null;
	}
	
	public void onDataLoaded(Object data) {}

	public DataList getToolbarButtonsImpl() {
		DataList buttons = new DataList();
		// The event details button is offered only for role sub code three, and only in the
		// overflow menu.
		if (Session2.isRoleSubCodeThree()) {
			buttons.add(SearchToolbarButton.create("", "Event details", ToolbarVisibility.OVERFLOW_ONLY, false));
		}
		return buttons;
	}

	@Override
	protected SearchToolbarButton getSearchToolbarButton() {
		// Search comes from the selected tab, and only page tabs supply one.
		if (tabs == null || tabs.getSelectedIndex() == -1) {
			return null;
		} else {
			MobileScreen screen = currentScreen();
			if (screen instanceof RecordPageScreen) {
				return ((RecordPageScreen) screen).getSearchToolbarButton();
			} else {
				return null;
			}
		}
	}

	public boolean handleAction(String action) {
		if (action.equals("Add Data") || action.equals("Actions")) {
			getAddContentActions().show(getFloatingActionButton());
		} else if (action.equals("Amend Ward Stay Notes")) {
			openAmendWardNotes();
		} else if(action.equals("Event details")) {
			EventDetailsScreen.show(true);
		} else {
			// Other actions go to the selected tab's screen, whose result is returned.
			return currentScreen().handleAction(action);
		}
		return true;
	}

	public ActionMenu getAddContentActions() {
		ActionMenu actionMenu = new ActionMenu();
		if (PatientListFactory.isObsEnabledForPatients()) {
			actionMenu.add(MenuItems.visitsItem);
			actionMenu.add(MenuItems.helplineItem);
			actionMenu.addAction(this, "Amend Ward Stay Notes");
		}
		if (Session2.isOfflineMode()) {
			actionMenu.add(MenuItems.dashboardItem);
			actionMenu.add(MenuItems.bookingsItem);
			actionMenu.add(MenuItems.appointmentsItem);
			actionMenu.add(MenuItems.prescriptionsItem);
			actionMenu.add(MenuItems.testResultsItem);
			actionMenu.add(MenuItems.diaryItem);
			actionMenu.add(MenuItems.feedbackItem);
		}
		actionMenu.add(MenuItems.labResultsItem);
		// The documents item is added at most once: when the config flag is set, or offline when
		// it is not.
		if (ClientProperties.getBoolean(ConfigKey.ALLOW_ADD_DOCUMENTS_IN_BRIGID)) {
			actionMenu.add(MenuItems.documentsItem);
		}
		if (Session2.isOfflineMode()) {
			if (!ClientProperties.getBoolean(ConfigKey.ALLOW_ADD_DOCUMENTS_IN_BRIGID)) {
				actionMenu.add(MenuItems.documentsItem);
			}
			actionMenu.add(MenuItems.importReadingsItem);
		}
		if (Session2.isRoleSubCodeThree()) {
			actionMenu.add(MenuItems.reportsItem);
			actionMenu.add(MenuItems.profileItem);
		}
		actionMenu.add(MenuItems.consultationsItem);
		if (Session2.isRoleSubCodeThree()) {
			actionMenu.add(MenuItems.emergencyItem);
		}
		Organisation organisation = Session2.getCurrentUser();
		if (!Session2.isOfflineMode() && (organisation != null && !organisation.isHospitalType())) {
			actionMenu.add(MenuItems.healthLinksItem);
			actionMenu.add(MenuItems.weightItem);
		}
		return actionMenu;
	}

	private void openAmendWardNotes () {
		AmendWardStayNotesScreen.isReady();
	}

	@Override
	public void refresh() {
		// The title follows the newly selected tab, and screens opened on top are closed.
		MobileScreen screen = currentScreen();
		setTitle(screen.getTitle());
		closeAllScreens();

		if (screen instanceof RecordPageScreen) {
			RecordPageScreen page = (RecordPageScreen) screen;
			currentNavigationId = page.getNavigationActionId();
			page.scrollToPendingEvent();
			previousTabIndex = -1;
		} else {
			// remember which tab is selected so it can be restored
			currentNavigationId = -1;

			// The last tab equal to the selected screen sets the saved index.
			for (int index = 0; index < tabs.getTabCount(); index += 1) {
				MobileScreen tab = tabs.getTab(index);
				if (currentScreen().equals(tab)) {
					previousTabIndex = index;
				}
			}
		}
	}

	public boolean getDemographicsBannerStartsExpanded() {
		return PatientListFactory.isObsEnabledForPatients();
	}

	/// Private convenience methods
	private MobileScreen currentScreen() {
		int index = tabs.getSelectedIndex();
		return tabs.getTab(index);
	}

	public void setCurrentScreenNavigationId(int navigationId) {
		currentNavigationId = navigationId;
	}

	/**
	 * Selects the first page whose model is a JournalSection and hands it the event to scroll to.
	 * Logs when no such tab exists.
	 */
	public void scrollToEvent(EventSummaryRow event) {
		for (int i = 0; i < tabs.getTabCount(); i += 1) {
			MobileScreen screen = tabs.getTab(i);
			if (screen instanceof RecordPageScreen) {
				RecordPageScreen page = (RecordPageScreen) screen;
				if (page.getPageModel() instanceof JournalSection) {
					page.setEventWrapperToScrollTo(event);
					tabs.selectTab(i);
					return;
				}
			}
		}
		Log.debug("Trying to scroll to event in full record, but I can't find the right tab");
	}

	public static void open(int navigationId) {
		MedicalRecordScreen screen = MedicalRecordScreen.getInstance();
		// Sets the target id and clears the saved index before pushing, so onResume selects the
		// requested page.
		screen.currentNavigationId = navigationId;
		screen.previousTabIndex = -1;
		ScreenNavigator.push(screen);
	}

	public static MedicalRecordScreen getInstance() {
		return MedicalRecordScreen.instance;
	}

	/**
	 * Online, the screen is a root screen only while a patient is present. Offline, it keeps its
	 * current root state.
	 */
	public void onPatientUpdated(final Patient patient) {
		if (!Session2.isOfflineMode()) {
			setRootScreen(patient != null);
		}
	}
}
