package app.clinical;

/**
 * Button.
 */
public interface ButtonWidget extends Button, ButtonView {
  void setText(CharSequence text);
  CharSequence getText();
  /**
   * ActionButtonWidget sets "PerformAction" here and matches the same string in handleAction.
   */
  void setActionCommand(String command);
  String getLabel();
  void setIconResource(int resId);
  void setTooltip(String text);
  void setPadding(int paddingDip);
  /** The long press command. */
  void setLongPressCommand(String command);
  /** The label wraps onto at most this many lines. */
  void setMaxLines(int lines);

  /** Pressing the button sends this command to the handler: same as setActionHandler. */
  default void setAction(ActionHandler handler, String command) {
    setActionHandler(handler, command);
  }
}
