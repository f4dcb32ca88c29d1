package app.clinical;

public class OohContact extends UniqueEntity
	implements SummaryProvider {

	/**
	 * These strings name the XML attributes. Changing one changes what readFrom finds in already
	 * stored data.
	 */
	public static String tagName = "OohContact";

	public static String dateKey = "Date";
	public static String typeKey = "Type";
	public static String recordedByKey = "RecordedBy";
	public static String locationKey = "Location";

	public static String finalDispositionKey = "FinalDisposition";

	/** the date this event records **/
	private FuzzyDate dtEvent = null;

	/** the type of contact (key field) **/
	private String type = null;

	/** the user who recorded the contact (may be null) **/
	private String recordedBy = null;

	/** the location the contact was made from (key field) **/
	private String location = null;

	/** the final disposition of the case (may be null) **/
	private String finalDisposition = null;

	/** set while building the details, when a final disposition was resolved **/
	private boolean hasFinalDisposition = false;

	/**
	 * Retrieves the event behind this provider.
	**/
	public Event getEvent() {
		// This provider has no backing event and always returns null.
		return null;
	}

	/**
	 * Returns the fuzzy-date for this event.
	**/
	public FuzzyDate getDtEvent() { return dtEvent; }


	/**
	 * No separate creation time is kept, so the event date serves for both.
	 */
	public FuzzyDate getDtEventCreation() { return getDtEvent(); }

	/**
	 * Returns the summary list for this contact.
	**/
	public DataList buildSummary(Patient patient) {
		DataList result = new DataList();
		String prefix = "Patient Contact";
		// A blank type skips the lookup, and a blank lookup result leaves the bare "Patient
		// Contact".
		String localType = resolveType(patient);
		if (!StringUtils.isBlank(localType)) {
			prefix += " (" + localType + ")";
		}
		result.add(prefix);
		return result;
	}

	private String resolveType(Patient patient) {
		if (StringUtils.isBlank(type)) { return null; }
		else {
			return patient.lookupCode(type);
		}
	}

	/**
	 * If a summary provider has more than 1 anchor words, it will
	 * have to use this method to say how to weight those words.
	 */
	public String getShortSummaryWeightings() {
		return "%1";
	}

	/**
	 * an optional extra list of weightings; includes one for the disposition
	 * when there is one.
	 */
	public DataList getExtraSummaryWeightings() {
		// The extra disposition weighting depends on hasFinalDisposition, which only buildDetails
		// sets, so call buildDetails first.
		DataList result = new DataList("%1;%1");
		if (hasFinalDisposition) {
			result.add("%1");
		}
		return result;
	}

	/**
	 * Builds a 'details' list, which is just like the summary list, but
	 * the anchors are not used.
	**/
	public DataList buildDetails(Patient patient) {
		DataList result = new DataList();
		DataList sublist = new DataList();

		sublist.add("Recorded at " + location);
		if (recordedBy != null) {
			sublist.add("Recorded by " + recordedBy);
		}
		else {
			// An empty string stands in for a missing recorder, so the sublist always has two
			// entries.
			sublist.add("");
		}

		result.add(sublist);

		String resolvedDisposition = resolveFinalDisposition(patient);
		// This side effect is read by getExtraSummaryWeightings and is recomputed on every call.
		hasFinalDisposition = !StringUtils.isBlank(resolvedDisposition);
		if (hasFinalDisposition) {
			DataList dispositionList = new DataList(
				"Final disposition: " + resolvedDisposition
			);
			result.add(dispositionList);
		}

		return result;
	}

	private String resolveFinalDisposition(Patient patient) {
		// A blank code returns null without a lookup.
		if (StringUtils.isBlank(finalDisposition)) { return null; }
		else {
			return patient.lookupCode(finalDisposition);
		}
	}

	/**
	 * These are always shown.
	**/
	public boolean getShouldBeDisplayed() { return true; }

    /**
     * Returns the icon associated with this provider.
    **/
	public short getIcon() { return 19; }


	/**
	 * Returns a description as to the type.
	**/
	public String getTypeDescription() {
		return "Out of Hours Contact";
	}

	/**
	 * Writes out the fields of the object.
	 * Usually, you'd have "writeTo(tag,full)" here as well in a derived class.
	 * @param tag XmlTag
	 * @param full boolean
	**/
	public void writeTo(XmlTag tag,boolean full) {
		tag.setDateTimeAttribute(dateKey,dtEvent);
		tag.setAttribute(typeKey,type);
		// recordedBy and finalDisposition are left out when blank, while type and location are
		// always set.
		if (!StringUtils.isBlank(recordedBy)) {
			tag.setAttribute(recordedByKey,recordedBy);
		}
		tag.setAttribute(locationKey,location);
		if (!StringUtils.isBlank(finalDisposition)) {
			tag.setAttribute(finalDispositionKey,finalDisposition);
		}
	}

	/**
	 * Reads the fields of the object.
	 * Usually, you'd have "readFrom(tag)" here as well in a derived class.
	 * @param tag XmlTag
	**/
	public void readFrom(XmlTag tag) {
		dtEvent = tag.getDateTimeRaw(dateKey);
		type = tag.getAttribute(typeKey);
		recordedBy = tag.getAttribute(recordedByKey);
		location = tag.getAttribute(locationKey);
		finalDisposition = tag.getAttribute(finalDispositionKey);
	}

	/**
	 * Returns the tag-name. This must be overriden in the derived class.
	 * @return String
	**/
	public String getTagName() {
		return tagName;
	}

	/**
	* Create a new entity of this type.
	**/
	public UniqueEntity createEmpty() {
		return new OohContact();
	}

}
