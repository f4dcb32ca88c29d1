/*
 * Compares staff roles and teams first by organisation, then by kind with teams before staff
 * roles, and finally by Pickable's default order. Each step runs only when the previous step ties.
 */
package app.clinical;

import java.util.Comparator;

/**
 * Sorts staff roles and teams by organisation, then kind, then the default order
 */
final class PickableComparator
  implements Comparator
{
  public int compareItems(Pickable item1, Pickable item2) {
    int result = compareRecords(item1, item2);
    if (result == 0) {
      result = compareKinds(item1, item2);
    }
    if (result == 0) {
      result = Pickable.ORDER_COMPARATOR.compare(item1, item2);
    }
    return result;
  }

  private int compareRecords(Pickable item1, Pickable item2) {
    Organisation org1 = recordOf(item1);
    Organisation org2 = recordOf(item2);
    // Organisations are ordered with the same default comparator that the final tie-break uses.
    return Pickable.ORDER_COMPARATOR.compare(org1, org2);
  }

  private Organisation recordOf(Pickable item) {
    if (item instanceof StaffRole) {
      return ((StaffRole)item).getOrganisation();
    }
    else if (item instanceof Team) {
      return ((Team)item).getOrg();
    }
    // Any other pickable is logged and has no organisation, so it compares with a null
    // organisation.
    Log.debug("Unexpected pickable "+ReflectionUtil.classOf(item));
    return null;
  }

  private int compareKinds(Pickable item1, Pickable item2) {
    return NumberUtils.compareInts(kindOf(item1), kindOf(item2));
  }

  private int kindOf(Pickable item) {
    if (item instanceof Team) {
      return 1;
    }
    else if (item instanceof StaffRole) {
      return 2;
    }
    Log.debug("Unexpected pickable "+ReflectionUtil.classOf(item));
    // An unknown kind is logged and gets 3, so it sorts after teams (1) and staff roles (2).
    return 3;
  }

  @Override
  public int compare(Object x, Object y) {
    return compareItems((Pickable)x, (Pickable)y);
  }
}
