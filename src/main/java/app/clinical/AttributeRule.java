package app.clinical;

/**
 * Clinical data item filter class for coded type/status rules.
 * 
 * Rule layout: name 0 status text, value 1 status check, then the type keys
 * from index 2.
 */
public final class AttributeRule
  extends EpisodeFilter
{
  /*=====================================================================*
   *  Fields
   *=====================================================================*/

  private KeySet typeKeys = null;
  private String statusText = "";
  private boolean statusChecked = false;

  /*=====================================================================*
   *  Initializers
   *=====================================================================*/

  /**
   * Extract property values from the rule definition.
   */
  public void init()
  {
    final ConsultationRow rule = getRuleDefinition();
    statusText = rule.getNameAt(0);
    statusChecked = rule.hasValue(1);
    // Type keys start at index 2, after the status text and status check.
    typeKeys = parseIds(rule, 2);
  }

  /*=====================================================================*
   *  Other instance methods
   *=====================================================================*/

  /**
   * @return true iff <var>item</var> matches the filter
   */
  public boolean evaluateEntry(
      final ItemRecord item,
      final FuzzyDate context)
  {
    // Type is checked before status, and both must pass. There is no code or record set
    // restriction.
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
