/*
 * Privacy filter for vaccinations, with an optional type held in the VaccFilterType attribute,
 * where 0 is the only known value. A vaccination that passes the base filter always passes the
 * type check. The date range is valid only when the type is 0.
 */
package app.clinical;

public final class VaccinationFilter extends ResultPrivacyFilter {

	public static final String VACCINATIONS_NAME = "Vaccinations";

	private static final long FILTER_ALL = 0;

	private Long filterType = null;

	@Override
	public void readFields(XmlTag tag) {
		super.readFields(tag);
		filterType = tag.getLongAttributeOrNull("VaccFilterType");
	}

	@Override
	public void writeFields(XmlTag tag) {
		super.writeFields(tag);
		tag.setLongAttributeIfNotNull("VaccFilterType", filterType);
	}

	protected boolean matchesFilters(Vaccination vaccination, Patient patient) {
		if(!super.matchesFilters(vaccination, patient)) return false;
		if(!matchesFilter(vaccination)) return false;
		return true;
	}

	/**
	 * The block after the 0 check has no condition, so every value other than null and 0 is logged
	 * and still returns true.
	 */
	private boolean matchesFilter(Vaccination vaccination) {
		if(filterType == null) return true; //no filter so always valid
		if(filterType == FILTER_ALL) return true;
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
		return VACCINATIONS_NAME;
	}

	@Override
	protected boolean matchesFilters(UniqueEntity entity, Patient patient) {
		// Casts to Vaccination and calls the typed overload, whose super call reaches the base
		// version.
		return matchesFilters((Vaccination)entity, patient);
	}

}
