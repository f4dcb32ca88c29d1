package app.clinical;

/**
 * The template component "RecordEthnicity": records the patient's ethnicity as a read code.
 */
public class EthnicityRecord extends CodedComponent
{
	public static final String TYPE_NAME = "RecordEthnicity";

	@Override
	public String getName()
	{
		return TYPE_NAME;
	}
}
