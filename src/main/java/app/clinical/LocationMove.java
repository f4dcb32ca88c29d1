/*
 * Keeps a patient's move to a location as two unique-id references and a move time, filled from an
 * XmlTag by readFields and put back by writeFields under the LocationMove tag name; the getters
 * expose the loaded values unchanged.
 */
package app.clinical;

/**
 * A patient's move to another location (entity type 59): the patient, the location moved to and
 * when.
 */
public class LocationMove extends StorableEntity
{
	public static final String TAG_NAME = "LocationMove";
	private static final String PATIENT_UNIQUE_ID_KEY = "PatientUniqueId";
	private static final String LOCATION_UNIQUE_ID_KEY = "LocationUniqueId";
	private static final String DT_MOVED_KEY = "DtMoved";

	private String patientUniqueId = null;
	private String locationUniqueId = null;
	private FuzzyDate dtMoved = null;

	@Override
	public String getTagName()
	{
		return TAG_NAME;
	}

	@Override
	protected void readFields(XmlTag tag)
	{
		patientUniqueId = tag.getAttribute(PATIENT_UNIQUE_ID_KEY);
		locationUniqueId = tag.getAttribute(LOCATION_UNIQUE_ID_KEY);
		dtMoved = tag.getDateTimeRaw(DT_MOVED_KEY);
	}

	@Override
	protected void writeFields(XmlTag tag, boolean complete)
	{
		// An unset id is left out of the tag instead of being written, and the move time is
		// likewise written only when it is non-null.
		if (patientUniqueId != null)
			tag.setAttribute(PATIENT_UNIQUE_ID_KEY, patientUniqueId);
		if (locationUniqueId != null)
			tag.setAttribute(LOCATION_UNIQUE_ID_KEY, locationUniqueId);
		tag.setDateTimeIfNotNull(DT_MOVED_KEY, dtMoved);
	}

	public String getPatientUniqueId()
	{
		return patientUniqueId;
	}

	public String getLocationUniqueId()
	{
		return locationUniqueId;
	}

	public FuzzyDate getDtMoved()
	{
		return dtMoved;
	}
}
