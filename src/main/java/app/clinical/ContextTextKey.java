/*
 * Orders patients by their formatted NHS number, given as the single primary key for
 * FieldComparator.
 */
package app.clinical;

/**
 * A FieldComparator implementation for patients -- getFormattedNhsNumber
 */
final class ContextTextKey
  extends FieldComparator
{
  public String textOf(PatientRecord patient)
  {
    return patient.getFormattedNhsNumber();
  }

  @Override
  public Comparable primaryKey(Object x)
  {
    return textOf((PatientRecord)x);
  }
}
