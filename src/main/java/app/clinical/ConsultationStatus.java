/*
 * Keyed status giving a FuzzyDate result chosen by a boolean flag.
 */
package app.clinical;

public interface ConsultationStatus extends EntityKeyed {
  public FuzzyDate getResultFor(boolean b);
}
