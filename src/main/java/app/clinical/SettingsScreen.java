package app.clinical;

/**
 * Base of the settings screens: a column of titled sections, each holding links (buttons whose
 * command is their label, handled in handleCustomButton), switches bound by property name to
 * get/set methods of the screen, and captions. Subclasses add their sections; the shared ones
 * (logon, lockout, notifications, data usage) are here. The settings are read again whenever the
 * screen is resumed.
 */
public abstract class SettingsScreen extends MobileScreen {

	private static final String CHANGE_PASSWORD = "Change Password";
	private static final String NOTIFICATIONS = "Notifications";
	private static final String PENDING_UPLOADS = "View Pending Uploads";

	public SettingsScreen() {
		setTitleTx2("Settings");
	}

	/** Adds the screen's sections to root, in display order. */
	protected abstract void addSections(BoxLayout2 root);

	/** Reads the settings shown by the sections again. */
	protected abstract void refreshSettings();

	@Override
	protected Widget2 createLayout() {
		BoxLayout2 root = newFlexRow(Orientation.VERTICAL);
		addSections(root);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshSettings();
	}

	/**
	 * Redraws the switches from the settings, after a change made elsewhere (a confirmation).
	 */
	public void refreshStatus() {
		PlatformImpl platform = getPlatformImpl();
		if (platform != null) {
			platform.refreshScreen();
		}
	}

	/** A section heading; title is a translation key. */
	protected void addSection(BoxLayout2 root, String title) {
		root.add(newLabelTranslated(title));
	}

	/** A section heading shown as given (a name, already translated). */
	protected void addSectionTitle(BoxLayout2 root, String title) {
		root.add(newLabel(title, 1));
	}

	/** A button whose command is its label. */
	protected void addLink(BoxLayout2 root, String label) {
		root.add(newButtonTx(ButtonEmphasis.LOW_EMPHASIS, label, label));
	}

	/** A switch shown as given, bound to getProperty/setProperty of this screen. */
	protected TextItemView addSwitch(BoxLayout2 root, String label, String property) {
		TextItemView toggle = newToggleWithLabel(label, false);
		toggle.setSourceProperty(property);
		root.add(toggle);
		return toggle;
	}

	/** A switch whose label is a translation key, bound to getProperty/setProperty. */
	protected TextItemView addPreference(BoxLayout2 root, String label, String property) {
		return addSwitch(root, TranslationCalls.translate(label), property);
	}

	/** An explanation under a setting; text is a translation key. */
	protected TextView addSummaryLabel(BoxLayout2 root, String text) {
		return addSummaryCaption(root, TranslationCalls.translate(text));
	}

	/** An explanation under a setting, shown as given. */
	protected TextView addSummaryCaption(BoxLayout2 root, String text) {
		TextView caption = newLabel(text, 20);
		root.add(caption);
		return caption;
	}

	/** Logging on with a PIN, and with the device's biometrics where it has them. */
	protected void addAuthenticationSection(BoxLayout2 root) {
		addSection(root, "Logon");
		addPreference(root, "Log on with a PIN", "PinLogonEnabled");
		FingerprintAuthenticator fingerprint = FingerprintAuthenticator.getInstance();
		if (fingerprint != null && fingerprint.isAvailable()) {
			addSwitch(root, TranslationCalls.translateWithArg("Log on with {0}", fingerprint.getName(true)), "FingerprintLogonEnabled");
		}
	}

	/** The password that unlocks the app. */
	protected void addLockoutSection(BoxLayout2 root) {
		addSection(root, "Lockout");
		addLink(root, CHANGE_PASSWORD);
	}

	/** The notifications received. */
	protected void addNotificationsSection(BoxLayout2 root) {
		addSection(root, "Notifications");
		addLink(root, NOTIFICATIONS);
	}

	/** Data recorded on the device that is still to be uploaded. */
	protected void addDataUsageSection(BoxLayout2 root) {
		addSection(root, "Data Usage");
		addLink(root, PENDING_UPLOADS);
	}

	@Override
	public boolean handleCustomButton(String commandText) {
		if (commandText.equals(CHANGE_PASSWORD)) {
			new ChangePasswordPage().perform();
		} else if (commandText.equals(NOTIFICATIONS)) {
			new NotificationsItem().perform();
		} else if (commandText.equals(PENDING_UPLOADS)) {
			PendingUploadsScreen.open();
		} else {
			return super.handleCustomButton(commandText);
		}
		return true;
	}

	public boolean getPinLogonEnabled() {
		return PinAuthenticator.hasPinForCurrentUser();
	}

	/**
	 * Turning it on offers to set up a PIN; turning it off removes the user's PIN.
	 */
	public void setPinLogonEnabled(boolean enabled) {
		if (enabled == getPinLogonEnabled()) {
			return;
		}
		String username = Session2.getUsername();
		if (enabled) {
			PinAuthenticator.offerPin(SecureCredential.create(username, null, null));
		} else {
			PinAuthenticator.resetPin(username);
		}
		refreshStatus();
	}

	public boolean getFingerprintLogonEnabled() {
		return FingerprintAuthenticator.isEnabledForUser();
	}

	/**
	 * Turning it on enables it (asynchronously); turning it off asks first (ConfirmCallback).
	 */
	public void setFingerprintLogonEnabled(boolean enabled) {
		if (enabled == getFingerprintLogonEnabled()) {
			return;
		}
		if (enabled) {
			FingerprintAuthenticator.enableAsync(new Runnable() {
				@Override
				public void run() {
					refreshStatus();
				}
			});
		} else {
			Messages.confirm(new ConfirmCallback(this), "Are you sure you want to stop logging on with {0}?",
					DataList.singleton(FingerprintAuthenticator.getInstance().getName(false)));
		}
	}
}
