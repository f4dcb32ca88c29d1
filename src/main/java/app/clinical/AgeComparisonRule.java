package app.clinical;

/**
 * Age comparison rule class.
 * 
 * Compares a patient's age to fixed numbers of units.
 * 
 * endTime holds the comparison: 0 equal to, 7 and 9 at least, 6 less than,
 * 8 at most, 4 between, 5 not between.
 * 
 * Units: 0 years, 1 months, 2 weeks, 3 days.
 */
public class AgeComparisonRule
  extends ReportFilter
{
  //---- EntryFilter ----

  /**
   * Matches a fixed age or range.
   */
  public void apply(
      final Patient details,
      final FuzzyDate context,
      final PatientEvaluation evaluation)
    throws ReportException
  {
    final ConsultationRow rule = getRuleDefinition();
    final FuzzyDate birthDate = details.getStatusFlags();
    final boolean matches = isAgeMatch(birthDate, context, rule);
    evaluation.addEntryFlag(rule, matches);
  }
  
  /**
   * @return true iff the age <var>birthDate</var> and a comparison date
   *      <var>context</var> match <var>rule</var>
   * @throws ReportException
   */
  private static boolean isAgeMatch(
      final FuzzyDate birthDate,
      final FuzzyDate context,
      final ConsultationRow rule)
    throws ReportException
  {
    // Rule values always start at offset 0 from this entry point.
    return isAgeMatch(birthDate, context, rule, 0);
  }
  
  /**
   * @return true iff the age <var>birthDate</var> and a comparison date
   *      <var>context</var> match <var>rule[offset] ...</var>
   * @throws ReportException
   */
  private static boolean isAgeMatch(
      final FuzzyDate birthDate,
      final FuzzyDate context,
      final ConsultationRow rule,
      int offset)
    throws ReportException
  {
    long age1 = -1L;
    long age2 = -1L;
    int units = -1;
    int units2 = -1;

    // Single-value forms read the age at offset and its units at offset+1.
    final long comparison = rule.getEndTime();
    if (comparison == 7L) {
      age1 = rule.getTimestamp(offset);
      units = rule.getIndex(offset + 1);
    }
    else if (comparison == 9L) {
      age1 = rule.getTimestamp(offset);
      units = rule.getIndex(offset + 1);
    }
    else if (comparison == 6L) {
      age1 = rule.getTimestamp(offset);
      units = rule.getIndex(offset + 1);
    }
    else if (comparison == 8L) {
      age1 = rule.getTimestamp(offset);
      units = rule.getIndex(offset + 1);
    }
    else if (comparison == 0L) {
      age1 = rule.getTimestamp(offset);
      units = rule.getIndex(offset + 1);
    }
    else if (comparison == 4L ||
        comparison == 5L) {
      // In the range form, ages are at offset and offset+1 and units at offset+2 and offset+3.
      // Example: 18, 65, 0, 0 means 18 to 65 years.
      age1 = rule.getTimestamp(offset);
      age2 = rule.getTimestamp(offset + 1);
      units = rule.getIndex(offset + 2);
      units2 = rule.getIndex(offset + 3);
    }
    else {
      // An unknown comparison fails before any age is computed.
      throw new ReportException("Unexpected ageComparison: ["+comparison+"]");
    }
    // Only range forms set units2, so single-value forms measure min2 in the same units as min1.
    if (units2 == -1) {
      // Abbreviated age - second units "inherited" from the first
      units2 = units;
    }
    return compareAge(
        birthDate,
        context,
        comparison,
        age1,
        age2,
        units,
        units2);
  }
    
  /**
   * @return true iff the age <var>birthDate</var> and a comparison date
   *      <var>context</var> match a rule defined by <var>comparison</var>,
   *      <var>age1</var>, <var>age2</var>, <var>units1</var>, <var>units2</var>
   * @throws ReportException
   */
  private static boolean compareAge(
      final FuzzyDate birthDate,
      final FuzzyDate context,
      final long comparison,
      final long age1,
      final long age2,
      final int units1,
      final int units2)
    throws ReportException
  {
    // Both ages are computed even for single-value forms, so invalid units throw in either case.
    final int min1 = ageInUnits(birthDate, context, units1);
    final int min2 = ageInUnits(birthDate, context, units2);
    if (comparison == 0L) {
      return (min1 == age1);
    }
    else if (comparison == 7L) {
      // Comparisons 7 and 9 apply the same at-least test.
      return (min1 >= age1);
    }
    else if (comparison == 6L) {
      return (min1 < age1);
    }
    else if (comparison == 8L) {
      return (min1 <= age1);
    }
    else if (comparison == 9L) {
      return (min1 >= age1);
    }
    else if (comparison == 4L) {
      // Comparison 5 is the exact negation of this range test.
      return isWithinBounds(age1, age2, units2, min1, min2);
    }
    else if (comparison == 5L) {
      return !(isWithinBounds(age1, age2, units2, min1, min2));
    }
    else {
      throw new ReportException("Unexpected ageComparison: ["+comparison+"]");
    }
  }
  
  /**
   * @return true if <var>min1</var>..<var>min2</var> are within the 
   * range <var>age1</var>..<var>age2</var>
   */
  private static boolean isWithinBounds(
      final long age1,
      final long age2,
      final int units2,
      final int min1,
      final int min2)
  {
    // The lower bound is inclusive and tested on the age in the first units.
    boolean min1Test = (min1 >= age1);
    // The upper bound is exclusive except in years, where it is inclusive. So 0 to 6 months passes
    // ages 0 to 5 months, while 18 to 65 years passes 18 to 65.
    boolean min2Test = (min2 <  age2);
    if (units2 == 0) {
      min2Test = (min2 <= age2);
    }
    return (min2Test && min1Test);
  }

  /**
   * @return the difference between <var>fromDate</var> and <var>toDate</var>,
   * given <var>units</var>
   */
  private static int ageInUnits(
      final FuzzyDate fromDate, 
      final FuzzyDate toDate,
      int units)
    throws ReportException
  {
    int min = -1;
    if (units == 0) {
      min = TimeSpan.yearsBetween(fromDate, toDate);
    }
    else if (units == 1) {
      min = TimeSpan.monthsBetween(fromDate, toDate);
    }
    else if (units == 2) {
      min = TimeSpan.weeksBetween(fromDate, toDate);
    }
    else if (units == 3) {
      min = TimeSpan.daysBetween(fromDate, toDate);
    }
    else {
      // Units outside 0 to 3 fail.
      throw new ReportException("Unexpected ageUnits: ["+units+"]");
    }
    return min;
  }
}
