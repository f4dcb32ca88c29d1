package app.clinical;

import java.util.Comparator;

/**
 * Casts both arguments to PractitionerRoleCode. Any other type throws ClassCastException.
 */
final class PractitionerRoleComparator implements Comparator {

  /**
   * Orders by display text, which is case-sensitive String order.
   */
  public int compareByCode(PractitionerRoleCode a, PractitionerRoleCode b) {
    return a.getDisplay().compareTo(b.getDisplay());
  }

  @Override
  public int compare(Object a, Object b) {
    return this.compareByCode(((PractitionerRoleCode) a), ((PractitionerRoleCode) b));
  }
}
