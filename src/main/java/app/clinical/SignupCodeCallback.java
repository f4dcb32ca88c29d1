package app.clinical;

/**
 * A callback that is invoked when the background task that checks whether a
 * signup code is valid completes.
 */
class SignupCodeCallback implements Callback
{
  final SignupCodeScreen screen;
  SignupCodeCallback(SignupCodeScreen screen) { this.screen = screen; }
  
  public void handleResult(ServerCallResult result)
  {
    // This covers a failed call. The screen stays open so the user can retry.
    if ( !ServerCallResult.isSuccessful(result) )
    {
      // If there was an error making the API call then show a message and exit
      Messages.showError(
        "There was an error validating the details entered. Please " +
        "check that you are online and try again."
      );
      return;
    }

    final VerifySignupCode response = (VerifySignupCode)result.getPayload();
    final Patient patient = response.getPatient();
    // A successful call with no patient means the details did not match. This is a separate case
    // from a failed call, which is handled above.
    if ( patient == null )
    {
      // The signup code was not valid, so ask the user to try again
      Messages.showError("The details entered are not valid.");
      return;
    }

    // The signup code was valid, so store the patient record that it was validated
    // against, and the signup code itself, on the signup params.
    final SignupScreen parentScreen = (SignupScreen)screen.getParentScreen();
    final RegistrationDetails params = parentScreen.getSignupParams();
    params.setUser(patient);
    // Stores the normalised code that was sent to the server.
    params.getAccount().setSignupCode(screen.code);

    // Finish the screen so that we return to the parent screen.
    screen.finish();
  }

  @Override
  public void accept(Object arg) { handleResult((ServerCallResult)arg); }
}
