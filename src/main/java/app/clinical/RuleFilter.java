package app.clinical;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the report rule filters: holds the rule definition line and the evaluation context of one run,
 * and creates the filter that handles a definition line.
 */
public abstract class RuleFilter
{
  private ConsultationRow ruleDefinition = null;
  private List items = null;
  private Map lookup = null;
  private Map secondaryLookup = null;
  private boolean flagged = false;
  private boolean marked = false;
  private EvaluationState owner = null;

  /**
   * Create the filter for <var>rule</var>: each family of filters is asked in turn, and the first one
   * that knows the rule's type gives the filter, which is then given the rule and initialised.
   *
   * @return the filter, or null when no family handles the rule's type
   */
  public static RuleFilter create(ConsultationRow rule)
  {
    RuleFilter instance = ManagedEntryFilter.create(rule);
    if (instance == null) {
      instance = ObservationFilter.create(rule);
    }
    if (instance == null) {
      instance = ManagedMedicationFilter.create(rule);
    }
    if (instance == null) {
      instance = RecordFilter2.create(rule);
    }
    if (instance == null) {
      instance = ValueRule.create(rule);
    }
    if (instance == null) {
      instance = ConsultationFilter.create(rule);
    }
    if (instance != null) {
      instance.setRuleDefinition(rule);
      instance.init();
    }
    return instance;
  }

  /**
   * Read the filter's settings from its rule definition; runs once the definition is set.
   */
  public void init()
  {
  }

  /**
   * Run the filter on <var>details</var> and add its result to <var>evaluation</var>.
   */
  public abstract void apply(
      final Patient details,
      final FuzzyDate context,
      final PatientEvaluation evaluation)
    throws ReportException;

  public ConsultationRow getRuleDefinition()
  {
    return ruleDefinition;
  }

  /** The rule definition line (same as {@link #getRuleDefinition()}). */
  public ConsultationRow getRow()
  {
    return ruleDefinition;
  }

  public void setRuleDefinition(ConsultationRow ruleDefinition)
  {
    this.ruleDefinition = ruleDefinition;
  }

  public List getItems()
  {
    return items;
  }

  public void setItems(List items)
  {
    this.items = items;
  }

  public Map getLookup()
  {
    return lookup;
  }

  public void setLookup(AbstractMap lookup)
  {
    this.lookup = lookup;
  }

  public Map getSecondaryLookup()
  {
    return secondaryLookup;
  }

  public void setSecondaryLookup(Map secondaryLookup)
  {
    this.secondaryLookup = secondaryLookup;
  }

  public boolean isFlagged()
  {
    return flagged;
  }

  public void setFlagged(boolean flagged)
  {
    this.flagged = flagged;
  }

  public boolean isMarked()
  {
    return marked;
  }

  public void setMarked(boolean marked)
  {
    this.marked = marked;
  }

  public EvaluationState getOwner()
  {
    return owner;
  }

  public void setOwner(EvaluationState owner)
  {
    this.owner = owner;
  }
}
