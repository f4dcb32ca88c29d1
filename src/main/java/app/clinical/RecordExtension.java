package app.clinical;

/** 
 * An Entity2 record with a key table.
 */
public interface RecordExtension
  extends Entity2
{
  /** The key table of the record, as ConsultationRecord.getKeyTable. */
  long getKeyTable();
}
