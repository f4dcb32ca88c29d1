package app.clinical;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Gets Date and Time in the ISO-8601 format as required by FHIR.
 *
 * Time:
 * time="hh:mm:ss"
 * example: 23:39:20
 *
 * Optional sub-second:
 * time="hh:mm:ss.s"
 * example: 23:39:20.13
 *
 * Time zones:
 * time="hh:mm:ss.sZ"
 * example: 15:32:20Z
 *
 * time="hh:mm:ss.s+01:00"
 * example: 14:20:06+01:00
 */
public final class FhirDateFormat
{
	/**
	 * String used to separate the decimal parts: "." is used instead of "," for the ISO-8601 standard.
	 */
	private static final char decimalPoint = '.';

	/*
	 * ISO-8601 Date formats
	 */
	private static final String timeFormat = "HH:mm:ss";
	/**
	 * Each pattern string here is also a key in formatPools, so borrowing or returning a format
	 * with any other pattern finds no pool.
	 */
	private static final String timeMillisFormat = "HH:mm:ss" + decimalPoint + "SSS";

    /**
     * Date and time with zone offset, without and with milliseconds.
     */
    private static String zonedFormat;
    private static String zonedMillisFormat;

    private static final String yearFormat = "yyyy";
	private static final String yearMonthFormat = "yyyy-MM";
	private static final String dateFormat = "yyyy-MM-dd";

    /**
     * Whether the underlying JVM format will use a numeric timezone offset or a hh:mm offset.
     */
    private static boolean numericOffset;

	/**
	 * Number of format instances stored in each pool.
	 */
	private static final int poolSize = 100;

	/**
	 * KeyValueMap from Pattern String to Queue of Format instances.
	 */
	private static final KeyValueMap formatPools;

	/**
	 * Runs once at class load. Both zoned patterns and numericOffset are fixed here for the life
	 * of the process.
	 */
	static
	{
		/*
         * Set the pattern for handling time zones.
         *
         * The 'X' pattern letter is only used where the runtime supports it;
         * otherwise 'Z' is used, which writes and reads four digit offsets
         * (i.e. "+0000", "-0300", "+0500").
		 */

		final boolean max = SystemInfo.isJavaAtLeast(7);
        // When this is true, the 'Z' patterns and colon conversions are used even on Java 7+.
        final boolean devAllowed = SystemInfo.isEnvironmentAllowed();
		if(max && !devAllowed){
		    // Handles 'Z' and '+HH:MM'.
		    zonedFormat = "yyyy-MM-dd'T'HH:mm:ssXXX";
		    zonedMillisFormat = "yyyy-MM-dd'T'HH:mm:ss"+decimalPoint+"SSSXXX";
		    numericOffset = false;
        }
		else
        {
            // Uses Z, which doesn't handle Z in the string.
            zonedFormat = "yyyy-MM-dd'T'HH:mm:ssZ";
            zonedMillisFormat = "yyyy-MM-dd'T'HH:mm:ss"+decimalPoint+"SSSZ";
            // With this set, zoned text is rewritten on the way in and out by
            // toNumericOffset/toColonOffset.
            numericOffset = true;
        }

		// One pool per pattern. SimpleDateFormat is not thread-safe, so each call borrows an
		// instance for its sole use and hands it back.
		formatPools = new KeyValueMap();
		formatPools.put(timeFormat, new ArrayBlockingQueue(poolSize));
		formatPools.put(timeMillisFormat, new ArrayBlockingQueue(poolSize));
		formatPools.put(yearFormat, new ArrayBlockingQueue(poolSize));
		formatPools.put(yearMonthFormat, new ArrayBlockingQueue(poolSize));
		formatPools.put(dateFormat, new ArrayBlockingQueue(poolSize));
		formatPools.put(zonedFormat, new ArrayBlockingQueue(poolSize));
		formatPools.put(zonedMillisFormat, new ArrayBlockingQueue(poolSize));
	}

	private static SimpleDateFormat borrowFormat(String pattern){
		ArrayBlockingQueue pool = ((ArrayBlockingQueue)formatPools.get(pattern));
		// poll() never blocks; it returns null when the pool is empty, and a new instance is made
		// then.
		SimpleDateFormat format = ((SimpleDateFormat)pool.poll());

        if(format == null){
            // No format of this type in pool so make a new one
            format = new SimpleDateFormat(pattern);
            // A zoned format takes the active time zone when it is created. A pooled instance
            // keeps that zone even if the active zone later changes.
            if (isZonedPattern(pattern)) {
                 // set TZ to the active time zone
                format.setTimeZone(FuzzyDate.activeTimeZone());
            }
        }

		return format;
	}

	private static void returnFormat(SimpleDateFormat format){
		if(format != null){
            // Find the pool by the pattern of this SimpleDateFormat
            String pattern = format.toPattern();
            ArrayBlockingQueue pool = ((ArrayBlockingQueue)formatPools.get(pattern));
            // offer() drops the instance when the pool already holds 100, so extra formats are
            // simply discarded.
            pool.offer(format);
        }
	}

	/**
	 * Renders a Date instance in using the specific pattern.
	 */
	private static String formatWithPattern(String pattern, Date date){
		SimpleDateFormat format = borrowFormat(pattern);

		// Zoned formats use the active time zone (see borrowFormat), so subtract its offset first.
		if (FuzzyDate.adjustForActiveTimeZone && isZonedPattern(pattern)) {
			final long time = date.getTime();
			// This changes the caller's Date object in place, not a copy.
			date.setTime(time - FuzzyDate.activeTimeZone().getOffset(time));
		}

		try{
			String formattedDate = toColonOffset(format.format(date), pattern);

            // Write a UTC offset as +00:00 instead of Zulu 'Z'.
            if (formattedDate.endsWith("Z")) {
                formattedDate = formattedDate.substring(0, formattedDate.length() - 1) + "+00:00";
            }

            return formattedDate;
		}
		finally{
			// Returned in finally so an exception during formatting still puts the instance back.
			returnFormat(format);
		}
	}

	/**
	 * Parses text to a Date using the specific pattern.
	 *
	 * @param originalText to use for parsing
	 * @return date
	 */
	private static Date parseWithPattern(String pattern, String originalText) throws InvalidResourceException{
		SimpleDateFormat format = borrowFormat(pattern);
		// Strict parsing throws ParseException on out-of-range fields instead of rolling them
		// over. The setting stays on the pooled instance.
		format.setLenient(false);

		Date date = null;
		try {
            // Fractions are normalised before the offset is rewritten, because padding must still
            // find the offset sign after the digits.
            String textWithNumericOffset = toNumericOffset(padFractionalSeconds(originalText, pattern), pattern);
            date = format.parse(textWithNumericOffset);
		}
		catch(ParseException e){
			String errMsg = e.getMessage();
			// Every parse failure is reported as InvalidResourceException with the parser's
			// message.
			throw new InvalidResourceException(errMsg);
		}
		finally{
			returnFormat(format);
		}

		// Zoned formats use the active time zone (see borrowFormat), so add its offset back.
		if (FuzzyDate.adjustForActiveTimeZone && isZonedPattern(pattern) && date != null) {
			final long time = date.getTime();
			// Reverses the shift applied in formatWithPattern, so a round trip returns the same
			// instant.
			date.setTime(time + FuzzyDate.activeTimeZone().getOffset(time));
		}

		return date;
	}

	/**
	 * Pad a fractional timestamp which doesn't have exactly three digits for millis by truncating excess or right
	 * padding.
	 * @param value The text.
	 * @param pattern The pattern for parsing.
	 * @return The fraction padded with zeros
	 */
	private static String padFractionalSeconds(final String value, final String pattern) {
		if (!pattern.equals(zonedMillisFormat) && !pattern.equals(timeMillisFormat)) {
			// Do not pad if milliseconds not used
			return value;
		}
		final int i = value.indexOf(decimalPoint);
		if (i == -1) {
			// No decimal point present, cannot pad
			return value;
		}

		final String frac = value.substring(i + 1);
		final String r0 = value.substring(0, i + 1);

		// The fraction ends where an offset starts, so a trailing offset is kept as-is.
		final DataList test = new DataList("Z", "+", "-");
		final int offsetIndex = StringUtils.indexOfAny(frac, test);

		String r1 = "";
		String r2 = "";
		if (offsetIndex == -1) {
			r1 = frac;
		} else {
			r1 = frac.substring(0, offsetIndex);
			r2 = frac.substring(offsetIndex);
		}

		final String truncatedFrac = StringUtils.truncate(r1, 3);
		final String padded = StringUtils.padRight(truncatedFrac, 3, '0');

		// Example: "12:00:00.1234+01:00" becomes "12:00:00.123+01:00".
		return r0 + padded + r2;
	}

	/**
	 * Converts the four digit offset (without the colon) to the standard format.
	 *
	 * Turns +0000 to Z and other offsets such as +0100 to +01:00.
	 */
	private static String toColonOffset(String value, String pattern) {
		if(!usesNumericOffset(pattern)){
			return value;
		}

		int len = value.length();

		String tzOut = null;
		// Expects the formatted text to end in a four-digit offset. For example, "+0100" becomes
		// "+01:00" and "+0000" becomes "Z".
		if(value.substring(len - 5).equals("+0000")) {
			tzOut = value.substring(0,len - 5) + "Z";
		}
		else {
			// For any other we must add a colon.
			tzOut = value.substring(0,len - 2)+":"+value.substring(len - 2);
		}

		return tzOut;
	}

	/**
	 * Converts the full offset (with the colon) to the four digit format.
	 *
	 * Turns Z to +0000 and +00:00 to +0000.
	 */
	private static String toNumericOffset(String value, String pattern) {
		if(!usesNumericOffset(pattern)){
			return value;
		}

		int len = value.length();

		String tzOut = null;
		// Example: "+01:00" loses the character at len-3 and becomes "+0100", and a trailing "Z"
		// becomes "+0000". The input must be non-empty.
		char lastchar = value.charAt(len - 1);
		if(lastchar == 'Z') {
			tzOut = value.substring(0,len - 1) + "+0000";
		}
		else {
			// For any other we must remove a colon.
			tzOut = value.substring(0,len - 3)+value.substring(len - 2);
		}

		return tzOut;
	}

	private static boolean usesNumericOffset(String pattern) {
		// The numeric form only applies to dates with the zoned format.
		return numericOffset && (isZonedPattern(pattern));
	}

	/**
	 * Returns true if the input pattern is the Date and Time format (possibly including milliseconds).
	 * @param pattern Input pattern to test.
	 *
	 * @return True if pattern is the Date And Time format (as defined in this class "zonedFormat"),
	 * false otherwise.
	 */
	private static boolean isZonedPattern(String pattern)
	{
		// Compares by identity, so only the zonedFormat and zonedMillisFormat field values
		// themselves match, not equal strings built elsewhere.
		return (pattern == zonedFormat || pattern == zonedMillisFormat);
	}
	

	/**
	 * Formats a FuzzyDate as a date-only ISO-8601 string.
	 */
	public static String formatDate(FuzzyDate fd){
		return formatWithType((byte) 1, fd);
	}

	/**
	 * Formats a FuzzyDate as a time component.
	 */
	public static String formatTime(FuzzyDate fd){
		return formatWithType((byte) 2, fd);
	}

	/**
	 * Formats a FuzzyDate as a date-time component.
	 */
	public static String formatDateTime(FuzzyDate fd){
		return formatWithType((byte) 0, fd);
	}

	/**
	 * Formats FuzzyDate into a string using One of 3 ISO Formats.
	 *
	 * Type 0 is date-time, 1 is date and 2 is time.
	 */
	private static String formatWithType(byte type, FuzzyDate fd) {

		// Null in gives null out, but an unusable exactness or type gives "".
		if (fd == null)
			return null;

		byte q = fd.flags();
		Date d = fd.getDate();

		// Time output ignores exactness and never includes millis.
		if (type == 2) {
			return formatWithPattern(timeFormat, d);
		}
		else if (type == 1 || type == 0){
			// Exactness: 0 exact, 1 day, 2 month, 3 year, 4 none.
			switch (q) {
			case 0:
				if (type == 0) {
					// Only an exact date-time gets a zoned timestamp. Other exactness levels write
					// only the precision they hold, even for date-time.
					return formatWithPattern(zonedFormat, d);
				}
				else {
					return formatWithPattern(dateFormat, d);
				}
				
			case 1:
				return formatWithPattern(dateFormat, d);

			case 2:
				return formatWithPattern(yearMonthFormat, d);

			case 3:
				return formatWithPattern(yearFormat, d);
				
			case 4:
				Log.debug("Trying to write out a date with no exactness "+d);
				break;

			default:
				Log.debug("Unknown exactness "+q);
				break;
			}
		}
		else {
			Log.debug("Unknown type "+type);
		}
		
		return "";
	}

	/**
	 * Parses an ISO-8601 formatted date String into FuzzyDate instance.
	 */
	public static FuzzyDate parseDate(String dateString) throws InvalidResourceException{
		return parseWithType(dateString, (byte) 1);
	}

	/**
	 * Parses a Time component in ISO-8601 format.
	 */
	public static FuzzyDate parseTime(String timeString) throws InvalidResourceException{
		return parseWithType(timeString, (byte) 2);
	}

	/**
	 * Parses a Date-Time component in ISO-8601 format.
	 */
	public static FuzzyDate parseDateTime(String dateTime) throws InvalidResourceException{
		return parseWithType(dateTime, (byte) 0);
	}

	/**
	 * Parses all date components in ISO-8601 format.
	 */
	private static FuzzyDate parseWithType(String dateString, byte type) throws InvalidResourceException{

		FuzzyDate fd=null;

		if(type == 2) {
			// TIME
			// millis optional in ISO.
			if(dateString.indexOf(decimalPoint) > -1){
				fd = FuzzyDate.ofType(type,parseWithPattern(timeMillisFormat, dateString));
			}
			else{
				fd = FuzzyDate.ofType(type,parseWithPattern(timeFormat, dateString));
			}
		}
		else if (type == 1 || type == 0){

			// The form is told apart by its length.
			int len = dateString.length();
			
			// The date forms are told apart by length alone, because each pattern has the same
			// length as its text: 4, 7 or 10 characters. Anything else is parsed as a zoned
			// date-time.
			if(len == yearFormat.length()){
				// YEAR
				fd = FuzzyDate.ofType(type,parseWithPattern(yearFormat, dateString));
				fd.setExactness((byte) 3);
			}
			else if(len == yearMonthFormat.length()){
				// MONTH
				fd = FuzzyDate.ofType(type,parseWithPattern(yearMonthFormat, dateString));
				fd.setExactness((byte) 2);
			}			
			else if(len == dateFormat.length()){
				// DAY
				fd = FuzzyDate.ofType(type,parseWithPattern(dateFormat, dateString));
				fd.setExactness((byte) 1);
			}
			else if(dateString.indexOf(decimalPoint) > -1){
				// Full date and time with millis
				fd = FuzzyDate.ofType(type, parseWithPattern(zonedMillisFormat, dateString));
				fd.setExactness((byte) 0);
			}
			else{
				// No millis
				fd = FuzzyDate.ofType(type, parseWithPattern(zonedFormat, dateString));
				fd.setExactness((byte) 0);
			}
		}
		else {
			Log.debug("Unknown type "+type);
		}


		return fd;
	}

	/*
	 * CDA Header functions
	 */
	
	/**
	 * Assigns a Fuzzy Date to a value element with the correct ISO component.
	 */
	public static void setDate(XmlTag parent, String element, String elementContent, FuzzyDate value)
	{
		String text = FhirDateFormat.formatDate(value);
		parent.setChildAttributeIfNotBlank(element, elementContent, text);
	}

	/**
	 * Assigns a Fuzzy Date to a value element with the correct ISO component.
	 */
	public static void setDateTime(XmlTag parent, String element, String elementContent, FuzzyDate value)
	{
		String text = FhirDateFormat.formatDateTime(value);
		parent.setChildAttributeIfNotBlank(element, elementContent, text);
	}
	
	/**
	 * Parses a date in a tag attribute.
	 *
	 * @return Parsed FuzzyDate
	 * @throws InvalidResourceException
	 */
	public static FuzzyDate getDate(XmlTag tag, String tagName) throws InvalidResourceException {
		String value = tag.getAttribute(tagName);
		// Parsed as a date-time, so a year, month, day or full timestamp are all accepted.
		return parseWithType(value, (byte) 0);
	}

	/**
	 * Formats a FuzzyDate as an ISO String with millis and zone locator.
	 */
	public static String formatZonedMillis(FuzzyDate fd) {
		if(fd == null){
			return null;
		}
		Date d = fd.getDate();
		
		// Always writes millis and offset, whatever the exactness of fd.
		return formatWithPattern(zonedMillisFormat, d);
	}
	
	/*
	 * Fuzzy date <-> range interval versions
	 */
	
	/**
	 * Checks the start of a against the range of b.
	 */
	public static boolean overlapsRange(FuzzyDate a, FuzzyDate b){
		// Only the start of a's range is considered. It counts when it lies before b's start or
		// inside b.
		Pair fda = a.toRange();
		FuzzyDate fds = (FuzzyDate)fda.getFirstValue();
		if(isPrecedingRange(fds, b) || isContainedBy(fds, b)){
			return true;
		}
		// Not overlapping
		return false;
	}
	
	public static boolean encloses(FuzzyDate containing, FuzzyDate contained){
		return isFollowingRange(containing, contained) || isContainedBy(containing, contained);
	}
	
	public static boolean isPrecedingRange(FuzzyDate a, FuzzyDate b){
		Pair fda = a.toRange();
		Pair fdb = b.toRange();
		FuzzyDate fds = (FuzzyDate)fdb.getFirstValue();
		return FuzzyDate.rangesOverlap(fda, new Pair(FuzzyDate.minValue(), fds));
	}
	
	public static boolean isFollowingRange(FuzzyDate a, FuzzyDate b){
		Pair fda = a.toRange();
		Pair fdb = b.toRange();
		FuzzyDate fds = (FuzzyDate)fdb.getFirstValue();
		return FuzzyDate.rangesOverlap(fda, new Pair(fds, FuzzyDate.maxValue()));
	}

	public static boolean isContainedBy(FuzzyDate containing, FuzzyDate contained){
		Pair fda = contained.toRange();
		Pair fdb = containing.toRange();
		return FuzzyDate.isRangeWithin(fda,fdb);
	}
}
