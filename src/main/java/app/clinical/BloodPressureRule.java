package app.clinical;

/** 
 * Blood pressure reading filter.
 */
public final class BloodPressureRule
  extends BloodPressureFilter
{
  //---- Fields ----

  /**
   * 0 Equal to value
   * 7 Greater than value
   * 6 Less than value
   * 4 Between value1 And value2
   */
  private long operator = -1L;
  /** Keep only the trailing readings that share the same time. */
  private boolean dedupe = false;
  /**
   * In the range form, low threshold priority
   * In single value form, the priority to match.
   */
  private int lowPriority = -1;
  /**
   * In the range form, low threshold sequence
   * In single value form, the sequence to match.
   */
  private int lowSequence = -1;
  /** In the range form, high threshold priority */
  private int highPriority = -1;
  /** In the range form, high threshold sequence */
  private int highSequence = -1;

  //---- Initializers ----
  
  /**
   * Extract property values from the rule definition.
   */
  public void init()
  {
    final ConsultationRow rule = getRuleDefinition();
    // The order of reads sets the layout: value 0 is dedupe, index 1 is low priority and index 2
    // is low sequence. For operator 4, indexes 3 and 4 hold the high pair.
    int offset = 0;
    operator = rule.getEndTime();
    dedupe = rule.hasValue(offset++);
    lowPriority = rule.getIndex(offset++);
    lowSequence = rule.getIndex(offset++);
    if (operator == 4L) {
      highPriority = rule.getIndex(offset++);
      highSequence = rule.getIndex(offset++);
    }
    // The type filter is read after these, from offset 3, or from offset 5 for the range form.
    load(rule, offset);
  }

  //---- Other instance methods ----

  /**
   * ReportFilter - filter a list of time series items.
   */
  protected void applyTo(
      final PatientEvaluation evaluation,
      final FuzzyDate context)
    throws ReportException
  {
    final ExtendedList list = evaluation.getItems();
    // Type filtering runs before dedupe, so only readings of the type compete for the latest time.
    filterByType(list, evaluation);
    if (dedupe) {
      removeDuplicates(list);
    }
    final int count = list.size();
    ExtendedList filtered = evaluation.newItemListWithCapacity(count);
    for (int i = 0; i < count; ++i) {

      final ClinicalRecord entry = (ClinicalRecord) list.get(i);
      final int p = entry.getPriority();
      final int s = entry.getSequence();
      final ColumnMetadata start = entry.getStartPeriod();
      final ColumnMetadata stop = entry.getEndPeriod();
      // Only readings whose start and end periods are each absent or hidden are compared.
      if ((start == null || start.isHidden()) &&
          (stop == null || stop.isHidden())) {

        if (operator == 0L) {
          if (lowPriority == p && lowSequence == s) {
            filtered.add(entry);
          }
        }
        else if (operator == 7L) {
          // A reading passes when either value exceeds its threshold. With 140 and 90, a reading
          // of 130 and 95 passes.
          if (p > lowPriority || s > lowSequence) {
            filtered.add(entry);
          }
        }
        else if (operator == 6L) {
          // Both values must be below their thresholds.
          if (p < lowPriority && s < lowSequence) {
            filtered.add(entry);
          }
        }
        else if (operator == 4L) {
          if ((p > lowPriority || s > lowSequence) &&
              (p < highPriority && s < highSequence)) {
            filtered.add(entry);
          }
        }
        else {
          // This is reached only for a qualifying reading, so an unknown operator with no such
          // readings does not throw.
          throw new ReportException("Unexpected bpOperator: ["+operator+"]");
        }
      }
    }
    list.addAllFrom(filtered);
  }

  /**
   * Keep only the readings at the end of <var>list</var> that share the
   * time of the last reading.
   * 
   * @param list the series to be edited
   */
  public static void removeDuplicates(
      final ExtendedList list)
  {
    // An empty series is left unchanged.
    if (list.isEmpty()) {
      return;
    }
    final ExtendedList filtered = list.reversed();
    FuzzyDate last = null;
    // Walks from the end. The last reading sets the reference time, and the first earlier reading
    // with a different time ends the run.
    for (int i = list.size() - 1; i >= 0; --i) {
      
      final ClinicalRecord entry = (ClinicalRecord) list.get(i);
      final FuzzyDate startTime = entry.getProvider();
      if (last == null) {
        last = startTime;
      }
      else if (!startTime.equals(last)) {
        break;
      }
      filtered.add(entry);
    }
    list.addAllFrom(filtered);
  }

  //---- EntryFilter ----
  
  /**
   * Not used; reports an unexpected call.
   */
  public boolean evaluateReading(
      final ClinicalRecord reading, 
      final FuzzyDate context)
  {
    Log.unexpectedCall();
    return false;
  }
  
  /**
   * Not used; reports an unexpected call.
   */
  public boolean evaluate(
      Object entry, 
      FuzzyDate context)
  {
    // applyTo never calls this; reaching it logs an unexpected call and rejects the entry.
    return evaluateReading((ClinicalRecord) entry, context);
  }
}
