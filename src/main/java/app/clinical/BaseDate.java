package app.clinical;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The view of a date that the date type names share (Cursor2, DateTime2, TimePoint, ...);
 * FuzzyDate is its implementation.
 */
public interface BaseDate
{
	FuzzyDate copy();

	long getTimeValue();

	long toMillis();

	long getTimeMillis();

	long getMillis();

	long getTime();

	void setMillis(long millis);

	void setTime(long millis);

	Date toDate();

	byte getType();

	void setType(byte type);

	byte getExactness();

	void setExactness(byte exactness);

	byte getAccuracy();

	void setAccuracy(byte accuracy);

	boolean isMinDate();

	boolean isMaxDate();

	boolean isSpecialDate();

	boolean isValid();

	boolean hasAdjustment();

	long getAdjustmentStart();

	void setAdjustmentStart(long adjustmentStart);

	long creationTimeMillis();

	void setCreationTime(long creationTime);

	void adjust();

	void add(int amount, int calendarField);

	void addUnits(int amount, int calendarField);

	void addMillis(long amount);

	void truncate(int calendarField);

	int getYear();

	int getMonth();

	int getDay();

	int getHour();

	int getMinute();

	int getSecond();

	int getDayOfWeek();

	int get(int calendarField);

	FuzzyDate timeComponent();

	FuzzyDate dateComponent();

	int compareTo(FuzzyDate other);

	boolean isBefore(BaseDate other);

	boolean isAfter(BaseDate other);

	boolean isBeforeOrEqual(BaseDate other);

	boolean isAfterOrEqual(BaseDate other);

	boolean isSameDay(BaseDate other);

	boolean isSameDate(BaseDate other);

	boolean isBeforeDate(BaseDate other);

	boolean isAfterDate(BaseDate other);

	boolean isBeforeOrOnDate(BaseDate other);

	boolean isAfterOrOnDate(BaseDate other);

	boolean isToday();

	boolean isPast();

	boolean isFuture();

	int compareTo(BaseDate other);

	String toDisplayString();

	boolean isEmpty();

	void truncate();

	FuzzyDate toDateOnly();

	boolean isInPast();

	FuzzyDate startOfDay();

	void normalize();

	void setTime(int hour, int minute, int second, int milli);

	void addField(int amount, int calendarField);

	long position();

	long getEpochMillis();

	long toEpochSeconds();

	Date getDate();

	void setFromDate(Date date);

	void set(int calendarField, int value);

	void shift(int amount, int calendarField);

	void addToField(int amount, int calendarField);

	void addDays(int days);

	void setDayOffset(int days);

	void addDurationDays(Long days);

	void addHours(int hours);

	void addMinutes(int minutes);

	void addMillisChecked(long amount, boolean keepWallClock);

	void seek(int n);

	void reset();

	void setTimeOfDay(int hour, int minute, int second, int milli);

	void setHour(int hour);

	void setDayMonth(int day, int month);

	byte flags();

	void setFlags(byte flags);

	void setPrecision(byte exactness);

	int depth();

	int height();

	int width();

	boolean isWholeDate();

	boolean isPartial();

	boolean isUnset();

	boolean isMidnight();

	boolean isRecentDate();

	boolean isTodayOrLater();

	boolean isInFuture();

	Pair toRange();

	FuzzyDate getBounds();

	FuzzyDate toTypedFuzzy();

	FuzzyDate getDayStart();

	FuzzyDate dateValue();

	boolean isOnOrAfter(BaseDate other);

	boolean isOnOrBefore(BaseDate other);

	boolean isAtOrAfter(BaseDate other);

	boolean isAtOrBefore(BaseDate other);

	boolean isNotAfter(BaseDate other);

	boolean isEarlierThan(BaseDate other);

	boolean isOlderThan(BaseDate other);

	boolean isBeforeCutoff(BaseDate other);

	boolean isOnOrBeforeDate(BaseDate other);

	boolean isSameAs(BaseDate other);

	boolean sameDayAs(BaseDate other);

	boolean matches(BaseDate other);

	boolean containsDate(BaseDate other);

	boolean isBetween(BaseDate start, BaseDate end);

	boolean isWithinRange(BaseDate start, BaseDate end);

	boolean overlaps(BaseDate start, BaseDate end);

	boolean isWithin(BaseDate other, long toleranceMillis);

	boolean isWithin(BaseDate limit);

	String getDayName();

	String toExactString();

	String toDateTimeString();

	String toDayMonthShort();

	String toDayMonthString();

	String toDayMonthDisplay();

	String toDayMonthSlash();

	String toDayMonthOrEmpty();

	String toDayMonthYearString();

	String toShortDateString();

	String toDateKey();

	String getDateText();

	String getTimeText();

	String toLocalisedString();

	String getDescription();

	String describe();

	String toDobString();

	String toReviewString();

	String formatWith(SimpleDateFormat format);

	String toRelativeString();

	String toRelativeShort();

	String formatWithReference(FuzzyDate reference, boolean withTime);

	String format(SimpleDateFormat format);

	String format(String pattern);

	String toShortString();

	String toDateString();

	String toTimeString();

	String toSlashDateTime();

	String toCompactString();
}
