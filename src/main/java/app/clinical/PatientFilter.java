/*
 * Base for tests that decide whether one patient matches.
 */
package app.clinical;

public abstract class PatientFilter extends ScorelessItem
{
  public abstract boolean matchesPatient(Patient patient);
}
