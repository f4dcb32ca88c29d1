package app.clinical;

/**
 * Handy numeric operations.
 */
public class Numbers {

    /**
     * Parses a long, returning the default if unsuccessful.
     */
    public static long parseLongOr(String s, long defaultValue) {
        try {
            // A null string also throws NumberFormatException here, so it yields the default
            // value.
            return Long.parseLong(s);
        } catch (NumberFormatException numberFormatException) {
            return defaultValue;
        }
    }

    /**
     * Parses the part of s that follows the length of the base string as a long.
     */
    public static long parseSuffixLong(String base, String s) {
        // Does not check that s starts with base. It drops base.length() characters: base "id" and
        // s "id42" give 42. It throws if s is shorter than base or the rest is not a number.
        return Long.parseLong(s.substring(base.length()));
    }

    /**
     * Compares two times, returning 1 if the first argument is later than the second, -1 if it is earlier and 0 if
     * they are equal.
     */
    public static int compareTimes(long t1, long t2) {
        int result = 0;
        // Only the sign of the difference is used. For example, times 5 and 3 give 1.
        long diff = t1 - t2;
        if (diff > 0) {
            result = 1;
        } else if (diff < 0) {
            result = -1;
        }
        return result;
    }

    /** Unboxes the value if non-null. */
    public static long unboxOr(Long l, long defaultVal) {
        if (l != null) {
            return l.longValue();
        }
        return defaultVal;
    }

    public static final int FLAG_LOW = 0x08;
    /**
     * 0x08 * 2 gives 0x10, that is 16.
     */
    public static final int FLAG_HIGH = FLAG_LOW * 2;
}
