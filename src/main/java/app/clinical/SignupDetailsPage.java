/*
 * Builds the wizard step that collects identity and contact details for a new patient: ID type and
 * number, name, date of birth, gender, mobile and email. Inputs are bound by property name to the
 * getX/setX pairs at the end. Listeners added in onResume route changes to onSelect, which updates
 * the ID hint, fills in the date of birth from the ID and shows or hides the custom gender field.
 * Pressing "Next" validates every field, then applyToPatient copies the values onto the parent
 * SignupScreen's patient and finishes the page.
 */
package app.clinical;

/**
 * Captures inputs required to create potentially a new patient account.
 */
public final class SignupDetailsPage extends MobileScreen implements SelectionListener {

    // -2 for an NHS number, 22 for a passport number
    private long idType = -1;

    /**
     * Bound to the ID field; stored as either the national ID or the passport number in
     * applyToPatient, depending on idType.
     */
    private String id = "";

    private String name = "";

    /**
     * Starts at FuzzyDate.maxValue() until the user picks a date, loadFrom supplies one, or
     * autoFillDob fills it in.
     */
    private FuzzyDate dob = FuzzyDate.maxValue();

    private String gender = "";

    private String customGender = "";

    private String mobile = "";

    private String email = "";

    private ToggleButton idTypeField = null;

    private TextInput idField = null;

    private TextInput nameField = null;

    private DateFieldView dobField = null;

    private ToggleButton genderField = null;

    private TextInput customGenderField = null;

    private TextInput mobileField = null;

    private TextInput emailField = null;

    /**
     * Computed once by a field initializer when the page is constructed, so region settings are
     * read when the page is created, not each time it is shown.
     */
    private AnswerMap idTypes = isReady();

    public SignupDetailsPage() {
        setTitleTx("Create Account");
    }

    @Override
    protected Toggleable createLayout() {
        BoxLayout2 root = newFlexRow(Orientation.VERTICAL);

        idTypeField = root.add(newToggleTx("ID Type", false));
        idTypeField.setSourceProperty("IdType");
        idTypeField.setOptions(idTypes);
        idTypeField.setMandatory(true);
        // The type selector appears only when passports are supported, which adds a second option.
        idTypeField.setVisible(idTypes.size() > 1);

        idField = root.add(newTextFieldTx(false, "NHS Number"));
        idField.setSourceProperty("Id");
        idField.setMandatory(true);

        nameField = root.add(newTextFieldWithHint(false, TranslationCalls.translateWithContext("Name", "Patient name")));
        nameField.setSourceProperty("Name");
        nameField.setMandatory(true);

        dobField = root.add(newChoiceTx(DateInputType.DATE, "Date Of Birth"));
        dobField.setSourceProperty("Dob");
        // In regions that derive the date of birth from the ID, the field is read-only and
        // autoFillDob fills it in.
        dobField.setReadOnly(RegionChecks.supportsDobFromId());
        dobField.setRequired(true);

        genderField = root.add(newToggleTx("Gender", false));
        genderField.setSourceProperty("Gender");
        AnswerMap options = new AnswerMap(Patient.getGenderOptions());
        // A blank first option at index 0 means no gender is preselected, and the mandatory check
        // then requires a choice.
        options.insertLabelled(0, null, "");
        genderField.setOptions(options);
        genderField.setMandatory(true);

        customGenderField = root.add(newTextFieldTx(false, "Custom Gender"));
        customGenderField.setSourceProperty("CustomGender");
        // Marked mandatory but starts hidden; onSelect shows it only when gender is "U".
        customGenderField.setMandatory(true);
        customGenderField.setVisible(false);

        mobileField = root.add(newTextFieldTx(false, "Mobile Number"));
        mobileField.setSourceProperty("Mobile");
        // optional leading plus, then digits, dots and hyphens
        mobileField.setValidRegexp("[\\+]?[0-9.-]*");
        mobileField.setKeyboard(KeyboardType.PHONE_NUMBER);

        emailField = root.add(newTextFieldTx(false, "Email Address"));
        emailField.setSourceProperty("Email");
        emailField.setKeyboard(KeyboardType.EMAIL_ADDRESS);

        setFloatingActionButtonTx("Next");

        return root;
    }

    /**
     * Returns a list of acceptable ID types based on the device region.
     */
    private AnswerMap isReady() {
        // The national ID option (-2) is always present, and 22 is added only when passports are
        // supported, so the list has one or two options.
        AnswerMap list = new AnswerMap();

        list.addLabelledNumber(-2L, RegionChecks.getPatientIdLabel());

        if (RegionChecks.supportsPassportId()) {
            list.addLabelledNumberFormatted(22L, "Passport Number");
        }

        return list;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listeners are added on resume and removed in onPause, so a page that is resumed several
        // times does not receive each selection more than once.
        idTypeField.addListener(this);
        idField.addListener(this);
        genderField.addListener(this);
    }

    @Override
    public void onPause() {
        idTypeField.removeListener(this);
        idField.removeListener(this);
        genderField.removeListener(this);
        super.onPause();
    }

    /**
     * Copies details from supplied patient, to my display cache.
     */
    public void loadFrom(Patient patient) {
        // Forces the national ID type, since the ID is taken from the patient's formatted national
        // number.
        idType = -2L;
        id = patient.getFormattedNhsNumber();
        name = patient.getFirstName();
        dob = patient.getEventStartDate();
        gender = patient.getGender();
        customGender = patient.getCustomGender();
        mobile = patient.getMobileTelephone();
        email = patient.getEmail();

        // Revalidates so the copied values are checked right away.
        refreshValidation();
    }

    @Override
    public boolean handleAction(String action) {
        if (action.equals("Next")) {
            if (validateScreen()) {
                applyToPatient();
                finish();
            }
            return true;
        } else {
            return super.handleAction(action);
        }
    }

    @Override
    protected boolean validateScreen() {
        // Every check runs even after one has failed, so all field errors are shown together
        // rather than just the first.
        boolean ok = super.validateScreen();

        // only validate id if present!
        if (StringUtils.isBlank(id) == false) {
            boolean passport = (idType == 22L);
            // The ID is normalised before checking, and the date of birth and ID type are passed
            // as well, so a number that disagrees with the entered date can be rejected.
            String response = SignUpUtils.validateIdentifier(StringUtils.normaliseId(id), dob, passport);
            if (StringUtils.isBlank(response) == false) {
                idField.setErrorText(response);
                ok = false;
            }
        }

        PersonName value = nameValidator();
        // The parsed name is checked with rules that depend on a regional flag; any non-blank
        // result is shown as the name field's error.
        String nameTest = value.validate(RegionChecks.isApxEnabled());
        if (StringUtils.isBlank(nameTest) == false) {
            nameField.setErrorText(nameTest);
            ok = false;
        }

        // validate contact details
        if (SignUpUtils.validateContactDetails(
                ValidatedField.of(email, emailField),
                ValidatedField.of(mobile, mobileField)) == false) {

            ok = false;
        }

        return ok;
    }

    private void applyToPatient() {
        SignupScreen parent = (SignupScreen)getParentScreen();
        // Writes onto the patient held by the parent wizard, which later pages such as the summary
        // read back.
        Patient patient = parent.getPatient();

        PersonName value = nameValidator();
        PersonName2 wrap = PersonName2.fromPersonName(value);
        patient.setName(wrap);
        patient.setDateOfBirth(dob);

        patient.setGender(gender);
        // The custom gender is stored only for "U", so text left over from an earlier choice is
        // not saved.
        if (gender.equals("U")) {
            patient.setCustomGender(customGender);
        }

        if (idType == -2L) {
            patient.setNhsNumber(id);
        } else if (idType == 22L) {
            patient.setPassportNumber(id);
        } else {
            // For any other ID type the ID is not stored; the case is only logged.
            Log.debug("Unexpected idType ["+idType+"]");
        }

        patient.setEmail(email);
        patient.setMobileTelephone(mobile);

        // Marks the patient as new and dirty after all fields are set.
        patient.setNewPatient(true);

        patient.setDirty(true);
    }

    // Callbacks

    @Override
    public void onSelect(DataConnect source) {
        if (source == idTypeField) {
            // changing the type will only reset the hint text on id
            String hint = idTypes.labelOfNumber(idType);
            idField.setHintText(hint);
        } else if (source == idField) {
            autoFillDob();
        } else if (source == genderField) {
            // maybe show custom gender if appropriate
            if (customGenderField != null) {
                // areEqual is used instead of gender.equals, so a null gender simply hides the
                // field.
                boolean show = StringUtils.areEqual(gender, "U");
                customGenderField.setVisible(show);
            }
        } else {
            DataConnectAdapter.reportUnrecognised(source);
        }
    }

    private void autoFillDob() {
        if (RegionChecks.supportsDobFromId() == false) {
            return;
        }

        // Only national IDs carry a date of birth. The parsed date is applied only when it is
        // non-null and isRecentDate accepts it, and refreshDisplay then shows the change.
        if (idType == -2L) {
            // if possible fill in date of birth from the id
            FuzzyDate parsed = SignUpUtils.getDateOfBirthFromCitizenId(id);
            if (parsed != null) {
                if (parsed.isRecentDate()) {
                    dob = parsed;
                    dobField.refreshDisplay();
                }
            }
        }
    }

    // Bindings

    public long getIdType() {
        return idType;
    }

    public void setIdType(long idType) {
        this.idType = idType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FuzzyDate getDob() {
        return dob;
    }

    public void setDob(FuzzyDate dob) {
        this.dob = dob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCustomGender() {
        return customGender;
    }

    public void setCustomGender(String customGender) {
        this.customGender = customGender;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    private PersonName nameValidator() {
        return PersonName.parseFullName(name);
    }
}
