package app.clinical;

/**
 * Base of the rules that test the patient's details as a whole and add their own flag to the evaluation.
 */
public abstract class ReportFilter extends RuleFilter
{
}
