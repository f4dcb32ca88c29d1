/*
 * Supplies fixed metadata for the plan consultation field: id 4, code Plan, group index -1 and
 * field type 1. It accepts every tri-state value and has the same label for each.
 */
package app.clinical;

public final class PlanField extends ConsultationField
{
	@Override
	public short getFieldId()
	{
		return 4;
	}


	@Override
	public String getFieldCode()
	{
		return "Plan";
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
		return TranslationCalls.translateWithContext("P", "Consultation field title: Abbreviation of 'Plan'");
	}


	@Override
	public String getFullLabel(long triState)
	{
		return TranslationCalls.translateWithContext("Plan", "Consultation field title");
	}


	@Override
	public int getSortIndex()
	{
		// At 10, this is the largest sort index among the field classes in this package.
		return 10;
	}


	@Override
	public int getGroupIndex()
	{
		return -1;
	}


	@Override
	public short getFieldType()
	{
		return 1;
	}
}
