/*
 * Read-only accessors for column properties on top of ConsultationRecord, plus four KIND constants
 * numbered 0 to 3.
 */
package app.clinical;

public interface ColumnMetadata extends ConsultationRecord {
  long KIND_NONE = 0;
  long KIND_FIRST = 1;
  long KIND_SECOND = 2;
  long KIND_THIRD = 3;
  boolean isEditable2();
  boolean isPinned();
  boolean isReadOnly5();
  float getScale();
  long getMaxLength();
  String getLabel();
  long getMinLength();
  Labelled getFieldType();
  boolean isHidden();
  Object getDefaultValue();
}//~/ColumnMetadata
