/*
 * Orders MethodMapping entries by ascending first line only; this ordering is used through
 * MethodMapping.lineComparator when ClassMapping.writeTo sorts method lines.
 */
package app.clinical;

import java.util.Comparator;

final class LineComparator implements Comparator
{
    /**
     * Equal first lines compare as 0 regardless of other fields, and -1 (no range) sorts before
     * ranged entries.
     */
    public int compareByFirstLine(final MethodMapping lhs, final MethodMapping rhs)
    {
        final int lhsFirstLine = lhs.getFirstLine();
        final int rhsFirstLine = rhs.getFirstLine();
        if (lhsFirstLine < rhsFirstLine)
        {
            return -1;
        }
        else if (lhsFirstLine == rhsFirstLine)
        {
            return 0;
        }
        return 1;
    }

    @Override
    public int compare(Object lhsObject, Object rhsObject)
    {
        return compareByFirstLine((MethodMapping) lhsObject, (MethodMapping) rhsObject);
    }
}
