/*
 * Orders patients by their suffix, then breaks ties on their unique id, through FieldComparator's
 * primary and secondary key hooks.
 */
package app.clinical;

/**
 * A FieldComparator implementation for patients -- suffix, then unique id
 */
final class ContextDateKeys
  extends FieldComparator
{
  /**
   * Returns the patient's suffix, which serves as the primary key.
   */
  public Comparable startDateOf(PatientRecord patient)
  {
    return patient.getSuffix();
  }

  public Comparable idOf(PatientRecord patient)
  {
    return patient.getUniqueId();
  }

  @Override
  public Comparable secondaryKey(Object x)
  {
    return idOf((PatientRecord)x);
  }

  @Override
  public Comparable primaryKey(Object x)
  {
    return startDateOf((PatientRecord)x);
  }
}
