package app.clinical;

/**
 * Listens for an organisation being selected from the list and opens the
 * composer for the relevant recipients.
 */
final class OrganisationSelectListener implements Callback {

	final KeyValueMap recipientsByOrg;
	
	OrganisationSelectListener(KeyValueMap recipientsByOrg) {
		this.recipientsByOrg = recipientsByOrg;
	}
	
	public void onOrganisationPicked(Organisation org) {
		String odsId = org.getOdsId();
		// The organisation's ODS ID is the key used by groupRecipientsByOrganisation. Whatever
		// list it maps to goes to openComposer unchanged.
		MessagesScreen.openComposer(org, (DataList) recipientsByOrg.get(odsId));
	}

	@Override
	public void accept(Object item) {
		onOrganisationPicked((Organisation) item);
	}
}
