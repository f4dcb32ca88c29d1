package app.clinical;

/**
 * Every key method casts to PatientDetails, so other objects throw ClassCastException. The unique id is
 * the final tie-breaker.
 */
final class PatientKeys extends FieldComparator {

	public Comparable primarySortKey(final PatientDetails patient) {
		return patient.getSurname();
	}

	public Comparable secondarySortKey(final PatientDetails patient) {
		return patient.getFirstName();
	}

	public Comparable uniqueIdKey(final PatientDetails patient) {
		return patient.getUniqueId();
	}

	@Override
	public Comparable tertiaryKey(Object userObject) {
		return this.uniqueIdKey((PatientDetails) userObject);
	}

	@Override
	public Comparable secondaryKey(Object userObject) {
		return this.secondarySortKey((PatientDetails) userObject);
	}

	@Override
	public Comparable primaryKey(Object userObject) {
		return this.primarySortKey((PatientDetails) userObject);
	}

}
