/*
 * Describes a date either as a fixed anchor or as a rule relative to today, and resolves it to a
 * FuzzyDate on demand. In relative mode the advance type picks days, calendar months, average
 * months or years. A chunkSize of 1 moves offset units from today, or from another RelativeDate's
 * date for the month and year types. A larger chunkSize lays a grid of periods from the anchor and
 * picks one around today. The result is cached until a setter clears it, and updateFromDate works
 * the other way, turning a concrete date back into offset fields.
 */
package app.clinical;

import java.util.Calendar;

public class RelativeDate
    implements NodeConverter
{
    /**
     * NO_DAY in rolloverDay or dayOfMonth selects the last day of the month.
     */
    public static final int NO_DAY         = -1;
    public static final int ADVANCE_DAY       = 0x01;
    public static final int ADVANCE_MONTH     = 0x02;
    public static final int ADVANCE_YEAR      = 0x03;
    public static final int ADVANCE_WEEK      = 0x04;
    public static final int ADVANCE_AVG_MONTH = 0x05;
    public static final int UNSET          = -1;
    public static final int ZERO           = 0;
    public static final int ONE            = 1;
    private int     chunkSize      = 1;
    private FuzzyDate anchor         = FuzzyDate.now();
    private int     offset         = 0;
    private int     rolloverDay    = 1;
    private int     rolloverMonth  = 0;
    private int     dayOfMonth     = 1;
    private int     month          = 0;
    private int     advanceType    = ADVANCE_DAY;
    private boolean relative       = false;
    private int     relativeToType = UNSET;
    private boolean addExtraTimePeriod    = false;
    private long    timePeriod            = 0;
    /**
     * Resolved result. When it is non-null, computeDate returns it without recomputing, so every
     * mutator that changes an input must call clearCache.
     */
    private FuzzyDate cachedDate    = null;
    /**
     * Optional base date for month, average-month and year advances when chunkSize is 1; day
     * advances and chunked mode do not read it.
     */
    private RelativeDate relativeTo = null;
    public RelativeDate(FuzzyDate node)
    {
        this.relative = false;
        this.anchor = node;
    }
    public RelativeDate(RelativeDate copy)
    {
        FuzzyDate anchor = copy.anchor;
        this.chunkSize = copy.chunkSize;
        // Builds a separate FuzzyDate from the anchor's position. cachedDate and relativeTo stay
        // null, so the copy resolves afresh against today unless setRelativeTo is called.
        this.anchor = FuzzyDate.fromMillis(anchor.position());
        this.offset = copy.offset;
        this.rolloverDay = copy.rolloverDay;
        this.rolloverMonth = copy.rolloverMonth;
        this.dayOfMonth = copy.dayOfMonth;
        this.month = copy.month;
        this.advanceType = copy.advanceType;
        this.relative = copy.relative;
        this.relativeToType = copy.relativeToType;
        this.addExtraTimePeriod     = copy.addExtraTimePeriod;
        this.timePeriod             = copy.timePeriod;
    }

    /**
     * Parses a semicolon-separated form. A first field other than "R" gives a fixed date, with the
     * anchor in milliseconds as the second field. "R" is followed by advanceType, offset,
     * rolloverDay, rolloverMonth, dayOfMonth, month and chunkSize. Example: "R;2;-1;1;0;1;0;1"
     * means day 1 of one calendar month back.
     */
    public RelativeDate(String string) throws ReportException
{
	try
	{
	    DataList date = StringUtils.split(string, ";");

	    this.relative = (((String) date.get(0)).equals("R"));

	    if (!this.relative)
	    {
		this.anchor = FuzzyDate.fromMillis(
		    Long.valueOf((String) date.get(1)).longValue());
	    }
	    else
	    {
		this.advanceType   = Integer.parseInt((String) date.get(1));
		this.offset        = Integer.parseInt((String) date.get(2));
		this.rolloverDay   = Integer.parseInt((String) date.get(3));
		this.rolloverMonth = Integer.parseInt((String) date.get(4));
		this.dayOfMonth    = Integer.parseInt((String) date.get(5));
		this.month         = Integer.parseInt((String) date.get(6));
		this.chunkSize     = Integer.parseInt((String) date.get(7));

		if (chunkSize > 1)
		{
		    this.anchor = FuzzyDate.fromMillis(Long.parseLong(
			(String) date.get(8)));
		}

		// Positions are fixed, so field 8 must still be present as a placeholder whenever later
		// fields follow, even though it is only read when chunkSize exceeds 1.
		if(date.size() > 9)
		{
		    this.relativeToType = Integer.parseInt((String) date.get(9));
		}

		// A size above 10 also reads index 11, so the string must then carry both fields.
		if(date.size() > 10)
		{
		    this.addExtraTimePeriod = Boolean.parseBoolean((String) date.get(10));
		    this.timePeriod = Long.parseLong((String) date.get(11));
		}
	    }

	    clearCache();
	}
	catch (Throwable t)
	{
	    Log.info("Error constructing PxRelative date from String: [" + string + "]");
	    throw new ReportException(t);
	}
    }

    public long getChunkSize()
    {
        return this.chunkSize;
    }
    public FuzzyDate getAnchor()
    {
        return this.anchor;
    }
    public long getOffset()
    {
        return this.offset;
    }
    public long getRolloverDay()
    {
        return this.rolloverDay;
    }
    public long getRolloverMonth()
    {
        return this.rolloverMonth;
    }
    public long getDayOfMonth()
    {
        return this.dayOfMonth;
    }
    public long getMonth()
    {
        return this.month;
    }
    public long getAdvanceType()
    {
        return this.advanceType;
    }
    public boolean isRelative()
    {
        return this.relative;
    }
    public long getRelativeToType()
    {
        return this.relativeToType;
    }
    public boolean isAddExtraTimePeriod()
    {
        return this.addExtraTimePeriod;
    }
    public long getTimePeriod()
    {
        return this.timePeriod;
    }
    private void clearCache()
    {
        this.cachedDate = null;
    }
    /**
     * Restores every field to its default and sets the mode; relativeTo is kept.
     */
    public void reset(boolean itIsRelative)
    {
        this.chunkSize = 1;
        this.anchor = FuzzyDate.now();
        this.offset = 0;
        this.rolloverDay = 1;
        this.rolloverMonth = 0;
        this.dayOfMonth = 1;
        this.month = 0;
        this.advanceType = ADVANCE_DAY;
        this.relativeToType = UNSET;
        this.addExtraTimePeriod = false;
        this.timePeriod = 0;
        this.relative = itIsRelative;
        this.cachedDate = null;
    }
    public FuzzyDate getDate()
    {
        return computeDate(true);
    }
    public FuzzyDate computeDate(boolean doRecalculation)
    {
        if ((this.cachedDate != null))
        {
            return this.cachedDate;
        }
        if (!this.relative)
        {
            return anchorCopy();
        }
        try
        {
            if (this.chunkSize == ONE)
            {
        	computeByAdvanceType();
            }
            else if (this.chunkSize > ONE)
            {
        	computeChunked();
            }
            else
            {
        	// Non-positive chunk sizes end here. The exception is caught below and logged, and the
        	// method returns null.
        	throw new ReportException("ChunkSizes < 1 are not allowed");
            }

            // The anchor is overwritten with the computed date before the extra period is added to
            // the result. A later recomputation in chunked mode therefore builds its grid from
            // this result.
            this.anchor = FuzzyDate.copyOf(this.cachedDate);

            if(addExtraTimePeriod)
            {
                this.cachedDate.addDays((int)this.timePeriod);
            }
        }
        catch (ReportException e)
        {
            logBadData(e);
            return null;
        }
        return this.cachedDate;
    }
    /**
     * Sets offset, and for the month and year types also dayOfMonth and month, from a concrete
     * date; in fixed mode the date simply becomes the anchor.
     */
    public void updateFromDate(FuzzyDate d)
    {
        if (d == null)
        {
            return;
        }

        if (!this.relative)
        {
            setAnchor(d);
		return;
        }

        // Removes the extra period first, undoing the addition made in computeDate; this changes
        // the caller's date object.
        if(addExtraTimePeriod)
        {
            d.addDays((int)-this.timePeriod);
        }

        // Invalid and minimum dates leave the rule unchanged and the cache intact.
        if (!d.isValid() || d.isMinDate())
        {
            return;
        }
        FuzzyDate now = FuzzyDate.now();
        Calendar c = FuzzyDate.newCalendar();
        try
        {
            c.setTimeInMillis(d.position());
            if (this.advanceType == ADVANCE_DAY)
            {
        	// Days between now and d, computed by differenceIn with an 86400000 ms unit and cast
        	// to int.
        	this.offset = (int)FuzzyDate.differenceIn(now, d, 86400000L);
            }
            else if (this.advanceType == ADVANCE_MONTH)
            {
        	this.dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        	int month = c.get(Calendar.MONTH);
        	int year  = c.get(Calendar.YEAR);
        	int monthOffset = month - now.getMonth();
        	// Month-index difference plus twelve for each year of difference from now.depth(); for
        	// example, a month difference of -8 with the year one ahead gives -8 + 12 = 4.
        	this.offset = monthOffset + ((year - now.depth()) * 12);
            }
            else if (this.advanceType == ADVANCE_AVG_MONTH)
            {
        	// 2.6298E09 ms is 30.4375 days, a twelfth of 365.25 days; the difference is rounded to
        	// the nearest such month.
        	this.offset = (int) Math.round(FuzzyDate.differenceIn(now, d, 2.6298E09));
            }
            else
            {
        	this.dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        	this.month      = c.get(Calendar.MONTH);
        	int year        = c.get(Calendar.YEAR);
				  int nowDate = now.depth();
        	this.offset     = year - nowDate;
            }
        }
        finally
        {
            if (c != null)
            {
                FuzzyDate.releaseCalendar(c);
            }
        }
        clearCache();
    }
    public void setRelativeTo(RelativeDate rel)
    {
        // RelativeDate does not override equals, so only a different instance replaces the base
        // and clears the cache; passing null clears an existing base.
        if(this.relativeTo == null
	   || ! this.relativeTo.equals(rel))
        {
            this.relativeTo = rel;
            clearCache();
        }
    }
    private void setAnchor(FuzzyDate fuzzyDate)
    {
        this.anchor = fuzzyDate;
        clearCache();
    }
    private FuzzyDate anchorCopy()
    {
        this.cachedDate = FuzzyDate.fromMillis(this.anchor.position());
        // Copies the anchor's flags, so the cached date keeps the anchor's type as well as its
        // position.
        byte type = this.anchor.flags();
        this.cachedDate.setType(type);
        return this.cachedDate;
    }
    private void computeByAdvanceType() throws ReportException
    {
        Calendar c = FuzzyDate.newCalendar();
        try
        {
	    this.cachedDate = FuzzyDate.now();

            switch (this.advanceType)
            {
            case ADVANCE_DAY:
        	addOffsetToDate();
                break;
            case ADVANCE_MONTH:
                advanceMonths(c);
                break;
	    case ADVANCE_AVG_MONTH:
		advanceMonthsFromAnchor(c);
		break;
            case ADVANCE_YEAR:
                advanceYears(c);
                break;
            // ADVANCE_WEEK and unknown values are rejected here when chunkSize is 1.
            default:
        	throw new ReportException("Invalid advanceType - " + this.advanceType);
            }
        }
        finally
        {
            if (c != null)
            {
                FuzzyDate.releaseCalendar(c);
            }
        }
    }
    /**
     * Picks a chunk on a grid anchored at the anchor date. Example: anchor 1 January, monthly,
     * chunkSize 3 and a rollover-shifted today of 10 May give the boundaries 1 Jan, 1 Apr and 1
     * Jul. Offset 0 then picks 1 Apr, -1 picks 1 Jan, 1 picks 1 Jul and 2 picks 1 Oct.
     */
    private void computeChunked() throws ReportException
    {
        Calendar c = FuzzyDate.newCalendar();
        try
        {
            FuzzyDate now = FuzzyDate.now();
            c.setTimeInMillis(now.position());

            {
            // Rollover shift of today. Today moves back rolloverDay minus 1 days, or month length
            // minus 1 when the rollover day is NO_DAY or past this month's end, and then back
            // rolloverMonth months. For example, 15 March with rolloverDay 5 becomes 11 March.
            int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            if ((rolloverDay == NO_DAY) || (rolloverDay > days))
            {
        	c.add(Calendar.DAY_OF_YEAR, 1 - days);
            }
            else
            {
        	c.add(Calendar.DAY_OF_YEAR, 1 - this.rolloverDay);
            }
            c.add(Calendar.MONTH, -this.rolloverMonth);
            now.setFromDate(c.getTime());
            }

            long nowMillis = now.position();

            int field = Calendar.DAY_OF_MONTH;
            long millis;
            {
            c.setTimeInMillis(this.anchor.position());
            switch (this.advanceType)
            {
            case ADVANCE_DAY:
        	field = Calendar.DAY_OF_MONTH;
        	break;
            case ADVANCE_MONTH:
        	// Month and year grids start on day 1; the anchor's day is restored at the end from
        	// width().
        	c.set(Calendar.DAY_OF_MONTH, 1);
        	field = Calendar.MONTH;
        	break;
            case ADVANCE_YEAR:
        	c.set(Calendar.DAY_OF_MONTH, 1);
        	field = Calendar.YEAR;
        	break;
            default:
        	throw new ReportException("Invalid advanceType - " + this.advanceType);
            }
            FuzzyDate start = FuzzyDate.fromDate(c.getTime());
            millis = start.position();

            DataList circ = new DataList(100);
            circ.addLong(millis);
            // Collects each boundary up to and including the first one after the shifted today.
            // When the anchor starts on or before that day, the second-to-last entry is the start
            // of the current chunk.
            while (millis <= nowMillis)
            {
        	c.add(field, this.chunkSize);
        	start.setFromDate(c.getTime());
        	millis = start.position();

        	circ.addLong(millis);
            }

            if(this.offset <= 0)
            {
                // Offset 0 takes the current chunk start and each negative step goes one chunk
                // earlier. The index must stay at or above zero, so offset cannot reach before the
                // anchor's chunk.
                this.cachedDate =
                    FuzzyDate.fromMillis(circ.getLong(circ.size() - 2 + this.offset));
            }
            else
            {
                // start already holds the first boundary after today, which is offset 1; each
                // further count adds one chunk.
                int i = 1;
        	while (i < this.offset)
        	{
        	    c.add(field, this.chunkSize);
        	    start.setFromDate(c.getTime());
        	    ++i;
        	}
                this.cachedDate = start;
            }
            }

            // Resyncs the calendar to the chosen date, since the branch for offsets of zero or
            // below left it at the last grid boundary.
            c.setTimeInMillis(this.cachedDate.position());
            if(this.advanceType == ADVANCE_YEAR)
            {
                // For yearly grids, the anchor's height() supplies the month index, which must be
                // 0 to 11.
                int m = this.anchor.height();

		if((m < 0) || (m > 11))
                {
    		    throw new ReportException("Invalid month: " + m);
		}

                c.set(Calendar.MONTH, m);
            }

            // adjust the date if it falls beyond the last day of the month.
            if (this.advanceType == ADVANCE_MONTH || this.advanceType == ADVANCE_YEAR)
            {
                // Restores the anchor's width() as the day, clamped to the month length; for
                // example, 31 becomes 30 in April.
                int desiredDay = this.anchor.width();
                int lastDayOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                if (desiredDay > lastDayOfMonth)
                {
                    c.set(Calendar.DAY_OF_MONTH, lastDayOfMonth);
                }
                else
                {
                    c.set(Calendar.DAY_OF_MONTH, desiredDay);
                }
            }

            this.cachedDate.setFromDate(c.getTime());
        }
        finally
        {
            if (c != null)
            {
                FuzzyDate.releaseCalendar(c);
            }
        }
    }
    private void addOffsetToDate()
    {
        this.cachedDate.addDays(this.offset);
    }

    /**
     * The base is relativeTo's date when set, otherwise today, and dates before the rollover day
     * count toward the previous month. With rolloverDay 25, 20 April drops 24 days to 27 March, so
     * offset 1 with dayOfMonth 31 lands on 30 April. With rolloverDay 10 the same input gives 31
     * May.
     */
    private void advanceMonths(Calendar c)
    {
	if(this.relativeTo != null)
	{
	    c.setTimeInMillis(this.relativeTo.getDate().position());
	}
	else
	{
	    c.setTimeInMillis(this.cachedDate.position());
	}

	int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
	if ((this.rolloverDay == NO_DAY) || (this.rolloverDay > days))
	{
	    c.add(Calendar.DAY_OF_YEAR, 1 - days);
	}
	else
	{
	    c.add(Calendar.DAY_OF_YEAR, 1 - this.rolloverDay);
	}

	// Works from day 1, so the final day is chosen only by dayOfMonth below.
	c.set(Calendar.DAY_OF_MONTH, 1);

	c.add(Calendar.MONTH, this.offset);

	int day = this.dayOfMonth;

	// adjust the date if it falls beyond the last day of the month.
	int lastDayOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
	if (day == NO_DAY || day > lastDayOfMonth)
	{
	    c.set(Calendar.DAY_OF_MONTH, lastDayOfMonth);
	}
	else
	{
	    c.set(Calendar.DAY_OF_MONTH, day);
	}

	this.cachedDate.setFromDate(c.getTime());
    }

    
    /**
     * Shifts the base by offset calendar months, with no rollover or day clamping of its own; the
     * day is left to the calendar's month arithmetic.
     */
    private void advanceMonthsFromAnchor(Calendar c)
    {
	if(this.relativeTo != null)
	{
	    c.setTimeInMillis(this.relativeTo.getDate().position());
	}
	else
	{
	    c.setTimeInMillis(this.cachedDate.position());
	}

	c.add(Calendar.MONTH, this.offset);

	this.cachedDate.setFromDate(c.getTime());
    }

    /**
     * Dates before the rollover count toward the previous year. A base of 10 March 2024 with
     * rolloverDay 1 and rolloverMonth 3 goes back to 10 December 2023, then to 1 January 2023.
     * Offset 1 then gives 2024, and month 6 with dayOfMonth 31 yields 31 July 2024.
     */
    private void advanceYears(Calendar c) throws ReportException
    {
        if(this.relativeTo != null)
        {
            c.setTimeInMillis(this.relativeTo.getDate().position());
        }
        else
        {
            c.setTimeInMillis(this.cachedDate.position());
        }

	int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
	if ((this.rolloverDay == NO_DAY) || (this.rolloverDay > days))
	{
	    c.add(Calendar.DAY_OF_YEAR, 1 - days);
	}
	else
	{
	    c.add(Calendar.DAY_OF_YEAR, 1 - this.rolloverDay);
	}

	c.add(Calendar.MONTH, -this.rolloverMonth);

	// Day 1 is set before the month, so on a lenient calendar setting a shorter month below cannot
	// carry a day such as 31 into the following month.
	c.set(Calendar.DAY_OF_MONTH, 1);
	c.set(Calendar.MONTH, 0);

	c.add(Calendar.YEAR, this.offset);

	int m = this.month;
	if((m > 11) || (m < 0))
	{
	    throw new ReportException("Invalid month: " + m);
	}
	c.set(Calendar.MONTH, m);

	int dom = this.dayOfMonth;

	// adjust the date if it falls beyond the last day of the month.
	int lastDayOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
	if (dom == NO_DAY || dom > lastDayOfMonth)
	{
	    c.set(Calendar.DAY_OF_MONTH, lastDayOfMonth);
	}
	else
	{
	    c.set(Calendar.DAY_OF_MONTH, dom);
	}

	this.cachedDate.setFromDate(c.getTime());
    }
    /**
     * Logs the rule's fields, then the cause, or an empty debug line when there is no cause.
     */
    private void logBadData(Throwable t)
    {
        Log.info("BAD DATA IN RELATIVE DATE");
        Log.info("isRelative = " + this.relative);
        Log.info("anchor = " + this.anchor);
        Log.info("chunkSize = " + this.chunkSize);
        Log.info("offset = " + this.offset);
        Log.info("rolloverDay = " + this.rolloverDay);
        Log.info("rolloverMonth = " + this.rolloverMonth);
        Log.info("dayOfMonth = " + this.dayOfMonth);
        Log.info("month = " + this.month);
        Log.info("advanceType = " + this.advanceType);
        Log.info("relativeTo = " + this.relativeToType);
        Log.info("addExtraTimePeriod = " + this.addExtraTimePeriod);
        Log.info("timePeriod = " + this.timePeriod);

        if (t == null)
        {
            Log.debug("");
        }
        else
        {
            Log.error(t);
        }
    }

    @Override
    public FuzzyDate getNode()
    {
        return this.getDate();
    }

    /**
     * Resolves the rule against the given date instead of today, working on a copy so this
     * object's cache and anchor are untouched. A fixed date ignores node. Day advances add offset
     * and the optional extra period to node directly. Other types set node as the copy's
     * relativeTo base, which chunked mode does not read.
     */
    @Override
    public FuzzyDate setNode(FuzzyDate node)
    {
        RelativeDate copy = new RelativeDate(this);
        if(!copy.isRelative())
        {
	    return this.getNode();
        }

        FuzzyDate date = null;

        if(copy.getAdvanceType() == ADVANCE_DAY)
        {
            date = FuzzyDate.fromMillis(node.position());
            date.addDays((int)copy.getOffset());

            if(copy.isAddExtraTimePeriod())
            {
                date.addDays((int)copy.getTimePeriod());
            }
        }
        else
        {
            copy.setRelativeTo(new RelativeDate(node));
            date = copy.getDate();
        }

	return date;
    }
}
