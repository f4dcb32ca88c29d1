/*
 * Privacy filter for school entries that keeps an optional filter type, read from and written to
 * the SchoolFilterType attribute. Once the base filter accepts an entry, the type check lets it
 * through whether the type is null or set. Only the value 0 makes the date range valid.
 */
package app.clinical;

public class SchoolFilter extends ResultPrivacyFilter {

	public static final String SCHOOLS_NAME = "Schools";

	private static final long FILTER_ALL = 0;

	private Long filterType = null;

	@Override
	public void readFields(XmlTag tag) {
		super.readFields(tag);
		filterType = tag.getLongAttributeOrNull("SchoolFilterType");
	}

	@Override
	public void writeFields(XmlTag tag) {
		super.writeFields(tag);
		tag.setLongAttributeIfNotNull("SchoolFilterType", filterType);
	}

	protected boolean matchesFilters(SchoolEntry schoolEntry, Patient patient) {
		if(!super.matchesFilters(schoolEntry, patient)) return false;
		if(!isValidFilter(schoolEntry)) return false;
		return true;
	}

	/**
	 * Returns true for every value. Values other than null and 0 are also logged as unexpected.
	 */
	private boolean isValidFilter(SchoolEntry schoolEntry) {
		if(filterType == null) return true; //no filter so always valid
		if(filterType == FILTER_ALL) return true;
		else
		{
			DiagnosticLog.logErrorMessage("Unexpected filterType " + filterType);
			return true;
		}
	}

	@Override
	public boolean isDateRangeValid() {
		if(filterType == null || filterType != FILTER_ALL) return false;
		return true;
	}

	@Override
	public String getName() {
		return SCHOOLS_NAME;
	}

	@Override
	protected boolean matchesFilters(UniqueEntity entity, Patient patient) {
		// Casts to SchoolEntry and calls the typed overload. That overload's super call reaches
		// the base version, not this override.
		return matchesFilters((SchoolEntry)entity, patient);
	}

}
