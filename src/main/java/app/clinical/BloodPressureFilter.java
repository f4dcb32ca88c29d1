package app.clinical;

import java.util.List;

/**
 * Base of the report filters over blood pressure readings. The rule definition may restrict the
 * readings to one kind of blood pressure (sitting, standing, ...).
 */
public abstract class BloodPressureFilter extends CriterionBase
{
  /** The ordinal of the BloodPressureType kept, or -1 to keep every kind. */
  private int typeFilter = -1;

  /**
   * @return the blood pressure readings in <var>details</var>
   */
  public List getEntries(
      final Patient details)
  {
    return details.getEntries();
  }

  /**
   * Reads the type filter from <var>rule</var> at <var>offset</var>; no value there keeps every
   * kind of reading.
   */
  protected void load(
      final ConsultationRow rule,
      final int offset)
  {
    typeFilter = rule.hasValue(offset) ? rule.getIndex(offset) : -1;
  }

  /**
   * Keeps in <var>list</var> only the readings of the kind the rule names.
   */
  protected void filterByType(
      final ExtendedList list,
      final PatientEvaluation evaluation)
  {
    if (typeFilter < 0) {
      return;
    }
    final int count = list.size();
    ExtendedList filtered = evaluation.newItemListWithCapacity(count);
    for (int i = 0; i < count; ++i) {
      final ClinicalRecord entry = (ClinicalRecord) list.get(i);
      final BloodPressureType type = entry.getResultStatus();
      if (type != null && type.ordinal() == typeFilter) {
        filtered.add(entry);
      }
    }
    list.addAllFrom(filtered);
  }
}
