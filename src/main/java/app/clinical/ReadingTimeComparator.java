package app.clinical;

import java.util.Comparator;

/**
 * Compares two score groups by their total score, truncated to an int.
 */
final class ReadingTimeComparator implements Comparator<ScoreGroup2>
{
    public int compareByTime (ScoreGroup2 o1, ScoreGroup2 o2)
    {
        // The cast drops fractions before comparing, so totals of 2.1 and 2.9 compare as equal.
        return NumberUtils.compareInts((int)o1.getTotalScore(), (int)o2.getTotalScore());
    }

    @Override
    public int compare (ScoreGroup2 o1, ScoreGroup2 o2)
    {
        return compareByTime(o1, o2);
    }
}
