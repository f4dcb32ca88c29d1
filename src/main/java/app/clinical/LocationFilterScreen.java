/*
 * Lets the user edit three location filter strings (road, community and neighbourhood), which are
 * kept as preferences. Each time the screen resumes, the values are read from preferences. When
 * the user goes back, they are written out again, but only if the screen validates. Each text
 * field's source property name matches one of the getter and setter pairs at the end of the class.
 */
package app.clinical;

class LocationFilterScreen extends MobileScreen
{
	private String road = "";
	private String neighbourhood = "";
	private String community = "";

	private TextInput neighbourhoodField = null;
	private TextInput communityField = null;
	private TextInput roadField = null;

	public LocationFilterScreen()
	{
		// The road field allows at most 70 characters, and the community and neighbourhood fields
		// allow 100 each.
		setTitleTx2("Location Filters");
	}

	@Override
	public Widget2 createLayout()
	{
		BoxLayout2 q = newFlexRow(Orientation.VERTICAL);
		roadField = newTextFieldTx(false, "Road");
		roadField.setSourceProperty("Road");
		roadField.setMaximumLength(70);
		q.add(roadField);

		communityField = newTextFieldTx(false, "Community");
		communityField.setSourceProperty("Community");
		communityField.setMaximumLength(100);
		q.add(communityField);

		neighbourhoodField = newTextFieldTx(false, "Neighbourhood");
		neighbourhoodField.setSourceProperty("Neighbourhood");
		neighbourhoodField.setMaximumLength(100);
		q.add(neighbourhoodField);

		return q;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Values are reloaded on every resume, so each visit starts from the stored preferences,
		// not from the field values left by an earlier visit.
		loadSettings();
	}

	private void loadSettings()
	{
		// Each preference key is tied to one field here (54 road, 56 community, 55 neighbourhood),
		// and saveSettings must use the same pairs.
		this.road =
			Preference.getStringValue(54L);

		this.community =
			Preference.getStringValue(56L);

		this.neighbourhood =
			Preference.getStringValue(55L);
	}

	@Override
	public boolean allowsBack()
	{
		// Back always succeeds; if validation fails, the values are dropped, not saved, and the
		// user can still leave.
		saveSettings();

		return true;
	}

	private void saveSettings()
	{
		if(!this.validateScreen())
			return;

		Preference.setStringValue(
			54L,
			this.road);

		Preference.setStringValue(
			56L,
			this.community);

		Preference.setStringValue(
			55L,
			this.neighbourhood);
	}

	public String getRoad()
	{
		return this.road;
	}

	public void setRoad(String road)
	{
		this.road = road;
	}

	public String getNeighbourhood()
	{
		return this.neighbourhood;
	}

	public void setNeighbourhood(String neighbourhood)
	{
		this.neighbourhood = neighbourhood;
	}

	public String getCommunity()
	{
		return this.community;
	}

	public void setCommunity(String community)
	{
		this.community = community;
	}
}
