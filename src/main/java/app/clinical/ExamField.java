/*
 * Supplies fixed metadata for the examination consultation field: id 2, code Exam, sort index 3,
 * group index -1 and field type 1. It accepts every tri-state value. Its abbreviation and label
 * both depend on that value, but the label tells more values apart than the abbreviation does.
 */
package app.clinical;

public class ExamField extends ConsultationField
{
	public ExamField()
	{
	}


	@Override
	public short getFieldId()
	{
		return 2;
	}


	@Override
	public String getFieldCode()
	{
		return "Exam";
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
		// Only triState 1 abbreviates to O; every other value, including 3 and 4, abbreviates to
		// E.
		if(triState == 1)
		{
			return TranslationCalls.translateWithContext("O", "Consultation field title: Abbreviation of 'Objective'");
		}

		return TranslationCalls.translateWithContext("E", "Consultation field title: Abbreviation of 'Examination'");
	}


	@Override
	public String getFullLabel(long triState)
	{
		// The label is picked in three ways: 1 gives Objective, 3 or 4 gives the Four Examinations
		// wording, and any other value, such as 0 or 2, gives plain Examination.
		if(triState == 1)
		{
			return TranslationCalls.translateWithContext("Objective", "Consultation field title");
		}
		else if(triState == 3 || triState == 4)
		{
			return TranslationCalls.translateWithContext("Examination (Four Examinations)", "Consultation field title for TCM examinations");
		}

		return TranslationCalls.translateWithContext("Examination", "Consultation field title");
	}


	@Override
	public int getSortIndex()
	{
		return 3;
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
