/*
 * Turns a PatientScoringGroupItem into Boolean.TRUE or Boolean.FALSE according to isLongExpired,
 * for filterLongExpired.
 */
package app.clinical;

final class ActiveExceptionKey extends Transformer {
    public Boolean extract(PatientScoringGroupItem object) {
        return Boolean.valueOf(object.isLongExpired());
    }

    @Override
    public Object transform(Object object) {
        return extract((PatientScoringGroupItem) object);
    }
}
