package app.clinical;

/**
 * Comparator which sorts template groups by their event date.
 *
 */
final class TemplateDateKey extends FieldComparator
{
	/**
	 * Uses the group's cached date of its newest event.
	 */
	public FuzzyDate getSortValue(TemplateGroup entry)
	{
		return entry.getEventDate();
	}

	@Override
	public Comparable getSortValue(Object obj)
	{
		return getSortValue((TemplateGroup) obj);
	}
}
