/*
 * Collects name, date of birth, email and mobile for a forgotten-username request, validates them,
 * and runs the lookup as a background task. MatchAccountTask reads the value fields below
 * directly, and MatchResultCallback turns its integer result into a notice on this screen. Which
 * optional inputs are visible depends on region checks made on each resume.
 */
package app.clinical;

public class ForgottenUsernameScreen extends MobileScreen {

    public ForgottenUsernameScreen(){
        setTitleTx2("Forgotten Username");
    }
    @Override
    public Toggleable createLayout() {
        BoxLayout2 box = newFlexRow(Orientation.VERTICAL);

        // Each input's source property name matches a getter and setter pair declared below, over
        // the fields that validateScreen and MatchAccountTask read.
        firstNameField = createTextField(box, "First name", "FirstName");
        surnameField = createTextField(box, "Surname", "Surname");
        dobField = newChoiceTx(DateInputType.DATE, "Date of birth");
        dobField.setSourceProperty("Dob");
        box.add(dobField);

        emailField = createTextField(box, "Email address", "EmailAddress");
        mobileField = createTextField(box, "Mobile number", "MobileNumber");

        // The button label doubles as the action command handled in handleCustomButton.
        box.add(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Submit"));
        return box;
    }

    private TextInput createTextField(BoxLayout2 box, String labelTxt, String propertyId) {
        TextInput textField = newTextFieldTx(false, labelTxt);
        textField.setSourceProperty(propertyId);
        box.add(textField);
        return textField;
    }

    @Override
    public void onResume() {
        super.onResume();
        // First name is hidden when isApxEnabled is true, email shows only with a session timeout
        // and mobile only with a retention timeout; these checks repeat on every resume.
        boolean isApx = RegionChecks.isApxEnabled();
        firstNameField.setVisible(!isApx);
        emailField.setVisible(RegionChecks.hasSessionTimeout());
        mobileField.setVisible(RegionChecks.hasRetentionTimeout());
    }

    @Override
    public boolean handleCustomButton(String actionCommand) {
        if (actionCommand.equals("Submit")) {
            if (validateScreen())
                submit();
            // Submit is reported as handled even when validation fails, so the label is never
            // passed on.
            return true;
        }
        return false;
    }

    @Override
    protected boolean validateScreen() {
        if (!super.validateScreen())
            return false;
        // Each value is paired with its input for the shared sign-up validation, which runs only
        // after super.validateScreen passes.
        return AccountActions.validateSignUpFields(
                ValidatedField.of(emailAddress, emailField),
                ValidatedField.of(mobileNumber, mobileField),
                ValidatedField.of(dob, dobField),
                ValidatedField.of(firstName, firstNameField),
                ValidatedField.of(surname, surnameField));
    }

    private void submit(){
        // MatchAccountTask produces the Integer result and MatchResultCallback receives it.
        BackgroundTasks.runInBackground(new MatchAccountTask(this), new MatchResultCallback(this),
                "PxSPatForgottenUsername.submit()");
    }

    @Override
    public boolean canNavigateAway() {
        return false;
    }

    @Override
    public boolean getRefreshable() {
        return false;
    }

    @Override
    public Object loadData() {
        return null;
    }

    @Override
    public void onDataLoaded(Object data) {

    }

    @Override
    public DataList getToolbarButtonsImpl() {
        return null;
    }

    private TextInput firstNameField = null;
    private TextInput surnameField = null;
    private DateFieldView dobField = null;
    private TextInput emailField = null;
    private TextInput mobileField = null;
    /**
     * Package-private so MatchAccountTask can read them directly; the strings start empty and dob
     * starts null.
     */
    String emailAddress = "";
    String mobileNumber = "";
    FuzzyDate dob = null;
    String firstName = "";
    String surname = "";

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public FuzzyDate getDob() {
        return dob;
    }

    public void setDob(FuzzyDate dob) {
        this.dob = dob;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public static void open(){
        ScreenNavigator.push(new ForgottenUsernameScreen());
    }
}
