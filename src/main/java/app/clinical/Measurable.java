package app.clinical;

/** Supports getting a data field used to measure BMI. */
public interface Measurable extends SelectionListener {
  /**
   * Reports which measurement this source supplies.
   */
  MeasureKind getKind();
}
