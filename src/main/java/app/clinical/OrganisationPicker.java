/*
 * A search result list of organisations, each shown as a summary panel. show replaces the items,
 * and bindItem fills one row from one organisation. Selecting a row passes that organisation to
 * the callback given to the constructor.
 */
package app.clinical;

class OrganisationPicker extends ItemList<SummaryPanel, Organisation>
{
	/**
	 * Must be non-null when select runs, since select calls it without a check.
	 */
	private Callback selectionHandler = null;
	
	public OrganisationPicker(MobileScreen _screen, Callback _selectionHandler)
    {
        super(_screen);
        selectionHandler = _selectionHandler;
    }

	@Override
	public SummaryPanel createItem(MobileScreen _screen, int _pos)
    {
        return new SummaryPanel(_screen);
    }
    
	@Override
	public void bindItem(SummaryPanel _row, Organisation _entity)
    {
        _row.bindSummary(_entity);
    }
    
    /**
	 * @see ItemList#getGhostText()
	 */
	/** Shows the organisations found. */
	public void show(DataList organisations)
	{
		setItems(organisations);
	}

	@Override
	public String getGhostText()
	{
		// The text is passed through translation each time it is asked for.
		return TranslationCalls.translate("Enter some text and click search to view the organisations.");
	}
	
	@Override
	public void select(Organisation _selectedOrganisation)
	{
		selectionHandler.accept(_selectedOrganisation);
	}

	@Override
	public String describeSelection(Organisation _selectedOrganisation)
    {
        // Identifies the selection by its ODS id, appended after "OrganisationSelected - ".
        return "OrganisationSelected - " + _selectedOrganisation.getOdsId();
    }
}
