package app.clinical;

/**
 * Shows errors to the user. It keeps no text, so getError returns null.
 */
final class ErrorLogger implements ErrorDisplayable {
  /** Show a readable message on the UI. */
  @Override
  public void setErrorText(String message) {
    Messages.showError(message);
  }

  @Override
  public CharSequence getError() {
    return null;
  }
}
