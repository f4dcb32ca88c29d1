package app.clinical;

import java.util.Arrays;

/**
 * Mutable state holder for screens, with a field for each usage.
 */

public final class ScreenState {

	/**
	 * True only when state is exactly 3. A new instance starts at -1, so it is not complete until
	 * setState(3) is called.
	 */
	public boolean isComplete () {
		return this.state == 3;
	}

	private String title = null;
	private String subtitle = null;
	/**
	 * Starts as an empty array, not null, so getPassword on a new instance returns a zero-length
	 * array.
	 */
	private char[] password = new char[0];
	
	/**
	 * A Boolean rather than a boolean, so it has three values: null until set, then true or false.
	 */
	private Boolean enabled = null;
	private String summary = null;
	/**
	 * Starts at -1, as state does, so a fresh instance can be told apart from one set to 0.
	 */
	private short code = -1;
	private String hint = null;
	private int count = 0;

	private boolean visible = false;
	private DataList items = null;
	private int state = -1;
	/**
	 * FuzzyDate.now() is evaluated separately for each instance, when that instance is created.
	 */
	private FuzzyDate style = FuzzyDate.now();
	
	private int position = 0;
	private AuthenticateUserReplyHandler handler = null;

	private String tag = null;
	private boolean checked = false;
	private boolean dirty = false;
	private int index = 0;
	private FuzzyDate secondaryStyle = null;
	
	private int counter = 0;
	/**
	 * Defaults to Long.MAX_VALUE, so adding any positive amount to the default overflows to a
	 * negative long.
	 */
	private long timeoutMillis = Long.MAX_VALUE;
	private FuzzyDate primaryStyle = FuzzyDate.maxValue();
	private String description = "";
	/**
	 * Unlike items, which starts null, children starts as an empty DataList and is null only after
	 * setChildren(null).
	 */
	private DataList children = new DataList();
	private boolean selected = false;
	private OfflineLogin binding = null;

	private boolean locked = false;

	private LoginTarget target = null;
	private boolean photoMatch = false;
	private String query = null;
	private String message = null;

	/**
	 * Label and description start empty rather than null.
	 */
	private String label = "";

	public String getTitle () {
		return this.title;
	}

	public void setTitle (final String title) {
		this.title = title;
	}

	public String getSubtitle () {
		return this.subtitle;
	}

	public void setSubtitle (final String subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * Returns the stored array itself, so a change made through the result also changes this
	 * object.
	 */
	public char[] getPassword () {
		return this.password;
	}

	/** Stores a copy of the given characters. */
	public void setPassword (final char[] password) {
		// A null argument throws NullPointerException because password.length is read. Later
		// changes to the caller's array do not reach the stored copy.
		this.password = Arrays.copyOf(password, password.length);
	}

	public Boolean getEnabled () {
		return this.enabled;
	}

	public void setEnabled (final Boolean enabled) {
		this.enabled = enabled;
	}

	public String getSummary () {
		return this.summary;
	}

	public void setSummary (final String summary) {
		this.summary = summary;
	}

	public short getCode () {
		return this.code;
	}

	public void setCode (final short code) {
		this.code = code;
	}

	public String getHint () {
		return this.hint;
	}

	public void setHint (final String hint) {
		this.hint = hint;
	}

	public int getCount () {
		return this.count;
	}

	public void setCount (final int count) {
		this.count = count;
	}

	public boolean isVisible () {
		return this.visible;
	}

	public void setVisible (final boolean visible) {
		this.visible = visible;
	}

	public DataList getItems () {
		return this.items;
	}

	public void setItems (final DataList items) {
		this.items = items;
	}

	public FuzzyDate getStyle () {
		return this.style;
	}

	public void setStyle (final FuzzyDate style) {
		this.style = style;
	}

	public int getPosition () {
		return this.position;
	}

	public void setPosition (final int position) {
		this.position = position;
	}

	public AuthenticateUserReplyHandler getHandler () {
		return this.handler;
	}

	public void setHandler (final AuthenticateUserReplyHandler handler) {
		this.handler = handler;
	}

	public boolean isDirty () {
		return this.dirty;
	}

	public void setDirty (final boolean dirty) {
		this.dirty = dirty;
	}

	public int getIndex () {
		return this.index;
	}

	public void setIndex (final int index) {
		this.index = index;
	}

	public String getTag () {
		return this.tag;
	}

	public void setTag (final String tag) {
		this.tag = tag;
	}

	public boolean isChecked () {
		return this.checked;
	}

	public void setChecked (final boolean checked) {
		this.checked = checked;
	}

	public FuzzyDate getSecondaryStyle () {
		return this.secondaryStyle;
	}

	public void setSecondaryStyle (final FuzzyDate secondaryStyle) {
		this.secondaryStyle = secondaryStyle;
	}

	public long getTimeoutMillis () {
		return this.timeoutMillis;
	}

	public void setTimeoutMillis (final long timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
	}

	public FuzzyDate getPrimaryStyle () {
		return this.primaryStyle;
	}

	public void setPrimaryStyle (final FuzzyDate primaryStyle) {
		this.primaryStyle = primaryStyle;
	}

	public String getDescription () {
		return this.description;
	}

	public void setDescription (final String description) {
		this.description = description;
	}

	public int getCounter () {
		return this.counter;
	}

	public void setCounter (final int counter) {
		this.counter = counter;
	}

	public String getQuery () {
		return this.query;
	}

	public void setQuery (final String query) {
		this.query = query;
	}

	/** Increments the counter and returns the new value. */
	public int incrementCounter () {
		// This is a pre-increment, so from 0 the first call returns 1. At Integer.MAX_VALUE the
		// counter wraps to Integer.MIN_VALUE.
		return ++this.counter;
	}

	public DataList getChildren () {
		return this.children;
	}

	public void setChildren (final DataList children) {
		this.children = children;
	}

	public boolean isSelected () {
		return this.selected;
	}

	public void setSelected (final boolean selected) {
		this.selected = selected;
	}

	public OfflineLogin getBinding () {
		return this.binding;
	}

	public void setBinding (final OfflineLogin binding) {
		this.binding = binding;
	}

	public boolean isLocked () {
		return this.locked;
	}

	public void setLocked (final boolean locked) {
		this.locked = locked;
	}

	public LoginTarget getTarget () {
		return this.target;
	}

	public void setTarget (final LoginTarget target) {
		this.target = target;
	}

	public String getMessage () {
		return this.message;
	}

	public void setMessage (final String message) {
		this.message = message;
	}

	public boolean isPhotoMatch () {
		return this.photoMatch;
	}

	public void setPhotoMatch (final boolean photoMatch) {
		this.photoMatch = photoMatch;
	}

	public int getState () {
		return this.state;
	}

	public void setState (final int state) {
		this.state = state;
	}

	public String getLabel () {
		return this.label;
	}

	public void setLabel (final String label) {
		this.label = label;
	}

	// Credential and logon state (this holder is Session2's credential store).

	private String activeJobId = "";
	private SecureCredential secureCredential = null;
	private boolean authenticated = false;
	private int failedCount = 0;
	/** Unknown until an AuthenticateUser reply gives it (as the reply handler's default). */
	private long millisUntilPasswordExpiry = Long.MAX_VALUE;
	private String sessionId = null;
	private int mfaMode = -1;
	private String mfaEmail = null;
	private boolean mfaEnabled = false;
	private DataList memorableTypes = new DataList();
	private boolean switchingUser = false;
	private int lastOfflineStatus = 0;
	private String storedKey = null;
	private int timeout = 0;
	private boolean credentialsStored = false;
	private FuzzyDate sessionExpiry = FuzzyDate.maxValue();
	private boolean timedOut = false;
	private int secondaryAuthMode = 0;
	private int mfaLogonState = -1;
	private FuzzyDate lastActivity = null;
	private FuzzyDate expiryDate = null;

	/**
	 * True when a credential is held, so authentication can be repeated without the user.
	 */
	public boolean canReauthenticate () {
		return this.secureCredential != null;
	}

	public boolean isLoggedIn () {
		return this.authenticated;
	}

	public void setSecureCredential (final SecureCredential credential) {
		this.secureCredential = credential;
	}

	/**
	 * True when a login count is held (the code field), as Session2.hasLoginCount.
	 */
	public boolean getLoginCount () {
		return this.code > 0;
	}

	public boolean isLoggedOn () {
		return this.authenticated;
	}

	public void setLoggedOn (final boolean loggedOn) {
		this.authenticated = loggedOn;
	}

	/**
	 * The reply of the authentication in progress (the handler field).
	 */
	public AuthenticateUserReplyHandler getAuthReply () {
		return this.handler;
	}

	public void setAuthReply (final AuthenticateUserReplyHandler reply) {
		this.handler = reply;
	}

	/**
	 * The offline logon record (the binding field).
	 */
	public OfflineLogin getOfflineLogin () {
		return this.binding;
	}

	public void setOfflineLogin (final OfflineLogin offlineLogin) {
		this.binding = offlineLogin;
	}

	public int getSecondaryAuthMode () {
		return this.secondaryAuthMode;
	}

	public void setSecondaryAuthMode (final int secondaryAuthMode) {
		this.secondaryAuthMode = secondaryAuthMode;
	}

	public void setMfaLogonState (final int mfaLogonState) {
		this.mfaLogonState = mfaLogonState;
	}

	public void setLastActivity (final FuzzyDate lastActivity) {
		this.lastActivity = lastActivity;
	}

	/**
	 * When the password expires.
	 */
	public void setExpiryDate (final FuzzyDate expiryDate) {
		this.expiryDate = expiryDate;
	}

	public void setActiveJobId (final String activeJobId) {
		this.activeJobId = activeJobId;
	}

	public void saveCredential (final SecureCredential credential) {
		this.secureCredential = credential;
	}

	public SecureCredential getSecureCredential () {
		return this.secureCredential;
	}

	public void setAuthenticated (final boolean authenticated) {
		this.authenticated = authenticated;
	}

	/**
	 * True once the server has authenticated this logon.
	 */
	public boolean hasLoggedOn () {
		return this.authenticated;
	}

	public int getFailedCount () {
		return this.failedCount;
	}

	public void setFailedCount (final int failedCount) {
		this.failedCount = failedCount;
	}

	public void setMillisUntilPasswordExpiry (final long millis) {
		this.millisUntilPasswordExpiry = millis;
	}

	public long getMillisUntilPasswordExpiry () {
		return this.millisUntilPasswordExpiry;
	}

	/**
	 * When the password expires, or null.
	 */
	public FuzzyDate getExpiryDate () {
		return this.expiryDate;
	}

	public String getSessionId () {
		return this.sessionId;
	}

	public void setSessionId (final String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * The second-factor preference the server sent; -1 when none.
	 */
	public int getMfaMode () {
		return this.mfaMode;
	}

	public void setMfaPref (final int mfaPref) {
		this.mfaMode = mfaPref;
	}

	/**
	 * The (partly withheld) email address the second-factor code goes to.
	 */
	public String getEmailAddress () {
		return this.mfaEmail;
	}

	public void setMfaEmail (final String mfaEmail) {
		this.mfaEmail = mfaEmail;
	}

	public boolean isMfaEnabled () {
		return this.mfaEnabled;
	}

	public void setMfaEnabled (final boolean mfaEnabled) {
		this.mfaEnabled = mfaEnabled;
	}

	public int getLogonState () {
		return this.state;
	}

	public void setMemorableTypes (final DataList memorableTypes) {
		this.memorableTypes = memorableTypes;
	}

	public void setSwitchingUser (final boolean switchingUser) {
		this.switchingUser = switchingUser;
	}

	public int getLastOfflineStatus () {
		return this.lastOfflineStatus;
	}

	public void setLastOfflineStatus (final int lastOfflineStatus) {
		this.lastOfflineStatus = lastOfflineStatus;
	}

	/**
	 * Session2.isPasswordSaved reads the same flag.
	 */
	public void setPasswordSaved (final boolean passwordSaved) {
		this.enabled = Boolean.valueOf(passwordSaved);
	}

	/**
	 * The organisation key (base64) stored at logon.
	 */
	public String getStoredKey () {
		return this.storedKey;
	}

	public void setStoredKey (final String storedKey) {
		this.storedKey = storedKey;
	}

	public void setOrgKey (final String orgKey) {
		this.storedKey = orgKey;
	}

	/**
	 * The logon timeout setting, read before a reset so it can be put back afterwards.
	 */
	public int reload () {
		return this.timeout;
	}

	public void setTimeout (final int timeout) {
		this.timeout = timeout;
	}

	/**
	 * Overwrites the password characters and clears the held password.
	 */
	public void wipe (final char[] password) {
		if (password != null) {
			Arrays.fill(password, '\0');
		}
		Arrays.fill(this.password, '\0');
		this.password = new char[0];
	}

	public void setCredentialsStored (final boolean credentialsStored) {
		this.credentialsStored = credentialsStored;
	}

	/**
	 * True when the user's credentials are stored on this device.
	 */
	public boolean isCached () {
		return this.credentialsStored;
	}

	public FuzzyDate getSessionExpiry () {
		return this.sessionExpiry;
	}

	public void setSessionExpiry (final FuzzyDate sessionExpiry) {
		this.sessionExpiry = sessionExpiry;
	}

	public void setTimedOut (final boolean timedOut) {
		this.timedOut = timedOut;
	}
	// Account verification, agreements and lockout of the logon.
	private long verificationId = 0L;
	private Registration registration = null;
	private boolean agreementExempt = false;
	private boolean nhsLogin = false;
	private long lockoutMillis = 0L;
	private FuzzyDate lockoutUntil = null;
	/**
	 * True when an offline logon record is held, so the user can log on without the server.
	 */
	public boolean isOfflineAccess () {
		return this.binding != null;
	}
	/**
	 * Negative while the account's contact details are unverified.
	 */
	public long getVerificationId () {
		return this.verificationId;
	}
	public void setVerificationId (final long verificationId) {
		this.verificationId = verificationId;
	}
	public Registration getRegistration () {
		return this.registration;
	}
	public void setRegistration (final Registration registration) {
		this.registration = registration;
	}
	/**
	 * The account being registered on this device (its registration).
	 */
	public Registration getAccount () {
		return this.registration;
	}
	/**
	 * True when the user need not accept the terms and agreements at logon.
	 */
	public boolean isAgreementExempt () {
		return this.agreementExempt;
	}
	public void setAgreementExempt (final boolean agreementExempt) {
		this.agreementExempt = agreementExempt;
	}
	/**
	 * True when the user logged on through NHS login.
	 */
	public boolean hasNhsLogin () {
		return this.nhsLogin;
	}
	public void setNhsLogin (final boolean nhsLogin) {
		this.nhsLogin = nhsLogin;
	}
	/**
	 * The user name of the last logon (the title field).
	 */
	public String getLastLoginUser () {
		return this.title;
	}
	/**
	 * When the last logon happened (the last activity), in milliseconds; -1 when unknown.
	 */
	public long getLastLoginDate () {
		return this.lastActivity == null ? -1L : this.lastActivity.getTime();
	}
	/**
	 * Time left of a temporary lockout, as the server sent it; negative while still locked out.
	 */
	public long getLockoutMillis () {
		return this.lockoutMillis;
	}
	public void setLockoutMillis (final long lockoutMillis) {
		this.lockoutMillis = lockoutMillis;
	}
	/**
	 * When a temporary lockout ends, or null when the server sent only the time left.
	 */
	public FuzzyDate getLockoutUntil () {
		return this.lockoutUntil;
	}
	public void setLockoutUntil (final FuzzyDate lockoutUntil) {
		this.lockoutUntil = lockoutUntil;
	}
}
