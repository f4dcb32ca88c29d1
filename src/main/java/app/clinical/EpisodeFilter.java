package app.clinical;

import java.util.List;

/**
 * Base of the filters on the clinical data items (item records) of the patient's details.
 */
public abstract class EpisodeFilter extends CriterionBase
{
  //---- CriterionBase ----

  /**
   * @return the summary items of <var>details</var>
   */
  public List getEntries(
      final Patient details)
  {
    return details.getSummaries();
  }

  /**
   * @return the ids (as Long) held in <var>rule</var> from index <var>first</var> to its end
   */
  protected static KeySet parseIds(
      final ConsultationRow rule,
      final int first)
  {
    final KeySet ids = new KeySet();
    for (int i = first; i < rule.getCount(); ++i) {
      ids.add(Long.valueOf(rule.getTimestamp(i)));
    }
    return ids;
  }

  /**
   * @return true iff the type code of <var>item</var> (getLength) is one of <var>typeKeys</var>
   */
  protected static boolean matchesTypes(
      final ItemRecord item,
      final KeySet typeKeys)
  {
    return typeKeys.contains(Long.valueOf(item.getLength()));
  }

  /**
   * @return true iff the status is not checked, or <var>item</var> has the status (is indexed);
   *         <var>statusText</var> is the rule's name of that status
   */
  protected static boolean matchesStatus(
      final ItemRecord item,
      final boolean statusChecked,
      final String statusText)
  {
    return !statusChecked || item.isIndexed();
  }
}
