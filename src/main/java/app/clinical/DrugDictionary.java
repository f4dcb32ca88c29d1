package app.clinical;

/**
 * Looks drugs up in the drug dictionary by their category, template and revision numbers, or by
 * their "category;template;revision;" code.
 */
public final class DrugDictionary
{
	private DrugDictionary()
	{
	}

	/** The drug, or null when the dictionary has none. */
	public static MultilexDrug find(long category, int template, int revision)
	{
		return MultilexDrug.lookup(category, template, revision);
	}

	/** The drug of the code, or null when the dictionary has none or the code is unset. */
	public static MultilexDrug findByCode(String code)
	{
		if (StringUtils.isBlank(code))
			return null;
		return MultilexDrug.fromKeyString(code);
	}
}
