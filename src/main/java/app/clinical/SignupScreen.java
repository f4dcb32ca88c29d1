/*
 * Runs the signup wizard. It owns the RegistrationDetails that every page reads and writes, and
 * adds the pages in order: a signup-code or details page, the username/password page, two licence
 * pages, an optional verification page, and the summary. refresh() tells the current page to
 * reload from the shared details. The summary page stores credentials here after creating the
 * account, and once the wizard finishes they are used to log in on a background task. start()
 * picks between the flows with and without a code from two client properties.
 */
package app.clinical;

/**
 * Controller for the signup wizard.
 */
public final class SignupScreen extends WizardScreen implements Refreshable {

    /**
     * Holds all details of the new patient, including name, password etc.
     */
    RegistrationDetails signupParams = new RegistrationDetails();

    /**
     * Passed to the verification page, and enabled and marked dirty before that page is built.
     */
    private FormStepState loginOptions = new FormStepState();

    /**
     * If user successfully signs up, this will hold the credentials
     */
    SecureCredential credentials = null;

    /**
     * Kept as a field so refresh() can tell when it is the current page.
     */
    private UsernamePasswordScreen codePage = new UsernamePasswordScreen();

    /**
     * Page for a summary of all details that the user has entered, before sending.
     */
    private CreateAccountPage summaryPage = new CreateAccountPage();

    /**
     * Page that checks the verification code; only added when signing up without a code.
     */
    private VerificationScreen authPage = null;

    /**
     * @param requiresCode true if the user signs up with a signup code
     */
    public SignupScreen(boolean requiresCode) {
        super(true);

        // The back button steps to the previous wizard page.
        setBackButtonGoesToPreviousPage(true);

        SignupRequest account = signupParams.getAccount();
        account.setProviderId(Session2.getDeviceOs());
        account.setDeviceType(Session2.getPlatform());

        // The first page depends on the flow: a code entry page, or a form for entering details by
        // hand.
        if (requiresCode) {
            setChildBadge(new SignupCodeScreen());
        } else {
            setChildBadge(new SignupDetailsPage());
        }

        setChildBadge(codePage);
        setChildBadge(new LicenceAgreementScreen("Terms and Conditions", SignUpUtils.getAiHealthTermsOfUseUrl(), false));
        setChildBadge(new LicenceAgreementScreen("Privacy Policy", SignUpUtils.getAiHealthPrivacyPolicyUrl(), false));

        // The verification step is used only without a signup code and comes just before the
        // summary, so the summary lists the code entered there.
        if (requiresCode == false) {
            createAuthPage();
        }

        setChildBadge(summaryPage);
    }

    /**
     * Adds the page that checks the verification code.
     */
    private void createAuthPage() {
        ActionItem3 markVerified = new ActionItem3() {
            public void handleResponse(ServerCallResult result) {
                // Disabled first, so any failure below keeps the user from moving on; it is
                // re-enabled only for error code -1.
                setEnabled(false);

                if (ServerCallResult.isSuccessful(result) == false) {
                    Messages.showError("There was an error checking whether the verification code is valid. Please try again later.");
                    return;
                }

                CheckVerificationCodeRequest response = (CheckVerificationCodeRequest)result.getPayload();
                int errorCode = response.getErrorCode();
                if (errorCode != -1) {
                    Messages.showMessage(MaskedString.errorMessageFor(errorCode));
                    return;
                }

                // code is valid, allow moving on
                setEnabled(true);
            }

            @Override
            public void accept(Object data) {
                handleResponse((ServerCallResult)data);
            }
        };

        LabelledItem2 saveAction = new LabelledItem2() {
            public ServerCallResult createRequest() {
                String email = getSecondaryText();
                String mobile = getTertiaryText();
                String code = getPrimaryText();
                // The code is saved in the shared details before the request, and the summary page
                // shows it as the verification code.
                signupParams.setSecondaryPassword(code);

                ServerCallRequest request = new CheckVerificationCodeRequest(email, mobile, code);
                return ApiRequests.sendRequest(request);
            }
            @Override
            public Object produce() {
                return createRequest();
            }
        };

        // No load action is supplied to the verification page.
        Producer loadAction = null;

        loginOptions.setEnabled(true);
        loginOptions.setDirty(true);

        authPage = new VerificationScreen(loginOptions, saveAction, markVerified, loadAction);
        setChildBadge(authPage);
    }

    @Override
    public MobileScreen setChildBadge(MobileScreen page) {
        super.setChildBadge(page);

        // Every page, including the ones added in the constructor, gets the same title after it is
        // added.
        page.setTitleTx("Create Account");

        return page;
    }

    @Override
    public boolean canNavigateAway() {
        // Leaving the wizard is always refused.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        setScreenChangeListener(this);
    }

    @Override
    public void onPause() {
        // The pages are cleared whenever the wizard is paused.
        clearPages();
        super.onPause();
    }

    @Override
    public void refresh() {
        // Each check compares by identity with the stored page, so only the page currently shown
        // reloads from signupParams.
        MobileScreen current = getCurrentPage();
        if (current == codePage) {
            codePage.isReady();
        }
        if (current == summaryPage) {
            summaryPage.isReady();
        }
        if (current == authPage) {
            authPage.updateContactDetails(signupParams);
        }
    }

    @Override
    public Runnable getRunnableToRunAfterFinishScreen() {
        // Credentials are set only after a successful account creation; otherwise the default
        // finish behaviour applies.
        if (credentials != null) {
            return new Runnable() {
                @Override
                public void run() {
                    BackgroundTasks.runInBackground(new Producer() {
                        public ResetState authenticate() {
                            return Authenticator.logIn(credentials);
                        }
                        @Override
                        public Object produce() {
                            return authenticate();
                        }
                    }, new Callback() {
                        public void onAuthenticated(ResetState result) {
                            // DO_NOT_RESET_STATE after the login attempt leads to logging out and
                            // prompting the user.
                            if (result == ResetState.DO_NOT_RESET_STATE) {
                                Authenticator.logOutAndPrompt();
                            }
                        }
                        @Override
                        public void accept(Object data) {
                            onAuthenticated((ResetState)data);
                        }
                    }, "Authenticating after signup");
                }
            };
        }

        return super.getRunnableToRunAfterFinishScreen();
    }

    // Bindings

    public RegistrationDetails getSignupParams() {
        return signupParams;
    }

    public Patient getPatient() {
        return (Patient) signupParams.getUser();
    }

    public void setCredentials(SecureCredential credentials) {
        this.credentials = credentials;
    }

    // Screens

    public static void start(Object source) {
        // Despite the variable names, the without-code property opens the flow with no code and
        // the with-code property opens the code flow; when both are set, the user chooses from a
        // menu.
        boolean validIfCode = ClientProperties.getBoolean(ConfigKey.AIRMID_ALLOW_REGISTRATION_WITHOUT_CODE);
        boolean validIfNotCode = ClientProperties.getBoolean(ConfigKey.AIRMID_ALLOW_REGISTRATION_WITH_CODE);

        if (validIfCode && validIfNotCode) {
            ActionMenu menu = new ActionMenu();
            menu.addItem("I have a signup code", new Runnable() {
                @Override
                public void run() {
                    SignupScreen.open(true);
                }
            });
            menu.addItem("Create account without code", new Runnable() {
                @Override
                public void run() {
                    SignupScreen.open(false);
                }
            });
            menu.show(source);
        } else if (validIfCode) {
            open(false);
        } else if (validIfNotCode) {
            open(true);
        } else {
            // When neither property is set, no screen opens and the case is only logged.
            Log.debug("New registration turned on but not allowing with / without codes.");
        }
    }

    public static void open(boolean requiresCode) {
        new SignupScreen(requiresCode).start();
    }
}
