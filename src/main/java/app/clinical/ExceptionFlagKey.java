/*
 * Turns a PatientScoringGroupItem into a Boolean from hasExceptionFlag, which is true when the
 * item is deleted or expired.
 */
package app.clinical;

final class ExceptionFlagKey extends Transformer {
        
        
    public Boolean extract(PatientScoringGroupItem object) {
        return Boolean.valueOf(object.hasExceptionFlag());
    }

    @Override
    public Object transform(Object object) {
        return extract((PatientScoringGroupItem) object);
    }
}
