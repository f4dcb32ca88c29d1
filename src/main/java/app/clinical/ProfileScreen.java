/*
 * Shows the background patient's profile card and account actions. createLayout builds the widgets
 * once, adding the passport, NHS login and MFA sections only when their region, session and
 * credential checks pass. isReady then fills the labels from the patient on each resume, and on
 * each storage change while the tracker listener is registered. The MFA switch is bound to the
 * MfaEnabled property, so toggling it goes through setMfaEnabled, which asks the server and lets
 * PreferenceResultHandler commit or undo the change.
 */
package app.clinical;

public class ProfileScreen extends MobileScreen implements StorageListener {
	private ImageView2 photo = null;
	private TextView nameLabel = null;
	private TextView dobLabel = null;
	private TextView addressLabel = null;
	private TextView phoneLabel = null;
	private TextView emailLabel = null;
	private TextView idLabel = null;
	private TextView passportLabel = null;
	/**
	 * Package-visible so PreferenceResultHandler can reset it after a failed update; null when the
	 * MFA section is not built.
	 */
	EditableText mfaSwitch = null;

	public ProfileScreen() {
		setTitleTx2("Profile");
	}

	@Override
	public Toggleable createLayout() {
		DelegatingLayout p = newSectionLayout(Orientation.VERTICAL);
		p.setMarginTop(Spacing.MEDIUM);
		p.setMarginBottom(Spacing.MEDIUM);
		p.setPadding(Spacing.LARGE);
		p.setElevation(1);

		BoxLayout2 q = newFlexRow(Orientation.VERTICAL);
		p.add(q);

		photo = newImageIconById(150, "person");
		q.add(photo, Alignment.CENTRED);

		nameLabel = newBodyLabel();
		nameLabel.setStyle(TextStyle.TITLE);
		q.add(nameLabel, Alignment.CENTRED);

		dobLabel = addSectionLabel(q, "profile_dob");
		addressLabel = addSectionLabel(q, "profile_address");
		phoneLabel = addSectionLabel(q, "profile_phone");
		emailLabel = addSectionLabel(q, "profile_email");
		idLabel = addSectionLabel(q, "profile_idnumber");

		if (RegionChecks.isZoneF()) {
			// Created only in zone F; isReady sets its text under the same check, so both checks
			// must stay alike or isReady meets a null label.
			passportLabel = addSectionLabel(q, "profile_passport");
			passportLabel.setMaxLines(0);
		}

		FuzzyDate lastLoginDate = 
			Authenticator.getSmartCardService().getLastLoginDate(
					Session2.getUsername(), Session2.getEnvironmentTrust());
		// The last-login line appears only when the smart card service has a date for this user
		// and environment trust.
		if (lastLoginDate != null) {
			String dateStr = TranslationCalls.translateWithArg("Last successful login: {0}",
					(Object) lastLoginDate.toDayMonthDisplay());

			TextView lastLoginLabel = newLabelTx(dateStr);
			lastLoginLabel.setStyle(TextStyle.CAPTION_SUMMARY);
			p.add(lastLoginLabel, Alignment.CENTRED);
		}

		BoxLayout2 q1 = newFlexRow(Orientation.VERTICAL);
		q1.add(p);

		//NHS Login config panel
		if (RegionChecks.isBespokeRegion() && !Session2.isUserChanged() && Session2.getCredentialStore().hasNhsLogin()) {
			DelegatingLayout p1 = newSectionLayout(Orientation.VERTICAL);
			TextView manageNhsLogin = newLabelTx("Manage NHS login settings");
			manageNhsLogin.setStyle(TextStyle.TITLE);
			p1.add(manageNhsLogin, Alignment.CENTRED);

			p1.add(newLabelledRow("Continue with NHS login",
					"nhsloginbuttontext", "nhsloginbuttonbackgroundimage"));
			q1.add(p1);
		}

		q1.add(new ActionButtonWidget(this, ButtonEmphasis.MEDIUM_EMPHASIS, 
				new ChangePasswordPage()));
		q1.add(new ActionButtonWidget(this, ButtonEmphasis.MEDIUM_EMPHASIS, new ResolvePasswordConflictMenuItem()));

		q1.add(new ActionButtonWidget(this, ButtonEmphasis.LOW_EMPHASIS, new DisableAccountItem()));

		// Only offered when MFA is available and the user has not been changed
		if (Session2.getCredentialStore().getMfaMode() != -1
				&& !Session2.isUserChanged()) { 
			mfaSwitch = newDataSource(TranslationCalls.translate("Enable multi-factor authentication"));
			mfaSwitch.setSourceProperty("MfaEnabled");
			q1.add(mfaSwitch);
			TextView multiFactorCommentary = newLabel(TranslationCalls.translate("Enabling multi-factor authentication will mean a code must be entered " +
					"in order to logon. This code will be sent to you verified email address and will need to be entered after your "+
					"username and password. If you do not have a verified email address you will not be able to logon"), 0);
			multiFactorCommentary.setStyle(TextStyle.CAPTION_SUMMARY);
			q1.add(multiFactorCommentary);
		}

		setFloatingActionButtonLabel("Edit", "fab_edit");

		return q1;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fills the labels before the listener is added, so the screen is current even if no
		// storage change follows.
		isReady();

		BackgroundPatientTracker.getInstance().addListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		BackgroundPatientTracker.getInstance().removeListener(this);
	}

	private void isReady() {
		Patient patient = PatientCache.getBackgroundPatient();
		String nameStr = patient.getPersonName().getDisplayName();
		String dobStr = FuzzyDate.of(patient.getDateOfBirth()).toExactString();
		String addressStr = patient.getAddress().getSingleLine();
		String phoneStr = patient.getMobileTelephone();
		String emailStr = patient.getEmailForDisplay();
		String idStr = patient.getNhsNumberOrHospitalNumber();
		String passportStr = joinEntries(patient);

		patient.loadPhoto(photo);
		nameLabel.setText(nameStr);
		dobLabel.setText(dobStr);
		addressLabel.setText(addressStr);
		phoneLabel.setText(phoneStr);
		emailLabel.setText(emailStr);
		idLabel.setText(idStr);
		if (RegionChecks.isZoneF())
			passportLabel.setText(passportStr);
	}

	private String joinEntries(Patient patient) {
		// Hospital numbers are fetched as identifiers of type 22; a null or empty list gives an
		// empty string.
		DataList hospitalNumbers = patient.getIdentifiers(22);

		if (DataList.isNullOrEmpty(hospitalNumbers))
			return "";

		// Duplicate entries are removed first; each remaining number adds its location name on its
		// own line, so two numbers at locations A and B give "A\nB".
		hospitalNumbers.removeDuplicates();
		StringBuilder buffer = TempBuffers.borrowBuilder();
		int count = hospitalNumbers.size();
		for (int i = 0; i < count; i++) {
			if (i != 0)
				buffer.append("\n");

			HospitalNumber hospitalNumber = (HospitalNumber) hospitalNumbers.get(i);
			buffer.append(hospitalNumber.getLocationName());
		}
		return TempBuffers.finishBuilder(buffer);
	}


	public boolean getMfaEnabled() {
		return Session2.getCredentialStore().isMfaEnabled();
	}

	public void setMfaEnabled(boolean enabled) {
		// The credential store is not touched here; it changes only when PreferenceResultHandler
		// sees a successful reply.
		if (enabled == getMfaEnabled())
			return; // no change

		ApiRequests.sendWithCallback(new SetMfaPreferenceRequest(enabled),
				new PreferenceResultHandler(this), "Sending set MFA preference message");
	}

	@Override
	public boolean getRefreshable() {
		return true;
	}

	@Override
	public Object loadData() {
		return ScreenMessages.getRefreshErrorMessage();
	}

	@Override
	public void onDataLoaded(Object resultObj) {
		ScreenMessages.showErrorMessage(resultObj);
	}

	@Override
	public boolean isSimpleScreen(Toggleable results) {
		return true;
	}

	@Override
	public DataList getToolbarButtonsImpl() {
		return null;
	}

	@Override
	public boolean handleCustomButton(String panelId) {
		// Edit opens the edit page; the NHS login command submits the settings URL as a cache job
		// when one is configured. Both return true, and any other command returns false.
		if (panelId.equals("Edit"))
			EditProfilePage.open();
		else if (panelId.equals("Continue with NHS login")) {
			String whiteListUrl = Authenticator.getSettingsUrl();
			if(!StringUtils.isEmpty(whiteListUrl))
				CacheFacade.submitJob(whiteListUrl);
		} else
			return false;
		return true;
	}

	@Override
	public void onStorageChanged() {
		// Re-reads the background patient, so a patient change updates the labels.
		isReady();
	}

}
