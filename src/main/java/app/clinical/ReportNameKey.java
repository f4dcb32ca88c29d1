package app.clinical;

/**
 * Sorts by getCode(), which returns the report name.
 */
final class ReportNameKey extends FieldComparator {
   public Comparable sortKeyOf(Report report) {
      return report.getCode();
   }
   /** Converts object to Comparable sort key */
   @Override
   public Comparable getSortKey(Object o) {
      return sortKeyOf((Report) o);
   }
}
