/*
 * Shows the patient's accounts, grouped under String organisation headings, as photo cards and
 * page headers. itemTypeOf maps each entry to a type, and createItem and bindItem hand off to
 * createItemView and bindMembershipItem to build and fill the widget. Clicking an account opens
 * its memberships screen. Each account card shows the description, an optional balance, a date
 * line and whether it is a personal or group account.
 */
package app.clinical;

import static app.clinical.TranslationCalls.translate;
import static app.clinical.TranslationCalls.translateWithArg;
import static app.clinical.TranslationCalls.translateWithArgs;
import static app.clinical.StringHelper.isBlank;

class MembershipListAdapter extends ItemList<Toggleable, Object>
{
	private int accountItemType = 1;
	private int headerItemType = 2;

	public MembershipListAdapter(MobileScreen parent, DataList items)
	{
		super(parent, items);
	}

	@Override
	public int[] getItemTypes()
	{
		return new int[] { accountItemType, headerItemType };
	}

	@Override
	public int itemTypeOf(Object data)
	{
		// An entry that is neither an Account nor a String is logged and gets -1, which matches
		// neither listed type.
		int itemType = -1;
		if (data instanceof Account)
			itemType = accountItemType;
		else if (data instanceof String)
			itemType = headerItemType;
		else
			Log.debug("Unknown item " + data);
		return itemType;
	}

	@Override
	protected DataList getSubItems(Object data)
	{
		return null;
	}

	@Override
	public String getGhostText()
	{
		return translate("There are no memberships to display.");
	}

	public CompoundWidgetBase createItemView(MobileScreen parent, int type)
	{
		CompoundWidgetBase opt = null;
		if (type == accountItemType)
		{
			opt = new PhotoCard(parent, true, true, false);
		}
		else if (type == headerItemType)
		{
			opt = new PageHeader(parent);
		}
		else
		{
			Log.debug("Unknown type " + type);
		}
		return opt;
	}

	public void bindMembershipItem(CompoundWidgetBase item, Object data)
	{
		// The widget's class, not the data, chooses the branch, so each widget must have been
		// created for the same entry type it is bound to.
		if (item instanceof PhotoCard)
		{
			Account account = (Account)data;
			String type = account.getAccountDesc();
			String balance = account.getBalanceDesc();
			String startDate = account.getCreatedByName();
			String endDate = account.getEndedDateText();
			String groupUid = account.getPatientGroupUid();

			PhotoCard card = (PhotoCard)item;
			card.setOptionalImage("membership_card_1");
			card.setTitle(type);

			DataList subtitle = new DataList();
			// No balance line is added when the currency type equals 4.
			if (account.getCurrencyType() != 4L)
				subtitle.add(translateWithArg("Balance: {0}", balance));
			if (isBlank(endDate) == false)
			{
				// With an end date, an active account shows only its start with a pending-payment
				// note, while an inactive account shows the full range.
				if (account.isActive())
					subtitle.add(translateWithArg("From {0} (pending payment)", startDate));
				else
					subtitle.add(translateWithArgs("From {0} to {1}", startDate, endDate));
			}
			else
				subtitle.add(translateWithArg("From {0}", startDate));

			if (isBlank(groupUid))
				subtitle.addTranslated("Personal account");
			else
				subtitle.addTranslated("Group account");
			card.setSubtitleLines(subtitle);
		}
		else if (item instanceof PageHeader)
		{
			((PageHeader)item).setText((String)data);
		}
	}

	@Override
	public String getActionLabel(Object item)
	{
		// Only accounts get the "Details" action label; headers and other entries get null.
		if (item instanceof Account)
			return "Details";
		return null;
	}

	@Override
	public void onItemClicked(Object item)
	{
		if (item instanceof Account)
		{
			MembershipListPage.showAccountMemberships((Account)item);
		}
	}

	@Override
	public void bindItem(Toggleable item, Object data)
	{
		bindMembershipItem((CompoundWidgetBase)item, data);
	}

	@Override
	public Toggleable createItem(MobileScreen context, int type)
	{
		return createItemView(context, type);
	}
}
