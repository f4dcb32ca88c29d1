package app.clinical;

import java.util.Comparator;

/**
 * Compares two observation lists by the code value of their first observation.
 */
final class PatientNameComparator implements Comparator<DataList> {

  @Override
  public int compare(DataList o1, DataList o2) {
    return compareByPatientName(o1, o2);
  }

  int compareByPatientName(DataList o1, DataList o2) {
    // Each list must hold at least one observation. buildObservationList only passes lists of two
    // or more. The comparison ignores case.
    return ((VitalObservation) o1.first()).getCode().getCodeValue().compareToIgnoreCase(((VitalObservation) o2.first()).getCode().getCodeValue());
  }
}
