package app.clinical;

/**
 * The emphasis of a button, defines its priority on the screen.
 */
public enum ButtonEmphasis {
  /**
   * Declared from highest to lowest emphasis; ordinal() follows that order.
   */
  HIGH_EMPHASIS,

  MEDIUM_EMPHASIS,

  LOW_EMPHASIS
}
