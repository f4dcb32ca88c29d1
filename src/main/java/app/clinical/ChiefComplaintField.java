/*
 * Supplies fixed metadata for the chief complaint consultation field: id 5, code ChiefComplaint,
 * sort index 2, group index -1 and field type 1, with one label whatever the tri-state value.
 */
package app.clinical;

public final class ChiefComplaintField extends ConsultationField
{
	@Override
	public short getFieldId()
	{
		return 5;
	}


	@Override
	public String getFieldCode()
	{
		return "ChiefComplaint";
	}


	@Override
	public boolean isSimpleField()
	{
		return false;
	}


	@Override
	public boolean isValidValue(long triState)
	{
		// Only tri-state values 2 and 4 accept this field; 0, 1, 3 and every other value reject
		// it.
		return triState == 2 || triState == 4;
	}


	@Override
	public String getAbbreviation(long triState)
	{
		// The second argument is context for translators; the same abbreviation is returned for
		// every triState.
		return TranslationCalls.translateWithContext("CC", "Consultation field title: Abbreviation of 'Chief Complaint'");
	}


	@Override
	public String getFullLabel(long triState)
	{
		return TranslationCalls.translateWithContext("Chief Complaint", "Consultation field title");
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
