package app.clinical;

/**
 * Names the kind of a clinical entry for messages.
 */
public final class EntityDescriber
{
	private EntityDescriber()
	{
	}

	/**
	 * The entry's type description when it provides one, otherwise its tag name.
	 */
	public static String describe(AbstractClinicalEntry entry)
	{
		if (entry instanceof SummaryProvider)
		{
			return ((SummaryProvider) entry).getTypeDescription();
		}
		return entry.getTagName();
	}
}
