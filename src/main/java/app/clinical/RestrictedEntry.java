package app.clinical;

/**
 * Wrapper to display summary for restricted event content that cannot be shown on the
 * mobile device.
 *
 */
public class RestrictedEntry implements SummaryProvider {
	public static final String GREY_COLOUR = StringUtils.rgbString(200, 200, 200);
	public static final String RED_COLOUR = StringUtils.rgbString(200, 10, 10);
	// ------------------------------------------------------------------------

	private Event event = null;
	private String text = null;
	private String textColour = null;

	/**
	 * Instantiate an emtpy Entry.
	 *
	 * @param event
	 */
	public RestrictedEntry (Event event) {
		// Callers that only have the event get the standard notice in grey. The second constructor
		// allows any message and colour.
		this(event, "Entries within this consultation cannot be displayed in Mobile Working.", GREY_COLOUR);
	}

	/**
	 * Instantiate an entry with a message to display when being rendered in a listview.
	 *
	 * @param event
	 * @param msg
	 */
	public RestrictedEntry (Event event, String msg, String colour) {
		this.event = event;
		this.text = msg;
		this.textColour = colour;
	}

	@Override
	public Event getEvent () {
		return this.event;
	}

	@Override
	public FuzzyDate getDtEvent () {
		// A missing event gives an unknown date instead of a NullPointerException. The creation
		// date below follows the same rule.
		return this.event == null ? FuzzyDate.unknown() : this.event.getDtEvent();
	}

	@Override
	public FuzzyDate getDtEventCreation () {
		return this.event == null ? FuzzyDate.unknown() : this.event.getDtEventCreation();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DataList getSummaryLines(Patient patient) {
		// The row is one HTML cell holding the message in its colour. The patient argument is not
		// used.
		DataList result = new DataList();

		StringBuilder row = new StringBuilder();

		row.append("<HTML>");
		StringUtils.appendText(row, this.text, false, this.textColour);
		row.append("</HTML>");

		result.add(row.toString());

		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getShortSummaryWeightings () {
		// A single weighting entry, matching the single cell that getSummaryLines produces.
		return "%1";
	}

	/**
	 * Generate a summary to be viewed when hovering over the summary of event.
	 *
	 * @return summary details
	 */
	@Override
	public DataList getDetailLines(Patient patient) {
		// Restricted content has no hover details. Callers get null and must handle it.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DataList getExtraSummaryWeightings() {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public short getIcon() {
		return 39;
	}

    @Override
    public String getTitleIcon() {
        return null;
    }

	@Override
	public String getTypeDescription () {
		return "";
	}

	@Override
	public boolean getShouldBeDisplayed() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTitleFor(Patient patient) {
		return UniqueEntity.getSummaryTitle(patient, this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getValueFor(Patient patient) {
		return UniqueEntity.getSummaryBody(patient, this);
	}

	/**
	 * {@inheritDoc}
	 */
	public void onReset() {

	}
}
