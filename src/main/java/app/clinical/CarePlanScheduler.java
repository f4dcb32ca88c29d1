package app.clinical;

import java.util.Calendar;

/**
 * methods to work out scheduled occurances of careplans
 */
public final class CarePlanScheduler {

  
  /**
   * get the next dateTime a careplan should be done or null if nothing scheduled
   */
  public static CarePlanOccurrence nextOccurrence(CarePlan carePlan) {
    // The result is null only for a completed one-off plan or an ended series. A plan with no
    // schedule still gets an occurrence, but its date is null.
    CarePlanSchedule freq = carePlan.getCarePlanSchedule();
    if (freq == null) {
      // no freq so no action
      return new CarePlanOccurrence(carePlan, freq, null, -1);
    }

    // get the 'ideal' first occurrence
    CarePlanOccurrence first = initialOccurrence(carePlan);
    // With no recorded completion, the start occurrence is returned even when it already lies in
    // the past.
    if (carePlan.getDCompleted() == null) {
      return first; // no performances so return the 'ideal' first occurrence
    } else {
      // return the next non-missed occurrence
      CarePlanOccurrence current = currentOccurrence(carePlan); //  the 'current' occurrence 
      return pickOccurrence(carePlan, first, current);
    }
  }
  
  /*
   * to determine next occurrence among missed events and later events
   */
  private static CarePlanOccurrence pickOccurrence(CarePlan carePlan, CarePlanOccurrence first,  CarePlanOccurrence current) {
    // The start occurrence wins while it is still later than the last performance.
    if (first.isAfter(current)) {
      return first;
    } else {
      if (carePlan.getCarePlanSchedule().isOneOff()) {
        if (current.isBefore(first)) {
          return first;
        } else {
          return null; // one-off plan already done
        }
      } else {
        // iterate forwards until we get an occurrence after the current one
        CarePlanOccurrence next = current;
        // Starting from current, the loop always advances at least once. It stops at the first
        // occurrence strictly after current, or at null when the series ends.
        while ((next != null) && (next.isAfter(current) == false)) { 
          next = advanceOccurrence(next);
        }
        return next;
      }
    }
  }
  
  /*
   * advance a occurrence to the next one, returning null if no more remain
   */
  private static CarePlanOccurrence advanceOccurrence(CarePlanOccurrence occurrence ) {
    
    // advance to the next occurrence 
    CarePlan carePlan = occurrence.getCarePlan();
    CarePlanSchedule freq = carePlan.getCarePlanSchedule();
    
    if (freq.isOneOff()) {
      return null; // nothing further scheduled
    } else {
      CarePlanOccurrence next = null; 
      // Work on a copy, because the sub-daily step adds to the date it is given and the occurrence
      // passed in must stay unchanged.
      FuzzyDate date = FuzzyDate.copyOf(occurrence.getDate());
      if (freq.isSubDaily()) {
        next = minuteOrHourOccurrence(carePlan, freq, date);
      } else {
        // Slots left on the same day come first; only when none remain does the date move on.
        next = nextInSeries(occurrence, freq);
         
        if (next == null) {
          // we are the last in the series for the day advance to 
          // next series for day an move to first occurrence
          // e.g. move to next week if weekly etc
          
          // calculate the next candidate
          FuzzyDate pointer = FuzzyDate.copyOf(date);
          boolean doCandidate = false;
          String frequencyType = freq.getFreqType();
          long frequencyVal = freq.getFreqVal();
          if (frequencyType.equals("day")) {
            // Moves the pointer forward by frequencyVal days, e.g. every 3 days from the 10th
            // gives the 13th. MONTH below steps by months the same way.
            pointer.set((int)frequencyVal, Calendar.DAY_OF_YEAR);
            doCandidate = true;
          } else if (frequencyType.equals("month")) {
            pointer.set((int)frequencyVal, Calendar.MONTH);
            doCandidate = true;
          } else if (frequencyType.equals("week")) {
            // day of week depends on flags
            pointer = weeklyOccurrenceDate(freq, date);
            doCandidate = true;
          } else {
            // An unknown type leaves next null, which ends the series.
            DiagnosticLog.logErrorMessage("Unexpected frequencyType: " + frequencyType + " for carePlan " + carePlan.getUniqueId());
          }
          // next occurrence will be first for the calculated date
          if (doCandidate) {
            // The new date starts again at its first slot: the first specific time, the start of
            // the time range, or index 1.
            next = createOccurrence(carePlan, freq, pointer);
          }
        } // end of it we are at the end of the daily cycle
      }
      return next;
    }
  }
  
  /*
   * create a FuzzyDate occurrence for scheduling on some day according to the preferences outlined in the
   * schedule. For example 'between times' would return the first time on the day in question.
   */
  private static CarePlanOccurrence createOccurrence(CarePlan carePlan,
      CarePlanSchedule freq, FuzzyDate pointer) {
    // Occurrences built here follow the same index rules as initialOccurrence: -1 for an exact
    // time, 0 for a time range, 1 for the first of several per day.
    CarePlanOccurrence next;
    DataList scheduledTimes = freq.getLocationName();
    String preferredTime = freq.getPrefTime();
    
    if (StringUtils.areEqual(preferredTime, "Specific Time")) {
      // Uses the first entry of the times list. nextInSeries walks the list in stored order, so
      // the times are expected in ascending order.
      FuzzyDate key = FuzzyDate.combine(pointer, ((FuzzyDate)scheduledTimes.getFirst()));
      next = new CarePlanOccurrence(carePlan, freq, key, -1);
    } else  if (StringUtils.areEqual(preferredTime, "Between Times")) {
      Pair<FuzzyDate, FuzzyDate> timesRange = freq.getTimeRange();
      FuzzyDate startDate = FuzzyDate.combine(pointer, timesRange.getFirstValue());
      FuzzyDate endDate = FuzzyDate.combine(pointer, timesRange.getSecondValue());
      return new CarePlanOccurrence(carePlan, freq, startDate, 0, endDate);
                
    } else {
      next = new CarePlanOccurrence(carePlan, freq, pointer, 1);
    }
    return next;
  }

  /*
   * the new date when config indicates this is a weekly event, for the 
   * default case, we just advance by weeks for the specified day of week
   * when this slot is filled, for the non-default case, we may actually 
   * advance the occurrence date by a few days as we find the right day of the
   * week
   */
  private static FuzzyDate weeklyOccurrenceDate(CarePlanSchedule freq,
      FuzzyDate aDate) {
    FuzzyDate pointer = FuzzyDate.copyOf(aDate);
    long frequencyVal = freq.getFreqVal();
    // Without set days the date moves a whole interval, e.g. every 2 weeks adds 14 days.
    if (freq.isRecurOnSpecDay() == false) {
      // we just set ahead n weeks
      pointer.set((((int)frequencyVal) * 7), Calendar.DAY_OF_YEAR);
    } else {
      // At least one day flag must be set, since the loop exits only on a matching day. It always
      // moves at least one day, so the same day is never returned.
      boolean found = false;
      
      // move forward one day at a time until we have the day of the week we want
      // on each Monday skip ahead by the remaining weeks of the interval
      while (!found) {
        pointer.set(1, Calendar.DAY_OF_YEAR);
        int dayOfWeek = pointer.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == Calendar.MONDAY) {
          // Passing a Monday jumps the rest of the interval, e.g. every 3 weeks adds 14 days
          // there. The skip is a whole number of weeks, so dayOfWeek still holds for the match
          // below.
          int skip = (((int)frequencyVal) - 1) * 7;
          if (skip > 0) { // don't set if no change
            pointer.set(skip, Calendar.DAY_OF_YEAR);
          }
        }  
        
        boolean isMatch = 
          (dayOfWeek == Calendar.MONDAY && freq.isMonday()) ||
          (dayOfWeek == Calendar.TUESDAY && freq.isTuesday()) ||
          (dayOfWeek == Calendar.WEDNESDAY && freq.isWednesday()) ||
          (dayOfWeek == Calendar.THURSDAY && freq.isThursday()) ||
          (dayOfWeek == Calendar.FRIDAY && freq.isFriday()) ||
          (dayOfWeek == Calendar.SATURDAY && freq.isSaturday()) ||
          (dayOfWeek == Calendar.SUNDAY && freq.isSunday());

        if (isMatch) {
          found = true;
        }
      }
    }
    return pointer;
  }
  
  /*
   * the next occurrence in the series on the same date: the next specific time,
   * or else the next index up to the times per day
   */
  private static CarePlanOccurrence nextInSeries(CarePlanOccurrence occurrence, CarePlanSchedule freq) {
    CarePlanOccurrence next = null;
    FuzzyDate date = FuzzyDate.copyOf(occurrence.getDate());
    CarePlan carePlan = occurrence.getCarePlan();
    DataList scheduledTimes = freq.getLocationName();
    String preferredTime = freq.getPrefTime();
    if (StringUtils.areEqual(preferredTime, "Specific Time")) {
      // find the first time after the occurrence time
      FuzzyDate time = FuzzyDate.timeOnly(date);
      FuzzyDate nextTime = null;
      int size = scheduledTimes.size();
      for (int i = 0; i < size; i++) {
        FuzzyDate timeCandidate = (FuzzyDate)scheduledTimes.get(i);
        if (timeCandidate.isAfter(time)) {
          nextTime = timeCandidate;
          break;
        }
      }
      if (nextTime != null) {
        FuzzyDate key = FuzzyDate.combine(date, nextTime);
        next = new CarePlanOccurrence(carePlan, freq, key, -1);
      }
    } else {
      int index = occurrence.getIndex();
      // Indexes run up to timesPerDay, e.g. with 3 per day, index 1 gives 2, 2 gives 3, and 3
      // gives null.
      if (index < freq.getTimesPerDay()) {
        FuzzyDate newDate = FuzzyDate.copyOf(date);
        next = new CarePlanOccurrence(carePlan, freq, newDate, (index+1));
      }
    }
    return next;
  }
  
  /*
   * handle case where event recurs every X minutes or every Y hours
   */
  private static CarePlanOccurrence minuteOrHourOccurrence(CarePlan carePlan, CarePlanSchedule freq, FuzzyDate date) {
    CarePlanOccurrence next;
    String frequencyType = freq.getFreqType();
    long frequencyVal = freq.getFreqVal();
    if (frequencyType.equals("minute")) {
      // Adds to the date passed in, so callers hand over a copy.
      date.addMinutes((int)frequencyVal);
    } else if (frequencyType.equals("hour")) {
      date.addHours((int)frequencyVal);
    } else {
      // should never get here!
      DiagnosticLog.logErrorMessage("Unexpected frequency type: " + frequencyType + " for carePlan " + carePlan.getUniqueId());
    }
    // For an unknown type the date is left unchanged.
    next = new CarePlanOccurrence(carePlan, freq, date, -1);
    return next;
  }

  /*
   * the 'current' occurrence represents the date of the last performance;
   * unless sub-daily or at a specific time, its index is set to be the count
   * of the number of performances on the same day as the performance date
   */
  private static CarePlanOccurrence currentOccurrence(CarePlan carePlan) {
    CarePlanOccurrence current = null;
    CarePlanSchedule freq = carePlan.getCarePlanSchedule();
    // Exact-time schedules compare by full time with index -1; all others compare by day and
    // index.
    boolean subDailyOrSpecificTime = freq.isSubDaily() || StringUtils.areEqual(freq.getPrefTime(), "Specific Time");
    FuzzyDate date = FuzzyDate.copyOf(carePlan.getDCompleted());
    
    if (subDailyOrSpecificTime) {
      current = new CarePlanOccurrence(carePlan, freq, date, -1);
    } else {
      // For example, two performances already on that day give index 2, so the next in the series
      // is the 3rd.
      int index =  countSameDayEvents(carePlan);
      current = new CarePlanOccurrence(carePlan, freq, date, index);
    }
    return current;
  }

  /*
   * get the date of commencement as a first seed candidate 
   * for sub-daily pathways this is just the commencement date
   * for daily pathways we pick the first preferred time or time range
   * if one exists else we use the commencement date only
   */
  private static CarePlanOccurrence initialOccurrence(CarePlan carePlan) {
    CarePlanSchedule freq = carePlan.getCarePlanSchedule();
    FuzzyDate date = freq.getDtStart();
    
    boolean subDaily = freq.isSubDaily();
    DataList scheduledTimes = freq.getLocationName();
    FuzzyDate candidateDate = null;
    CarePlanOccurrence initial = null;
    int index = -1;

    String preferredTime = freq.getPrefTime();
    if (subDaily) {
      // sub-daily the date is the commencement
      candidateDate = FuzzyDate.copyOf(date);
    } else if (StringUtils.areEqual(preferredTime, "Specific Time")) {
      candidateDate =  FuzzyDate.combine(date, ((FuzzyDate)scheduledTimes.getFirst()));
    } else  if (StringUtils.areEqual(preferredTime, "Between Times")) {
      Pair<FuzzyDate, FuzzyDate> timesRange = freq.getTimeRange();
      FuzzyDate startDate = FuzzyDate.combine(date, timesRange.getFirstValue());
      FuzzyDate endDate =   FuzzyDate.combine(date, timesRange.getSecondValue());
      return new CarePlanOccurrence(carePlan, freq, startDate, 0, endDate);
      
    } else {
      // Plain daily schedules start at the date alone, as the first slot of the day.
      candidateDate = FuzzyDate.dateOnly(date);
      index = 1;
    }
    initial = new CarePlanOccurrence(carePlan, freq, candidateDate, index);
    return initial;
  }

  /*
   * count events (performances) on date associated with performanceDate for care plan
   */
  private static int countSameDayEvents(CarePlan carePlan) {
    int count = 0;
    FuzzyDate performanceDate = carePlan.getDCompleted();
    FuzzyDate dateOnly = FuzzyDate.dateOnly(performanceDate);
    // The plan's getLocationName list holds its performances; each entry is cast to
    // CarePlanPerformance.
    DataList performances = carePlan.getLocationName(); 
    int size = performances.size();
    
    for (int i =0; i < size; i++) {
      CarePlanPerformance performance  = (CarePlanPerformance)performances.get(i);
      FuzzyDate performanceTime = performance.getDtEvent();
      FuzzyDate performanceDateOnly = FuzzyDate.dateOnly(performanceTime);
      // Only the day is compared, so a performance at any time on the same date counts.
      if (performanceDateOnly.equals(dateOnly)) {
        count++;
      }
    }
    return count;
  }

  /**
   * get the next date carePlan should be launched for event this ignores 'now'
   * and instead returns the next possible date for this plan date equals
   * or is after the date of the event
   */
  public static FuzzyDate nextDueDate(CarePlan carePlan, Event event) {
    FuzzyDate result = null;
    FuzzyDate eventDate = event.getEventDateCopy();
    CarePlanOccurrence occurrence = nextOccurrence(carePlan);
    if (occurrence != null) {
      FuzzyDate d = occurrence.getDate();
      // A null occurrence or a null date gives a null result.
      if (d != null) {
        result = FuzzyDate.dateOnly(d);
        // Compared by day only, so an occurrence on the event's own date is accepted.
        while (result.isBefore(eventDate)) {
          occurrence = nextDueAfter(carePlan, occurrence);
          // The series ended before reaching the event date.
          if (occurrence == null) {
            return null;
          }
          result = FuzzyDate.dateOnly(occurrence.getDate());
        }
      }
    }
    return result;
  }
  
  /*
   * get the next due occurrence
   */
  private static CarePlanOccurrence nextDueAfter(CarePlan carePlan, CarePlanOccurrence occurrence) {
    // renders to the same as next occurrence
    return pickOccurrence(carePlan, initialOccurrence(carePlan), occurrence);
  }

  public static void updateNextDue(CarePlan carePlan) {
    CarePlanOccurrence nextOccurrence = CarePlanScheduler.nextOccurrence(carePlan);
    // With nothing further scheduled, the due date becomes maxValue rather than null.
    FuzzyDate date = FuzzyDate.maxValue();
    if (nextOccurrence != null) {
      date = nextOccurrence.getDate();
    }
    carePlan.setDue(date);
  }
}
