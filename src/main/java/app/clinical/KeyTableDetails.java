/*
 * Contract for one key table's details: identity and pending or complete status, a row cache
 * holding PatientEvaluation values under CacheKey keys, many raw lists such as entries, alerts,
 * errors and history, and ExtendedList views for selection, totals, counts, ratios, averages,
 * ranking and breakdown. No behaviour is defined here, so how lookups, selections and the lists
 * relate is up to each implementation.
 */
package app.clinical;

import java.util.List;

public interface KeyTableDetails {
  public String getKeyTableUniqueId();

  public boolean isPending();

  public boolean isComplete();

  public FuzzyDate getStatusFlags();

  public long getSequenceNumber();

  public PatientEvaluation lookupRow(CacheKey recordName);

  /**
   * Takes the same CacheKey type that lookupRow reads with, pairing it with a PatientEvaluation
   * value.
   */
  public void putRow(CacheKey recordName, PatientEvaluation value);

  public SortableRecord getMetadata();

  public String getUniqueKey();

  @SuppressWarnings("rawtypes")
  public List getEntries();

  @SuppressWarnings("rawtypes")
  public List getSummaries();

  @SuppressWarnings("rawtypes")
  public List getAlerts();

  @SuppressWarnings("rawtypes")
  public List getNotes4();

  @SuppressWarnings("rawtypes")
  public List getErrors();

  @SuppressWarnings("rawtypes")
  public List getWarnings();

  public void setRecordId(String uniqueKey);

  public FuzzyDate getDateUdk();

  @SuppressWarnings("rawtypes")
  public List getLinks();

  @SuppressWarnings("rawtypes")
  public List getTags();

  public List findMatches(ScoreDefinition patScoringRule, boolean codeMatch);

  public ExtendedList selectBy(ActionState prop, boolean all);

  public ExtendedList getSelection();

  @SuppressWarnings("rawtypes")
  public List getListFor(boolean link);

  @SuppressWarnings("rawtypes")
  public List getPendingItems();

  @SuppressWarnings("rawtypes")
  public List getHistory();

  public ExtendedList getTotals();

  public ExtendedList getCounts();

  public ExtendedList getRatios();

  public ExtendedList getAverages();

  public String formatCode(short code);

  public String getLabel();

  public ExtendedList getRanking();

  public ExtendedList getBreakdown();
}
