package app.clinical;

/**
 * Screen to show a list of either membership templates or an account's memberships.
 */
public class MembershipListPage extends MobileScreen
{
	/**
	 * backingData must be an Account or a MembershipTemplate. It is set by showBackingData before
	 * the page is pushed.
	 */
	public MembershipListPage()
	{
		setTitleTx2("Memberships");
	}

	private Object backingData = null;

	@Override
	public Toggleable createLayout()
	{
		// A screen with only tabs
		contentList = newGroup(ContainerStyle.NO_TABS);

		DataList items = new DataList();
		// Any other type is logged and createLayout returns null.
		if (backingData instanceof Account)
		{
			// Loads every account of the background patient, not just the one passed in, with one
			// tab per item.
			items = loadAccounts();
		}
		else if (backingData instanceof MembershipTemplate)
		{
			items = loadMemberships();
		}
		else
		{
			Log.debug("Received an unhandled object of class " + backingData.getClass());
			return null;
		}

		// Add a tab for each item
		for (int i = 0; i < items.size(); i++)
		{
			Object data = items.get(i);
			// createPageFor picks the page for each item. Tabs are added with empty titles.
			MembershipDetailsPage page = MembershipDetailsPage.createPageFor(data);
			contentList.addTab(page, "");
		}

		return contentList;
	}

	private TabHost contentList = null;

	/**
	 * Load the accounts of the current patient.
	 *
	 * @return A datalist on memberships.
	 */
	private DataList loadAccounts()
	{
		Patient patient = PatientCache.getBackgroundPatient();

		// Load the list of accounts the patient has
		return patient.getAccounts();
	}

	private DataList loadMemberships()
	{
		Patient patient = PatientCache.getBackgroundPatient();

		return MembershipTemplate.findForPatient(patient);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Find the tab showing the backing data
		int count = contentList.getCount();
		for (int i = 0; i < count; i++)
		{
			MembershipDetailsPage mp = (MembershipDetailsPage)contentList.getTab(i);
			if (mp.getBackingData().equals(backingData))
			{
				contentList.selectTab(i);
			}
		}
	}

	@Override
	public boolean handleCustomButton(String action)
	{
		return false;
	}

	public static void showAccountMemberships(Account account)
	{
		showBackingData(account);
	}

	public static void showMembershipList(MembershipTemplate membership)
	{
		showBackingData(membership);
	}

	private static void showBackingData(Object data)
	{
		MembershipListPage p = new MembershipListPage();
		p.backingData = data;
		ScreenNavigator.push(p);
	}
}
