package app.clinical;

/**
 * List grouper that builds an index mapping contentUniqueId (String) to DataList of VaccineLookup objects.
 */
final class ContentIdMapper extends ListGrouper
{

	/**
	 * @param vaccine vaccine object
	 * @return contentUniqueId (String) for the given vaccine
	 */
	public String toContentUniqueId(VaccineLookup vaccine)
	{
		return vaccine.getContentUniqueId();
	}

	/**
	 * @param o VaccineLookup
	 * @return content id
	 */
	@Override
	public Object groupKey(Object o)
	{
		// Every grouped element must be a VaccineLookup, or this cast throws ClassCastException.
		return toContentUniqueId((VaccineLookup) o);
	}

}
