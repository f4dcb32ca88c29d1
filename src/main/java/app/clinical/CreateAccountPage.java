/*
 * Builds the last page of the signup wizard, which shows a summary of the collected registration
 * details and then creates the account. The parent SignupScreen calls isReady() when this page
 * becomes current, and it reads the shared RegistrationDetails to fill the summary label. Pressing
 * the floating "Create Account" button sends the signup request on a background task. On success,
 * signIn stores credentials on the parent and closes the wizard, and the parent then logs in with
 * them.
 */
package app.clinical;

/**
 * Shows a summary of the entered signup details and creates the account.
 */
public final class CreateAccountPage extends MobileScreen {

    /**
     * Created in createLayout and filled by isReady(), so isReady() must not run before the layout
     * exists.
     */
    private TextView statusLabel = null;

    public CreateAccountPage() {
        setTitleTx("Create Account");
    }

    @Override
    protected Toggleable createLayout() {
        BoxLayout2 root = newFlexRow(Orientation.VERTICAL);
        root.setPadding(Spacing.MEDIUM, Spacing.MEDIUM, Spacing.MEDIUM, Spacing.MEDIUM);
        root.setPadding(Spacing.MEDIUM);

        // The result of root.add is kept so the intro text can be restyled grey right after it is
        // added.
        TextView image = root.add(newLabelTranslatedStyled("You are about to create an account with the following details. " +
                "If any of the information is incorrect, then it can be amended from the Profile page within Airmid.",
                0));
        image.setStyle(TextStyle.BODY_GREY);

        statusLabel = newLabel("", 0);
        root.add(statusLabel);

        // The action label set here must match the string tested in handleAction, or the button
        // press falls through to the superclass.
        setFloatingActionButtonTx("Create Account");

        return root;
    }

    /**
     * Called from SignupScreen.refresh only while this page is current. It reads the parent's
     * RegistrationDetails each time, so edits made on earlier pages show up when the user returns.
     */
    public void isReady() {
        SignupScreen parent = (SignupScreen)getParentScreen();
        RegistrationDetails regParams = parent.getSignupParams();
        Patient patient = (Patient) regParams.getUser();

        String name = patient.getFirstName();
        String username = regParams.getPassword();
        String dob = patient.getBirthDateFormatted();
        String gender = patient.getGenderDisplay();
        String email = patient.getEmail();
        String mobile = patient.getMobileTelephone();
        String verification = regParams.getSecondaryPassword();

        // The borrowed builder must be handed back through finishBuilder, which also yields the
        // text.
        StringBuilder b = TempBuffers.borrowBuilder();
        // Each field is followed by a blank line ("\r\n\r\n"), so seven fields produce seven
        // label/value blocks.
        StringUtils.appendField(b, TranslationCalls.translateWithContext("Name", "Patient name"), name, "\r\n\r\n");
        StringUtils.appendField(b, TranslationCalls.translate("Username"), username, "\r\n\r\n");
        StringUtils.appendField(b, TranslationCalls.translate("Date of Birth"), dob, "\r\n\r\n");
        StringUtils.appendField(b, TranslationCalls.translate("Gender"), gender, "\r\n\r\n");
        StringUtils.appendField(b, TranslationCalls.translate("Email Address"), email, "\r\n\r\n");
        StringUtils.appendField(b, TranslationCalls.translate("Mobile Number"), mobile, "\r\n\r\n");
        StringUtils.appendField(b, TranslationCalls.translate("Verification code"), verification, "\r\n\r\n");
        String text = TempBuffers.finishBuilder(b);

        statusLabel.setText(text);
    }

    @Override
    public boolean handleAction(String action) {
        if (action.equals("Create Account")) {
            submit();
            return true;
        } else {
            return super.handleAction(action);
        }
    }

    /**
     * The details object is read on the UI thread and captured as final, so the background
     * producer and the callback both see the same instance.
     */
    private void submit() {
        SignupScreen parent = (SignupScreen)getParentScreen();
        final RegistrationDetails signupParams = parent.getSignupParams();

        BackgroundTasks.runInBackground(new Producer() {
            public PatientSignUpReply createAccount() {
                return CreateAccountPage.this.createAccount(signupParams);
            }
            @Override
            public Object produce() {
                return createAccount();
            }
        }, new Callback() {
            public void onCreated(PatientSignUpReply response) {
                // A null reply means createAccount hit a non-zero status and has already shown its
                // error dialog.
                if (response == null) {
                    // error already shown
                    return;
                }

                int errorCode = response.getErrorCode();
                // -1 is the success value; any other code is mapped to a user message and the
                // wizard stays open.
                if (errorCode != -1) {
                    Messages.showMessage(SignupRequest.getErrorMessage(errorCode));
                    return;
                }

                String username = signupParams.getPassword();
                String passwordChars = signupParams.getGender();
                signIn(username, passwordChars);
            }
            @Override
            public void accept(Object data) {
                onCreated((PatientSignUpReply)data);
            }
        }, "Creating Airmid account");
    }

    /**
     * Creates an account on the server.
     * If successful, will return {@link PatientSignUpReply} otherwise
     * shows an error and returns <code>null</code>.
     */
    private PatientSignUpReply createAccount(RegistrationDetails regParams) {
        Patient patient = (Patient) regParams.getUser();
        SignupRequest details = regParams.getAccount();
        KeyValueMap attributes = regParams.getAttributes();

        ServerCallRequest request = new PatientSignUpRequest(patient, details, attributes);
        ServerCallResult result = ApiRequests.sendRequest(request);

        // Any non-zero status counts as a failure, and null tells the callback in submit to do
        // nothing further.
        if (result.getStatus() != 0) {
            Messages.showError("There was an error creating your account. "+
                    "Please check you are online and try again.");
            return null;
        }

        return (PatientSignUpReply)result.getPayload();
    }

    /**
     * Stores the username, marks the password as saved, and passes a SecureCredential to the
     * parent wizard. finish() closes the wizard, and SignupScreen then uses those credentials to
     * log in once the screen has finished.
     */
    private void signIn(String username, String passwordChars) {
        AppSession.getDelegate().setUsername(username);
        Session2.getCredentialStore().setPasswordSaved(true);

        SecureCredential credentials = SecureCredential.create(username, passwordChars.toCharArray(), null);
        SignupScreen signup = (SignupScreen)getParentScreen();
        signup.setCredentials(credentials);

        finish();
    }
}
