/*
 * Collects a numeric signup code, surname and date of birth, bound by source property to the Code,
 * Surname and DateOfBirth accessors. Pressing Next runs validateScreen and, only if it passes,
 * normalises the code and starts a SignupCodeTask in the background. A SignupCodeCallback handles
 * the result. The fields are package-visible because the task reads them directly to build its
 * request, and the callback reads the code.
 */
package app.clinical;

public final class SignupCodeScreen extends MobileScreen
{
  public SignupCodeScreen()
  {
    setTitleTx2("Create Account");
  }

  /**
   * These fields have to be accessible on the screen.
   */
  String code = "";
  String surname = "";
  /**
   * Starts at FuzzyDate.maxValue rather than null until the date field sets a value.
   */
  FuzzyDate dateOfBirth = FuzzyDate.maxValue();

  @Override
  protected Toggleable createLayout()
  {
    final BoxLayout2 layout = newFlexRow(Orientation.VERTICAL);

    {
      final TextView label = layout.add(newLabelTranslatedStyled(
        "Please enter the signup code that was given to you by your healthcare provider. " +
        "This will be used to link your Airmid account to your medical record.",
        0
      ));
      label.setStyle(TextStyle.BODY_GREY);
    }

    // Numeric input for the signup code
    {
      final TextInput field = newTextFieldTx(
        false, "Signup code"
      );
      field.setKeyboard(KeyboardType.NUMBERS);
      // The pattern allows digits only, including none at all; the mandatory flag is what requires
      // a value.
      field.setValidRegexp("[0-9]*");
      field.setSourceProperty("Code");
      field.setMandatory(true);
      layout.add(field);
    }

    {
      final TextInput field = newTextFieldTx(false, "Surname");
      field.setSourceProperty("Surname");
      field.setMandatory(true);
      layout.add(field);
    }

    {
      final DateFieldView dateInput = newChoiceTx(
        DateInputType.DATE, "Date of Birth"
      );
      dateInput.setSourceProperty("DateOfBirth");
      dateInput.setRequired(true);
      layout.add(dateInput);
    }

    setFloatingActionButtonTx("Next");

    return layout;
  }

  @Override
  public boolean handleAction(String action)
  {
    if ( action.equals("Next") )
    {
      // Returns true even when validation fails, so Next always counts as handled; other actions
      // go to the superclass.
      if ( validateScreen() ) { checkSignupCode(); }
      return true;
    }
    else
    {
      return super.handleAction(action);
    }
  }

  private void checkSignupCode()
  {
    // Normalise the signup code before checking it
    this.code = StringUtils.normalize(this.code);
    // The code is normalised before the task starts, so both the request and the callback, which
    // stores screen.code on the account, see the normalised value.
    BackgroundTasks.runInBackground(
      new SignupCodeTask(this),
      new SignupCodeCallback(this),
      "Checking signup code"
    );
  }

  public String getCode()
  {
    return code;
  }

  public void setCode(String code)
  {
    this.code = code;
  }

  public String getSurname()
  {
    return surname;
  }

  public void setSurname(String surname)
  {
    this.surname = surname;
  }

  public FuzzyDate getDateOfBirth()
  {
    return dateOfBirth;
  }

  public void setDateOfBirth(FuzzyDate dateOfBirth)
  {
    this.dateOfBirth = dateOfBirth;
  }

  /**
   * Opens a fresh SignupCodeScreen through ScreenNavigator; it reads no state and returns nothing.
   */
  public static void isReady()
  {
    ScreenNavigator.showScreen(new SignupCodeScreen());
  }
}
