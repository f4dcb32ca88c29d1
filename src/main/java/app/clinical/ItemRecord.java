/*
 * Extends ConsultationRecord with related entity, value type, length and index flag.
 */
package app.clinical;

public interface ItemRecord extends ConsultationRecord {
  Record getRelatedEntity();
  FuzzyDate getValueType();
  long getLength();
  boolean isIndexed();
}
