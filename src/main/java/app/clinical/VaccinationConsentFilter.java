/*
 * Privacy filter for vaccination consents, with an optional filter type read from and written to
 * the VaccConsentFilterType attribute. The types are 0 for all, 1 for consented and 2 for not
 * consented. An entry must pass the base filter first and then the consent check.
 */
package app.clinical;

public final class VaccinationConsentFilter extends ResultPrivacyFilter {

	public static final String VACCINATION_CONSENTS_NAME = "VaccinationConsents";

	private static final long FILTER_ALL = 0;
	private static final long FILTER_CONSENTED = 1;
	private static final long FILTER_NOT_CONSENTED = 2;

	private Long filterType = null;

	@Override
	public void readFields(XmlTag tag) {
		super.readFields(tag);
		filterType = tag.getLongAttributeOrNull("VaccConsentFilterType");
	}

	@Override
	public void writeFields(XmlTag tag) {
		super.writeFields(tag);
		tag.setLongAttributeIfNotNull("VaccConsentFilterType", filterType);
	}

	protected boolean matchesFilters(VaccinationConsent entry, Patient patient) {
		if(!super.matchesFilters(entry, patient)) return false;
		if(!matchesConsent(entry)) return false;
		return true;
	}

	/**
	 * Null and FILTER_ALL keep everything. Consented keeps entries whose isConsentGiven is true, and
	 * not-consented keeps those where it is false. Unknown types are logged and kept.
	 */
	private boolean matchesConsent(VaccinationConsent entry) {
		if(filterType == null) return true; //no filter so all valid
		if(filterType == FILTER_ALL) return true;
		if(filterType == FILTER_CONSENTED) return entry.isConsentGiven();
		if(filterType == FILTER_NOT_CONSENTED) return !entry.isConsentGiven();
		else {
			DiagnosticLog.logErrorMessage("Unexpected filterType " + filterType);
			return true;
		}
	}

	@Override
	public boolean isDateRangeValid() {
		// Because && binds tighter than ||, this means: null, or none of 0, 1 and 2, gives false.
		// Example: 1 gives true and 3 gives false.
		if(filterType == null || filterType != FILTER_ALL && filterType != FILTER_CONSENTED && filterType != FILTER_NOT_CONSENTED) return false;
		return true;
	}

	@Override
	public String getName() {
		return VACCINATION_CONSENTS_NAME;
	}

	@Override
	protected boolean matchesFilters(UniqueEntity entity, Patient patient) {
		// Casts to VaccinationConsent and calls the typed overload. Its super call goes to the
		// base version, so it does not loop back here.
		return matchesFilters((VaccinationConsent)entity, patient);
	}

}
