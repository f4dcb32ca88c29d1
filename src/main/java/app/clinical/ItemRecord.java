package app.clinical;

public interface ItemRecord extends ConsultationRecord {
  Record getRelatedEntity();
  Cursor2 getValueType();
  long getLength();
  boolean isIndexed();
}
