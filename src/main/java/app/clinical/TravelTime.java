/*
 * Stores a start and end time under a TravelTime tag; its only storable field is its unique id,
 * and it is sent as a SendTravelTimeRequest that wraps it.
 */
package app.clinical;

/*
	A travel time entry with a start and an end time.
*/
public class TravelTime extends StorableEntity {
	public static final String TAG_NAME ="TravelTime";

	public static final String DT_START_KEY = "DtStart";

	public static final String DT_END_KEY = "DtEnd";

	private FuzzyDate startTime	= null;

	private FuzzyDate endTime = null;

	@Override
	public void writeRecord(XmlTag xml, boolean complete) {
		// The start time goes through setDateTimeAttribute on every write, while the end time is
		// written only when it is set.
		xml.setDateTimeAttribute(DT_START_KEY, this.startTime);
		xml.setDateTimeIfNotNull(DT_END_KEY, this.endTime);
	}

	@Override
	public void fromData(XmlTag xml) {
		this.startTime = xml.getDateTimeRaw(DT_START_KEY);
		this.endTime = xml.getDateTimeRaw(DT_END_KEY);
	}

	@Override
	public String getTagName() {
		return "TravelTime";
	}

	@Override
	public int getClassId() {
		return 58;
	}



	@Override
	public XmlTag toData() {
		return toRecord(false);
	}

	@Override
	public void loadFromData(XmlTag xml) {
		loadRecord(xml);
	}

	@Override
	public DataList getStorableFields() {
		String uniqueId = getRecordUniqueId();
		DataList fields = new DataList();
		fields.add(uniqueId);
		return fields;
	}

	public String getRecordUniqueId() {
		return this.getUniqueId();
	}

	@Override
	public UniqueEntity newInstance() {
		return new TravelTime();
	}

	@Override
	public DisplayableMessage createAdapter() {
		// Each call builds a new request that wraps this entry.
		return createRecord();
	}

	public CachedMessage createRecord() {
		return new SendTravelTimeRequest(this);
	}


	public FuzzyDate getStartTime() {
		return startTime;
	}

	public void setStartTime(FuzzyDate startTime) {
		this.startTime = startTime;
	}

	public FuzzyDate getEndTime() {
		return endTime;
	}

	public void setEndTime(FuzzyDate endTime) {
		this.endTime = endTime;
	}
}
