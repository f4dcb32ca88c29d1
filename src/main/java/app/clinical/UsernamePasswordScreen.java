/*
 * Collects a username and a confirmed password for a new account inside a SignupScreen flow. Next
 * runs the overridden validateScreen, which adds username rules, password rules and a match check
 * to the base validation. It marks every failing field rather than stopping at the first. Only
 * then does a UsernameAvailabilityTask check the username in the background. Its callback either
 * flags the username field or calls storeCredentials, which writes the credentials into the
 * parent's registration details and finishes the screen.
 */
package app.clinical;

import java.util.Arrays;

public final class UsernamePasswordScreen extends MobileScreen
{
  public UsernamePasswordScreen()
  {
    setTitleTx2("Create Account");
  }

  /**
   * The username has to be accessible on the screen for the username availability check.
   */
  String username = "";
  private TextView welcomeText = null;
  /**
   * Package-visible because UsernameAvailabilityCallback sets error text on it, just as
   * UsernameAvailabilityTask reads username.
   */
  TextInput usernameField = null;
  private PasswordInput passwordField = null;
  private PasswordInput confirmPasswordField = null;

  @Override
  protected Toggleable createLayout()
  {
    BoxLayout2 layout = newFlexRow(Orientation.VERTICAL);

    // Starts empty. isReady fills it with the patient's name, so isReady must run after
    // createLayout.
    welcomeText = layout.add(newStyledBodyLabel(0));
    welcomeText.setStyle(TextStyle.BODY_GREY);

    this.usernameField = layout.add(newTextFieldTx(false, "Username"));
    usernameField.setSourceProperty("Username");
    usernameField.setWordSuggestionsEnabled(false);
    usernameField.setMandatory(true);

    this.passwordField = layout.add(newBrowserTx("Password"));
    this.confirmPasswordField = layout.add(newBrowserTx("Confirm password"));

    setFloatingActionButtonTx("Next");

    return layout;
  }

  @Override
  public boolean handleAction(String action)
  {
    if ( action.equals("Next") )
    {
      // Returns true even when validation fails, so Next always counts as handled.
      if ( validateScreen() ) { checkUsernameAvailable(); }
      return true;
    }
    else
    {
      return super.handleAction(action);
    }
  }

  // Shows the welcome text with the patient's name
  public void isReady()
  {
    // Requires the parent screen to be a SignupScreen with a patient already set; getTitle4
    // supplies the text inserted as {0}.
    final String param = ((SignupScreen)getParentScreen()).getPatient().getTitle4();
    welcomeText.setText(TranslationCalls.translateWithContextAndArg(
      "Welcome to Airmid, {0}. Please enter the username and password you will use when logging in.",
      "Param is patient name",
      param
    ));
  }

  @Override
  protected boolean validateScreen()
  {
    // The base result is kept, and each later check can only turn it false, never back to true.
    boolean isValid = super.validateScreen();

    // Ensure the username is valid
    String usernameValidationError = AccountValidator.validateUsername(this.username);
    if ( !StringUtils.isEmpty(usernameValidationError) )
    {
      usernameField.setErrorText(usernameValidationError);
      isValid = false;
    }

    // Ensure the passwords are identical and valid
    final char[] password = this.passwordField.getPassword();
    final char[] confirmPassword = this.confirmPasswordField.getPassword();
    // The USE_PASSWORD_DENY_LIST setting is passed through to AccountValidator.validatePassword
    // along with the password.
    final String passwordValidationError = AccountValidator.validatePassword(
      new String(password),
      ClientProperties.getBoolean(ConfigKey.USE_PASSWORD_DENY_LIST)
    );
    if ( !StringUtils.isEmpty(passwordValidationError) )
    {
      this.passwordField.setErrorText(passwordValidationError);
      isValid = false;
    }
    else if ( !Arrays.equals(password, confirmPassword) )
    {
      // Matching is checked only when the password itself passes, so at most one password field
      // shows an error. For example, an invalid password with a different confirmation flags only
      // the first field.
      this.confirmPasswordField.setErrorText(
        TranslationCalls.translate("The two passwords must match.")
      );
      isValid = false;
    }

    return isValid;
  }

  private void checkUsernameAvailable()
  {
    BackgroundTasks.runInBackground(
      new UsernameAvailabilityTask(this),
      new UsernameAvailabilityCallback(this),
      "Checking username available"
    );
  }

  /**
   * Stores the username and password on the SignupParams
   */
  final void storeCredentials()
  {
    // Requires the parent to be the SignupScreen whose getSignupParams holds the registration in
    // progress.
    final SignupScreen parentScreen = (SignupScreen)getParentScreen();
    final RegistrationDetails params = parentScreen.getSignupParams();

    final char[] password = this.passwordField.getPassword();
    final String passwordString = new String(password);

    // Cache the username
    params.setUsername(this.username);
    params.setPassword(passwordString);

    // Cache the password on the account as well
    final SignupRequest prefStore = params.getAccount();
    // The same plain password is stored both on the registration details and on their account's
    // SignupRequest.
    prefStore.setPwdPlain(passwordString);

    refreshPlatform();

    // Finishing returns to the parent screen once the credentials are stored.
    finish();
  }

  public String getUsername()
  {
    return this.username;
  }

  public void setUsername(String username)
  {
    this.username = username;
  }
}
