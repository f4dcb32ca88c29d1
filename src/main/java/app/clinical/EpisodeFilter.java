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
}
