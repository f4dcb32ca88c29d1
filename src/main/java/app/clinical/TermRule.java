package app.clinical;

/**
 * Clinical data item filter class for specific term rules.
 * 
 * Rule layout: name 0 status text, value 1 status check, name 2 record set,
 * then the type keys from index 3.
 */
public final class TermRule
  extends EpisodeFilter
{
  //---- Fields ----
  
  private String statusText = "";
  private boolean statusChecked = false;
  RecordCollection recordSet = null;
  private KeySet typeKeys = null;

  //---- Initializers ----
  
  /**
   * Extract property values from the rule definition.
   */
  public void init()
  {
    final ConsultationRow rule = getRuleDefinition();
    statusText = rule.getNameAt(0);
    statusChecked = rule.hasValue(1);
    final String recordSetName = rule.getNameAt(2);
    recordSet = AppContext.getInstance().findByName(recordSetName);
    typeKeys = parseIds(rule, 3);
  }

  //---- Other instance methods ----
  
  /**
   * @return true iff <var>item</var> matches the filter
   */
  public boolean evaluateEntry(
      final ItemRecord item,
      final FuzzyDate context)
  {
    final Record e = item.getRelatedEntity();
    // Here the record set includes rather than excludes: items outside it are rejected, the
    // reverse of CodedEntryRule.
    if (!recordSet.containsRecord(e)) {
      return false;
    }
    // Type and status checks run only for items in the set.
    if (!matchesTypes(item, typeKeys)) {
      return false;
    }
    if (!matchesStatus(item, statusChecked, statusText)) {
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
