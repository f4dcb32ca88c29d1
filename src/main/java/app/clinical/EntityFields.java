package app.clinical;

public interface EntityFields {
  Record getKeyField();
  long getId();
  boolean isSearchable();
  boolean isNullable();
  Cursor2 getSourceType();
  Cursor2 getTargetType();
}//~/EntityFields
