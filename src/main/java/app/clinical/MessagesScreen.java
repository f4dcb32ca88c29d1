package app.clinical;

import java.util.Comparator;

/**
 * Allows the patient to access secure messaging 
 * 
 */
public class MessagesScreen extends MobileScreen {

	private ConversationList activeList = null;
	private ConversationList archivedList = null;
	private TabHost tabs = null;
	
	/**
	 * The comparator holds no state, so one shared instance serves every call.
	 */
	private static final Comparator RECIPIENT_ORDER = new RecipientOrderComparator();

	/**
	 * Sole constructor
	 */
	public MessagesScreen() {
		setTitleTx2("Messages");
	}

	@Override
	public Toggleable createLayout() {
		activeList = new ConversationList(false);
		archivedList = new ConversationList(true);
		
		tabs = newGroup(TabStyle.TABS_TOP);
		tabs.addTab(activeList, null);
		tabs.addTab(archivedList, null);
		
		setFloatingActionButtonLabel("New Message", "pat_messages");
		
		return tabs;
	}
	
	@Override
	public DataList getToolbarButtonsImpl() {
		DataList buttons = new DataList();
		buttons.add(SearchToolbarButton.create("", "Mark all as read", ToolbarVisibility.OVERFLOW_ONLY, false));
		
		return buttons;
	}
	
	@Override
	public boolean handleCustomButton(String buttonName) {
		// These strings must match the labels given to the floating action button and the toolbar
		// button. Renaming either one without the other stops the action from running.
		if (buttonName.equals("New Message"))
			showNewMessage();
		else if (buttonName.equals("Mark all as read"))
			markAllRead();
		else
			return false;
		
		return true;
	}

	/**
	 * Marks all items in each child list as viewed
	 */
	private void markAllRead() {
		activeList.markAllRead();
		archivedList.markAllRead();
	}
	
	public boolean isReady() {
		int idx = tabs.getSelectedIndex();
		// The screen counts as ready only while the active conversations tab is selected.
		return tabs.getTab(idx) == activeList;
	}

	/**
	 * Called to display a dialog allowing a new message to be created
	 */
	public static void showNewMessage() {
		Patient pt = PatientCache.getBackgroundPatient();
		
		// The patient must be verified
		if (!pt.isVerifiedPatient()) {
			Messages.showWarning("You cannot message anyone as your account has not been verified.");
			return;
		}
	
		int status = Session2.getOfflineStatus();
		
		// Messaging is allowed only for offline statuses 0 and 15. Every other status blocks
		// composing.
		if (status != 0 && status != 15) {
			Messages.showOfflineMessage("You cannot message anyone as you are offline.");
			return;
		}
		
		// Keys are organisation IDs. Some may map to an empty recipient list, which is still
		// counted below.
		KeyValueMap recipientMap = groupRecipientsByOrganisation(pt);
		DataList orgIds = recipientMap.keyList();
		int orgCount = orgIds.size();
		
		// If there are no organisations for which the current patient supports messaging 
		// then there is nothing to do
		if (orgCount == 0) {
			Messages.showMessage(OnlinePatientAccess.getNoServicesMessage(512L));
		// Go straight to the recipients if there is only one organisation
		} else if (orgCount == 1) {
			String odsId = (String) orgIds.getSingle();
			Organisation org = pt.getOrganisationById(odsId);
			DataList recipients = (DataList) recipientMap.get(odsId);
			openComposer(org, recipients);
		// Otherwise list the organisations to allow one to be selected
		} else {
			// With several organisations a chooser is shown. OrganisationSelectListener then opens
			// the composer with that organisation's list from the same map.
			DataList dataList = ChoiceEntry.fromListNoSuffix(pt.organisationsFor(orgIds));
			
			dataList.sortBy(LabelSource.ORDER_COMPARATOR);
		
			Callback listener = new OrganisationSelectListener(recipientMap);
			
			CacheFacade.getStore().showChoice(TranslationCalls.translate("Select an Organisation"), dataList, listener);
		}
	}
	
	/**
	 * Lists the recipients of the specified organisation so that one can be
	 * chosen for a new message.
	 */
	static void openComposer(Organisation org, DataList recipients) {
		String orgName = org.getName();
		
		// An organisation that has no recipients, such as one added only from an episode, gets the
		// disabled message instead of a chooser.
		if (DataList.isNullOrEmpty(recipients)) {
			Messages.showMessage(OnlinePatientAccess.getDisabledMessage(org, 512L));
			return;
		}
		
		// Sorting a copy leaves the list stored in the recipient map in its original order.
		DataList sortedRecipients = new DataList(recipients);
		sortedRecipients.sortBy(RECIPIENT_ORDER);
		
		DataList labelledRecipients = ChoiceEntry.fromListNoSuffix(sortedRecipients);		
		
		CacheFacade.getStore().showChoice(orgName, labelledRecipients, new SendMessageListener());
	}
	
	/**
	 * Builds a map where keys are ODS IDs and values are lists of messagable practitioners 
	 * or teams for the organisation with that ID.
	 */
	private static KeyValueMap groupRecipientsByOrganisation(Patient pt) {
		DataList orgs = pt.getRelatedOrganisations();
		
		DataList staff = pt.getAssignedTeams();

		KeyValueMap staffByOrg = KeyValueMap.groupBy(orgs, StaffRole.SORT_BY_ORG_ID);
		KeyValueMap teamByOrg = KeyValueMap.groupBy(staff, Team.ORG_ID_EXTRACTOR);
		
		KeyValueMap recipientMap = KeyValueMap.mergeLists(staffByOrg, teamByOrg);
		
		DataList episodes = pt.getEpisodes(false);
		
		for (int i = 0; i < episodes.size(); i++) {
			CareEpisode episode = (CareEpisode) episodes.get(i);
			
			String odsId = episode.getTransferredToOrgId();
			
			// Episode transfer organisations get an empty list so they still appear as a choice.
			// Picking one leads to the disabled message.
			if (!recipientMap.containsKey(odsId))
				recipientMap.put(odsId, new DataList());
		}
	
		return recipientMap;
	}
}
