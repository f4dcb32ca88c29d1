package app.clinical;

/**
 * A callback that is invoked when the background task that checks whether a username is
 * available completes, giving indication whether it is available or not.
 */
class UsernameAvailabilityCallback implements Callback
{
  final UsernamePasswordScreen screen;
  UsernameAvailabilityCallback(UsernamePasswordScreen usernamePasswordScreen)
  {
    this.screen = usernamePasswordScreen;
  }
  
  public void handleResult(ServerCallResult result)
  {
    // A failed call only shows a message. Nothing is stored, the screen stays open, and Next can
    // be pressed again.
    if ( !ServerCallResult.isSuccessful(result) )
    {
      // If there was an error making the API call then show a message and exit
      Messages.showError(
        "There was an error checking whether this username is available. Please try again later."
      );
      return;
    }

    // The payload is a CheckUsernameRequest that carries the server's answer.
    final CheckUsernameRequest response = (CheckUsernameRequest)result.getPayload();
    final boolean isAvailable = response.isUsernameAvailable();
    // A taken username leaves the screen open with an error on the field, and no credentials are
    // stored.
    if ( !isAvailable )
    {
      // The username was not available, so set an error message on the field
      screen.usernameField.setErrorText(
        TranslationCalls.translate("This username is already in use.")
      );
      return;
    }

    // The username was available, so go ahead and store the credentials
    screen.storeCredentials();
  }

  @Override
  public void accept(Object arg) { handleResult((ServerCallResult)arg); }
}
