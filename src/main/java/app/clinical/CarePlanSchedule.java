/*
 * Holds one recurring or one-off visit schedule for a care plan, kept in the patient's schedule
 * list and tied to the plan through carePlanId. writeTo and readFrom move the fields to and from
 * an XML tag, with the weekday flags in a child tag written only when recurOnSpecDay is set.
 * specTime is one space-separated string read in one of two ways, chosen by prefTime: a list of
 * HH:mm times or a from/to pair. describe and getDescriptionParts turn the same fields into an
 * HTML sentence or translated phrases. createFor, getOrCreateFor and cloneForEvent add schedules
 * to the patient, and the last two finish the replaced schedule by setting dtFinish to now.
 */
package app.clinical;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Careplan schedule
 */
public class CarePlanSchedule extends AbstractClinicalEntry
{
   // ///////////////////////////////////////
   // INSTANCE VARIABLES
   // ///////////////////////////////////////

   // FKs
 private String carePlanId = "";

   /**
    * When visits begin; readFrom falls back to the current moment if the attribute is absent.
    */
   private FuzzyDate dtStart = null;

   /**
    * Null means the schedule has no end, and isBeforeEnd then treats it as still running.
    */
   private FuzzyDate dtFinish = null;

   /**
    * One of the FREQ_ constants; the description and check methods call equals on it directly, so
    * it must be non-null when they run.
    */
   private String freqType = "";

   /**
    * Values of 1 or less are left out of the descriptions, so 1 reads as "every day" and 2 as
    * "every 2 days".
    */
   private long freqVal = -1; // every n freqTypes

   /**
    * Decides whether writeTo emits the weekday child tag; readFrom sets it to true when that tag
    * is present.
    */
   private boolean recurOnSpecDay;

   // If freqType is week then we need to recurOnSpecDay on selected day
   private boolean mon;

   private boolean tue;

   private boolean wed;

   private boolean thu;

   private boolean fri;

   private boolean sat;

   private boolean sun;

   /**
    * One of the PREF_ constants; it decides how specTime is read and what getTimesPerDay returns.
    */
   private String prefTime = PREF_ANY;

   /**
    * Either HH:mm times separated by spaces, as written by setSpecificTimes, or the two times
    * written by setTimeRange; for example "08:00 14:30" is two specific times under
    * PREF_SPECIFIC_TIME but an 08:00 to 14:30 window under PREF_BETWEEN_TIMES.
    */
   private String specTime = "";

   /**
    * Starts at Long.MAX_VALUE on a new object, but readFrom uses 0 when the attribute is absent
    * and raises negative values to 0.
    */
   private long estDurMins = Long.MAX_VALUE;

   private String priority = PRIORITY_MEDIUM;

   /**
    * When true, isCalendarFrequency reports false even for day, week or month frequencies.
    */
   private boolean isFixRecurDt;

   // ///////////////////////////////////////
   // PROPERTY HANDLING
   // ///////////////////////////////////////

   public static final String TAG_NAME = "CPSchedule";
   /**
    * Stored as-is in prefTime and compared with equals, so readFrom must find these exact strings
    * for the time clauses and getTimesPerDay to match.
    */
   public static final String PREF_ANY = "Any";
   public static final String PREF_MORNING = "Morning";
   public static final String PREF_AFTERNOON = "Afternoon";
   public static final String PREF_EVENING = "Evening";
   public static final String PREF_TWICE_DAILY = "Twice Daily";
   public static final String PREF_THREE_TIMES_DAILY = "Three Times A Day";
   public static final String PREF_FOUR_TIMES_DAILY = "Four Times A Day";
   public static final String PREF_SPECIFIC_TIME = "Specific Time";
   public static final String PREF_BETWEEN_TIMES = "Between Times";

   public static final String PRIORITY_LOW = "Low";
   public static final String PRIORITY_MEDIUM = "Medium";
   public static final String PRIORITY_HIGH = "High";

   /**
    * Values for freqType; describe also prints the chosen one as the unit word, adding an "s" when
    * freqVal is above 1.
    */
   public static final String FREQ_DAY = "day";
   public static final String FREQ_WEEK = "week";
   public static final String FREQ_MONTH = "month";
   public static final String FREQ_ONCE = "once";
   public static final String FREQ_HOUR = "hour";
   public static final String FREQ_MINUTE = "minute";

   /**
    * One pattern is used both to parse and to format specific times, so stored times are two-digit
    * 24-hour hours and minutes.
    */
   private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
   /**
    * Separates entries inside specTime, both for lists of times and for the from/to pair.
    */
   private static final String TIME_SEPARATOR = " ";
   private static final String LIST_SEPARATOR = " ";

   // xml attributes
   private static String KEY_CP_ID = "CPId";

   private static String KEY_DT_START = "DtStart";

   private static String KEY_DT_FINISH = "DtFinish";

   private static String KEY_FREQ_TYPE = "FreqType";

   private static String KEY_FREQ_VAL = "FreqVal";

   private static String KEY_RECUR_ON_SPEC_DAY = "RecurOnSpecDay";

   /**
    * The weekday names below are attributes of the RecurOnSpecDay child tag, not of the main tag.
    */
   private static String KEY_MON = "Mon";

   private static String KEY_TUE = "Tue";

   private static String KEY_WED = "Wed";

   private static String KEY_THU = "Thu";

   private static String KEY_FRI = "Fri";

   private static String KEY_SAT = "Sat";

   private static String KEY_SUN = "Sun";

   private static String KEY_PREF_TIME = "PrefTime";

   private static String KEY_SPEC_TIME = "SpecTime";

   private static String KEY_EST_DUR_MINS = "EstDurMins";

   private static String KEY_PRIORITY = "Priority";

   private static String KEY_IS_FIX_RECUR_DT = "IsFixRecurDt";

   // ///////////////////////////////////////
   // OVERRIDES
   // //////////////////////////////////////

   public static CarePlanSchedule createFor(CarePlan plan)
   {
      // The new schedule is added to the patient's schedule list straight away, so the plan must
      // already belong to a patient.
      CarePlanSchedule schedule = new CarePlanSchedule();
      schedule.initNew();
      schedule.setCarePlanId(plan.getUniqueId());
      plan.getPatient().getSchedules().add(schedule);
      return schedule;
   }

   @Override
   public void writeTo(XmlTag tag, boolean isTemplate)
   {
      // Null ids and dates are not written, so readFrom later finds those attributes missing.
      if (carePlanId != null)
      {
    	  tag.setAttribute(KEY_CP_ID, carePlanId);
      }
      if (dtStart != null)
      {
    	  tag.setDateTimeAttribute(KEY_DT_START, dtStart);
      }
      if (dtFinish != null)
      {
         tag.setDateTimeAttribute(KEY_DT_FINISH, dtFinish);
      }
      // Frequency, weekday flags and times are written only when a frequency type is set; the
      // duration, priority and fixed-recurrence flag below are written in every case.
      if (freqType != null)
      {
         tag.setAttribute(KEY_FREQ_TYPE, freqType);
         tag.setLongAttribute(KEY_FREQ_VAL, freqVal);
         if (recurOnSpecDay)
         {
            // The presence of this child tag, not a separate attribute, is what tells readFrom
            // that recurOnSpecDay was set.
            XmlTag flagsTag = new XmlTag(KEY_RECUR_ON_SPEC_DAY);
            tag.addChild(flagsTag);
            flagsTag.setYesIfTrue(KEY_MON, mon);
            flagsTag.setYesIfTrue(KEY_TUE, tue);
            flagsTag.setYesIfTrue(KEY_WED, wed);
            flagsTag.setYesIfTrue(KEY_THU, thu);
            flagsTag.setYesIfTrue(KEY_FRI, fri);
            flagsTag.setYesIfTrue(KEY_SAT, sat);
            flagsTag.setYesIfTrue(KEY_SUN, sun);
         }

         if (prefTime != null)
         {
            tag.setAttribute(KEY_PREF_TIME, prefTime);
         }
         if (specTime != null)
         {
            tag.setAttribute(KEY_SPEC_TIME, specTime);
         }
      }

      tag.setLongAttribute(KEY_EST_DUR_MINS, estDurMins);
      tag.setAttribute(KEY_PRIORITY, priority);
      tag.setYesIfTrue(KEY_IS_FIX_RECUR_DT, isFixRecurDt);
   }

   @Override
   public void readFrom(XmlTag tag)
   {
      carePlanId = tag.getAttribute(KEY_CP_ID);
      // A missing start defaults to the current moment; a missing finish stays null, meaning
      // open-ended.
      dtStart = tag.getDateTimeValueOr(KEY_DT_START, FuzzyDate.now());
      dtFinish = tag.getDateTimeRaw(KEY_DT_FINISH);
      freqType = tag.getAttribute(KEY_FREQ_TYPE);
      freqVal = tag.getLongAttribute(KEY_FREQ_VAL);

      // When the child tag is absent, the weekday fields and recurOnSpecDay keep whatever values
      // they already had.
      XmlTag flagsTag = tag.getSingleChildByName(KEY_RECUR_ON_SPEC_DAY);
      if (flagsTag != null)
      {
         recurOnSpecDay = true;
         mon = flagsTag.getFlagAttribute(KEY_MON);
         tue = flagsTag.getFlagAttribute(KEY_TUE);
         wed = flagsTag.getFlagAttribute(KEY_WED);
         thu = flagsTag.getFlagAttribute(KEY_THU);
         fri = flagsTag.getFlagAttribute(KEY_FRI);
         sat = flagsTag.getFlagAttribute(KEY_SAT);
         sun = flagsTag.getFlagAttribute(KEY_SUN);
      }

      prefTime = tag.getAttribute(KEY_PREF_TIME);
      specTime = tag.getAttribute(KEY_SPEC_TIME);

      // Example: a blank prefTime with specTime "09:00" leaves prefTime as PREF_SPECIFIC_TIME, so
      // describe prints the time.
      if (StringUtils.isBlank(prefTime) && StringUtils.isBlank(specTime) == false)
      {
         // a specTime with no preferredTime is treated as a specific time
         prefTime = PREF_SPECIFIC_TIME;
      }

      // An absent duration becomes 0 and negative values are raised to 0, so a value read back is
      // never negative.
      estDurMins = tag.getLongAttributeOr(KEY_EST_DUR_MINS, 0);
      if (estDurMins < 0)
      {
         estDurMins = 0;
      }

      priority = tag.getAttribute(KEY_PRIORITY);
      isFixRecurDt = tag.getFlagAttribute(KEY_IS_FIX_RECUR_DT);
   }

   /**
    * Unlike clearWeekdays, this also turns off recurOnSpecDay, so the next writeTo omits the
    * weekday child tag.
    */
   public void clearDays()
   {
      // reset
      recurOnSpecDay = false;
      mon = false;
      tue = false;
      wed = false;
      thu = false;
      fri = false;
      sat = false;
      sun = false;
   }

   @Override
   public void remapIds(HashMap idMapping)
   {

      // Base ids are remapped first; the care plan id is then looked up under the "CarePlan"
      // mapping, and a null result is logged but still kept.
      super.remapIds(idMapping);

      carePlanId = remapId("CarePlan", carePlanId, idMapping);
      if (carePlanId == null)
      {
         DiagnosticLog.logErrorMessage("Just set careplan uniqueId on a schedule to be null! "
            + "This shouldnt happen. Schedule UniqueId=" + getUniqueId());
      }
   }

   // ///////////////////////////////////////
   // BUSINESS LOGIC
   // //////////////////////////////////////

   public static boolean isCalendarFrequency(String frequency, boolean isFixRecurrence)
   {
      // True only for day, week or month with no fixed recurrence: ("week", false) gives true,
      // while ("week", true) and ("hour", false) give false.
      boolean result;
      if (frequency.equals(FREQ_DAY) || frequency.equals(FREQ_WEEK) || frequency.equals(FREQ_MONTH))
      {
         result = true;
      }
      else
      {
         result = false;
      }

      result = result && isFixRecurrence == false;
      return result;
   }

   private static DataList splitTimes(String specTimes)
   {
      DataList times = new DataList();
      // An empty string gives an empty list rather than being split.
      if (!StringUtils.isEmpty(specTimes))
      {
         times = StringUtils.split(specTimes, TIME_SEPARATOR);
      }
      return times;
   }

   public DataList getSpecificTimes()
   {
      DataList times = new DataList();
      DataList parts = splitTimes(specTime);
      // Each part is parsed with timeFormat and parts that fail to parse are skipped, so the
      // result can hold fewer times than specTime.
      if (!CollectionUtils.isEmpty(parts))
      {
         int i = 0;
         for (int ix1 = parts.size(); i < ix1; i += 1)
         {
            FuzzyDate date = FuzzyDate.parseWithFormat((String) parts.get(i),
               timeFormat);
            if (date != null)
            {
               times.add(date);
            }
         }
      }

      // Parsed times come back in stored order. For example, "08:00 14:30 20:00" comes back as
      // [08:00, 14:30, 20:00].
      CollectionUtils.trimToSize2(times);
      return times;
   }

   public void setSpecificTimes(DataList times)
   {
      // Each element must be a FuzzyDate; each is formatted as HH:mm and the results are joined
      // with single spaces, overwriting specTime. For example [08:00, 14:30] becomes "08:00
      // 14:30", which getSpecificTimes parses back.
      CollectionUtils.trimToSize2(times);
      DataList segments = new DataList();
      int i = 0;
      for (int ix1 = times.size(); i < ix1; i += 1)
      {
         FuzzyDate date = (FuzzyDate) times.get(i);
         segments.add(date.format(timeFormat));
      }

      specTime = DataList.join(segments, TIME_SEPARATOR);
   }

   private static Pair parseTimeRange(String timeRangeDatabaseString)
   {

      // Needs exactly two space-separated parts: "09:00 17:00" gives the pair (09:00, 17:00),
      // while any other count is logged and yields null.
      DataList segments = StringUtils.split(timeRangeDatabaseString, TIME_SEPARATOR);
      if (segments.size() != 2)
      {
         DiagnosticLog.logErrorMessage("Unexpected specificTimes format: " + timeRangeDatabaseString);
         return null;
      }

      FuzzyDate fromTime = FuzzyDate.parseTime((String) segments.get(0));
      FuzzyDate toTime = FuzzyDate.parseTime((String) segments.get(1));

      Pair p = new Pair(fromTime, toTime);

      return p;
   }

   public Pair getTimeRange()
   {
      // Reads specTime as a from/to pair, so a stored list of one or three specific times gives
      // null here.
      return parseTimeRange(specTime);
   }

   public void setTimeRange(FuzzyDate from, FuzzyDate to)
   {

      // Overwrites specTime with "from to" in each date's time-string form; this shares the field
      // with the specific times, so prefTime must be PREF_BETWEEN_TIMES for the descriptions to
      // show it as a range.
      String toTime = to.toTimeString();
      String fromTime = from.toTimeString();
      specTime = fromTime + TIME_SEPARATOR + toTime;
   }

   /**
    * Returns a string telling the user why in the given day that this doesn't
    * recur if applicable, otherwise empty string
    * 
    * @return the day name, or an empty string
    */
   public String getSkippedDayText(FuzzyDate date)
   {
      String errorMessage = "";

      // Only weekly schedules can skip a day; for every other frequency the result is empty.
      if (freqType.equals(CarePlanSchedule.FREQ_WEEK))
      {
         int dayName = date.get(Calendar.DAY_OF_WEEK);
         // The date's weekday is checked against its flag: with only mon set, a Tuesday date
         // returns that date's day name and a Monday date returns an empty string.
         if (dayName == Calendar.MONDAY && mon == false || dayName == Calendar.TUESDAY
            && tue == false || dayName == Calendar.WEDNESDAY && wed == false
            || dayName == Calendar.THURSDAY && thu == false || dayName == Calendar.FRIDAY
            && fri == false || dayName == Calendar.SATURDAY && sat == false
            || dayName == Calendar.SUNDAY && sun == false)
         {

            errorMessage = date.getDayName();
         }
      }

      return errorMessage;
   }

   /**
    * @return true if schedule not finished
    */
   public boolean isBeforeEnd()
   {
      boolean b = true;
      // With no finish date the schedule counts as running; otherwise it is running only while the
      // finish is later than now.
      if (dtFinish != null)
      {
         FuzzyDate now = FuzzyDate.now();
         b = dtFinish.isAfter(now);
      }
      return b;
   }

   /**
    * @return a long description for the schedule
    */
   public String getDescription()
   {

      // The instance fields are handed to the static describe, which can also build the same text
      // from values that are not in a schedule.
      DaysOfWeek daysOfWeek = new DaysOfWeek(mon, tue, wed, thu, fri, sat, sun);

      return describe(dtStart, freqType, freqVal, daysOfWeek, specTime, prefTime);
   }

   public static String describe(FuzzyDate dtStart, String freqType, long freqVal,
      DaysOfWeek daysOfWeek, String specTime, String prefTime)
   {

      // Builds one HTML block: frequency, then weekdays for weekly schedules, then at most one
      // time clause, then a future start date. For "week", freqVal 2, PREF_SPECIFIC_TIME and
      // "08:00 14:30 20:00" the frequency reads Visit every <b>2 weeks</b> and the time clause
      // reads at <b>08:00, 14:30 & 20:00</b>.
      StringBuilder msg = new StringBuilder("<HTML>");

      msg.append("Visit ");
      // A one-off schedule reads "Visit <b>once</b>", without "every".
      if (freqType.equals(FREQ_ONCE) == false)
      {
         msg.append("every ");
      }
      msg.append("<b>");
      // Values of 1 or less print no number and keep the unit singular: 1 gives "every day" and 3
      // gives "every 3 days".
      if (freqVal > 1)
      {
         msg.append(freqVal);
         msg.append(" ");
      }

      msg.append(freqType);
      if (freqVal > 1)
      {
         msg.append("s");
      }
      msg.append("</b>");

      if (daysOfWeek.isAnySelected() && freqType.equals(CarePlanSchedule.FREQ_WEEK))
      {
         msg.append("<BR>");
         msg.append("on <b>");
         msg.append(daysOfWeek.describe());
         msg.append("</b>");
      }
      // Only one time clause is added: specific times first, then a between range, then any named
      // preference other than Any.
      if (!StringUtils.isEmpty(specTime) && prefTime.equals(PREF_SPECIFIC_TIME))
      {
         msg.append("<BR>");
         msg.append("at <b>");
         DataList times = splitTimes(specTime);
         int i = 0;
         for (int ix1 = times.size(); i < ix1; i += 1)
         {
            String time = (String) times.get(i);
            // The last of two or more times is joined with " & " and the earlier ones with ", "; a
            // single time is printed alone.
            if (i == times.size() - 1 && times.size() > 1)
            {
               msg.append(" & ");
            }
            else if (i > 0)
            {
               msg.append(", ");
            }
            msg.append(time);
         }
         msg.append("</b>");
      }

      else if (!StringUtils.isEmpty(specTime) && prefTime.equals(PREF_BETWEEN_TIMES))
      {
         Pair p = parseTimeRange(specTime);
         msg.append("<BR>");
         msg.append("between <b>");
         msg.append(p.getFirstValue());
         msg.append(" & ");
         msg.append(p.getSecondValue());
         msg.append("</b>");
      }

      else if (!StringUtils.isEmpty(prefTime) && !prefTime.equals(PREF_ANY))
      {
         msg.append("<BR><b>(");
         msg.append(prefTime);
         msg.append("</b>)");
      }

      FuzzyDate today = FuzzyDate.today();
      // The start date is mentioned only while it lies after today.
      if (dtStart != null && dtStart.isAfter(today))
      {
         msg.append("<BR>");
         msg.append("start visiting on <b>");
         msg.append(FuzzyDate.formatDate(dtStart));
         msg.append("</b>");
      }

      msg.append("</HTML>");
      return msg.toString();
   }

   /**
    * @return a list of strings, when combined describes this object
    */
   public DataList getDescriptionParts()
   {

      // Follows the same choices as describe, but each clause is a separate translated string
      // without HTML, and specific times are joined by single spaces rather than commas and an
      // ampersand.
      DataList parts = new DataList();
      DaysOfWeek daysOfWeek = new DaysOfWeek(mon, tue, wed, thu, fri, sat, sun);

      String result = "";
      if (freqType.equals(FREQ_ONCE) == false)
      {
         if (freqVal > 1)
         {
            parts.add(TranslationCalls.translateWithLongAndText("Visit every {0} {1}(s)", freqVal,
               freqType));
         }
         else
         {
            parts.add(TranslationCalls.translateWithText("Visit every {0}", freqType));
         }
      }
      else
      {
         // A one-off schedule gives "Visit once", using freqType itself as the word.
         parts.add(TranslationCalls.translateWithText("Visit {0}", freqType));
      }

      if (daysOfWeek.isAnySelected() && freqType.equals(CarePlanSchedule.FREQ_WEEK))
      {
         parts.add(TranslationCalls.translateWithText("on {0}", daysOfWeek.describe()));
      }
      if (!StringUtils.isEmpty(specTime) && prefTime.equals(PREF_SPECIFIC_TIME))
      {

         StringBuilder builder = new StringBuilder();
         DataList times = splitTimes(specTime);
         int i = 0;
         for (int ix1 = times.size(); i < ix1; i += 1)
         {
            String time = (String) times.get(i);
            if (i > 0)
            {
               builder.append(" ");
            }
            builder.append(time);
         }

         parts.add(TranslationCalls.translateWithText("at {0}", builder.toString()));
      }

      else if (!StringUtils.isEmpty(specTime) && prefTime.equals(PREF_BETWEEN_TIMES))
      {
         Pair p = parseTimeRange(specTime);
         parts.add(TranslationCalls.translateWithTextAndText("between {0} & {1}",
            String.valueOf(p.getFirstValue()), String.valueOf(p.getSecondValue())));
      }

      else if (!StringUtils.isEmpty(prefTime) && !prefTime.equals(PREF_ANY))
      {
         parts.add(TranslationCalls.translateWithText("({0})", prefTime));
      }

      FuzzyDate today = FuzzyDate.today();
      if (dtStart != null && dtStart.isAfter(today))
      {
         parts.add(TranslationCalls.translateWithText("start visiting on {0}",
             FuzzyDate.formatDate(dtStart)));
      }

      return parts;
   }

   public boolean isSubDaily()
   {
      return isSubDailyFrequency(freqType);
   }

   public static boolean isSubDailyFrequency(String chosenFreq)
   {
      // Minute and hour are the only sub-daily frequencies; a null argument is not allowed.
      return chosenFreq.equals(FREQ_MINUTE) || chosenFreq.equals(FREQ_HOUR);
   }

   public boolean isOneOff()
   {
      return freqType.equals(CarePlanSchedule.FREQ_ONCE);
   }
   
   public int getTimesPerDay() {
	      // Returns -1 when prefTime is null; 1 for Any, Morning, Afternoon, Evening or Between
	      // Times; 2, 3 or 4 for the twice, three-times and four-times daily choices; -1 with a
	      // logged error for Specific Time; and 1 with a logged error for any other value.
	      int freq = -1;
	      if (prefTime != null)
	      {
	         if (prefTime.equals(PREF_ANY) == false && prefTime.equals(PREF_MORNING) == false
	            && prefTime.equals(PREF_AFTERNOON) == false && prefTime.equals(PREF_EVENING) == false && prefTime.equals(PREF_BETWEEN_TIMES) == false)
	         {
	            if (prefTime.equals(PREF_TWICE_DAILY))
	            {
	               freq = 2;
	            }
	            else if (prefTime.equals(PREF_THREE_TIMES_DAILY))
	            {
	               freq = 3;
	            }
	            else if (prefTime.equals(PREF_FOUR_TIMES_DAILY))
	            {
	               freq = 4;
	            }
	            else if (prefTime.equals(PREF_SPECIFIC_TIME))
	            {
	               DiagnosticLog.logErrorMessage("Unexpectedly calling this method for specific times");
	            }
	            else
	            {
	               DiagnosticLog.logErrorMessage("Unexpected preferredTime: " + prefTime
	                  + " for carePlanSchedule: " + getUniqueId() + " for careplan: " + getCarePlanId());
	               freq = 1;
	            }
	         }
	         else
	         {
	            freq = 1;
	         }
	      }

	      return freq;
	   }

   /**
    * Creates a clone of this schedule for another event and finishes this one
    * @param dueDate the start date of the clone
    * @param event the next event
    * @return clone of this schedule for another event
    */
   public CarePlanSchedule cloneForEvent(FuzzyDate dueDate, Event event)
   {
	   // The copy is moved to the new event, set up with initNew, given dueDate as its start and
	   // added to the patient's schedules; this schedule is then finished at the current moment
	   // and marked for saving.
	   CarePlanSchedule clone = (CarePlanSchedule)copy();
	   clone.setEvent(event);
	   clone.initNew();
	   clone.setDtStart(dueDate);
	   getPatient().getSchedules().add(clone);
	   setDtFinish(FuzzyDate.now());
	   markDirtyForSave();
	   return clone;
   }
   
   // ///////////////////////////////////////
   // VARIABLES
   // //////////////////////////////////////

   @Override
   public String getTagName()
   {
      return TAG_NAME;
   }

   public String getCarePlanId()
   {
      return carePlanId;
   }

   /** The specific visit times, as getSpecificTimes. */
   public DataList getLocationName()
   {
      return getSpecificTimes();
   }

   public String getFrequencyType()
   {
      return getFreqType();
   }

   /** Unsets every weekday the schedule recurs on. */
   public void clearWeekdays()
   {
      mon = tue = wed = thu = fri = sat = sun = false;
   }

   public void markUpdated()
   {
      setDirty(true);
   }

   /** Owned by the current user's organisation. */
   public boolean isOwnedByCurrentUser()
   {
      return isOwnedByCurrentOrganisation();
   }

   /**
    * After a change to the schedule: marks it for saving and works out its care plan's next due
    * date again.
    */
   public void recalculate()
   {
      markUpdated();
      // The owning plan is found by carePlanId among the patient's care plans; if none matches,
      // only the dirty flag is set and no next due date is updated.
      CarePlan carePlan = (CarePlan) BaseRecord.findByUniqueId(carePlanId, getPatient().getCarePlanList());
      if (carePlan != null)
      {
         CarePlanScheduler.updateNextDue(carePlan);
      }
   }

   public void setCarePlanId(String cpId)
   {
      // A null id is logged as an error but is still stored.
      this.carePlanId = cpId;
      if (cpId == null)
      {
         DiagnosticLog.logErrorMessage("Just set careplan uniqueId on a schedule to be null! "
            + "This shouldnt happen. Schedule UniqueId=" + getUniqueId());
      }
   }

   public static AnswerMap getFrequencyOptions()
   {
      // Maps each FREQ_ constant to its display label, in this order.
      AnswerMap options = new AnswerMap();

      options.addLabelledFormatted(CarePlanSchedule.FREQ_MINUTE, "Minute(s)");
      options.addLabelledFormatted(CarePlanSchedule.FREQ_HOUR, "Hour(s)");
      options.addLabelledFormatted(CarePlanSchedule.FREQ_DAY, "Day(s)");
      options.addLabelledFormatted(CarePlanSchedule.FREQ_WEEK, "Week(s)");
      options.addLabelledFormatted(CarePlanSchedule.FREQ_MONTH, "Month(s)");
      options.addLabelledFormatted(CarePlanSchedule.FREQ_ONCE, "One off visit");
      return options;
   }

   public static AnswerMap getPriorityOptions()
   {
      AnswerMap options = new AnswerMap();

      options.addLabelledFormatted(CarePlanSchedule.PRIORITY_LOW, "Low");
      options.addLabelledFormatted(CarePlanSchedule.PRIORITY_MEDIUM, "Medium");
      options.addLabelledFormatted(CarePlanSchedule.PRIORITY_HIGH, "High");

      return options;
   }

   public static AnswerMap getDueOptions()
   {
      // Boolean-keyed choices: false labels the date of performance and true labels the date the
      // plan is due.
      AnswerMap options = new AnswerMap();

      options.addLabelledFormatted(false, "Date of care plan performance");
      options.addLabelledFormatted(true, "Date care plan is due");

      return options;
   }

   public static AnswerMap getPreferredTimeOptions()
   {
      AnswerMap options = new AnswerMap();

      options.addLabelledFormatted(PREF_ANY, "Any");
      options.addLabelledFormatted(PREF_MORNING, "Morning");
      options.addLabelledFormatted(PREF_AFTERNOON, "Afternoon");
      options.addLabelledFormatted(PREF_EVENING, "Evening");
      options.addLabelledFormatted(PREF_TWICE_DAILY, "Twice Daily");
      options.addLabelledFormatted(PREF_THREE_TIMES_DAILY, "Three Times A Day");
      options.addLabelledFormatted(PREF_FOUR_TIMES_DAILY, "Four Times A Day");
      options.addLabelledFormatted(PREF_SPECIFIC_TIME, "Specific Time");
      options.addLabelledFormatted(PREF_BETWEEN_TIMES, "Between Times");

      return options;
   }

   /**
    * Returns the care plan's schedule; creates a new one if there is none, or
    * if the existing one was not created in this save, in which case the old
    * one is finished
    */
   public static CarePlanSchedule getOrCreateFor(CarePlan carePlan)
   {

      // With no schedule, one is created on the patient's own event. A schedule created in this
      // same save is returned and edited in place. An older schedule is finished now and marked
      // for saving, and a fresh one replaces it, so earlier schedules stay in the patient's list
      // with an end date.
      CarePlanSchedule sch = carePlan.getCarePlanSchedule();
      if (sch == null)
      {
         sch = CarePlanSchedule.createFor(carePlan);
         sch.setEvent(carePlan.getPatient().getPatientEvent());
      }
      else if (sch.getInsertModeCreatedThisSave() == false)
      {
         sch.markDirtyForSave();
         sch.setDtFinish(FuzzyDate.now());
         CarePlanSchedule newSchedule = CarePlanSchedule.createFor(carePlan);
         newSchedule.setEvent(carePlan.getPatient().getPatientEvent());
         sch = newSchedule;
      }

      return sch;
   }

   public void setDaysFromList(DataList days)
   {
      // Only sets flags and never clears them, so call clearDays or clearWeekdays first to replace
      // the selection. Values are Calendar day constants: [Calendar.MONDAY, Calendar.FRIDAY] sets
      // mon and fri, and any other number is only logged at debug level.
      for (int i = 0; i < days.size(); i++)
      {
         long day = days.getLong(i);
         if (day == Calendar.MONDAY)
         {
            mon = true;
         }
         else if (day == Calendar.TUESDAY)
         {
            tue = true;
         }
         else if (day == Calendar.WEDNESDAY)
         {
            wed = true;
         }
         else if (day == Calendar.THURSDAY)
         {
            thu = true;
         }
         else if (day == Calendar.FRIDAY)
         {
            fri = true;
         }
         else if (day == Calendar.SATURDAY)
         {
            sat = true;
         }
         else if (day == Calendar.SUNDAY)
         {
            sun = true;
         }
         else
         {
            Log.debug("Unhandled day " + day);
         }
      }
   }

   public DataList getDaysAsList()
   {
      // Inverse of setDaysFromList, listing the selected days as Calendar constants from Monday
      // through Sunday, whatever order they were set in.
      DataList days = new DataList();
      if (mon)
      {
         days.addLong(Calendar.MONDAY);
      }
      if (tue)
      {
         days.addLong(Calendar.TUESDAY);
      }
      if (wed)
      {
         days.addLong(Calendar.WEDNESDAY);
      }
      if (thu)
      {
         days.addLong(Calendar.THURSDAY);
      }
      if (fri)
      {
         days.addLong(Calendar.FRIDAY);
      }
      if (sat)
      {
         days.addLong(Calendar.SATURDAY);
      }
      if (sun)
      {
         days.addLong(Calendar.SUNDAY);
      }
      return days;
   }

   public FuzzyDate getDtStart()
   {
      return dtStart;
   }

   public void setDtStart(FuzzyDate dtStart)
   {
      this.dtStart = dtStart;
   }

   public FuzzyDate getDtFinish()
   {
      return dtFinish;
   }

   public void setDtFinish(FuzzyDate dtFinish)
   {
      this.dtFinish = dtFinish;
   }

   public String getFreqType()
   {
      return freqType;
   }

   public void setFreqType(String freqType)
   {
      this.freqType = freqType;
   }

   public long getFreqVal()
   {
      return freqVal;
   }

   public void setFreqVal(long freqVal)
   {
      this.freqVal = freqVal;
   }

   public boolean isRecurOnSpecDay()
   {
      return recurOnSpecDay;
   }

   public void setRecurOnSpecDay(boolean recurOnSpecDay)
   {
      this.recurOnSpecDay = recurOnSpecDay;
   }

   public boolean isMonday()
   {
      return mon;
   }

   public void setMonday(boolean mon)
   {
      this.mon = mon;
   }

   public boolean isTuesday()
   {
      return tue;
   }

   public void setTuesday(boolean tue)
   {
      this.tue = tue;
   }

   public boolean isWednesday()
   {
      return wed;
   }

   public void setWednesday(boolean wed)
   {
      this.wed = wed;
   }

   public boolean isThursday()
   {
      return thu;
   }

   public void setThursday(boolean thu)
   {
      this.thu = thu;
   }

   public boolean isFriday()
   {
      return fri;
   }

   public void setFriday(boolean fri)
   {
      this.fri = fri;
   }

   public boolean isSaturday()
   {
      return sat;
   }

   public void setSaturday(boolean sat)
   {
      this.sat = sat;
   }

   public boolean isSunday()
   {
      return sun;
   }

   public void setSunday(boolean sun)
   {
      this.sun = sun;
   }

   public String getPrefTime()
   {
      return prefTime;
   }

   public void setPrefTime(String prefTime)
   {
      this.prefTime = prefTime;
   }

   public String getSpecTime()
   {
      return specTime;
   }

   public void setSpecTime(String specTime)
   {
      this.specTime = specTime;
   }

   public long getEstDurMins()
   {
      return estDurMins;
   }

   public void setEstDurMins(long estDurMins)
   {
      this.estDurMins = estDurMins;
   }

   public String getPriority()
   {
      return priority;
   }

   public void setPriority(String priority)
   {
      this.priority = priority;
   }

   public boolean isFixRecurDt()
   {
      return isFixRecurDt;
   }

   public void setFixRecurDt(boolean isFixRecurDt)
   {
      this.isFixRecurDt = isFixRecurDt;
   }

   @Override
   public UniqueEntity newInstance()
   {
      return new CarePlanSchedule();
   }
}
