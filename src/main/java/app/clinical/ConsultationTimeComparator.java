/*
 * Sort key for consultation slots: their consultation's date and time, so items order
 * chronologically.
 */
package app.clinical;

final class ConsultationTimeComparator extends FieldComparator {
    public FuzzyDate getConsultationTime(ConsultationSlot item) {
        return item.getConsultationInfo().getConDateTimeUdk();
    }

    @Override
    public Comparable getSortKey(Object value) {
        return getConsultationTime((ConsultationSlot) value);
    }
}
