/*
 * Supplies fixed metadata for the past history consultation field: id 6, code PastHistory, sort
 * index 2, group index -1 and field type 1, with one label whatever the tri-state value.
 */
package app.clinical;

public final class PastHistoryField extends ConsultationField
{
	@Override
	public short getFieldId()
	{
		return 6;
	}


	@Override
	public String getFieldCode()
	{
		return "PastHistory";
	}


	@Override
	public boolean isSimpleField()
	{
		return false;
	}


	@Override
	public boolean isValidValue(long triState)
	{
		// This matches the chief complaint field: only tri-state values 2 and 4 accept it, and 0,
		// 1, 3 and all others reject it.
		return triState == 2 || triState == 4;
	}


	@Override
	public String getAbbreviation(long triState)
	{
		return TranslationCalls.translateWithContext("PH", "Consultation field title: Abbreviation of 'Past History'");
	}


	@Override
	public String getFullLabel(long triState)
	{
		return TranslationCalls.translateWithContext("Past History", "Consultation field title");
	}


	@Override
	public int getSortIndex()
	{
		return 2;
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
