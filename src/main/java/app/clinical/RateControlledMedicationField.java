/*
 * Supplies fixed metadata for the rate-controlled medication consultation field: id 16, code
 * MedRcm, sort and group index -1 and field type 3. It accepts every tri-state value and has the
 * same label for each.
 */
package app.clinical;

public class RateControlledMedicationField extends ConsultationField
{
	/**
	 * The class is not final, but its constructor is protected, so it can be built only from this
	 * package or from a subclass.
	 */
	protected RateControlledMedicationField()
	{
	}


	@Override
	public short getFieldId()
	{
		return 16;
	}


	@Override
	public String getFieldCode()
	{
		return "MedRcm";
	}


	@Override
	public boolean isSimpleField()
	{
		return false;
	}


	@Override
	public int getSortIndex()
	{
		return -1;
	}


	@Override
	public int getGroupIndex()
	{
		return -1;
	}


	@Override
	public String getAbbreviation(long triState)
	{
		return TranslationCalls.translateWithContext("RM", "Consultation field title: Abbreviation of 'Rate Controlled Medication'");
	}


	@Override
	public String getFullLabel(long triState)
	{
		return TranslationCalls.translateWithContext("Rate Controlled Medication", "Consultation field title");
	}


	@Override
	public short getFieldType()
	{
		return 3;
	}


	/**
	 * The state parameter is never read; every value accepts the field.
	 */
	@Override
	public boolean isValidValue(long aState)
	{
		return true;
	}
}
