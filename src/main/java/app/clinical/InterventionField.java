/*
 * Supplies fixed metadata for the intervention consultation field: id 8, code Intn, sort and group
 * index -1 and field type 2. Its label is the same for every tri-state value.
 */
package app.clinical;

public final class InterventionField extends ConsultationField
{
	@Override
	public short getFieldId()
	{
		return 8;
	}


	@Override
	public String getFieldCode()
	{
		return "Intn";
	}


	@Override
	public boolean isSimpleField()
	{
		return false;
	}


	@Override
	public boolean isValidValue(long triState)
	{
		// Every tri-state value accepts this field.
		return true;
	}


	@Override
	public String getAbbreviation(long triState)
	{
		return TranslationCalls.translateWithContext("I", "Consultation field title: Abbreviation of 'Intervention'");
	}


	@Override
	public String getFullLabel(long triState)
	{
		return TranslationCalls.translateWithContext("Intervention", "Consultation field title");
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
		// Type 2 is returned by no other field class in this package.
		return 2;
	}
}
