package app.clinical;

/**
 * Finds the organisations whose name or ODS code contains the search screen's term (ignoring case),
 * in the background.
 */
final class OrganisationSearchTask implements Producer
{
	final OrganisationSearchScreen screen;

	OrganisationSearchTask(OrganisationSearchScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public Object produce()
	{
		String term = StringUtils.nullToEmpty(screen.getSearchTerm()).trim().toLowerCase();
		DataList all = Organisation.getAllOrganisations();
		DataList results = new DataList();
		for (int i = 0; i < all.size(); i++)
		{
			Organisation organisation = (Organisation) all.get(i);
			String name = StringUtils.nullToEmpty(organisation.getName()).toLowerCase();
			String odsId = StringUtils.nullToEmpty(organisation.getOdsId()).toLowerCase();
			if (name.contains(term) || odsId.contains(term))
			{
				results.add(organisation);
			}
		}
		return results;
	}
}
