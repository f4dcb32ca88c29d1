package app.clinical;

import java.util.Comparator;

/**
 * Casts both arguments to PractitionerRole4. Any other type throws ClassCastException.
 */
final class PractitionerRoleComparator implements Comparator {

  /**
   * Orders by display text, which is case-sensitive String order.
   */
  public int compareByCode(PractitionerRole4 a, PractitionerRole4 b) {
    return a.getDisplay().compareTo(b.getDisplay());
  }

  @Override
  public int compare(Object a, Object b) {
    return this.compareByCode(((PractitionerRole4) a), ((PractitionerRole4) b));
  }
}
