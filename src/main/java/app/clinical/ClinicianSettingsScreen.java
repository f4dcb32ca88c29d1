/*
 * Builds the clinician settings form from a fixed series of sections and reacts to the link
 * buttons those sections add. Some sections appear only when a session feature flag, a staff role
 * check or the platform allows it. The shift summary caption and the cached scan-prompt value are
 * the state shared between building the form and refreshing it on entry. Each preference name
 * passed to addPreference pairs with a get/set method pair below, and each link label doubles as
 * the action string that handleCustomButton compares against.
 */
package app.clinical;

/**
 * Allows the user to control clinician mobile app specific settings.
 */
public class ClinicianSettingsScreen extends SettingsScreen {

	protected void addSections(BoxLayout2 form) {
		// Each helper decides for itself whether to add anything. The vaccination, shifts and
		// screenshot helpers add nothing when their flag, role or platform check fails, so the
		// form may hold only some of these sections.
		addVaccinationSection(form);
		addShiftsSection(form);
		addAuthenticationSection(form);
		addLockoutSection(form);

		addScreenshotSection(form);
		addDataUsageSection(form);
		addLogOffSection(form);
	}
	
	/*
	 * Refresh the shift summary and scan prompt setting when entering the screen
	 */
	protected void refreshSettings() {
		// This call is made unconditionally because refreshShiftText returns at once when the
		// shifts section was never built and shiftsSummary is still null.
		refreshShiftText();
		if (Session2.isEnabled("ShowVaccinationScreenClinicianApp")) {
			loadPromptToScan();
		}
	}
	
	private void loadPromptToScan() {
		// Setting 19 reads as true when it holds no stored boolean, matching the field's initial
		// value.
		promptToScan = Session2.getSetting(19L)
				.getBooleanOr(true);
	}

	/**
	 * @see app.clinical.MobileScreen#handleCustomButton(String action)
	 */
	public boolean handleCustomButton(String action) {
		// These strings must equal the labels given to addLink, or the click falls through to the
		// superclass. The method returns true only for the three actions handled here.
		if (action.equals("Log Off")) {
			logOff();
		} else if (action.equals("Manage Shifts")) {
			ShiftListScreen.showShiftList();
		} else if (action.equals("View Pending Uploads")) {
			PendingUploadsScreen.open();
		} else {
			return super.handleCustomButton(action);
		}
		return true;
	}

	private void addLogOffSection(BoxLayout2 form) {
		addSection(form, "Log Off");
		addLink(form, "Log Off");
	}

	private void logOff() {
		AppSession.logOutWithProgress();
	}

	/**
	 * Display the screenshot support preference (Android only)
	 * @param form
	 */
	private void addScreenshotSection(BoxLayout2 form) {
		// On any other platform the whole section, including its caption, is left out.
		if (Session2.isAndroid()) {
			addSection(form, "Screenshots / display sharing");
			addPreference(form, "Enable support", "ScreenshotsEnabled");
			addSummaryCaption(form, TranslationCalls.translate("By default, screenshot support is disabled to increase the security of confidential data. This setting should only be enabled for specific purposes, then disabled again. E.g. to share your screen for  training sessions, or for screenshots to be taken for error reporting. Restart the app after changing this setting."));
		}
	}

	/**
	 * Backing property for the "ScreenshotsEnabled" preference.
	 * @return boolean
	 */
	public boolean getScreenshotsEnabled() {
		return ScreenSettings.isBrigidAndroidScreenshotsEnabled();
	}

	/**
	 * Backing property for the "ScreenshotsEnabled" preference.
	 * @param enabled
	 */
	public void setScreenshotsEnabled(boolean enabled) {
		ScreenSettings.setBrigidAndroidScreenshotsEnabled(enabled);
	}

	private void addShiftsSection(BoxLayout2 form) {
		// The section needs both the eObsEnabled flag and the role check. Otherwise shiftsSummary
		// stays null and later refreshes do nothing.
		if (!Session2.isEnabled("eObsEnabled")) {
			return;
		}
		if (!StaffRole.isEobsShoeShifSelectionRole()) {
			return;
		}
		addSection(form, "Shifts");
		addLink(form, "Manage Shifts");
		// The caption starts empty and is filled straight away by refreshShiftText, so it is
		// populated before the screen is first shown.
		shiftsSummary = addSummaryCaption(form, "");
		refreshShiftText();
	}

	/**
	 * Rebuilds the caption from the current staff member's shifts, sorted by SHIFT_KEY. Only
	 * shifts for which isEnded() is true contribute a line. Each line begins with CRLF, so for a
	 * location "Ward A" with id "Early" the entry reads " •  Ward A - Early - Ends at <time>", and
	 * the "Ends at" part is dropped when the end time is unset.
	 */
	private void refreshShiftText() {
		if (shiftsSummary == null) {
			return;
		}
		String staffUid = Session2.getStaffUniqueId();
		DataList shifts = ShiftDetail.findByContextUid(staffUid);
		shifts.sortBy(ShiftDetail.SHIFT_KEY);
		// The builder comes from borrowBuilder and is handed back through finishBuilder below,
		// which also yields the caption text.
		StringBuilder buffer = TempBuffers.borrowBuilder();
		for (int i = 0; i < shifts.size(); i++) {
			ShiftDetail shift = (ShiftDetail) shifts.get(i);
			if (shift.isEnded()) {
				String location = shift.getLocationOrSpecialtyName();
				String type = shift.getFormattedId();
				buffer.append("\r\n");
				buffer.append(" \u2022  ");
				buffer.append(location);
				buffer.append(" - ");
				buffer.append(type);
				FuzzyDate endTime = shift.getDtEnded();
				if (!FuzzyDate.isUnset(endTime)) {
					String formattedEnd = FuzzyDate.formatTime(endTime, 2);
					buffer.append(" - ");
					buffer.append(TranslationCalls.translateWithArg("Ends at {0}", formattedEnd));
				}
			}
		}
		// The buffer is blank only when no shift passed the isEnded() check. The heading is
		// inserted at index 0, so the entries, each starting with CRLF, follow it on their own
		// lines.
		if (StringUtils.isBlank(buffer)) {
			buffer.append(TranslationCalls.translate("You have no active shifts."));
		} else {
			buffer.insert(0, TranslationCalls.translate("Current active shifts:"));
		}
		String s = TempBuffers.finishBuilder(buffer);
		shiftsSummary.setText(s);
	}

	/**
	 * Stays null until addShiftsSection runs; refreshShiftText uses this as its signal that the
	 * section exists.
	 */
	private TextView shiftsSummary = null;


	private void addVaccinationSection(BoxLayout2 form) {
		if (Session2.isEnabled("ShowVaccinationScreenClinicianApp")) {
			addSection(form, "Vaccinations");
			// When this config key is true, the Pending Uploads link is omitted, but the scanning
			// preference is still shown.
			if (!ClientProperties.getBoolean(ConfigKey.BRIGID_SAVE_FULL_PATIENT_NOT_PENDING_VACC)) {
				addLink(form, "View Pending Uploads");
			}
			addPreference(form, "Prompt Vaccination Scanning", "PromptToScan");
		}
	}

	public boolean getPromptToScan() {
		// Reads the stored setting on every call, defaulting to true, rather than returning the
		// cached promptToScan field.
		return Session2.getSetting(19L).getBooleanOr(true);
	}

	public void setPromptToScan(boolean enabled) {
		// The setting is fetched, updated and saved before the cached field is changed, so the
		// stored value and the field agree after each change.
		MiscellaneousEntry setting =
				Session2.getSetting(19L);
		setting.putBoolean(enabled);
		Session2.saveSetting(setting);
		promptToScan = enabled;
	}

	/**
	 * Cached copy of setting 19. It is set by loadPromptToScan on refresh and by setPromptToScan,
	 * and starts as true like the setting's default.
	 */
	private boolean promptToScan = true;
}
