/*
 * Transformer that maps each ConsultationRecord to its key consultation as a Long, so sets of
 * these keys can be intersected.
 */
package app.clinical;

final class ConsultationKeyFunction extends Transformer {
    public Long consultationKeyOf(ConsultationRecord event) {
        return new Long(event.getKeyConsultation());
    }

    @Override
    public Object transform(Object obj) {
        return consultationKeyOf((ConsultationRecord) obj);
    }
}
