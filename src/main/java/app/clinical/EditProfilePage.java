/*
 * Lets the patient view and edit their profile: name, date of birth, address, mobile number,
 * email, a patient identifier, a passport number in some regions, and a photo. loadProfile copies
 * the values from the background patient into working fields. createLayout builds one row per
 * editable field, each with its own edit button, and startEditing and cancelEditing switch a
 * single row in and out of edit mode. Saving runs validation, stores any new photo locally and
 * builds an amend request. The request either runs in the background or goes through a
 * verification screen when the email or phone changed, and SaveProfileCallback applies the
 * outcome.
 */
package app.clinical;

/**
 * Screen for editing profile/user details
 */
public class EditProfilePage extends MobileScreen {
  /**
   * Working copies of the patient's values. loadProfile fills them, and validation and saving read
   * these copies rather than the patient record.
   */
  private String username=null;
  private PersonName2 name=null;
  private FuzzyDate dateOfBirth=null;
  private AddressEntity address=null;
  private String phoneNumber=null;
  private String email=null;

  /**
   * These widgets are created in createLayout. onResume dereferences profilePicture and
   * nhsNumberRow, so createLayout must run before the first resume.
   */
  ImageView2 profilePicture=null;
  private TextInput usernameField=null;
  private NameEntry nameField=null;
  private AddressWidget addressField=null;
  private DateFieldView dateOfBirthField=null;

  private TextInput phoneField=null;
  private TextInput emailField=null;
  private TextInput nhsNumberField=null;
  private TextInput passportField=null;

  private BoxLayout2 nhsNumberRow=null;
  /**
   * passportRow stays null unless the isZoneF check in createLayout passed, which is why onResume
   * checks it for null.
   */
  private BoxLayout2 passportRow=null;

  /**
   * Both maps are keyed by the button id "Edit"+fieldKey. editableFields maps the id to the field
   * widget and editButtons maps it to the button, and both maps are rebuilt on every createLayout.
   */
  private KeyValueMap editableFields=new KeyValueMap();
  private KeyValueMap editButtons=new KeyValueMap();
  /**
   * Button id of the row currently in edit mode, or empty when no row is. onResume uses it to put
   * that row back into edit mode.
   */
  private String editingKey="";

  private static final String EDIT_IMAGE="profile_edit";
  private static final String SAVE_IMAGE="save";
  private static final String SAVE_LABEL="Save";

  /**
   * Holds the newly chosen photo. While it is null, the stored photo is shown and saveProfile
   * sends an empty picture id with length -1.
   */
  byte[] pictureBytes=null;
  /**
   * These start as empty strings, but loadProfile overwrites them with whatever the patient record
   * returns.
   */
  String nhsNumber="";
  String passportNumber="";

  public EditProfilePage() {
    setTitleTx2("Edit Profile");

    // Values are loaded in the constructor, so they are in place before any layout or validation
    // reads them.
    loadProfile();
  }

  final void loadProfile() {
    Patient p=PatientCache.getBackgroundPatient();

    username=Session2.getUsername();
    name=PersonName2.fromPersonName(p.getPersonName());
    dateOfBirth=FuzzyDate.copyOf(p.getDateOfBirth());

    address=p.getAddressCopy(); 
    phoneNumber=p.getMobileTelephone();
    email=p.getEmail();
    nhsNumber=p.getNhsNumberOrHospitalNumber();
    passportNumber=p.getCareEpisodeNumber();
  }

  @Override
  public Toggleable createLayout() {
    // Clearing first stops the maps from keeping widgets from an earlier layout when the screen is
    // rebuilt.
    editableFields.clear();
    editButtons.clear();

    SectionLayout section=newSectionLayout(Orientation.VERTICAL);
    profilePicture=newImageIconById(100, "person");

    // ChangeProfilePicture is the id that handleCustomButton matches to open the photo chooser.
    profilePicture.setImageFromCache("ChangeProfilePicture", this);
    section.add(profilePicture, Alignment.CENTRED);

    // The username field is added to the layout but hidden, so it never shows in the visible form.
    usernameField=newTextFieldTx(false, "Username");
    usernameField.setSourceProperty("Username");
    section.add(usernameField);
    usernameField.setVisible(false);

    nameField=new NameEntry(this);
    nameField.setSourceProperty("Name");
    addEditableRow("Name", nameField, section);

    dateOfBirthField=newChoiceTx(ChoiceType.DATE, "Date of Birth");
    dateOfBirthField.setSourceProperty("DateOfBirth");
    // Read-only is set separately from the enabled flag that edit mode toggles, so the date cannot
    // be typed even while its row is being edited.
    dateOfBirthField.setReadOnly(true);
    addEditableRow("DateOfBirth", dateOfBirthField, section);

    addressField=new AddressWidget(this);
    addressField.setSourceProperty("Address");
    addEditableRow("Address", addressField, section);

    phoneField=newTextFieldTx(false, "Mobile Number");
    phoneField.setSourceProperty("PhoneNumber");
    phoneField.setMaximumLength(100);
    addEditableRow("PhoneNumber", phoneField, section);

    emailField=newTextFieldTx(false, "Email Address");
    emailField.setSourceProperty("Email");
    addEditableRow("Email", emailField, section);

    // The label comes from the region's patient-identifier label. The setPxEnabled(true) call is
    // undone by addEditableRow, which disables every field it adds.
    nhsNumberField=newTextFieldWithHint(false, RegionChecks.getPatientIdLabel());
    nhsNumberField.setSourceProperty("NhsNumber");
    nhsNumberField.setPxEnabled(true);
    nhsNumberRow=addEditableRow("NhsNumber", nhsNumberField, section);

    // Only regions that pass isZoneF get a passport row.
    if(RegionChecks.isZoneF()) {
      passportField=newTextFieldTx(false, "Passport number");
      passportField.setSourceProperty("PassportNumber");
      passportField.setPxEnabled(true);
      passportRow=addEditableRow("PassportNumber", passportField, section);
    }

    return section;
  }

  @Override
  public void onResume() {
    super.onResume();
    Patient p=PatientCache.getBackgroundPatient();

    // On resume, a photo picked in this session takes precedence over the patient's stored photo.
    if(pictureBytes == null) {
      p.loadPhotoInto(profilePicture);
    } else {
      profilePicture.setImageBytes(pictureBytes);
    }

    //Update nhs number and passport fields
    boolean matched=p.isRecordMatched();
    // The identifier rows show only while the patient record is unmatched, which is the same
    // condition validateScreen and SaveProfileCallback use for these values.
    nhsNumberRow.setVisible(!matched);
    if(passportRow != null) {
      passportRow.setVisible(!matched);
    }

    //reset if we were editing
    if(!StringUtils.isNullOrEmpty(editingKey)) {
      // This re-enables the field that was being edited and resets the buttons, so the row comes
      // back in the same state.
      startEditing(editingKey);
    }
  }

  @Override
  public boolean isSimpleScreen(Toggleable scope) {
    return true;
  }

  @Override
  public boolean handleCustomButton(String buttonId) {
    // The save button only saves if validation passes; a failed validation leaves the screen open
    // with its error texts shown.
    if(buttonId.equals(SAVE_LABEL)) {
      if(validateScreen())saveProfile();
    } else if(buttonId.equals("ChangeProfilePicture")) {
      showPhotoChooser();
    } else if(buttonId.equals("Take New Photo")) {
      takePhoto();
    } else if(buttonId.equals("Select From Gallery")) {
      pickFromGallery();
    } else if(editableFields.containsKey(buttonId)) {
      startEditing(buttonId);
    } else {
      return false;
    }
    return true;
  }

  @Override
  protected boolean validateScreen() {
    Patient p=PatientCache.getBackgroundPatient();

    // The non-short-circuit & makes every check run and set its own error text, even after an
    // earlier check has failed.
    boolean ok=super.validateScreen() & nameField.validateNames();

    if(FuzzyDate.isMissing(dateOfBirth)) {
      dateOfBirthField.setErrorText(TranslationCalls.translate("You must enter a date of birth"));
      ok=false;
    }

    // Email is optional: only a non-empty value is validated.
    if(!StringUtils.isNullOrEmpty(email)) {
      String emailError=AccountValidator.validateEmail(email);
      if(!StringUtils.isNullOrEmpty(emailError)) {
        emailField.setErrorText(emailError);
        ok=false;
      }
    }

    // From here on, the result accumulates in fieldsOk, starting from ok.
    boolean fieldsOk=ok & SignUpUtils.validatePhoneNumber(ValidatedField.of(phoneNumber, phoneField));

    AddressEntity current=p.getAddressRecord();
    // The address widget is validated only when the working address differs from the patient's
    // stored address.
    if(!address.equalsAddress(current)) {
      boolean addrOk=addressField.validate();
      fieldsOk=fieldsOk & addrOk;
    }

    // Identifier checks apply only to unmatched records. In an isZoneF region, a blank nhsNumber
    // with a blank passportNumber fails, while a blank nhsNumber with "X123" as passport passes.
    // In other regions a blank nhsNumber always fails.
    if(!p.isRecordMatched()) {
      //Verify NHS number and/or passport number
      String nhsNumberError=SignUpUtils.validateNationalIdentifier(nhsNumber, dateOfBirth);
      // A non-empty nhsNumber must pass the national identifier check, which also takes the date
      // of birth.
      if(!StringUtils.isNullOrEmpty(nhsNumber) && !StringUtils.isNullOrEmpty(nhsNumberError)) {
        nhsNumberField.setErrorText(nhsNumberError);
        fieldsOk=false;
      }

      // The passport format is checked only in isZoneH regions, and only for non-empty values.
      if(!StringUtils.isNullOrEmpty(passportNumber) && RegionChecks.isZoneH() && !CitizenIdValidator.isLegacyIdFormat(passportNumber)) {
        passportField.setErrorText(TranslationCalls.translate("You must enter a valid passport number."));
        fieldsOk=false;
      }

      if(StringUtils.isNullOrEmpty(nhsNumber)) {
        if(RegionChecks.isZoneF()) {
          if(StringUtils.isNullOrEmpty(passportNumber)) {
            String idLabel=RegionChecks.getPatientIdLabel();
            nhsNumberField.setErrorText(TranslationCalls.translateWithArg("The {0} and passport number cannot both be blank.", idLabel));
            fieldsOk=false;
          }
        }
        else {
          String idLabel=RegionChecks.getPatientIdLabel();
          nhsNumberField.setErrorText(TranslationCalls.translateWithArg("The {0} cannot be blank.", idLabel));
          fieldsOk=false;
        }
      }
    }

    return fieldsOk;
  }

  final void saveProfile() {
    // Without a new photo, the request carries length -1 and the callback gets an empty picture
    // id.
    String pictureId="";
    long pictureLength=-1L;
    if(pictureBytes != null) {
      pictureId=encodePicture(pictureBytes);
      pictureLength=pictureBytes.length;

      // encodePicture returns null when the photo could not be stored, and the save stops before
      // any request is built.
      if(pictureId == null) {
        Messages.showError("There was an error saving your profile picture. Please use a different image and try again.");
        return;
      }
    }

    AmendPatientDetailsRequest amendRequest=new AmendPatientDetailsRequest(pictureLength, 
        username, name, dateOfBirth, address, phoneNumber, email);

    // stepCodes is shared. needsVerification fills it after the task is created, and the task
    // reads it when it runs to decide which verification code fields to set.
    FormStepState stepCodes=new FormStepState();
    LabelledItem2 request=new SaveProfileTask(this, stepCodes, amendRequest);

    ActionItem3 callback=new SaveProfileCallback(this, amendRequest, pictureId);
    boolean requiresVerification=needsVerification(stepCodes, amendRequest);
    performSave(stepCodes, requiresVerification, request, callback);
  }

  private void performSave(FormStepState stepCodes, boolean requiresVerification, LabelledItem2 request, ActionItem3 callback) {
    // With verification, the screen receives the request and the callback. Otherwise the request
    // runs in the background and its result is forwarded to callback.accept.
    if(requiresVerification) {
      VerificationScreen.launch(stepCodes, request, callback);
    } else {
      BackgroundTasks.runInBackground(new ProfileSaveSupplier(this, request), new ResponseForwarder(this, callback::accept), "Saving changes to patient profile");
    }
  }

  private boolean needsVerification(FormStepState stepCodes, AmendPatientDetailsRequest amendRequest) {
    // Request version 1 never needs verification.
    if(AmendPatientDetailsRequest.resolveVersion() == 1) {
      return false;
    }

    //We need to verify if they changed their phone number or email
    Patient p=PatientCache.getBackgroundPatient();

    boolean verifyEmail=false;
    String current=p.getEmail();
    // A change needs a code only when the new value is non-empty, the region enables that
    // verification, and the value differs from the stored one. The new value goes into stepCodes
    // so the task attaches the code to the right field.
    if(!StringUtils.isNullOrEmpty(email) && RegionChecks.isEmailVerificationEnabled() && !email.equals(current)) {
      verifyEmail=true;
      stepCodes.setFirstValue(email);
    }

    boolean verifyPhone=false;
    current=p.getMobileTelephone();
    if(!StringUtils.isNullOrEmpty(phoneNumber) && RegionChecks.isPhoneVerificationEnabled() && !phoneNumber.equals(current)) {
      verifyPhone=true;
      stepCodes.setSecondValue(phoneNumber);
    }

    // When both changed, the method still returns true and the task attaches the same code to both
    // fields; this case is only logged.
    if(verifyEmail && verifyPhone) {
      Log.debug("User has changed their email address and mobile number at the same time and we need to verify both! This isn't supported (and should be impossible).");
    }

    return verifyEmail || verifyPhone;
  }

  private void startEditing(String editableFieldKey) {
    // Enables this row's field and disables every other button and the photo, so only one row can
    // be edited at a time. It then re-registers the selected button under the Save id, so its next
    // tap saves instead of editing.
    editingKey=editableFieldKey;

    //enable the selected field
    Toggleable field=(Toggleable)editableFields.get(editableFieldKey);
    field.setPxEnabled(true); 

    //set the associated button image and label appropriately,
    //disable other edit / save buttons
    ImageView2 selectedButton=(ImageView2)editButtons.get(editableFieldKey);
    DataList buttons=editButtons.valueList();
    int n=0, numButtons=buttons.size();
    while(n < numButtons) {
      ImageView2 btn=(ImageView2)buttons.get(n);
      if(btn != selectedButton) {
        btn.setPxEnabled(false);
      }
      ++n;
    }

    //disable the profile photo
    profilePicture.setPxEnabled(false);

    //mark the current button as save now
    selectedButton.setImageFromCache(SAVE_LABEL, this);
    selectedButton.setImage(SAVE_IMAGE);
  }

  final void cancelEditing() {
    // Restores every row: each button gets back its "Edit" id and edit image and is enabled, and
    // each field is disabled. editingKey is cleared so onResume does not re-enter edit mode.
    DataList keys=editableFields.keyList();
    for(int n=0;n < keys.size();n++) {
      String key=(String)keys.get(n);
      Toggleable field=(Toggleable)editableFields.get(key);
      ImageView2 btn=(ImageView2)editButtons.get(key);
      btn.setImageFromCache(key, this);
      btn.setImage(EDIT_IMAGE);
      btn.setPxEnabled(true);
      field.setPxEnabled(false);
    }

    //re-enable the profile photo
    profilePicture.setPxEnabled(true);
    editingKey="";
  }

  private String encodePicture(byte[] imageData) {
    // A blank key from savePhoto becomes null, which is the failure signal saveProfile checks.
    String key=BinaryData.savePhoto(imageData);
    if(!StringUtils.isBlank(key)) return key;

    return null;
  }

  private void showPhotoChooser() {
    ActionMenu actionMenu=new ActionMenu();
    actionMenu.addItem(this, "Take New Photo", "profile_camera");
    actionMenu.addItem(this, "Select From Gallery", "profile_gallery");
    actionMenu.show(profilePicture);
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
  public void onDataLoaded(Object payload) {
  }

  @Override
  public DataList getToolbarButtonsImpl() {
    return null;
  }

  private void takePhoto() {
    ExternalAppLauncher imageStore=CacheFacade.getStore();
    // Camera and gallery share the same result handler and the size argument 550; only the
    // attachment source differs.
    imageStore.requestImage(createPhotoCallback(), AttachmentSource.TAKE_PHOTO, 550, false);
  }

  private void pickFromGallery() {
    ExternalAppLauncher imageStore=CacheFacade.getStore();
    imageStore.requestImage(createPhotoCallback(), AttachmentSource.SELECT_IMAGE, 550, false);
  }

  private Callback createPhotoCallback() {
    return new RecordLoadedHandler(this);
  }

  /**
   * Puts a field and its edit button side by side, registers both under "Edit"+fieldName, disables
   * the field, and returns the row so callers can toggle its visibility. For example, fieldName
   * Email gives the button id EditEmail.
   */
  private BoxLayout2 addEditableRow(String fieldName, Toggleable field, SectionLayout section) {
    //put the field and its button into a horizontal flex layout
    ImageView2 editButton=newStyledIconButton(EDIT_IMAGE, IconSize.MEDIUM, IconTint.PRIMARY);
    String buttonId="Edit"+fieldName;
    editButton.setImageFromCache(buttonId, this);

    //map the button to the field
    editableFields.put(buttonId, field);
    editButtons.put(buttonId, editButton);

    //build a row containing the field and its button side by side
    //with the field on the left.
    BoxLayout2 rowLayout=newFlexRow(Orientation.HORIZONTAL);
    rowLayout.setSpacing(1);
    rowLayout.add(field);
    rowLayout.add(editButton);
    section.add(rowLayout);

    //disable the field for now
    field.setPxEnabled(false);

    return rowLayout;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public FuzzyDate getDateOfBirth() {
    return dateOfBirth;
  }

  public void setDateOfBirth(FuzzyDate dateOfBirth) {
    this.dateOfBirth = dateOfBirth;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getPassportNumber() {
    return passportNumber;
  }

  public void setPassportNumber(String passportNumber) {
    this.passportNumber = passportNumber;
  }

  public String getNhsNumber() {
    return nhsNumber;
  }

  public void setNhsNumber(String nhsNumber) {
    this.nhsNumber = nhsNumber;
  }

  public PersonName2 getName() {
    return name;
  }

  public void setName(PersonName2 name) {
    this.name = name;
  }

  public AddressEntity getAddress() {
    return address;
  }

  public void setAddress(AddressEntity address) {
    this.address = address;
  }

  /**
   * Pushes a fresh page each time, and that page reloads the profile in its constructor.
   */
  public static void open() {
    ScreenNavigator.push(new EditProfilePage());
  }

}
