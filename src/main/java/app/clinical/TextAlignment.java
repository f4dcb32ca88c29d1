/*
 * Horizontal placement of each drawn text line within its rect.
 */
package app.clinical;

public enum TextAlignment {
  LEFT, CENTERED, RIGHT
}
