package app.clinical;

/**
 * The template component "RecordLanguage": records the patient's main language as a read code.
 */
public class LanguageRecord extends CodedComponent
{
	public static final String TYPE_NAME = "RecordLanguage";

	@Override
	public String getName()
	{
		return TYPE_NAME;
	}
}
