/*
 * A stored link between one patient and one staff member, with optional start and end dates.
 * writeFields and readFields carry the four fields as attributes of the tag. isActive checks the
 * end date against the current time, and isCurrentUser compares the staff id with
 * Session2.getStaffUniqueId().
 */
package app.clinical;

/**
 * A care contact between a patient and a member of staff, kept in the store by patient: who, and
 * from when until when.
 */
public class PatientCareContact extends UniqueEntity implements CareContactInfo
{
	public static final String TAG_NAME = "PatientCareContact";

	private String patientUid = "";
	private String staffUniqueId = "";
	private FuzzyDate dtStart = null;
	private FuzzyDate dtEnd = null;

	@Override
	public String getTagName()
	{
		return TAG_NAME;
	}

	@Override
	public UniqueEntity newInstance()
	{
		return new PatientCareContact();
	}

	@Override
	public void writeFields(XmlTag tag, boolean forServer)
	{
		tag.setAttribute("PatientUid", patientUid);
		tag.setAttribute("StaffUniqueId", staffUniqueId);
		tag.setDateTimeIfNotNull("DtStart", dtStart);
		tag.setDateTimeIfNotNull("DtEnd", dtEnd);
	}

	@Override
	public void readFields(XmlTag tag)
	{
		// Missing ids read as "" and missing dates as null, matching the field defaults, so a
		// contact written without dates reads back the same.
		patientUid = tag.getAttributeOr("PatientUid", "");
		staffUniqueId = tag.getAttributeOr("StaffUniqueId", "");
		dtStart = tag.getDateTimeOr("DtStart", (FuzzyDate) null);
		dtEnd = tag.getDateTimeOr("DtEnd", (FuzzyDate) null);
	}

	/**
	 * Active when there is no end date or it is still to come.
	 */
	public boolean isActive()
	{
		// An unset end date counts as no end date. An end that is now or earlier makes the contact
		// inactive, so an end of yesterday gives false.
		return dtEnd == null || dtEnd.isUnset() || dtEnd.isAfter(FuzzyDate.now());
	}

	public boolean isCurrentUser()
	{
		return staffUniqueId.equals(Session2.getStaffUniqueId());
	}

	public String getPatientUid()
	{
		return patientUid;
	}

	public void setPatientUid(String patientUid)
	{
		// Null becomes "", so the ids are never null; isCurrentUser relies on this when it calls
		// equals.
		this.patientUid = patientUid == null ? "" : patientUid;
	}

	public String getStaffUniqueId()
	{
		return staffUniqueId;
	}

	public void setStaffUniqueId(String staffUniqueId)
	{
		this.staffUniqueId = staffUniqueId == null ? "" : staffUniqueId;
	}

	public FuzzyDate getDtStart()
	{
		return dtStart;
	}

	public void setDtStart(FuzzyDate dtStart)
	{
		this.dtStart = dtStart;
	}

	public FuzzyDate getDtEnd()
	{
		return dtEnd;
	}

	public void setDtEnd(FuzzyDate dtEnd)
	{
		this.dtEnd = dtEnd;
	}
}
