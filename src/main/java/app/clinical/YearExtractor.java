/*
 * Transforms a consultation row into its start time as an Integer; the cast keeps only the low 32
 * bits of the long.
 */
package app.clinical;

class YearExtractor extends Transformer {
    final JoinedReportRunner owner;

    YearExtractor(JoinedReportRunner owner) {
        this.owner = owner;
    }

    public Integer yearOf(ConsultationRow row) {
        return (int) row.getStartTime();
    }

    @Override
    public Object transform(Object value) {
        return yearOf((ConsultationRow) value);
    }
}
