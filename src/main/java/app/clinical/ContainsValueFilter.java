package app.clinical;

/**
 * Flags an item when its unique key is one of the names in the filter row.
 */

public class ContainsValueFilter extends ReportFilter
{
	@Override
	public void apply(Patient item, FuzzyDate now, PatientEvaluation evaluations)
	{
		String key = item.getUniqueKey();
		ConsultationRow fieldRow = getRow();
		int fields = fieldRow.getCount();
		boolean single = false;
		// Uses exact String.equals. An empty row always flags false.
		for (int i = 0; i < fields; i++)
		{
			if (fieldRow.getNameAt(i).equals(key))
			{
				single = true;
				break;
			}
		}
		evaluations.addEntryFlag(fieldRow, single);
	}
}
