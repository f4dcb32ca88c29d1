/*
 * Gives a PatientScoringGroupItem's expiry field directly as the Comparable key for field-based
 * sorting.
 */
package app.clinical;

final class ExpiryKey extends FieldComparator {
    public Comparable extract(PatientScoringGroupItem object) {
        return object.expiry;
    }

    @Override
    public Comparable extract(Object object) {
        return extract((PatientScoringGroupItem) object);
    }
}
