/*
 * Kinds of measurement a Measurable reports; BMI is the only one.
 */
package app.clinical;

public enum MeasureKind {
  BMI
}
