package app.clinical;

/**
 * The definition behind an observations scoring system, as far as scheduling needs it.
 */
public interface ObsDefinition
{
	/** True when observations recorded under this definition must be countersigned. */
	boolean requiresCountersign();
}
