package app.clinical;

/**
 * Every key method casts to Patient, so other objects throw ClassCastException. The unique id is
 * the final tie-breaker.
 */
final class PatientKeys extends FieldComparator {

	public Comparable primarySortKey(final Patient patient) {
		return patient.getSurname();
	}

	public Comparable secondarySortKey(final Patient patient) {
		return patient.getFirstName();
	}

	public Comparable uniqueIdKey(final Patient patient) {
		return patient.getUniqueId();
	}

	@Override
	public Comparable tertiaryKey(Object userObject) {
		return this.uniqueIdKey((Patient) userObject);
	}

	@Override
	public Comparable secondaryKey(Object userObject) {
		return this.secondarySortKey((Patient) userObject);
	}

	@Override
	public Comparable primaryKey(Object userObject) {
		return this.primarySortKey((Patient) userObject);
	}

}
