/*
 * Lists membership templates as photo cards mixed with plain string headers. Each item's class
 * picks its view type, createView builds the matching widget, and bindView fills it. Selecting a
 * membership opens its membership list page.
 */
package app.clinical;

class MembershipList extends ItemList<CompoundWidgetBase, Object> {
	/**
	 * Type ids 1 and 2, returned by getItemTypes and matched in createView.
	 */
	private int membershipType = 1;
	private int headerType = 2;

	public MembershipList(MobileScreen screen, DataList items) {
		super(screen, items);
	}

	@Override
	public int[] getItemTypes() {
		return new int[] {membershipType, headerType};
	}

	@Override
	public int itemTypeOf(Object item) {
		if (item instanceof MembershipTemplate) {
			return membershipType;
		} else if (item instanceof String) {
			return headerType;
		} else {
			Log.debug("Unknown item " + item);
			// Items of any other class get -1, for which createView returns null.
			return -1;
		}
	}

	@Override
	public String getGhostText() {
		return TranslationCalls.translate("There are no memberships to display.");
	}

	@Override
	public CompoundWidgetBase createView(MobileScreen screen, int viewType) {
		if (viewType == membershipType) {
			return new PhotoCard(screen, true, true, false);
		} else if (viewType == headerType) {
			return new PageHeader(screen);
		} else {
			Log.debug("Unknown type " + viewType);
			return null;
		}
	}

	@Override
	public void bindView(CompoundWidgetBase view, Object item) {
		if (view instanceof PhotoCard) {
			PhotoCard card = (PhotoCard)view;
			MembershipTemplate membership = (MembershipTemplate)item;
			String title = membership.getTitle();
			DataList details = new DataList();
			// Subtitle lines are the image value, the subtitle only when not blank, then the
			// translated benefit count. For example, three benefits give "3 benefits".
			details.add(membership.getImage());
			details.addIfNotBlank(membership.getSubtitle());
			details.add(TranslationCalls.translateWithInt("{0} benefits", membership.getBenefits().size()));
			card.setOptionalImage("membership_card_2");
			card.setTitle(title);
			card.setSubtitleLines(details);
		} else if (view instanceof PageHeader) {
			PageHeader header = (PageHeader)view;
			header.setText((String)item);
		}
	}

	@Override
	public String getActionLabel(Object item) {
		// Only membership cards get the Details action; headers get none.
		if (item instanceof MembershipTemplate) {
			return "Details";
		} else {
			return null;
		}
	}

	@Override
	public void onItemSelected(Object object) {
		if (object instanceof MembershipTemplate) {
			MembershipListPage.showMembershipList((MembershipTemplate)object);
		}
	}
}
