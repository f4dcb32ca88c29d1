package app.clinical;

import java.util.List;

/**
 * Base of the filters on the linked identities (entity fields) of the patient's details.
 */
public abstract class ProcedureFilter extends CriterionBase
{
  //---- CriterionBase ----

  /**
   * @return the linked items of <var>details</var>
   */
  public List getEntries(
      final Patient details)
  {
    return details.getLinks();
  }
}
