package app.clinical;

/**
 * Account actions which have a user interface.
 */
public final class AccountActions {

  /**
   * Send a verification code to the user for them to use when creating their
   * account for the first time.
   */
  public static int sendVerificationCode(String email, String phone, String facilityCode, boolean smsMfa) {

    VerifyEmailReplyHandler replyHandler = sendVerificationRequest(
        new VerifyEmailRequest(email, phone, facilityCode, smsMfa));
    // 1 means the request failed; the error has already been shown to the user.
    if (replyHandler == null) {
      return 1;
    }
    int communicationMethod = replyHandler.getCommunicationMethod();
    return toExitCode(communicationMethod);
  }

  /**
   * Post a verification request to the server and return the reply handler.
   */
  private static VerifyEmailReplyHandler sendVerificationRequest(VerifyEmailRequest request) {
    ServerCallResult result = ApiRequests.sendRequest(request);
    // Status 1 means offline; any other non-zero status is a general failure.
    if (result.getStatus() == 1) {
      Messages.showError(TranslationCalls.translate("Cannot send verification code because you are offline."));
      return null;
    } else if (result.getStatus() != 0) {
      Messages.showError(TranslationCalls.translate("There was an error sending the verification code."));
      return null;
    }
    VerifyEmailReplyHandler reply = (VerifyEmailReplyHandler) result.getPayload();
    String errorDescription = reply.getErrorDescription();
    // A non-empty error description from the server is shown as is and ends the request.
    if (!StringUtils.isNullOrEmpty(errorDescription)) {          
      Messages.showError(errorDescription);
      return null;
    }
    return reply;
  }
  
  /**
   * Request the user's username using the details provided.
   */
  public static int requestUsername(String email, String givenNames, FuzzyDate dateOfBirth, String surname, String phone) {
    RequestUsernameEmailReply replyHandler = sendUsernameRequest(
        new RequestUsernameEmailRequest(email, givenNames, dateOfBirth, surname, phone));
    if (replyHandler == null) {
      return 1;
    }
    int communicationMethod = replyHandler.getCommunicationMethod();
    return toExitCode(communicationMethod);
  }
  
  /**
   * Post a username request to the server and return the reply handler.
   */
  private static RequestUsernameEmailReply sendUsernameRequest(RequestUsernameEmailRequest request) {
    ServerCallResult result = ApiRequests.sendRequest(request);
    if (result.getStatus() == 1) {
      Messages.showErrorText("Cannot send a username request because you are offline.");
      return null;
    } else if (result.getStatus() != 0) {
      Messages.showErrorText("There was an error requesting your username.");
      return null;
    }
    RequestUsernameEmailReply reply = (RequestUsernameEmailReply) result.getPayload();
    // An error code of -1 or below means no error.
    if (reply.getErrorCode() > -1) {
      Messages.showErrorText("There was an error requesting your username.");
      return null;
    }
    return reply;
  }
  
  /**
   * Convert communication method into an exit code.
   */
  private static int toExitCode(int communicationMethod) {
    // A non-negative method is returned unchanged. Otherwise the result is 3 where a retention
    // timeout applies and 2 elsewhere.
    if (communicationMethod > -1) {
      return communicationMethod;
    }
    if (RegionChecks.hasRetentionTimeout()) {
      return 3;
    } else {
      return 2;
    }
  }
  
  /**
   * Validate all the signup fields before starting the signup process.
   */
  public static boolean validateSignUpFields(ValidatedField email, ValidatedField confirmEmail,
      ValidatedField dateOfBirth, ValidatedField firstName, ValidatedField surname) {

    // Every check runs, so all field errors show at once rather than just the first.
    boolean condition = true;

    // Validate the entered contact details.
    if (!SignUpUtils.validateContactDetails(email, confirmEmail)) {
      condition = false;
    }
    
    // Ensure the first name has a value, unless the region check makes it optional.
    if (StringUtils.isEmpty((String) firstName.getValue(), true) && !RegionChecks.isApxEnabled()) {
      firstName.showError(TranslationCalls.translate("You must enter a first name"));
      condition = false;
    }

    // Ensure that date of birth has a value.
    if (FuzzyDate.isEmptyDate((FuzzyDate) dateOfBirth.getValue())) {
      dateOfBirth.showError(TranslationCalls.translate("You must enter a date of birth"));
      condition = false;
    }

    // Ensure surname has a value.
    if (StringUtils.isEmpty((String) surname.getValue(), true)) {
      surname.showError(TranslationCalls.translate("You must enter a surname"));
      condition = false;
    }

    return condition;
  }

  /**
   * Validate email address that is about to be assigned to a user.
   */
  public static boolean validateEmailField(ValidatedField email, boolean required) {

    // Previous errors are cleared first, so a passing value leaves none showing.
    String emailAsString = (String) email.getValue();
    // Clear down any previous errors.
    email.showError((String)null);

    // Check for an optional email address that has not been entered.
    if (!required && StringUtils.isEmpty(emailAsString, false)) {
      // Don't validate the email.
      return true;
    }

    // Make sure the email has a value.
    if (StringUtils.isEmpty(emailAsString, false)) {
      email.showError(TranslationCalls.translate("You must enter an email address"));
      return false;
    }

    // Check the maximum email length.
    if (emailAsString.length() > AccountValidator.maxPasswordChecks) {
      // The limit is AccountValidator.maxPasswordChecks, used here as the email length cap.
      String errorMessage = TranslationCalls.translateWithInt(
          "Your email address cannot be longer then {0} characters.",
          AccountValidator.maxPasswordChecks);
      email.showError(errorMessage);
      return false;
    }

    // Validate the email.
    String errorMessage = AccountValidator.validateEmail(emailAsString);
    if (!StringUtils.isEmpty(errorMessage, false)){
      email.showError(errorMessage);
      return false;
    }

    return true;
  }

  /**
   * Validate if the new email address provided for an account update is unique.
   */
  public static boolean validateNewEmail(ValidatedField email) {
    
    // New email must not be the original email.
    String newEmail = (String) email.getValue();
    String originalEmail = PatientCache.getBackgroundPatient().getEmail();
    // This is an exact, case-sensitive comparison; a null stored email throws here.
    if (originalEmail.equals(newEmail)) {
      email.showError(TranslationCalls.translate("This is already your email address!"));
      return false;
    }
    return true;
  }

  /**
   * Generate a default feedback subject from the user's name plus "user feedback".
   */
  public static String feedbackSubject() {
    // Without a username the subject carries no name.
    if (Session2.getUsername() == null) {
      return TranslationCalls.translate("User feedback");
    }
    return TranslationCalls.translateWithArg("User feedback from {0}", Session2.getUsername());
  }
}
