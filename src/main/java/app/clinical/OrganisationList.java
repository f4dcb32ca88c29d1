/*
 * Lists organisations and care episodes, one OrganisationItem per value regardless of item type,
 * and allows an empty list, which shows a translated ghost message.
 */
package app.clinical;

public class OrganisationList extends ItemList<Toggleable, Object> {

	public OrganisationList(MobileScreen screen) {
		super(screen, new DataList());
	}

	public OrganisationItem createOrganisationItem(MobileScreen screen, int itemType) {
		return new OrganisationItem(screen);
	}

	public void bindItem(OrganisationItem organisationView, UniqueEntity entity) { 
		Organisation organisation = null;
		CareEpisode entry = null;
		// An Organisation is passed with a null episode; a CareEpisode is shown through its
		// organisation and the episode is passed along too. A value of any other type fails the
		// CareEpisode cast.
		if (entity instanceof Organisation) {
			organisation = (Organisation) entity;
		} else {
			entry = (CareEpisode) entity;
			organisation = entry.getOrganisation();
		}

		organisationView.bind(organisation, entry);
	}

	/** Shows the organisations (and care episodes) of the list. */
	public void showItems(DataList organisations) {
		setItems(organisations);
	}

	@Override
	public String getGhostText() {
		return TranslationCalls.translate("There are no organisations to display");
	}

	public boolean isEmptyAllowed() {
		return true;
	}

	@Override
	public void bindItem(Toggleable itemWidget, Object value) {
		bindItem((OrganisationItem) itemWidget, (UniqueEntity) value);
	}

	@Override
	public Toggleable createItem(MobileScreen screen, int itemType) {
		return createOrganisationItem(screen, itemType);
	}

}
