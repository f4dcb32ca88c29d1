/*
 * Accessors for a key field, an id, two flags, and source/target types.
 */
package app.clinical;

public interface EntityFields {
  Record getKeyField();
  long getId();
  boolean isSearchable();
  boolean isNullable();
  FuzzyDate getSourceType();
  FuzzyDate getTargetType();
}//~/EntityFields
