/*
 * Lists the background patient's accounts grouped by organisation, using MembershipListAdapter,
 * with a Buy Membership floating button that opens the purchase screen. loadMembershipList builds
 * the flat list when the adapter is created and again on each storage change. The page listens for
 * those changes only between onResume and onPause. Search is turned off and its content hidden.
 */
package app.clinical;

/**
 * Screen to display an overview of the memberships your patient has.
 */
public class MembershipsPage extends SearchableDialog implements StorageListener
{
	public MembershipsPage()
	{
		setTitleTx2("Memberships");
	}

	@Override
	protected ItemList createAdapter()
	{
		DataList banners = loadMembershipList();
		return new MembershipListAdapter(this, banners);
	}

	@Override
	public Toggleable createLayout()
	{
		setFloatingActionButtonLabel("Buy Membership", "patientrecord_membership");
		return super.createLayout();
	}

	/**
	 * Organise the user's accounts by creating an organisation header, followed by each associated membership account.
	 */
	private DataList loadMembershipList()
	{
		Patient patient = PatientCache.getBackgroundPatient();
		DataList allAccounts = patient.getAccounts();

		// Organise memberships by organisation
		DataList items = new DataList();
		// A heading is inserted only when an account's organisation differs from the previous one,
		// so accounts must arrive grouped for each organisation to get one heading. For example,
		// organisations A, A, B give an A heading, two accounts, a B heading and one account. The
		// empty start value means the first account gets a heading unless its organisation uid is
		// empty.
		String currentOrg = "";
		for (int i = 0; i < allAccounts.size(); i++)
		{
			Account account = (Account)allAccounts.get(i);
			String orgUid = account.getOrg();
			if (orgUid.equals(currentOrg) == false)
			{
				Organisation org = patient.getOrganisationById(orgUid);
				items.add(org.getName());
				currentOrg = orgUid;
			}
			items.add(account);
		}

		return items;
	}

	/**
	 * Listen for patient changes while the screen is shown.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		BackgroundPatientTracker.getInstance().addListener(this);
		getSearchContent().setShown(false);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		BackgroundPatientTracker.getInstance().removeListener(this);
	}

	@Override
	public boolean getRefreshable()
	{
		return true;
	}

	@Override
	public Object loadData()
	{
		return ScreenMessages.getRefreshErrorMessage();
	}

	@Override
	public void onDataLoaded(Object result)
	{
		ScreenMessages.showErrorMessage(result);
	}

	@Override
	public void onStorageChanged()
	{
		DataList banners = loadMembershipList();
		getToolbar().setItems(banners);
	}

	@Override
	public DataList getToolbarButtonsImpl()
	{
		return null;
	}

	@Override
	public boolean handleCustomButton(String action)
	{
		if (action.equals("Buy Membership"))
		{
			BuyMembershipScreen.open();
		}
		else
			return false;
		return true;
	}

	@Override
	protected boolean hasSearch()
	{
		return false;
	}

	public static void showMemberships()
	{
		ScreenNavigator.push(new MembershipsPage());
	}
}
