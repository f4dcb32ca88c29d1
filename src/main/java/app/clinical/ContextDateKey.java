/*
 * Orders patients by the date of their booking entry, supplied as the single primary key of
 * FieldComparator.
 */
package app.clinical;

/**
 * A FieldComparator implementation for patients -- booking date
 */
final class ContextDateKey
  extends FieldComparator
{
  public FuzzyDate dateOf(PatientRecord patient)
  {
    ResultEntry entry = patient.getBookings();
    // A patient with no booking entry gets FuzzyDate.maxValue() as its key instead of null.
    if (entry == null) return FuzzyDate.maxValue();
    return entry.getDate();
  }

  @Override
  public Comparable primaryKey(Object x)
  {
    return dateOf((PatientRecord)x);
  }
}
