/*
 * Score groups are ordered by passing both ranks to Numbers.compareTimes; compare delegates to
 * compareByKey, so both give the same order.
 */
package app.clinical;

import java.util.Comparator;

/**
 * Compares two score groups by their rank.
 */
final class ReadingKeyComparator implements Comparator<ScoreGroup2>
{
    public int compareByKey (ScoreGroup2 o1, ScoreGroup2 o2)
    {
        return Numbers.compareTimes(o1.getRank(), o2.getRank());
    }

    @Override
    public int compare (ScoreGroup2 o1, ScoreGroup2 o2)
    {
        return compareByKey(o1, o2);
    }
}
