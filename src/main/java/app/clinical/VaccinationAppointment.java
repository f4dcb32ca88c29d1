package app.clinical;

/**
 * A mass vaccination appointment, with the times its administration started and finished.
 */
public class VaccinationAppointment extends StorableEntity
{
	private String patientUniqueId = "";
	private FuzzyDate appointmentDate = null;
	private FuzzyDate administrationStarted = null;
	private FuzzyDate administrationFinished = null;

	@Override
	public String getTagName()
	{
		return "VaccinationAppointment";
	}

	@Override
	protected void writeFields(XmlTag tag, boolean forServer)
	{
		tag.setAttribute("PatientUniqueId", patientUniqueId);
		tag.setDateTimeIfNotNull("AppointmentDate", appointmentDate);
		tag.setDateTimeIfNotNull("AdministrationStarted", administrationStarted);
		tag.setDateTimeIfNotNull("AdministrationFinished", administrationFinished);
	}

	@Override
	protected void readFields(XmlTag tag)
	{
		patientUniqueId = tag.getAttributeOr("PatientUniqueId", "");
		appointmentDate = tag.getDateTimeRaw("AppointmentDate");
		administrationStarted = tag.getDateTimeRaw("AdministrationStarted");
		administrationFinished = tag.getDateTimeRaw("AdministrationFinished");
	}

	/** The appointment record a pending vaccination refers to: this one. */
	public Object getValue()
	{
		return this;
	}

	/** Stamps the start of the administration now and marks the appointment for saving. */
	public void markAdministrationStarted()
	{
		administrationStarted = FuzzyDate.now();
		setDirty(true);
	}

	/** Stamps the end of the administration now and marks the appointment for saving. */
	public void markAdministrationFinished()
	{
		administrationFinished = FuzzyDate.now();
		setDirty(true);
	}
}
