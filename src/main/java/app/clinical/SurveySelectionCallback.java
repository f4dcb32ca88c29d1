package app.clinical;

/**
 * Callback class used to respond to an organisation selection
 * from the list.
 *
 */
class SurveySelectionCallback
implements Callback
{
	public void select(Organisation organisation)
	{
		// Reuses the map built in performAction, so the templates shown are those grouped at open
		// time.
		this.screen.showSelected(organisation, this.selections);
	}

	/**
	 * Create a new callback.
	 * 
	 * @param screen     Menu item we're connected to.
	 * @param selections Templates mapped to organisations.
	 */
	SurveySelectionCallback(SurveyListMenuItem screen, KeyValueMap selections)
	{
		this.screen     = screen;
		this.selections = selections;
	}

	final KeyValueMap      selections;
	final SurveyListMenuItem screen;

	@Override
	public void accept(Object object)
	{
		// The list hands back one of the keyList entries, which are organisations, so the cast
		// holds.
		select((Organisation)object);
	}
}
