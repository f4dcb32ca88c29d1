package app.clinical;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Fuzzy date handling helper class
 */
public final class DateUtils
{
  /**
   * Global switch read on every borrow; release returns a calendar to the pool it came from.
   */
  private static boolean calendarPooling=false;

  /**
   * Calendars currently borrowed from the UTC pool, tracked by identity.
   */
  private static final Set<Calendar> utcBorrowed=
    Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<Calendar,Boolean>()));

  /**
   * Parses a formatted date/time, given its flag
   * @param dateStr date as a string
   * @param type flag of the date/time format
   * @return parsed date/time
   */
  public static FuzzyDate parseDateTime(String dateStr,byte type)
  {
    // Length picks the format: 22 as in "2015-01-01T10:30:00.0Z", 10 as in "2015-01-01", 5 as in
    // "10:30"; any other length returns null.
    int length=dateStr.length();
    boolean isDateTime=length==22;
    boolean isDate=length==10;
    boolean isTime=length==5;
    if(!isDateTime && !isDate && !isTime)
    {
      Log.debug("Invalid date time format "+dateStr);
      return null;
    }
    FuzzyDate instant=null;
    try
    {
      // Special types are read as a date only, even from a 22-character string, using its first 10
      // characters.
      if(isDate || FuzzyDate.isSpecialType(type))
        instant=parseDate(dateStr);
      else if(isDateTime)
        instant=parseIsoDateTime(dateStr);
      else if(isTime)
        instant=FuzzyDate.parseTimeOnly(dateStr);
      else
        Log.debug("Unexpected date format");
    }
    catch(Throwable e)
    {
      // Parse failures are logged and null is returned.
      Log.error(e);
    }
    return instant;
  }

  /**
   * parses ISO formatted date and time string
   * @param dateTimeStr string to parse to instant
   * @return fuzzydate containing instant
   */
  private static FuzzyDate parseIsoDateTime(String dateTimeStr)
  {
    String dtSecond=null;
    // get the unformatted pieces from the string
    String yearStr=dateTimeStr.substring(0,4);
    String monthStr=dateTimeStr.substring(5,7);
    String dayStr=dateTimeStr.substring(8,10);
    int year=Integer.parseInt(yearStr);
    int month=Integer.parseInt(monthStr);
    // Calendar months are 0-based: "03" becomes 2.
    month--;
    int day=Integer.parseInt(dayStr);
    // Fixed offsets: hour at 11-12, minute at 14-15, second at 17-18; the ".0Z" suffix is not
    // read, so milliseconds are always zero.
    String yearHourStr=dateTimeStr.substring(11,13);
    String monthMinuteStr=dateTimeStr.substring(14,16);
    String dayHourStr=dateTimeStr.substring(17,19);
    int hourOfDay=Integer.parseInt(yearHourStr);
    int minute=Integer.parseInt(monthMinuteStr);
    int second=Integer.parseInt(dayHourStr);
    // type 0 is date and time
    Calendar greg=borrowCalendar((byte)0);
    // clear resets milliseconds and any fields left by the previous user of the pooled calendar.
    greg.clear();
    greg.set(year,month,day,hourOfDay,minute,second);
    FuzzyDate dateTime=FuzzyDate.ofType((byte)0,greg.getTime());
    // Released only after getTime has produced its own Date, so later reuse of the calendar cannot
    // change the result.
    releaseCalendar(greg,(byte)0);
    return dateTime;
  }

  /**
   * Parses the date part of an ISO formatted string
   * @param dateTimeStr a ISO formatted date
   * @return fuzzydate containing the date
   */
  private static FuzzyDate parseDate(String dateTimeStr)
  {
    // get the unformatted pieces from the string
    String yearStr=dateTimeStr.substring(0,4);
    String monthStr=dateTimeStr.substring(5,7);
    String dayStr=dateTimeStr.substring(8,10);
    int year=Integer.parseInt(yearStr);
    int month=Integer.parseInt(monthStr);
    month--;
    int day=Integer.parseInt(dayStr);
    // type 1 is date only
    Calendar greg=borrowCalendar((byte)1);
    greg.clear();
    // Midnight with milliseconds explicitly zero, giving one value per calendar day.
    greg.set(year,month,day,0,0,0);
    greg.set(Calendar.MILLISECOND,0);
    Date date=greg.getTime();
    // create the fuzzydate object
    releaseCalendar(greg,(byte)1);
    return FuzzyDate.ofType((byte)1,date);
  }

  /**
   * Converts a fuzzydate object to a formatted string
   * @param dt fuzzy date to format
   * @return formatted string
   */
  public static String formatDateTime(FuzzyDate dt)
  {
    StringBuilder buf=new StringBuilder();
    // Borrowed and released with the same type so the calendar returns to the pool it came from.
    Calendar greg=borrowCalendar(dt.getType());
    greg.setTimeInMillis(dt.getTimeValue());
    switch(dt.getType())
    {
      case 0:
      {
        // date and time
        int year=greg.get(Calendar.YEAR);
        int month=greg.get(Calendar.MONTH);
        month+=1; // set back to 1 based before converting to string
        int day=greg.get(Calendar.DAY_OF_MONTH);
        // build the date portion of the string
        buf.append(year);
        buf.append('-');
        if(month<10)
          buf.append(0);
        buf.append(month);
        buf.append('-');
        if(day<10)
          buf.append(0);
        buf.append(day);
        // get the time elements out
        int hourOfDay=greg.get(Calendar.HOUR_OF_DAY);
        int minute=greg.get(Calendar.MINUTE);
        int second=greg.get(Calendar.SECOND);
        // build the time portion
        buf.append('T');
        if(hourOfDay<10)
          buf.append(0);
        buf.append(hourOfDay);
        buf.append(':');
        if(minute<10)
          buf.append(0);
        buf.append(minute);
        buf.append(':');
        if(second<10)
          buf.append(0);
        buf.append(second);
        // Milliseconds are not written; output always ends ".0Z", 22 characters for a four-digit
        // year, matching what parseDateTime accepts.
        buf.append(".0Z");
        break;
      }
      case 1:
      {
        // date only
        int year=greg.get(Calendar.YEAR);
        int month=greg.get(Calendar.MONTH);
        month+=1; // set back to 1 based before converting to string
        int day=greg.get(Calendar.DAY_OF_MONTH);
        // build the date portion of the string
        buf.append(year);
        buf.append('-');
        if(month<10)
          buf.append(0);
        buf.append(month);
        buf.append('-');
        if(day<10)
          buf.append(0);
        buf.append(day);
        // Date-only values always carry a midnight time.
        buf.append("T00:00:00.0Z");
        break;
      }
      case 2:
      {
        // time only
        buf.append(dt.toTimeString());
        break;
      }
      default:
      {
        // Unknown types yield an empty string.
        Log.debug("Invalid Date: "+dt);
        break;
      }
    }
    releaseCalendar(greg,dt.getType());
    return buf.toString();
  }

  private static Calendar borrowCalendar(byte type)
  {
    CalendarPool pool=FuzzyDate.calendarSource();
    // With pooling on, non-special types use the UTC calendar, otherwise the ordinary one;
    // releaseCalendar returns it to the pool it was taken from.
    if(calendarPooling && !FuzzyDate.isSpecialType(type))
    {
      Calendar utc=pool.getUtcCalendar();
      utcBorrowed.add(utc);
      return utc;
    }
    else
      return pool.getCalendar();
  }

  private static void releaseCalendar(Calendar calendar,byte type)
  {
    CalendarPool pool=FuzzyDate.calendarSource();
    if(utcBorrowed.remove(calendar))
      pool.releaseUtcCalendar(calendar);
    else
      pool.releaseCalendar(calendar);
  }

  public static void setCalendarPooling(boolean pool)
  {
    calendarPooling=pool;
  }

  /**
   * Runs on a new thread; the caller does not wait for it.
   */
  public static void runSelfTestAsync()
  {
    new Thread(new SelfTestRunner()).start();
  }

  static void runSelfTest()
  {
    // Forces pooling on for the run and restores the earlier setting in finally, even when a
    // mismatch throws. The flag is global, so other threads also see pooling on meanwhile.
    boolean originalSetting=calendarPooling;
    setCalendarPooling(true);
    try
    {
      Log.info("Starting date test");
      FuzzyDate minDate=FuzzyDate.parseCompact("010101");
      FuzzyDate maxDate=FuzzyDate.parseSlashDate("01/01/2018");
      int dayIterations=0;
      // Every day from the compact start date up to, but not including, 2018-01-01.
      while(minDate.isBefore(maxDate))
      {
        checkDate(minDate);
        minDate.addUnits(1,Calendar.DAY_OF_MONTH);
        dayIterations++;
      }
      Log.info("Finished date test. Tested "+dayIterations+" days. Starting datetime test");
      // test datetime
      SimpleDateFormat format=new SimpleDateFormat("yyyyMMddHHmmssSSS");
      FuzzyDate minDateTime=FuzzyDate.parseWithFormat("20150101000000000",format);
      FuzzyDate maxDateTime=FuzzyDate.parseWithFormat("20160101000000000",format);
      long secondIterations=0;
      // Every second of 2015: 365 × 86,400 = 31,536,000 round trips.
      while(minDateTime.isBefore(maxDateTime))
      {
        checkDateTime(minDateTime);
        minDateTime.addUnits(1,Calendar.SECOND);
        secondIterations++;
      }
      Log.info("Successfully finished datetime test. Tested "+secondIterations+" seconds");
    }
    finally
    {
      setCalendarPooling(originalSetting);
    }
  }

  private static void checkDate(FuzzyDate input)
  {
    // Round-trips a date through an XmlTag attribute; any difference throws.
    XmlTag tag=new XmlTag("ROOT");
    tag.setDateTimeAttribute("DATE",input);
    FuzzyDate dateResult=tag.getDateTime("DATE");
    assertSameDate(input,dateResult);
  }

  private static void checkDateTime(FuzzyDate input)
  {
    XmlTag tag=new XmlTag("ROOT");
    tag.setDateTimeAttribute("DATE",input);
    FuzzyDate dateTimeResult=tag.getDateTimeRaw("DATE");
    assertSameDate(input,dateTimeResult);
  }

  private static void assertSameDate(FuzzyDate dtOne,FuzzyDate dtTwo)
  {
    // Both values are logged before throwing so the mismatch can be located; the exception ends
    // the self test.
    if(!dtOne.equals(dtTwo))
    {
      Log.info("dtOne millis = "+dtOne.getTimeValue());
      Log.info("dtTwo millis = "+dtTwo.getTimeValue());
      Log.info("dtOne "+dtOne.toString());
      Log.info("dtTwo "+dtTwo.toString());
      throw new RuntimeException("Xml date error");
    }
  }
}
