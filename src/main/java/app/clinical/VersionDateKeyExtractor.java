/*
 * Sort-key adapter: getSortKey casts each object to DeviceContext and returns its creation date.
 */
package app.clinical;

final class VersionDateKeyExtractor extends FieldComparator {
  public FuzzyDate extractDate(DeviceContext context) {
    return context.getDtCreation();
  }

  @Override
  public Comparable getSortKey(Object o) {
    return extractDate((DeviceContext) o);
  }
}
