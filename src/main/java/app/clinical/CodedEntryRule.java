package app.clinical;

import java.util.List;

/**
 * Clinical data item filter by code set, excluded record set, types and status.
 */
public final class CodedEntryRule
  extends EpisodeFilter
{
  //---- Fields ----
  
  private String statusText = "";
  private boolean statusChecked = false;
  private List codeList = null;
  private RecordCollection recordSet = null;
  private KeySet typeKeys = null;

  //---- Initializers ----
  
  /** 
   * Extract property values from the rule definition.
   */
  public void init()
  {
    final ConsultationRow rule = getRuleDefinition();
    // Layout: name 0 is the status text, value 1 the status check, index 2 the code set and name 3
    // the record set. Type keys follow from index 4.
    statusText = rule.getNameAt(0);
    statusChecked = rule.hasValue(1);
    final int codeSetIndex = rule.getIndex(2);
    final ShortValued cs = AppContext.getInstance().findByIndex(codeSetIndex);
    // An unknown code set leaves codeList null, which removes the code restriction.
    if (cs != null) {
      codeList = AppContext.getInstance().listFor(cs);
    }
    final String recordSetName = rule.getNameAt(3);
    // An empty name leaves recordSet null, so nothing is excluded.
    if (!StringUtils.isEmpty(recordSetName)) {
      recordSet = AppContext.getInstance().findByName(recordSetName);
    }
    typeKeys = parseIds(rule, 4);
  }

  //---- Other instance methods ----
  
  /**
   * @return true iff <var>item</var> matches the filter
   */
  public boolean evaluateEntry(
      final ItemRecord item,
      final FuzzyDate context)
  {
    // Checks run term, then type, then status; the first failure rejects the item.
    if (!matchesTerm(item)) {
      return false;
    }
    if (!matchesTypes(item, typeKeys)) {
      return false;
    }
    if (!matchesStatus(item, statusChecked, statusText)) {
      return false;
    }
    return true;
  }

  /**
   * @return true iff <var>item</var> is in <var>codeList</var> and not in <var>recordSet</var>
   */
  private boolean matchesTerm(
      final ItemRecord item)
  {
    Record e = item.getRelatedEntity();
    // When the sort key is positive, the entity is replaced before matching by the one found from
    // its from and to times.
    if (e.getSortKey2() > 0L) {
      e = AppContext.getInstance().findByKey(e.getFromTime(), e.getToTime());
    }
    if (codeList != null && !e.matchesAny(codeList)) {
      return false;
    }
    if (recordSet != null && recordSet.containsRecord(e)) {
      return false;
    }
    return true;
  }

  //---- EntryFilter ----
  
  public boolean evaluate(
      final Object entry, 
      final FuzzyDate context)
  {
    return evaluateEntry((ItemRecord) entry, context);
  }
}
