package app.clinical;

/** 
 * Marker interface extending Entity2.
 */
public interface RecordExtension
  extends Entity2
{
}
