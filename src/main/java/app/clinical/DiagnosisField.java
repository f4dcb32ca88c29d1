/*
 * Supplies fixed metadata for the diagnosis consultation field: id 3, code Diag, sort index 1,
 * group index -1 and field type 1. It accepts every tri-state value, and its wording changes with
 * the value.
 */
package app.clinical;

public final class DiagnosisField extends ConsultationField
{
	@Override
	public short getFieldId()
	{
		return 3;
	}


	@Override
	public String getFieldCode()
	{
		return "Diag";
	}


	@Override
	public boolean isSimpleField()
	{
		return false;
	}


	@Override
	public boolean isValidValue(long triState)
	{
		// No tri-state value rejects this field, unlike the chief complaint and past history
		// fields.
		return true;
	}


	@Override
	public String getAbbreviation(long triState)
	{
		// Only triState 1 picks the Assessment wording; any other value, such as 0 or 2, falls
		// through to Diagnosis.
		if(triState == 1)
		{
			return TranslationCalls.translateWithContext("A", "Consultation field title: Abbreviation of 'Assessment'");
		}

		return TranslationCalls.translateWithContext("D", "Consultation field title: Abbreviation of 'Diagnosis'");
	}


	@Override
	public String getFullLabel(long triState)
	{
		// The same split as the abbreviation, so a triState of 1 gives A with Assessment and
		// anything else gives D with Diagnosis.
		if(triState == 1)
		{
			return TranslationCalls.translateWithContext("Assessment", "Consultation field title");
		}

		return TranslationCalls.translateWithContext("Diagnosis", "Consultation field title");
	}


	@Override
	public int getSortIndex()
	{
		return 1;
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
