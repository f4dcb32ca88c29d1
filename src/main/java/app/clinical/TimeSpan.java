package app.clinical;

import java.util.Calendar;
import java.util.Collection;

/**
 * Formats a millisecond duration as at most maxUnits parts, largest unit first, such as "2d 3h 5m"
 * with non-localized units.
 */
public class TimeSpan
{
    public static final short DEFAULT_MAX_UNITS = 3;
    public static final int MILLIS_PER_SECOND = 1000;

    private long millis = Long.MIN_VALUE;
    private short maxUnits = DEFAULT_MAX_UNITS;
    private boolean trimZeros = true;
    private boolean useSeconds = false;
    private String suffix = null;
    private boolean strictUnits = false;
    private boolean showMillis = false;
    private boolean smallUnits = false;
    private boolean localized = true;
    private long minimumMillis = 0;

    public TimeSpan(FuzzyDate start, FuzzyDate end)
    {
        this(start, end, DEFAULT_MAX_UNITS);
    }

    /**
     * Positive when end is after start. A negative span is formatted with a leading "-".
     */
    public TimeSpan(FuzzyDate start, FuzzyDate end, short maxUnits)
    {
        long s = start.getTimeMillis();
        long e = end.getTimeMillis();
        this.millis = (e - s);
        this.maxUnits = maxUnits;
    }

    public TimeSpan(long timeSpan, boolean useSeconds)
    {
        this.millis = timeSpan;
        this.useSeconds = useSeconds;
    }

    public long getMillis()
    {
        return millis;
    }

    public void setMillis(long millis)
    {
        this.millis = millis;
    }

    public short getMaxUnits()
    {
        return maxUnits;
    }

    public void setMaxUnits(short maxUnits)
    {
        this.maxUnits = maxUnits;
    }

    public boolean isTrimZeros()
    {
        return trimZeros;
    }

    public void setTrimZeros(boolean trimZeros)
    {
        this.trimZeros = trimZeros;
    }

    public boolean isUseSeconds()
    {
        return useSeconds;
    }

    public void setUseSeconds(boolean useSeconds)
    {
        this.useSeconds = useSeconds;
    }

    public String getSuffix()
    {
        return suffix;
    }

    public void setSuffix(String suffix)
    {
        this.suffix = suffix;
    }

    public boolean isStrictUnits()
    {
        return strictUnits;
    }

    public void setStrictUnits(boolean strictUnits)
    {
        this.strictUnits = strictUnits;
    }

    public boolean isShowMillis()
    {
        return showMillis;
    }

    public void setShowMillis(boolean showMillis)
    {
        this.showMillis = showMillis;
    }

    public boolean isSmallUnits() {
		return smallUnits;
	}

	public void setSmallUnits(boolean smallUnits) {
		this.smallUnits = smallUnits;
	}

    public boolean isLocalized()
    {
        return localized;
    }

    public void setLocalized(boolean localized)
    {
        this.localized = localized;
    }

    public long getMinimumMillis()
    {
        return minimumMillis;
    }

    public void setMinimumMillis(long minimumMillis)
    {
        this.minimumMillis = minimumMillis;
    }

    public static String format(long millis,
                                boolean useSeconds,
                                boolean showMillis)
    {
        TimeSpan span = new TimeSpan(millis, useSeconds);
        span.setShowMillis(showMillis);
        return span.formatParts();
    }

    public String formatParts()
    {
        if (MathUtils.isExtremeLong(millis))
        {
            return "";
        }
        long WEEK = 1000 * 60 * 60 * 24 * 7;
        long DAY = 1000 * 60 * 60 * 24;
        // 3.1536E10 ms is 365 days of 86,400,000 ms, so leap days are not counted.
        float YEAR = 3.1536E10F;

        int HOUR = 1000 * 60 * 60;
        int MINUTE = 1000 * 60;
        int SECOND = 1000;

        // A year then becomes 52 such weeks, which is 6,552,000,000 ms.
        if (smallUnits) {
        	// a day is 7 hours, a week 5 such days
        	DAY = 1000 * 60 * 60 * 7;
        	WEEK = DAY * 5;
        	YEAR = WEEK * 52L;
        }
        String suffix = "";
        long savedMillis = this.millis;

        if (this.millis < 0)
        {
            this.millis = -this.millis;
            suffix = "-";
        }

        // orig keeps the full size for the strictUnits threshold, because millis shrinks as each
        // unit is taken out.
        long orig = this.millis;

        DataList parts = new DataList();

        // Each unit is emitted only while parts holds fewer than maxUnits entries and the
        // remainder is at least minimumMillis.
        if (this.millis >= YEAR)
        {
            if (this.millis >= this.minimumMillis && parts.size() < this.maxUnits)
            {
                long years = (int) (this.millis / YEAR);
                String unit = "y";
                if (this.localized)
                {
                    unit = CountryConfig.getYearsAbbrev((String) null);
                }
                parts.add(years + unit);
                this.millis -= years * YEAR;
            }
        }

        if (this.millis >= WEEK)
        {
            if (this.millis >= this.minimumMillis && parts.size() < this.maxUnits && passesThreshold(this.strictUnits, orig, WEEK))
            {
                long weeks = (int) (this.millis / WEEK);
                String unit = "wks";
                if (this.localized)
                {
                    unit = CountryConfig.getWeeksAbbrev();
                }
                parts.add(weeks + unit);
                this.millis -= weeks * WEEK;
            }
        }

        if (this.millis >= DAY)
        {
            if (this.millis >= this.minimumMillis && parts.size() < this.maxUnits && passesThreshold(this.strictUnits, orig, DAY))
            {
                long days = this.millis / DAY;
                String unit = "d";
                if (this.localized)
                {
                    unit = CountryConfig.getDayAbbrev();
                }
                parts.add(days + unit);
                this.millis -= days * DAY;
            }
        }

        if (this.millis >= HOUR)
        {
            if (this.millis >= this.minimumMillis && parts.size() < this.maxUnits && passesThreshold(this.strictUnits, orig, HOUR))
            {
                long hours = this.millis / HOUR;
                String unit = "h";
                if (this.localized)
                {
                    unit = CountryConfig.getHourAbbrev();
                }
                parts.add(hours + unit);
                this.millis -= hours * HOUR;
            }
        }

        // Seconds off forces a minutes part when nothing else was emitted or a remainder is left.
        // A zero span gives "0m", and 2 hours 30 seconds gives "2h 0m" with non-localized units.
        if (this.millis >= MINUTE || ((this.millis > 0 || DataList.isNullOrEmpty(parts)) && !this.useSeconds))
        {
            if (this.millis >= this.minimumMillis && parts.size() < this.maxUnits && passesThreshold(this.strictUnits, orig, MINUTE))
            {
                long minutes = this.millis / MINUTE;
                String unit = "m";
                if (this.localized)
                {
                    unit = CountryConfig.getMinuteAbbrev();
                }
                parts.add(minutes + unit);
                this.millis -= minutes * MINUTE;
            }
        }

        // With showMillis off, seconds are emitted even when zero, so a zero span with useSeconds
        // gives "0s".
        if (this.useSeconds && (this.millis >= SECOND || (this.millis >= 0 && !this.showMillis)))
        {
            if (this.millis >= this.minimumMillis && parts.size() < this.maxUnits && passesThreshold(this.strictUnits, orig, SECOND))
            {
                long seconds = this.millis / SECOND;
                String unit = "s";
                if (this.localized)
                {
                    unit = CountryConfig.getSecondAbbrev();
                }
                parts.add(seconds + unit);
                this.millis -= seconds * SECOND;
            }
        }

        if (this.showMillis)
        {
            if (this.millis >= 0 && parts.size() < this.maxUnits && passesThreshold(this.strictUnits, orig, 1))
            {
                parts.add(this.millis + "ms");
            }
        }

        if (!this.trimZeros)
        {
            for (int i = parts.size() - 1;
                 i >= 0 && StringUtils.toLong(parts.getString(i)) == 0;
                 i--)
            {
                // take out the last parts, if they are 0.
                // once a non-zero value is reached no more zeros removed.
                parts.remove(i);
            }
        }

        // The local suffix holds "-" only for a negative span. The suffix field is used only then:
        // it takes the place of the minus sign and goes after the parts.
        if (StringUtils.isBlank(suffix))
        {
            suffix = DataList.join((Collection) parts, " ");
        }
        else if (!StringUtils.isBlank(this.suffix))
        {
            parts.add(this.suffix);
            suffix = DataList.join((Collection) parts, " ");
        }
        else
        {
            suffix = suffix + DataList.join((Collection) parts, " ");
        }

        this.millis = savedMillis;
        return suffix;
    }

    // return true if not strict or if the unit has enough weight compared to the millis
    private static boolean passesThreshold(boolean strict, long millisTotal, long unit)
    {
        if (!strict)
        {
            return true;
        }
        else
        {
            // Example: for a 2-day span of 172,800,000 ms the threshold is 172,800 ms. Hours
            // (3,600,000) pass, while minutes (60,000) and seconds are dropped.
            int threshold = 1000;
            if (strict && unit > (millisTotal / threshold))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes a date {@code start} and returns the number of years between
     * {@code start} and {@code end}
     *
     * @param start The date computing the age as of
     * @param end   end of calculation (e.g., now)
     * @return The number of whole years elapsed from start to end.
     */
    public static int yearsBetween(FuzzyDate start, FuzzyDate end)
    {
        int startYear = start.depth();
        int endYear = end.depth();

        int age = endYear - startYear;

        long startDateMillis = start.position();
        long endDateMillis = end.position();

        // test whether this is a one year jump or if we just crossed the
        // calendar year.
        Calendar calendar = FuzzyDate.newCalendar();
        // Moves start into end's year, keeping its month, day and time, for comparison with end.
        // age, the difference of the depth() values, drops by one when isBefore holds for that
        // date.
        calendar.setTimeInMillis(startDateMillis);
        // updating the current year to what we are looking at.
        calendar.set(Calendar.YEAR, endYear);
        FuzzyDate test = FuzzyDate.fromDate(calendar.getTime());
        FuzzyDate.releaseCalendar(calendar);

        FuzzyDate end1 = FuzzyDate.fromMillis(endDateMillis);
        if (test.isBefore(end1))
        {
            // there was still one more year until the anniversary.
            age -= 1;
        }

        return age;
    }

    /**
     * Takes a date {@code start} and returns the number of months between
     * {@code start} and {@code end}
     *
     * @param start The date computing the age as of
     * @param end   end of calculation (e.g., now)
     * @return The number of whole months elapsed from start to end.
     */
    public static int monthsBetween(FuzzyDate start, FuzzyDate end)
    {
        int age = 0;

        long startDateMillis = start.position();
        long endDateMillis = end.position();

        // step forward a month at a time until the end is passed
        Calendar calendar = FuzzyDate.newCalendar();
        calendar.setTimeInMillis(startDateMillis);

        FuzzyDate target = FuzzyDate.fromMillis(endDateMillis);

        // Steps on a single Calendar, so a day clamped in a short month stays clamped: Jan 31
        // steps to Feb 28 and then to Mar 28. The count is returned once isBefore holds for the
        // stepped date against end.
        while (true)
        {
            calendar.add(Calendar.MONTH, 1);
            if (FuzzyDate.fromDate(calendar.getTime()).isBefore(target))
            {
                FuzzyDate.releaseCalendar(calendar);
                return age;
            }
            age++;
        }
    }

    /**
     * Takes a date {@code start} and returns the number of weeks between
     * {@code start} and {@code end}
     *
     * @param start The date computing the age as of
     * @param end   end of calculation (e.g., now)
     * @return The number of weeks between start and end.
     */
    public static int weeksBetween(FuzzyDate start, FuzzyDate end)
    {
        // 604,800,000 ms is 7 days of 86,400,000 ms, and the cast truncates to int.
        return (int) FuzzyDate.differenceIn(start, end, 604800000L);
    }

    /**
     * Takes a date {@code start} and returns the number of days between
     * {@code start} and {@code end}
     *
     * @param start The date computing the age as of
     * @param end   end of calculation (e.g., now)
     * @return The number of days between start and end.
     */
    public static int daysBetween(FuzzyDate start, FuzzyDate end)
    {
        return (int) FuzzyDate.differenceIn(start, end, 86400000L);
    }
}
