/*
 * Sorts ClassMapping objects by their original names; compare casts both arguments and hands them
 * to compareByName.
 */
package app.clinical;

import java.util.Comparator;

/**
 * Orders by getOriginalName() through StringUtils.comparator. When that reports equal,
 * String.compareTo breaks the tie.
 */
final class OriginalNameComparator implements Comparator
{
    public int compareByName(final ClassMapping lhs, final ClassMapping rhs)
    {
        final Comparator comparator = StringUtils.comparator;
        final String originalName1 = lhs.getOriginalName();
        final String originalName2 = rhs.getOriginalName();
        int diff = comparator.compare(originalName1, originalName2);
        if (diff != 0)
        {
            return diff;
        }

        // Reached only when StringUtils.comparator reports the names equal; String.compareTo then
        // separates names that comparator does not tell apart.
        return originalName1.compareTo(originalName2);

    }

    @Override
    public int compare(Object lhsObject, Object rhsObject)
    {
        // An argument that is not a ClassMapping throws ClassCastException here.
        return compareByName((ClassMapping) lhsObject, (ClassMapping) rhsObject);
    }
}
