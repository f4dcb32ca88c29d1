package app.clinical;

import java.util.Comparator;

/**
 * {@link Comparator} that compares {@link CodeHierarchyEntry}s by their child order.
 */
final class CodeHierarchyOrderComparator implements Comparator
{
  public int compare(CodeHierarchyEntry entry1, CodeHierarchyEntry entry2)
  {
    // Compares the child order only, which matches CodeHierarchyEntry.compareTo.
    return NumberUtils.compareInts(entry1.getChildOrder(), entry2.getChildOrder());
  }

  @Override
  public int compare(Object obj1, Object obj2)
  {
    return compare((CodeHierarchyEntry) obj1, (CodeHierarchyEntry) obj2);
  }
}
