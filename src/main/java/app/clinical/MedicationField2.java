/*
 * Supplies fixed metadata for the medication consultation field: id 7, code Medication, sort and
 * group index -1 and field type 3. It accepts every tri-state value and has the same label for
 * each.
 */
package app.clinical;

public final class MedicationField2 extends ConsultationField
{
	/**
	 * The class is final and the constructor is protected, so only code in this package can create
	 * an instance.
	 */
	protected MedicationField2()
	{
	}


	@Override
	public short getFieldId()
	{
		return 7;
	}


	@Override
	public String getFieldCode()
	{
		return "Medication";
	}


	@Override
	public boolean isSimpleField()
	{
		return false;
	}


	@Override
	public boolean isValidValue(long triState)
	{
		return true;
	}


	@Override
	public String getAbbreviation(long triState)
	{
		return TranslationCalls.translateWithContext("M", "Consultation field title: Abbreviation of 'Medication'");
	}


	@Override
	public String getFullLabel(long triState)
	{
		return TranslationCalls.translateWithContext("Medication", "Consultation field title");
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
	public short getFieldType()
	{
		// Field type 3 is shared with the rate-controlled and traditional medication fields.
		return 3;
	}
}
