/*
 * Orders PxAction objects by their getName results through StringUtils.compare; the raw Object
 * arguments are cast, so any other type fails.
 */
package app.clinical;

import java.util.Comparator;

final class ActionNameComparator implements Comparator
{
    public int compareNames(PxAction a1, PxAction a2)
    {
        return StringUtils.compare(a1.getName(), a2.getName(), false);
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        return compareNames((PxAction)o1, (PxAction)o2);
    }
}
