package app.clinical;

/**
 * Accepts appointments starting no earlier than a day ago whose status is in the allowed set
 */
class SelectionFilter
  extends Matcher
{
  final ObjectSet allowedCodes;
  final PatientRecord context;

  SelectionFilter(PatientRecord patient, ObjectSet codes) {
    super();
    context = patient;
    allowedCodes = codes;
  }

  public Boolean matchesSelection(AppointmentRecord appointment) {
    // Appointments that start more than a day ago are rejected before the status is checked.
    boolean isValid = !appointment.getStart().isBefore(FuzzyDate.daysFromNow(-1));
    if (!isValid) return Boolean.FALSE;
    Short code = appointment.getStatus();
    // The status is boxed as a Short so that it can match the set's elements.
    isValid = allowedCodes.contains(code);
    return isValid ? Boolean.TRUE : Boolean.FALSE;
  }

  @Override
  public Object transform(Object x) {
    return matchesSelection((AppointmentRecord)x);
  }
}
