package app.clinical;

/**
 * occurrence of a CarePlan on a given date/time - with an index for when a
 * careplan occurs more than once per day
 */
public class CarePlanOccurrence {
  private CarePlan carePlan = null;
  private CarePlanSchedule frequency = null;
  private FuzzyDate date = null;
  
  /**
   * -1 means an exact time, 0 means a time range with endDate, and a positive n means the n'th
   * performance of its day.
   */
  private int index = -1; // if + then n for i'th 
  private FuzzyDate endDate = null;
  
  /**
   * constructor
   */
  public CarePlanOccurrence(CarePlan aCarePlan, 
      CarePlanSchedule aFrequency, FuzzyDate aDate, int aIndex) {
    carePlan = aCarePlan;
    frequency = aFrequency;
    date = aDate;
    index = aIndex;
  }
  
  /**
   * constructor
   */
  public CarePlanOccurrence(CarePlan aCarePlan, 
      CarePlanSchedule aFrequency, FuzzyDate aDate, int aIndex, FuzzyDate aEndDate) {
    carePlan = aCarePlan;
    frequency = aFrequency;
    date = aDate;
    index = aIndex;
    endDate = aEndDate;
  }
  
  /**
   * getter
   */
  public FuzzyDate getDate() {
    return date;
  }
  
  /**
   * setter
   */
  public void setDate(FuzzyDate aDate) {
    date = aDate;
  }
  
  /**
   * getter
   */
  public int getIndex() {
    return index;
  }
  
  /**
   * setter
   */
  public void setIndex(int aIndex) {
    index = aIndex;
  }
  
  /**
   * getter
   */
  public CarePlan getCarePlan() {
    return carePlan;
  }
  
  /**
   * setter
   */
  public void setCarePlan(CarePlan aCarePlan) {
    carePlan = aCarePlan;
  }
  
  /**
   * is this occurrence is after occurrence
   */
  public boolean isAfter(CarePlanOccurrence occurrence) {
    return compareOccurrence(occurrence) > 0;
  }
  
  /**
   * is this occurrence is before occurrence
   */
  public boolean isBefore(CarePlanOccurrence occurrence) {
    return compareOccurrence(occurrence) < 0;
  }
  
  /*
   * similar to date comparison; an occurrence with a positive index is compared
   * by its day only, and if both have a positive index on the same day the index decides
   */
  public int compareOccurrence(Object other) {
    // Sides with a positive index are reduced to their day. When both are positive on the same day
    // the index difference decides, e.g. 3rd against 1st gives 2. Anything other than an
    // occurrence throws ClassCastException.
    FuzzyDate thisDate = null;
    CarePlanOccurrence otherOccurrence = (CarePlanOccurrence)other;
    FuzzyDate otherDate = otherOccurrence.getDate();
    int otherIndex = otherOccurrence.getIndex();
    if (index > 0) {
      thisDate = FuzzyDate.dateOnly(date);
    } else {
      thisDate = FuzzyDate.copyOf(date); 
    }
    FuzzyDate thatDate = null;

    if (otherIndex > 0) {
      thatDate = FuzzyDate.dateOnly(otherDate);
    } else {
      thatDate = FuzzyDate.copyOf(otherDate); 
    }
    if (index > 0 && otherIndex > 0 && thisDate.equals(thatDate)) {
      return index- otherIndex;
    } 
    
    if (thisDate.isAfter(thatDate)) {
      return 1;
    }
    
    if (thatDate.isAfter(thisDate)) {
      return -1;
    }
    return 0;
  }
  
  /**
   * describe the occurrence for user interface - uses contextual text, translated for foreign language
   * supports FuzzyDate ranges, including single day context if relevant i.e.
   * 08 Jul 2025 (2nd of day)
   * @return description
   */
  public String describe() {
    if (date == null) {
      return TranslationCalls.translate("N/A");
    }
    String result = "";
    // Indexed occurrences show the day only. The ordinal is added only when the schedule has more
    // than one per day.
    if (index > 0) {
      result = FuzzyDate.formatDate(FuzzyDate.dateOnly(date));
      if (frequency.getTimesPerDay() > 1) {
        result = TranslationCalls.translateWithContextAndArgs("{0} ({1} of day)", "Care plan performance {date} ({occurance} of day) e.g. '08 Jul 2025 (2nd of day)'",
                result, StringUtils.toOrdinal(index));  // TRANSLATORS: {date} will contain a date e.g. 08 Jul 2025, {1} is the occurance of the performance for this day e.g. 2nd    
      }
      
    } else if (endDate != null) { 
      // A range is shown only when the index is not positive.
      result = FuzzyDate.formatDateRange(date, endDate);
      
    } else {
      result = FuzzyDate.formatDate(date);
    }
    return result;
  }

  
}
