/*
 * Supplies fixed metadata for the traditional medication consultation field: id 17, code MedTcm,
 * sort and group index -1 and field type 3. It accepts every tri-state value and has the same
 * label for each.
 */
package app.clinical;

public class TraditionalMedicationField extends ConsultationField
{
	/**
	 * The class is not final, but its constructor is protected, so it can be built only from this
	 * package or from a subclass.
	 */
	protected TraditionalMedicationField()
	{
	}


	@Override
	public short getFieldId()
	{
		return 17;
	}


	@Override
	public String getFieldCode()
	{
		return "MedTcm";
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
		return TranslationCalls.translateWithContext("TM", "Consultation field title: Abbreviation of 'Traditional Medication'");
	}


	@Override
	public String getFullLabel(long triState)
	{
		return TranslationCalls.translateWithContext("Traditional Medication", "Consultation field title");
	}


	@Override
	public short getFieldType()
	{
		return 3;
	}


	@Override
	public boolean isValidValue(long aState)
	{
		return true;
	}
}
