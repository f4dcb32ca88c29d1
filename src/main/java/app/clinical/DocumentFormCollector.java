package app.clinical;

/**
 * Gathers a patient's documents and forms: the coded entries that were recorded through a
 * template.
 */
public final class DocumentFormCollector
{
	private DocumentFormCollector()
	{
	}

	/**
	 * @param patient the patient the codes belong to
	 * @param readCodes the patient's coded entries, in the order wanted
	 * @return the entries made through a template, in the same order
	 */
	public static DataList collect(Patient patient, DataList readCodes)
	{
		DataList result = new DataList();
		for (int i = 0; i < DataList.sizeSafe(readCodes); i++)
		{
			Object entry = readCodes.get(i);
			if (entry instanceof AbstractClinicalEntry && ((AbstractClinicalEntry) entry).hasTemplateEntry())
			{
				result.add(entry);
			}
		}
		return result;
	}
}
