/*
 * Holds date and time pattern strings as constants for a pattern-based date formatter; nothing
 * here formats or parses. Several names carry identical text, so editing one leaves the others
 * unchanged. Examples are ISO_DATE with ISO_DATE_ALT through ISO_DATE_ALT5, ISO_DATETIME with its
 * six ALT names, DASH_DATE_UK with DASH_DATE_UK_ALT, and UK_DATE_SECOND with UK_DATETIME_SECOND.
 */
package app.clinical;

/**
 * List of DateFormat strings.
 */
public interface DateFormats
{
  /**
   * SSS is milliseconds as three digits. The compact forms have no separators, so for four-digit
   * years their text order matches time order.
   */
  public static final String COMPACT_MILLIS = "yyyyMMddHHmmssSSS";
  public static final String SPACED_MILLIS = "yyyy MM dd HH:mm:ss.SSS";

  /**
   * Z writes a numeric zone offset of a sign and four digits, such as +0100.
   */
  public static final String COMPACT_ZONE = "yyyyMMddHHmmssZ";

  public static final String YEAR = "yyyy";
  public static final String YEAR_MONTH = "yyyyMM";

  public static final String COMPACT_DATE = "yyyyMMdd";
  public static final String COMPACT_MINUTE = "yyyyMMddHHmm";
  public static final String COMPACT_SECOND = "yyyyMMddHHmmss";
  /**
   * Text in single quotes is copied as is, giving eight digits, a slash, six digits and a trailing
   * slash.
   */
  public static final String COMPACT_DATE_SLASH_TIME = "yyyyMMdd'/'HHmmss'/'";
  public static final String ISO_BASIC_T = "yyyyMMdd'T'HHmmss";
  public static final String UNDERSCORE_MINUTE = "yyyyMMdd_HHmm";
  public static final String UNDERSCORE_SECOND = "yyyyMMdd_HHmmss";

  public static final String ISO_DATE = "yyyy-MM-dd";
  public static final String ISO_DATETIME = "yyyy-MM-dd HH:mm:ss";

  /**
   * yy keeps only the last two digits of the year.
   */
  public static final String SHORT_YEAR_DATE = "yy-MM-dd";
  public static final String DOTTED_SHORT_DATE = "yy.MM.dd";

  /**
   * MMM writes the short month name and MMMM the full one, both in the formatter's locale.
   */
  public static final String DAY_MONTH_NAME_MINUTE = "dd MMM yyyy HH:mm";
  public static final String DAY_MONTH_NAME_SECOND = "dd MMM yyyy HH:mm:ss";
  public static final String WEEKDAY_DAY_MONTH_YEAR = "E dd MMM yyyy";     // Fri 01 Jan 2010
  public static final String WEEKDAY_DAY_MONTH = "E dd MMM";

  public static final String WEEKDAY_DAY_MONTH_YEAR_MINUTE = "E dd MMM yyyy HH:mm";
  public static final String WEEKDAY_DAY_MONTH_YEAR_SECOND = "E dd MMM yyyy, HH:mm:ss";     // Fri 01 Jan 2010, 23:10:08
  public static final String WEEKDAY_TIME = "E HH:mm";

  public static final String DAY = "dd";
  public static final String DAY_MONTH_COMPACT = "ddMM";
  public static final String UK_DATE = "dd/MM/yyyy";
  public static final String UK_DATE_MINUTE = "dd/MM/yyyy HH:mm";
  public static final String UK_DATE_SECOND = "dd/MM/yyyy HH:mm:ss";
  public static final String SLASH_DATE = "yyyy/MM/dd";
  public static final String SLASH_DATE_MINUTE = "yyyy/MM/dd HH:mm";
  /**
   * The 00 is literal text, so the seconds always print as zero whatever the time.
   */
  public static final String UK_DATE_ZERO_SECONDS = "dd/MM/yyyy HH:mm:00";
  public static final String COMPACT_DAY_MONTH_YEAR = "ddMMyyyy";

  public static final String SPACED_DATE = "dd MM yyyy";
  public static final String DAY_MONTH_NAME = "dd MMM";
  public static final String DAY_MONTH_NAME_YEAR = "dd MMM yyyy";
  public static final String DAY_MONTH_NAME_COMMA_TIME = "dd MMM, HH:mm";
  public static final String DAY_MONTH_FULL_NAME_YEAR = "dd MMMM yyyy";
  public static final String DAY_MONTH_SHORT_YEAR = "dd MMM yy";
  public static final String SLASH_DAY_MONTH = "dd/MM";
  public static final String UK_DATE_SHORT_YEAR = "dd/MM/yy";
  public static final String DASH_MONTH_NAME_YEAR = "dd-MMM-yyyy";

  public static final String DASH_DATE_UK= "dd-MM-yyyy";
  public static final String DASH_DATE_UK_ALT = "dd-MM-yyyy";
  public static final String WEEKDAY = "E";
  public static final String COMPACT_MINUTE_ALT = "yyyyMMddHHmm";

  /**
   * EE and EEE both give the short weekday name, and EEEE gives the full name.
   */
  public static final String WEEKDAY_SHORT = "EE";
  public static final String WEEKDAY_MEDIUM = "EEE";
  public static final String WEEKDAY_FULL = "EEEE";
  public static final String WEEKDAY_NARROW = "EEEEE";
  public static final String WEEKDAY_ZONE_TIME = "E dd/MM/yyyy HH:mm:ss.SSS Z";

  public static final String TIME_MINUTE = "HH:mm";
  /**
   * The hour comes first, before the day, month and year.
   */
  public static final String COMPACT_HOUR_DAY_YEAR = "HHddMMyyyy";
  public static final String TIME_COMPACT = "HHmm";
  /**
   * h is the hour on the 12-hour clock and a is the AM/PM marker, unlike HH, which runs from 0 to
   * 23.
   */
  public static final String TIME_AMPM = "h:mm a";
  public static final String TIME_SECOND = "HH:mm:ss";
  public static final String TIME_MINUTE_ALT = "HH:mm";
  public static final String WEEKDAY_COMMA_DATE_TIME = "E, dd MMM yyyy HH:mm:ss";
  public static final String ISO_DATETIME_ALT = "yyyy-MM-dd HH:mm:ss";
  public static final String ISO_DATE_ALT = "yyyy-MM-dd";

  public static final String ISO_DATETIME_ALT2 = "yyyy-MM-dd HH:mm:ss";
  public static final String DAY_TIME_MILLIS = "dd HH:mm:ss.SSS";
  public static final String MINUTE_SECOND_MILLIS = "mm:ss.SSS";
  public static final String MONTH = "MM";
  /**
   * Month comes before day, the reverse of UK_DATE.
   */
  public static final String US_DATE = "MM/dd/yyyy";
  public static final String MONTH_NAME = "MMM";

  public static final String MONTH_FULL_NAME = "MMMM";
  public static final String MONTH_FULL_YEAR = "MMMM yyyy";
  public static final String MONTH_SHORT_YEAR = "MMM yy";
  public static final String MONTH_NAME_YEAR = "MMM yyyy";
  public static final String MINUTE_SECOND = "mm:ss";
  public static final String MONTH_YEAR_SHORT = "MMyy";
  public static final String ISO_DATE_ALT2 = "yyyy-MM-dd";
  public static final String ISO_DATETIME_ALT3 = "yyyy-MM-dd HH:mm:ss";
  public static final String SLASH_MONTH_DAY_TIME = "MM/dd HH:mm";
  public static final String ISO_DATE_ALT3 = "yyyy-MM-dd";
  public static final String ISO_DATETIME_ALT4 = "yyyy-MM-dd HH:mm:ss";
  public static final String QUARTER_YEAR = "Q yy";
  public static final String SLASH_DATETIME_DASH = "yyyy/MM/dd - HH:mm:ss";
  public static final String UK_DATETIME_SECOND = "dd/MM/yyyy HH:mm:ss";
  public static final String UK_DATETIME_MILLIS = "dd/MM/yyyy HH:mm:ss.SSS";
  public static final String TIME_MILLIS = "HH:mm:ss.SSS";
  public static final String TIME_MILLIS_ZONE = "HH:mm:ss.SSS Z";
  public static final String ISO_DATETIME_ALT5 = "yyyy-MM-dd HH:mm:ss";
  public static final String ISO_DATE_ALT4 = "yyyy-MM-dd";
  public static final String ISO_DATETIME_ALT6 = "yyyy-MM-dd HH:mm:ss";
  public static final String ISO_DATE_ALT5 = "yyyy-MM-dd";
  /**
   * Only the date part comes from the value, and the time is fixed text, so any instant of a day
   * gives the same string.
   */
  public static final String ISO_END_OF_DAY = "yyyy-MM-dd'T'23:59:59";
  public static final String ISO_START_OF_DAY = "yyyy-MM-dd'T'00:00:00";
  /**
   * The fraction and the quoted Z are literal text. Milliseconds are therefore never printed, and
   * the time is written in the formatter's zone without conversion.
   */
  public static final String ISO_ZULU_ZERO = "yyyy-MM-dd'T'HH:mm:ss.0'Z'";
  public static final String ISO_ZULU_MILLIS = "yyyy-MM-dd'T'HH:mm:ss.000'Z'";
  public static final String ISO_DATETIME_T = "yyyy-MM-dd'T'HH:mm:ss";
  /**
   * Z writes an offset such as +0100, while XXX on the next line writes +01:00, or the letter Z
   * for a zero offset.
   */
  public static final String ISO_DATETIME_ZONE = "yyyy-MM-dd'T'HH:mm:ssZ";
  public static final String ISO_DATETIME_OFFSET = "yyyy-MM-dd'T'HH:mm:ssXXX";
  public static final String OFFSET = "XXX";
  public static final String SHORT_YEAR = "yy";
  public static final String COMPACT_SHORT_DATE = "yyMMdd";
  public static final String SLASH_SHORT_DATE = "yy/MM/dd";
  public static final String COMPACT_DATE_ALT = "yyyyMMdd";

  public static final String SLASH_DATE_ALT = "yyyy/MM/dd";
  /**
   * A compact date, then a space and a colon-separated time.
   */
  public static final String COMPACT_DATETIME_SPACE = "yyyyMMdd HH:mm:ss";
  public static final String ISO_WEEKDAY_TIME = "yyyy-MM-dd EEEE HH:mm";
  public static final String UNDERSCORE_SLASH_TIME = "yyyy/MM/dd_HH:mm:ss";
  public static final String DOT_DATETIME = "yyyy.MM.dd HH:mm:ss";
  public static final String ISO_MINUTE_T = "yyyy-MM-dd'T'HH:mm";
  public static final String SLASH_MONTH_YEAR = "MM/yyyy";
}
