package app.clinical;

/**
 * Accepts a patient's slots (appointments) starting no earlier than a day ago whose status is one
 * of the given types.
 */
class SlotFilter extends SelectionFilter
{
  SlotFilter(Patient patient, ObjectSet types) {
    super(patient, types);
  }
}
