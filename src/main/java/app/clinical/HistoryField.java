/*
 * Supplies fixed metadata for the history consultation field: id 1, code Hist, sort index 2, group
 * index -1 and field type 1. It accepts every tri-state value, and its wording takes one of three
 * forms chosen by that value.
 */
package app.clinical;

public class HistoryField extends ConsultationField
{
	public HistoryField()
	{
	}


	@Override
	public short getFieldId()
	{
		return 1;
	}


	@Override
	public String getFieldCode()
	{
		return "Hist";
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
		// The checks test distinct values, so their order does not matter: 1 gives S, 0 gives H,
		// and every other value, such as 2 or 4, gives CH.
		if(triState == 1)
		{
			return TranslationCalls.translateWithContext("S", "Consultation field title: Abbreviation of 'Subjective'");
		}

		if(triState == 0)
		{
			return TranslationCalls.translateWithContext("H", "Consultation field title: Abbreviation of 'History'");
		}

		return TranslationCalls.translateWithContext("CH", "Consultation field title: Abbreviation of 'Current History'");
	}


	@Override
	public String getFullLabel(long triState)
	{
		// The label follows the same three-way split as the abbreviation, so a triState of 3
		// yields Current History.
		if(triState == 1)
		{
			return TranslationCalls.translateWithContext("Subjective", "Consultation field title");
		}

		if(triState == 0)
		{
			return TranslationCalls.translateWithContext("History", "Consultation field title");
		}

		return TranslationCalls.translateWithContext("Current History", "Consultation field title");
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
