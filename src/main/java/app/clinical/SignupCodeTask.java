package app.clinical;

/**
 * Asynchronous task which checks whether a signup code entered by the user is valid or not
 */
class SignupCodeTask implements Producer
{
  final SignupCodeScreen screen;
  SignupCodeTask(SignupCodeScreen screen) { this.screen = screen; }

  public ServerCallResult validateSignupCode()
  {
    // Reads the screen's fields when the task runs. By then the code has already been normalised
    // by checkSignupCode.
    final VerifySignupCode verifySignupCode = new VerifySignupCode(
      screen.code, screen.surname, screen.dateOfBirth
    );
    return ApiRequests.sendRequest(verifySignupCode);
  }

  @Override
  public Object produce() { return validateSignupCode(); }
}
