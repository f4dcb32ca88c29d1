package app.clinical;

/**
 * A FieldComparator implementation for pathology reports, keyed on the issue date
 */
final class ReportIssuedKey
  extends FieldComparator
{
  public Comparable issuedDateOf(PathologyReportEntry tx) {
    return tx.getDtReportIssued();
  }

  /**
   * Orders reports by issue date. Every element must be a PathologyReportEntry.
   */
  @Override
  public Comparable primaryKey(Object x) {
    return issuedDateOf((PathologyReportEntry)x);
  }
}
