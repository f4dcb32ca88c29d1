package app.clinical;

/**
 * An identity a patient is known by (such as a login identity), held in the {@link IdentityStore}.
 */
public class Identity
{
	private final String patientUniqueId;
	private final String value;

	public Identity(String patientUniqueId, String value)
	{
		this.patientUniqueId = patientUniqueId;
		this.value = value;
	}

	public String getPatientUniqueId()
	{
		return patientUniqueId;
	}

	public String getValue()
	{
		return value;
	}
}
