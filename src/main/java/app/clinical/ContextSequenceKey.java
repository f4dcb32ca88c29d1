/*
 * Orders patients by the start time of their booking entry, then by formatted NHS number when
 * start times are equal.
 */
package app.clinical;

/**
 * A FieldComparator implementation for patients -- booking start time, then getFormattedNhsNumber
 */
final class ContextSequenceKey
  extends FieldComparator
{
  public Long sequenceOf(PatientRecord patient) {
    ResultEntry entry = patient.getBookings();
    // A patient with no booking entry gets 0 as its key, so it compares as a start time of zero.
    if (entry == null) return 0L;
    return entry.getStartTime();
  }

  public String textOf(PatientRecord patient)
  {
    return patient.getFormattedNhsNumber();
  }

  @Override
  public Comparable secondaryKey(Object x)
  {
    return textOf((PatientRecord)x);
  }

  @Override
  public Comparable primaryKey(Object x)
  {
    return sequenceOf((PatientRecord)x);
  }
}
