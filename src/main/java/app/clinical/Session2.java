/*
 * Holds the state of the current session in static fields and in five store objects that can be
 * replaced, and reaches it through static getters and setters. These map session values onto the
 * stores' generic fields; for example, the username is kept in the credential store's title.
 * Startup arguments go through applyArguments, which sets development flags, the safety file path
 * and the environment. The environment name then selects an API URL, encryption flag, charset and
 * region code from tables in this class. Offline status codes are kept in the credential store and
 * turned into translated messages whose wording depends on patient mode. Preferences and
 * miscellaneous entries are found by scanning every entity of their kind, and some settings are
 * cached in the settings store after the first database read.
 */
package app.clinical;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.HashMap;

/**
 * Every store and flag is static, so all callers share one session. A reset method replaces a
 * store for later getter calls, but a reference taken from a getter before the reset still points
 * at the old object.
 */
public final class Session2 implements ProtocolConstants3
/*******************************************************************************
 * This class stores the information for the current session.
 *
 ******************************************************************************/
{
  // **********************************************************************************************
  // Constants
  // **********************************************************************************************
  private static final String OFFLINE_UNKNOWN_ERROR_MESSAGE = "This device is permanently offline. An unknown error was encountered.";

  // Permanently offline statuses
  public static final int OFFLINE_NONE = 0;
  /**
   * setOfflineStatus stores values 0 to 19 in the credential store's count, and only 0
   * (OFFLINE_NONE) means online. The message and visibility methods below switch on these values,
   * and any other value reaches their default branch.
   */
  public static final int OFFLINE_PASSWORD_CONFLICT = 1;
  public static final int OFFLINE_ROLE_INVALID = 2;
  public static final int OFFLINE_SERVER_ERROR = 3;
  public static final int OFFLINE_UPDATE_AVAILABLE = 4;
  public static final int OFFLINE_USER_CHOSE = 5;
  public static final int OFFLINE_APPROVAL_REMOVED = 6;
  public static final int OFFLINE_INSTALL_ERROR = 7;
  public static final int OFFLINE_SMART_CARD = 8;
  public static final int OFFLINE_PASSWORD_EXPIRED = 9;
  public static final int OFFLINE_ACCOUNT_LOCKED = 10;
  public static final int OFFLINE_DEVICE_BLOCKED = 11;
  public static final int OFFLINE_USERNAME_INVALID = 12;
  /**
   * Shares its message with OFFLINE_SERVER_ERROR in both the staff and the patient-mode wording.
   */
  public static final int OFFLINE_SERVER_ERROR_ALT = 13;
  public static final int OFFLINE_LOGIN_FAILED = 14;
  public static final int OFFLINE_WIFI_UNAVAILABLE = 15;
  public static final int OFFLINE_RECORD_MERGED = 16;
  public static final int OFFLINE_ORG_NOT_ENABLED = 17;
  public static final int OFFLINE_SERIOUS_ERROR = 18;
  public static final int OFFLINE_SECOND_FACTOR = 19;

  /**
   * getTimeSinceLastSync returns this when the online (dev) flag or the skip-update flag is set
   * and coder mode is off.
   */
  public static final long TIME_UNAVAILABLE = -2;


  // Possible values of environment
  public static final String ENV_LIVE = "live";
  /**
   * These lowercase names are the keys of buildEnvironmentMap and the value held in the settings
   * store's details. applyArgument lowercases its input before matching, so arguments reach these
   * names only in lowercase.
   */
  public static final String ENV_DEMO = "demo";
  public static final String ENV_CALIBAN = "caliban";
  public static final String ENV_LOCAL = "local";
  public static final String ENV_BESPOKE = "bespoke";
  public static final String ENV_CHN_DEV = "chndev";
  public static final String ENV_CHN_DEMO = "chndemo";
  public static final String ENV_CHN_LIVE = "chnlive";
  public static final String ENV_HEALTHBANK_LIVE = "healthbanklive";
  public static final String ENV_DEVLIV3 = "devliv3";
  public static final String ENV_QAT_DEV = "qatdev";
  public static final String ENV_SHA_DEMO = "shademo";
  public static final String ENV_QAT_DEMO = "qatdemo";
  public static final String ENV_QAT_LIVE = "qatlive";
  public static final String ENV_MYS_DEV = "mysdev";
  public static final String ENV_MYS_DEMO = "mysdemo";
  public static final String ENV_BHS_LIVE = "bhslive";
  public static final String ENV_GLOBAL_DEV = "globaldev";
  public static final String ENV_SAU_DEV = "saudev";
  public static final String ENV_SAU_DEMO = "saudemo";
  public static final String ENV_SAU_LIVE = "saulive";
  public static final String ENV_INTL_DEV = "intldev";
  public static final String ENV_CMR_LIVE = "cmrlive";
  public static final String ENV_CMR_DEV = "cmrdev";
  public static final String ENV_MYS_LIVE = "myslive";
  public static final String ENV_JAM_DEMO = "jamdemo";
  public static final String ENV_JAM_DEV = "jamdev";
  public static final String ENV_JAM_LIVE = "jamlive";
  public static final String ENV_XIY_LIVE = "xiylive";
  public static final String ENV_VNM_DEV = "vnmdev";
  public static final String ENV_VNM_DEMO = "vnmdemo";
  public static final String ENV_VNM_LIVE = "vnmlive";
  public static final String ENV_PHL_DEV = "phldev";
  public static final String ENV_PHL_DEMO = "phldemo";
  public static final String ENV_PHL_LIVE = "phllive";
  public static final String ENV_BGD_DEV = "bgddev";
  public static final String ENV_BGD_DEMO = "bgddemo";
  public static final String ENV_BGD_LIVE = "bgdlive";

  /**
   * Ids 0 to 34 give a numeric form of the environment names. getEnvironmentId maps a name to its
   * id and the private getEnvironmentName maps it back, so '-env:0' selects live. Both methods
   * must be changed together when an environment is added.
   */
  public static final int ENV_ID_LIVE = 0;
  public static final int ENV_ID_DEMO = 1;
  public static final int ENV_ID_CALIBAN = 2;
  public static final int ENV_ID_LOCAL = 3;
  public static final int ENV_ID_BESPOKE = 4;
  public static final int ENV_ID_CHN_DEV = 5;
  public static final int ENV_ID_CHN_DEMO = 6;
  public static final int ENV_ID_CHN_LIVE = 7;
  public static final int ENV_ID_HEALTHBANK_LIVE = 8;
  public static final int ENV_ID_DEVLIV3 = 9;
  public static final int ENV_ID_QAT_DEV = 10;
  public static final int ENV_ID_SHA_DEMO = 11;
  public static final int ENV_ID_QAT_DEMO = 12;
  public static final int ENV_ID_QAT_LIVE = 13;
  public static final int ENV_ID_MYS_DEV = 14;
  public static final int ENV_ID_MYS_DEMO = 15;
  public static final int ENV_ID_BHS_LIVE = 16;
  public static final int ENV_ID_GLOBAL_DEV = 17;
  public static final int ENV_ID_SAU_DEV = 18;
  public static final int ENV_ID_SAU_DEMO = 19;
  public static final int ENV_ID_SAU_LIVE = 20;
  public static final int ENV_ID_INTL_DEV = 21;
  public static final int ENV_ID_CMR_LIVE = 22;
  public static final int ENV_ID_CMR_DEV = 23;
  public static final int ENV_ID_MYS_LIVE = 24;
  public static final int ENV_ID_JAM_DEMO = 25;
  public static final int ENV_ID_JAM_DEV = 26;
  public static final int ENV_ID_JAM_LIVE = 27;
  public static final int ENV_ID_XIY_LIVE = 28;
  public static final int ENV_ID_VNM_DEV = 29;
  public static final int ENV_ID_VNM_DEMO = 30;
  public static final int ENV_ID_VNM_LIVE = 31;
  public static final int ENV_ID_PHL_DEV = 32;
  public static final int ENV_ID_PHL_DEMO = 33;
  public static final int ENV_ID_PHL_LIVE = 34;

  /**
   * buildEnvironmentMap appends CLINICAL_API_PATH to each base URL. getEnvironmentHost later cuts
   * the result at its last colon, which for these values is the one before the port.
   */
  public static final String URL_LIVE = "https://env01.example:443";
  public static final String URL_CALIBAN = "https://env02.example:443";
  public static final String URL_DEMO = "https://env03.example:443";
  public static final String URL_LOCAL = "http://localhost:8080";
  public static final String URL_CHN_DEV = "https://env04.example:443";
  public static final String URL_CHN_DEMO = "https://env05.example:443";
  public static final String URL_CHN_LIVE = "https://env06.example:443";
  public static final String URL_HEALTHBANK_LIVE = "https://env07.example:443";
  public static final String URL_DEVLIV3 = "https://env08.example:443";
  public static final String URL_QAT_DEV = "https://env09.example:443";
  public static final String URL_SHA_DEMO = "https://env10.example:443";
  public static final String URL_QAT_DEMO = "https://env11.example:443";
  public static final String URL_QAT_LIVE = "https://env12.example:443";
  public static final String URL_MYS_DEV = "https://env13.example:443";
  public static final String URL_MYS_DEMO = "https://env14.example:443";
  public static final String URL_BHS_LIVE = "https://env15.example:443";
  public static final String URL_GLOBAL_DEV = "https://env16.example:443";
  public static final String URL_SAU_DEV = "https://env17.example:443";
  public static final String URL_SAU_DEMO = "https://env18.example:443";
  public static final String URL_SAU_LIVE = "https://env19.example:443";
  public static final String URL_INTL_DEV = "https://env20.example:443";
  public static final String URL_CMR_LIVE = "https://env21.example:443";
  public static final String URL_CMR_DEV = "https://env22.example:443";
  public static final String URL_MYS_LIVE = "https://env23.example:443";
  public static final String URL_JAM_DEMO = "https://env24.example:443";
  public static final String URL_JAM_DEV = "https://env25.example:443";
  public static final String URL_JAM_LIVE = "https://env26.example:443";
  public static final String URL_XIY_LIVE = "https://env27.example:443";
  public static final String URL_VNM_DEV = "https://env28.example:443";
  public static final String URL_VNM_DEMO = "https://env29.example:443";
  public static final String URL_VNM_LIVE = "https://env30.example:443";
  public static final String URL_PHL_DEV = "https://env31.example:443";
  public static final String URL_PHL_DEMO = "https://env32.example:443";
  public static final String URL_PHL_LIVE = "https://env33.example:443";

  public static final short CODE_NONE = 0;
  public static final short CODE_ONE = 1;
  public static final short CODE_50 = 50;
  public static final short CODE_100 = 100;
  public static final short CODE_105 = 105;
  public static final short CODE_110 = 110;
  public static final short CODE_115 = 115;
  public static final short CODE_150 = 150;
  public static final short CODE_200 = 200;

  public static final String CLINICAL_API_PATH = "/Clinical/Api";
  /**
   * Logged with a limit of 1 when applyEnvironmentArgument meets a name that is not in the
   * environment map.
   */
  public static final String DEVICE_ERROR_MESSAGE = "There has been an error on this device.";

  /**
   * Logged by triggerKillSwitch after the database reset, whether or not the wipe succeeded.
   */
  private static final String LOST_STOLEN_MESSAGE = "This device has been marked as lost/stolen. Terminating.";

  // Lock out times
  public static final long DEFAULT_LOCKOUT_TIME = 2;
  public static final long MAX_LOCKOUT_TIME = 30;
  public static final long MIN_LOCKOUT_TIME = 2;
  /**
   * In getLockoutTime this replaces the default whenever the device store is in patient mode,
   * before any stored value or organisation limit is applied.
   */
  public static final long JAM_LOCKOUT_TIME = 10;

  // Role codes
  public static final int ROLE_CODE_SEVEN = 7;
  /**
   * getRoleCode and getRoleSubCode read the device store's mode and count. Code 0 with sub code 0
   * is the default role, which getDeviceIdWithVersion leaves out of the id. Sub code 3 turns on
   * the organisation lockout limit in getLockoutTime.
   */
  public static final int ROLE_SUB_CODE_NONE = 0;
  public static final int ROLE_SUB_CODE_ONE = 1;
  public static final int ROLE_CODE_NONE = 0;
  public static final int ROLE_SUB_CODE_THREE = 3;
  public static final String HEX_KEY_ONE = "<HEX_KEY_ONE>";
  public static final String HEX_KEY_TWO = "<HEX_KEY_TWO>";
  public static final String HEX_KEY_THREE = "<HEX_KEY_THREE>";

  // **********************************************************************************************
  // Private Constants
  // **********************************************************************************************
  private static final String DEV_ARG = "-dev";
  /**
   * applyArgument matches these after trimming and lowercasing. -dev and -skipupdate must equal
   * the whole argument; the others are prefixes, so they can carry a value after a colon.
   */
  private static final String ENV_ARG_PREFIX = "-env:";
  private static final String SKIP_UPDATE_ARG = "-skipupdate";
  private static final String RUN_FAILURE_REDIRECT_ARG = "-runfailurefileredirect";
  private static final String SAFETY_FILE_ARG = "-safetyfile";

  // **********************************************************************************************
  // Private Static Fields
  // **********************************************************************************************
  private static SecureRandom secureRandom = new SecureRandom();
  /**
   * getTimeSinceLastSync returns this holder's sequence. resetTimeSource replaces the holder, so a
   * holder obtained earlier from getTimeSource no longer belongs to the session.
   */
  private static ValueHolder timeSource = new ValueHolder();

  /**
   * Only the -skipupdate argument sets this, and only when dev arguments are allowed. There is no
   * setter, so once set it stays true for the process.
   */
  private static boolean skipUpdate = false;
  /**
   * This is separate from isCoderModeEnabled, which reads the settings store's online flag.
   * setCoderMode and setCoderModeFlag write this field. While it is true, getTimeSinceLastSync
   * returns the real sequence even when dev flags are set.
   */
  private static boolean coderMode = false;

  /**
   * Read and written only under pushTokenLock together with pushTokenRequested, so a token change
   * and the choice to queue a job happen as one step.
   */
  private static String pushNotificationToken = "";
  private static boolean pushTokenRequested = false; // If true then a job is queued each time the token changes.
                                                     // If false then just record the token for later processing.
  private static final Object pushTokenLock = new Object();

  /**
   * These five stores hold most session values in generic fields. Each has a reset method that
   * replaces the object; only the session store is unregistered and re-registered when it is
   * replaced.
   */
  private static ScreenState credentialStore = new ScreenState();
  private static ClinicalSettings settingsStore = new ClinicalSettings();
  private static CurrentUserData sessionStore = new CurrentUserData();
  private static EventDispatcher referenceStore = new EventDispatcher();
  private static ReferenceMaps cacheStore = new ReferenceMaps();

  /**
   * Plain in-memory values that none of the reset methods clear.
   */
  private static String sessionKeyOne = "";
  private static String sessionKeyTwo = "";

  /**
   * Written only by setRunFailureRedirect and read by isRunFailureRedirectFlag. The
   * -runfailurefileredirect argument sets safetyFlag instead, and isRunFailureRedirect returns
   * that.
   */
  private static boolean runFailureRedirect = false;
  private static boolean safetyFlag = false;
  /**
   * Stays null until a -safetyfile argument that splits into exactly two parts is applied.
   */
  private static String safetyFilePath = null;

  /**
   * Kept in memory only, and separate from isFingerprintSupported, which asks
   * BackgroundPatientTracker.
   */
  private static boolean fingerprintEnabled = false;

  // **********************************************************************************************
  // Static Getters/Setters for the Facade
  // **********************************************************************************************
  public static ScreenState getCredentialStore()
  {
    return credentialStore;
  }

  public static void resetCredentialStore()
  {
    // Discards the username, password, offline status, login count, auth token and linked items
    // kept here. The offline status becomes whatever a new ScreenState holds, without the
    // ApiRequests updates that setOfflineStatus makes.
    credentialStore = new ScreenState();
  }

  public static ClinicalSettings getDeviceStore()
  {
    return settingsStore;
  }

  public static void resetDeviceStore()
  {
    // Drops the environment, device ids, platform, role codes and the cached charset, user value
    // and boolean flag. The cached getters then read the database again on their next call.
    settingsStore = new ClinicalSettings();
  }

  public static CurrentUserData getSessionStore()
  {
    return sessionStore;
  }

  public static void resetSessionStore()
  {
    // The old store is unregistered before it is replaced and the new one is registered after it
    // is created, so only one CurrentUserData is registered at a time. The other reset methods do
    // no registration.
    sessionStore.unregister();
    sessionStore = new CurrentUserData();
    sessionStore.register();
  }

  public static EventDispatcher getReferenceStore()
  {
    return referenceStore;
  }

  public static void resetReferenceStore()
  {
    // This also replaces the holder of the app agreement date and the object that getNetworkState
    // returns.
    referenceStore = new EventDispatcher();
  }

  public static ReferenceMaps getCacheStore()
  {
    return cacheStore;
  }

  public static void resetCacheStore()
  {
    cacheStore = new ReferenceMaps();
  }

  /**
   * Get the current push notification token. Marks the token as being requested so that any future
   * calls to setPushNotificationToken() will cause a re-registration to happen.
   */
  public static String getPushNotificationToken()
  {
    // Reading the token starts re-registration. After the first read, every changed token passed
    // to setPushNotificationToken queues an UpdateDeviceInfoJob.
    synchronized( pushTokenLock )
    {
      pushTokenRequested = true;
      return pushNotificationToken;
    }
  }

  /**
   * Set the push notification token. If we have already called getPushNotificationToken and the
   * value has changed then re-register with the server.
   */
  public static void setPushNotificationToken( final String token )
  {
    synchronized( pushTokenLock )
    {
      // An unchanged token is ignored. For example, once the token has been read, setting 'b'
      // stores it and queues one job, and setting 'b' again does nothing.
      if( !StringUtils.equalsSafe( pushNotificationToken , token ) )
      {
        Log.info( "Push Notification Token set to " + token );
        pushNotificationToken = token;
        // Before the first read the token is only stored; the first getPushNotificationToken call
        // returns it then.
        if( pushTokenRequested )
          JobQueue.getInstance().enqueue( new UpdateDeviceInfoJob( token ) );
      }
    }
  }

  // **********************************************************************************************
  // Getters/Setters for CREDENTIAL_STORE
  // **********************************************************************************************
  public static String getUsername()
  {
    // The username is kept in the credential store's title field; hasLoggedInUser treats a blank
    // title as no user.
    return credentialStore.getTitle();
  }

  public static void setUsername( String username )
  {
    credentialStore.setTitle( username );
  }

  public static String getEncodedUsername()
  {
    return StringUtils.encode( getUsername() );
  }

  public static String getPassword()
  {
    String password = credentialStore.getSubtitle();
    // A blank password is only logged at debug level; the value is still returned, even when null
    // or empty.
    if( StringUtils.isBlank( password ) )
      Log.debug( "Getting a null or empty password." );
    return password;
  }

  public static void setPassword( String password )
  {
    credentialStore.setSubtitle( password );
  }

  public static SecureCredential getUserCredentials()
  {
    // The credential is built from the store's own password field. Its hint gets the subtitle,
    // which is what getPassword returns, and its question gets the stored device id; the third
    // argument is an empty char array.
    String username = getUsername();
    String password = credentialStore.getSubtitle();
    String deviceId = Authenticator.getStoredDeviceId();
    SecureCredential userCertificates = SecureCredential.create( username , credentialStore.getPassword() , new char[ 0 ] );
    userCertificates.setPasswordHint( password );
    userCertificates.setQuestion( deviceId );
    return userCertificates;
  }

  public static String getEncryptionKey()
  {
    // With encryption on, the key is the name of the type-0 database, and null is returned when
    // there is no such database or its name is blank, so callers must handle null. With encryption
    // off, the session password is returned, which may itself be blank.
    if( isEncryptionEnabled() )
    {
      Database userDB = Database.findByType( 0 );
      if( userDB != null )
      {
        String dbPassword = userDB.getDbName();
        if( !StringUtils.isBlank( dbPassword ) )
          return dbPassword;
      }

      // DBPassword not found, the file doesn't need to be encrypted.
      Log.debug( "userDB or key is null. Cannot encrypt files." );
      return null;
    }
    else // In non encrypted builds the password is used.
    {
      return getPassword();
    }
  }

  public static String getDeviceIdForEncryption()
  {
    // Reads the summary field that setDeviceId writes. An empty value is logged as an error but
    // still passed to resolveDeviceId, so setDeviceId must run first for a real id to be used.
    String deviceId = settingsStore.getSummary();
    if( StringUtils.isEmpty( deviceId ) )
      DiagnosticLog.logErrorMessage( "calling getDeviceIdForEncryption before deviceId has been set." );

    deviceId = AppStorage.getInstance().resolveDeviceId( deviceId );

    return deviceId;
  }

  /**
   * @return the device id, followed by the role code and sub code when they are not the default.
   */
  public static String getDeviceIdWithVersion()
  {
    String deviceId = settingsStore.getSummary();
    // Example: summary 'D1' with role code 7 and sub code 1 gives 'D1 7.1', while role 0 with sub
    // code 0 leaves 'D1'. When version info is present it is appended to either form.
    boolean isRoleDefault = getRoleCode() == ROLE_CODE_NONE && getRoleSubCode() == ROLE_SUB_CODE_NONE;
    if( !isRoleDefault ) // Only append if we have a non default role
      deviceId = TempBuffers.concatAll( deviceId , " " , Integer.valueOf( getRoleCode() ) , "." , Integer.valueOf( getRoleSubCode() ) );

    if( ApiRequests.getSoftwareUpdater().hasVersionInfo() )
      deviceId = StringUtils.append( deviceId , ApiRequests.getSoftwareUpdater().getVersionInfo() );

    return deviceId;
  }

  public static void setDeviceId( String deviceId )
  {
    // The id is logged only when the verbose flag and the online (dev) flag are both set.
    if( isDebugDeviceId() )
      Log.info( "Device ID = " + deviceId );

    settingsStore.setSummary( deviceId );
  }

  public static String getDeviceId()
  {
    // Reads the status field that setDeviceIdRaw writes. setDeviceId writes the summary field
    // instead, so the two setter and getter pairs hold separate values.
    return settingsStore.getStatus();
  }
  
  public static void setDeviceIdRaw( String deviceId )
  {
    settingsStore.setStatus( deviceId );
  }

  /**
   * @return the current users ods Id. If the user unit is not set, return null.
   */
  public static String getCurrentUserId()
  {
    // The wrappers further down call getCurrentUser directly, but this method checks for a missing
    // organisation and returns null instead of throwing.
    Organisation userUnit = sessionStore.getOrganisation();
    if( userUnit == null )
      return null;
    else
      return userUnit.getOdsId();
  }

  /**
   * Returns the stored unique id, creating and storing one if none is set.
   */
  public static String getOrCreateUniqueId()
  {
    String uniqueId = credentialStore.getSummary();
    // Only null leads to creation; an empty stored id is returned as it is, although hasUniqueId
    // counts it as absent. The new id comes from CurrentUser.currentUserId and is stored, so later
    // calls return the same value.
    if( uniqueId == null )
    {
      uniqueId = CurrentUser.currentUserId();
      credentialStore.setSummary( uniqueId );
    }
    return uniqueId;
  }

  public static void setUniqueId( String uuid )
  {
    credentialStore.setSummary( uuid );
  }

  public static boolean hasUniqueId()
  {
    return !StringUtils.isEmpty( credentialStore.getSummary() );
  }

  // **********************************************************************************************
  // Getters/Setters for CURRENT_USER
  // **********************************************************************************************
  public static StaffRole getStaffMember()
  {
    return sessionStore.getSession();
  }

  public static void setStaffMember( StaffRole staffMember )
  {
    sessionStore.setSession( staffMember );
  }

  public static Organisation getCurrentUser()
  {
    return sessionStore.getOrganisation();
  }

  public static void setCurrentUser( Organisation organisation )
  {
    sessionStore.setOrganisation( organisation );
  }

  public static boolean isCurrentUserActive()
  {
    // getCurrentUser gives null before an organisation is set. This method and the others that
    // call it directly therefore throw NullPointerException until setCurrentUser has run.
    return getCurrentUser().isStageFive();
  }

  public static String getCurrentUserUniqueId()
  {
    return getCurrentUser().getUniqueId();
  }

  public static String getStaffUniqueId()
  {
    // Throws NullPointerException when the session store holds no staff member.
    return getStaffMember().getUniqueId();
  }

  // **********************************************************************************************
  // Getters/Setters for LOGIN_PARAMETERS
  // **********************************************************************************************
  public static boolean hasLoginCount()
  {
    // True only for a positive stored count; zero and negative values mean no login count.
    return credentialStore.getCode() > 0;
  }

  public static long getLoginCount()
  {
    return credentialStore.getCode();
  }

  public static void setLoginCount( long loginCount )
  {
    // The cast keeps only the low 16 bits, so 40000 becomes -25536 before it reaches setCode.
    credentialStore.setCode( (short)loginCount );
  }

  public static String getLastLoginTime()
  {
    return credentialStore.getHint();
  }

  public static void setLastLoginTime( String lastLoginTime )
  {
    credentialStore.setHint( lastLoginTime );
  }

  // **********************************************************************************************
  // Getters/Setters for device and run flags
  // **********************************************************************************************
  public static boolean isCoderModeEnabled()
  {
    // Reads the settings store's online flag, which the -dev argument sets. This is a different
    // value from the coderMode field returned by isCoderMode.
    return settingsStore.isOnline();
  }

  public static void setCoderModeEnabled( boolean enabled )
  {
    settingsStore.setOnline( enabled );
  }

  public static boolean isSkipUpdate()
  {
    return skipUpdate;
  }

  public static boolean isCoderMode()
  {
    return coderMode;
  }

  public static void setCoderMode( boolean coderModeArg )
  {
    coderMode = coderModeArg;
  }

  public static String getDeviceOs()
  {
    return settingsStore.getName();
  }

  public static void setDeviceOs( String deviceOs )
  {
    settingsStore.setName( deviceOs );
  }

  public static String getPlatform()
  {
    return settingsStore.getTitle();
  }

  public static void setPlatform( String platform )
  {
    settingsStore.setTitle( platform );
  }

  public static int getOfflineStatus()
  {
    return credentialStore.getCount();
  }

  public static boolean isRunFailureRedirect()
  {
    // Returns the flag set by the -runfailurefileredirect argument, not the field that
    // setRunFailureRedirect writes.
    return safetyFlag;
  }

  public static String getSafetyFilePath()
  {
    return safetyFilePath;
  }

  public static boolean isAndroid()
  {
    // The comparison is exact and case-sensitive, and a null platform throws, so setPlatform must
    // run before these checks.
    return getPlatform().equals( "Android" );
  }

  public static boolean isIos()
  {
    return getPlatform().equals( "iOS" );
  }

  public static boolean isWindows()
  {
    return getPlatform().equals( "Windows" );
  }

  // **********************************************************************************************
  // Public Static methods
  // **********************************************************************************************
  public static String getOfflineMessage( int offlineStatus )
  {
    // OFFLINE_NONE gives null, so there is no message while online. In patient mode the shorter
    // server wording is used, with its preface; otherwise the longer staff wording is used.
    if( offlineStatus == OFFLINE_NONE )
      return null;
    else if( getDeviceStore().isPatientMode() ) // Patient mode
      return getOfflineMessageWithHint( offlineStatus );
    else
      return getOfflineMessageForUser( offlineStatus );
  }

  private static String getOfflineMessageForUser( int offlineStatus )
  {
    // Each status from 1 to 19 has a case. Unknown values are logged as errors and get the generic
    // permanently-offline text; the log shows the status stored in the credential store, not the
    // argument.
    switch( offlineStatus )
    {
    case OFFLINE_PASSWORD_CONFLICT:
      return TranslationCalls.translate( "There has been a problem validating your username and password against SystmOne.\nThis could happen if you changed your password recently.\n\nThe device will not be able to connect to SystmOne until this issue is resolved.\nYou can do this by clicking on the red icon at the bottom of the screen.\nIn the meantime you can carry on working offline." );
    case OFFLINE_ROLE_INVALID:
      return TranslationCalls.translate( "There has been a problem validating your role at this organisation.\nThis could be because your role has been disabled or the unit is no longer using SystmOne.\n\nYou can carry on working offline but will not be able to connect to SystmOne until\nthis issue is resolved.\nThis can be done by a system administrator.\n\nOnce your role is enabled you will need to restart the app to connect to SystmOne." );
    case OFFLINE_SERVER_ERROR:
    case OFFLINE_SERVER_ERROR_ALT:
      return TranslationCalls.translate( "There has been a problem communicating with SystmOne.\nHowever, you can continue working in offline mode for this session. After restarting Mobile Working, it will attempt to re-connect to SystmOne.\nIf this issue persists please contact your local helpdesk." );
    case OFFLINE_UPDATE_AVAILABLE:
      return TranslationCalls.translate( " An update for SystmOne Mobile Working is available." );
    case OFFLINE_USER_CHOSE:
      return TranslationCalls.translate( "This device is currently working offline. This can be changed from the Settings menu. Data will not be uploaded to SystmOne until it goes back online." );
    case OFFLINE_APPROVAL_REMOVED:
      return TranslationCalls.translate( "The organisation you are connecting to have removed approval for this device.\nA device approval task has been sent to the organisation automatically.\n\nYou can carry on working offline but will not be able to connect to SystmOne until the device is re-approved.\nYou will need to restart the app to re-connect to SystmOne." );
    case OFFLINE_INSTALL_ERROR:
      return TranslationCalls.translate( "There was an error saving data to SystmOne. Mobile Working is not correctly installed.\nYou must reinstall Mobile Working.\nYou will be allowed to continue in offline mode to view data on this device until reinstallation." );
    case OFFLINE_SMART_CARD:
      return TranslationCalls.translate( "This organisation requires you to use a smart card to log on.\nYou will not be able to work online until you have matched to a smart card.\nTo match to a smart card go to Utility -> Change Password.\nWhen this is successfully done, restart and you will be able to work online." );
    case OFFLINE_PASSWORD_EXPIRED:
      // The password-expired wording depends on the platform, so it is built in its own method.
      return getPasswordExpiredMessage();
    case OFFLINE_ACCOUNT_LOCKED:
      return TranslationCalls.translate( "Due to excessive invalid password attempts, your account has been disabled until a Password Administrator allocates you a new password.\nTPP are unable to allocate new passwords." );
    case OFFLINE_DEVICE_BLOCKED:
      return TranslationCalls.translate( "This device has been blocked, you should ensure that you have added any unsaved data to SystmOne." );
    case OFFLINE_USERNAME_INVALID:
      return TranslationCalls.translate( "Your username does not end with four numbers so you cannot use Mobile Working in online mode. Log into SystmOne with your username and password to resolve this issue." );
    case OFFLINE_LOGIN_FAILED:
      return TranslationCalls.translate( "There was a problem validating your log in details against SystmOne. Please log in using your username and password." );
    case OFFLINE_WIFI_UNAVAILABLE:
      return TranslationCalls.translate( "WiFi is unavailable." );
    case OFFLINE_RECORD_MERGED:
      return TranslationCalls.translate( "This device is permanently offline." );
    case OFFLINE_ORG_NOT_ENABLED:
      return TranslationCalls.translate( "This organisation is not been enabled for this application.\nA system administrator will need to enable this in SystmOne via Organisation Preferences." );
    case OFFLINE_SERIOUS_ERROR:
      return TranslationCalls.translate( "A serious error has occurred. You should restart the app immediately. You need to check that any data you have entered has been successfully saved to the server." );
    case OFFLINE_SECOND_FACTOR:
      return TranslationCalls.translate( "Second-factor authentication is required." );
    default:
      DiagnosticLog.logErrorMessage( "Unknown permanently offline status " + credentialStore.getCount() );
      return TranslationCalls.translate( Session2.OFFLINE_UNKNOWN_ERROR_MESSAGE );
    }
  }

  private static String getPasswordExpiredMessage()
  {
    // Only the Windows wording points to the icon at the bottom of the screen; other platforms get
    // the first two lines. A null platform throws here.
    if( getPlatform().equals( "Windows" ) )
    {
      return TranslationCalls.translate( "Your password has expired. \nThe device will not be able to connect to SystmOne until this issue is resolved.\nYou can do this by clicking on the red icon at the bottom of the screen.\nIn the meantime you can carry on working offline." );
    }
    else
    {
      return TranslationCalls.translate( "Your password has expired. \nThe device will not be able to connect to SystmOne until this issue is resolved.\n" );
    }
  }

  private static String getOfflineMessageWithHint( int code )
  {
    String message = getOfflineMessageForServer( code );
    // A shown status gets the offline-mode preface, with its message placed at {0}.
    // WiFi-unavailable is not shown and the merged-record text stands on its own, so both are
    // returned without the preface.
    if( isOfflineStatusShown( code ) && code != OFFLINE_RECORD_MERGED )
    {
      message = TranslationCalls.translateWithArg( "This device will run in offline mode until the following issue is resolved. Once resolved, log out and back in again to go online:\n\n{0}" , message );
    }
    return message;
  }

  /**
   * Translatable messages for the permanently offline errors returned by the server.
   */
  private static String getOfflineMessageForServer( int offlineStatus )
  {
    // The cases follow getOfflineMessageForUser. Approval-removed and smart-card are logged as
    // unexpected in patient mode and fall back to the generic text.
    switch( offlineStatus )
    {
    case OFFLINE_PASSWORD_CONFLICT:
      return TranslationCalls.translate( "Your password has been changed on another device. Please go to the Profile page and choose Resolve Password Conflict.\n\nIf you have not changed your password recently, someone may have tried to gain access to your account. Please log out and choose Forgotten Username/Password to reset your password and keep your account secure." );
    case OFFLINE_ROLE_INVALID:
      return TranslationCalls.translate( "You no longer have access to the patient you were viewing." );
    case OFFLINE_SERVER_ERROR:
    case OFFLINE_SERVER_ERROR_ALT:
      return TranslationCalls.translate( "There has been a problem communicating with the server.\nHowever, you can continue working in offline mode." );
    case OFFLINE_UPDATE_AVAILABLE:
      return TranslationCalls.translate( "Please download the latest version of the app." );
    case OFFLINE_USER_CHOSE:
      return TranslationCalls.translate( "This device is permanently offline." );
    case OFFLINE_APPROVAL_REMOVED:
      Log.debug( "Permanently offline status of PERMANENTLY_OFFLINE_APPROVAL_REMOVED in Patient Mode?" );
      return TranslationCalls.translate( OFFLINE_UNKNOWN_ERROR_MESSAGE );
    case OFFLINE_INSTALL_ERROR:
      return TranslationCalls.translate( "There was an error saving data to the server. The app is not correctly installed and must be reinstalled.\nYou can continue in offline mode to view data on this device until reinstallation." );
    case OFFLINE_SMART_CARD:
      Log.debug( "Permanently offline status of PERMANENTLY_OFFLINE_NOT_USED_SMART_CARD in Patient Mode?" );
      return TranslationCalls.translate( OFFLINE_UNKNOWN_ERROR_MESSAGE );
    case OFFLINE_PASSWORD_EXPIRED:
      return TranslationCalls.translate( "Your password has expired" );
    case OFFLINE_ACCOUNT_LOCKED:
      return TranslationCalls.translate( "Due to excessive invalid password attempts, your account has been disabled.\nPlease reset your password." );
    case OFFLINE_DEVICE_BLOCKED:
      return TranslationCalls.translate( "This device has been blocked." );
    case OFFLINE_USERNAME_INVALID:
      return TranslationCalls.translate( "Your username is invalid." );
    case OFFLINE_LOGIN_FAILED:
      return TranslationCalls.translate( "Your password has been changed since enabling fingerprint access. You can continue in offline mode to view data. To get back online, log in using your username and password. You can then re-enable fingerprint access." );
    case OFFLINE_WIFI_UNAVAILABLE:
      return TranslationCalls.translate( "WiFi is unavailable." );
    case OFFLINE_RECORD_MERGED:
      return TranslationCalls.translate( "One of your healthcare providers has determined that the medical record this Airmid account is linked to is a duplicate. They have merged the information in this duplicate record into the record they intend to maintain for you going forward. You can continue to access information you have entered into your personal health record using this Airmid account, but it has been unlinked from the healthcare providers it was previously linked to.\n\nIf you have another Airmid account, please use this to access your healthcare providers' online services. If you do not have another Airmid account and wish to continue to use the online services of your healthcare providers, please contact your healthcare provider for your new Airmid credentials." );
    case OFFLINE_SERIOUS_ERROR:
      return TranslationCalls.translate( "A serious error has occurred. You should restart the app immediately. Unsaved data may be lost." );
    case OFFLINE_SECOND_FACTOR:
      return TranslationCalls.translate( "Second-factor authentication is required." );
    default:
      // Here an unknown status is logged only at debug level, whereas the staff wording logs it as
      // an error.
      Log.debug( "Unknown permanently offline status " + credentialStore.getCount() );
      return TranslationCalls.translate( Session2.OFFLINE_UNKNOWN_ERROR_MESSAGE );
    }
  }

  public static boolean isOfflineStatusSelectable( int offlineStatus )
  {
    boolean isSelectable;
    // Only WiFi-unavailable, update-available and record-merged give false. Every other value,
    // including OFFLINE_NONE and unknown codes, gives true.
    switch( offlineStatus )
    {
    case OFFLINE_WIFI_UNAVAILABLE:
    case OFFLINE_UPDATE_AVAILABLE:
    case OFFLINE_RECORD_MERGED:
      isSelectable = false;
      break;
    default:
      isSelectable = true;
      break;
    }
    return isSelectable;
  }

  public static boolean isOfflineStatusShown( int offlineStatus )
  {
    boolean isSelectable;
    // Only WiFi-unavailable is hidden. getOfflineMessageWithHint uses this to decide whether to
    // add its preface.
    switch( offlineStatus )
    {
    case OFFLINE_WIFI_UNAVAILABLE:
      isSelectable = false;
      break;
    default:
      isSelectable = true;
      break;
    }
    return isSelectable;
  }

  public static FuzzyDate getEnvironmentTrust()
  {
    // The credential store's style field holds this date, and getSessionStartDate returns the same
    // value.
    return credentialStore.getStyle();
  }

  public static void setEnvironmentTrust( FuzzyDate environmentTrust )
  {
    credentialStore.setStyle( environmentTrust );
  }

  public static long getTimeSinceLastSync()
  {
    // Coder mode takes priority: while it is on, the real sequence is returned even if the dev or
    // skip-update flag is set. Without coder mode, either of those flags gives TIME_UNAVAILABLE
    // (-2).
    if( coderMode )
    {
      return timeSource.getSequence();
    }

    boolean isDevOrCoder = isCoderModeEnabled() || isSkipUpdate();
    if( isDevOrCoder )
    {
      return TIME_UNAVAILABLE;
    }
    else
    {
      return timeSource.getSequence();
    }
  }

  public static void setOfflineStatus( int offlineStatus )
  {
    // The status is stored before the ApiRequests calls, so any read of getOfflineStatus during
    // those calls already sees the new value. Only OFFLINE_NONE counts as online; every other
    // code, unknown ones included, sets the device offline.
    credentialStore.setCount( offlineStatus );
    boolean isOnline = offlineStatus == OFFLINE_NONE;

    ApiRequests.updateOnlineState( isOnline );

    DiagnosticLog.logWithHeader( "Setting permanently offline status to " + offlineStatus );

    ApiRequests.refreshOnlineState();

    // The credential store is marked dirty when the device goes online and cleared when it goes
    // offline.
    getCredentialStore().setDirty( isOnline );
  }

  public static void setOfflineFromFlag( boolean runningOffline )
  {
    // Turning the user's offline switch off clears any stored status, including one that was set
    // for another reason.
    if( runningOffline )
      setOfflineStatus( OFFLINE_USER_CHOSE );
    else
      setOfflineStatus( OFFLINE_NONE );
  }

  public static String getOdsIdOfOrganisation()
  {
    // Gives the same value as getCurrentUserId but without the null check, so it throws when no
    // organisation is set.
    return getCurrentUser().getOdsId();
  }

  public static void applyArguments( final DataList arguments , final boolean allowDev )
  {
    // Arguments are applied in list order, so a later -env argument overrides an earlier one. A
    // bespoke location stays in the settings store until another argument replaces it.
    for( int i = 0 , size = arguments.size() ; i < size ; ++i )
    {
      applyArgument( (String)arguments.get( i ) , allowDev );
    }
  }

  private static void applyArgument( final String arg , final boolean allowDev )
  {
    // Trimming and lowercasing happen before matching, so '-ENV:Live ' is handled as '-env:live'.
    // Bespoke locations and safety file paths therefore arrive in lowercase.
    String argument = arg.trim().toLowerCase();
    // -dev and -skipupdate count only when allowDev is true. Otherwise they fail every prefix test
    // below and are logged as unexpected.
    if( allowDev && argument.equals( DEV_ARG ) )
    {
      // Sets the settings store's online flag, which isCoderModeEnabled and isDebugDeviceId read.
      settingsStore.setOnline( true );
    }
    else if( allowDev && argument.equals( SKIP_UPDATE_ARG ) )
    {
      skipUpdate = true;
    }
    else if( argument.startsWith( ENV_ARG_PREFIX ) )
    {
      applyEnvironmentArgument( argument );
    }
    else if( argument.startsWith( SAFETY_FILE_ARG ) )
    {
      applySafetyFile( argument );
    }
    else if( argument.startsWith( RUN_FAILURE_REDIRECT_ARG ) )
    {
      safetyFlag = true;
    }
    else
    {
      DiagnosticLog.logBanner( "Unexpected argument: " + argument );
    }
  }

  private static void applySafetyFile( final String argument )
  {
    try
    {
      // The path is kept only when the argument splits into exactly two parts:
      // '-safetyfile:out.txt' sets 'out.txt'. A path containing another colon, or an argument with
      // no colon, leaves the previous value in place.
      String[] params = argument.split( ":" );
      if( params.length == 2 )
      {
        safetyFilePath = params[ 1 ];
      }
    }
    catch( Throwable t )
    {
      // Any throwable is caught and logged, so one bad argument does not stop applyArguments from
      // applying the rest.
      DiagnosticLog.logBanner( "Error parsing safety file argument: " + argument + " too early to log the exception." );
    }
  }

  public static void applyEnvironmentArgument( final String arg )
  {
    String argument = arg;
    // Example: '-env:live' gives the parts '-env' and 'live', and the numeric '-env:0' is turned
    // into 'live' through getEnvironmentName. An argument with fewer than two parts is ignored
    // without any log.
    final DataList parts = StringUtils.split( argument , ":" );
    if( parts.size() >= 2 )
    {
      String environment = (String)parts.get( 1 );
      Integer integer = StringUtils.parseInteger( environment );
      if( integer != null )
      {
        // An unknown id gives null, which fails the map check below and is reported as an invalid
        // environment.
        environment = getEnvironmentName( integer.intValue() );
      }

      if( ENV_BESPOKE.equals( environment ) )
      {
        // The remaining parts form the custom location
        String location = "";
        for( int i = 2 ; i < parts.size() ; ++i )
        {
          if( !StringUtils.isEmpty( location ) )
            location += ":";
          location += (String)parts.get( i );
        }
        settingsStore.setLocation( location );
      }

      // The map is rebuilt here, so it already includes a bespoke entry for the location just
      // stored. An unknown name prints a console marker and logs the device error, and the
      // environment stays as it was.
      if( !buildEnvironmentMap().containsKey( environment ) )
      {
        System.out.println( "*** INVALID ENVIRONMENT ***" );
        DiagnosticLog.logWithLimit( DEVICE_ERROR_MESSAGE , 1 );
      }
      else
      {
        setEnvironment( environment );
      }
    }
  }

  public static String getEnvironmentUrl()
  {
    // The map is built again on every call. For 'live' the result is URL_LIVE followed by
    // '/Clinical/Api'. When the stored name is not a key, get returns null and the chained call
    // throws NullPointerException.
    return ( (NamedFlag)buildEnvironmentMap().get( settingsStore.getDetails() ) ).getName();
  }

  public static boolean isEnvironmentEncrypted()
  {
    // Uses the same lookup as getEnvironmentUrl, but returns the flag passed to NamedFlag for that
    // environment, so it throws in the same cases.
    return ( (NamedFlag)buildEnvironmentMap().get( settingsStore.getDetails() ) ).isEnabled();
  }

  private static HashMap buildEnvironmentMap()
  {
    // The map is built on each call rather than cached, so a new bespoke location takes effect at
    // once. The second constructor argument is what isEnvironmentEncrypted returns; entries made
    // with one argument get whatever NamedFlag sets by default.
    final HashMap< String , NamedFlag > envMap = new HashMap< String , NamedFlag >();
    envMap.put( ENV_LIVE , new NamedFlag( URL_LIVE + CLINICAL_API_PATH , true ) );
    envMap.put( ENV_DEMO , new NamedFlag( URL_DEMO + CLINICAL_API_PATH , true ) );
    envMap.put( ENV_CALIBAN , new NamedFlag( URL_CALIBAN + CLINICAL_API_PATH , true ) );
    envMap.put( ENV_LOCAL , new NamedFlag( URL_LOCAL + CLINICAL_API_PATH , false ) );
    envMap.put( ENV_CHN_DEMO , new NamedFlag( URL_CHN_DEMO + CLINICAL_API_PATH , true ) );
    envMap.put( ENV_CHN_DEV , new NamedFlag( URL_CHN_DEV + CLINICAL_API_PATH , true ) );
    envMap.put( ENV_CHN_LIVE , new NamedFlag( URL_CHN_LIVE + CLINICAL_API_PATH , true ) );
    envMap.put( ENV_HEALTHBANK_LIVE , new NamedFlag( URL_HEALTHBANK_LIVE + CLINICAL_API_PATH , true ) );
    envMap.put( ENV_DEVLIV3 , new NamedFlag( URL_DEVLIV3 + CLINICAL_API_PATH , true ) );
    envMap.put( ENV_QAT_DEV , new NamedFlag( URL_QAT_DEV + CLINICAL_API_PATH , true ) );
    envMap.put( ENV_SHA_DEMO , new NamedFlag( URL_SHA_DEMO + CLINICAL_API_PATH , true ) );
    envMap.put( ENV_QAT_DEMO , new NamedFlag( URL_QAT_DEMO + CLINICAL_API_PATH , true ) );
    envMap.put( ENV_QAT_LIVE , new NamedFlag( URL_QAT_LIVE + CLINICAL_API_PATH , true ) );
    envMap.put( ENV_MYS_DEV , new NamedFlag( URL_MYS_DEV + CLINICAL_API_PATH , true ) );
    envMap.put( ENV_MYS_DEMO , new NamedFlag( URL_MYS_DEMO + CLINICAL_API_PATH , true ) );
    envMap.put( ENV_BHS_LIVE , new NamedFlag( URL_BHS_LIVE + CLINICAL_API_PATH , true ) );
    envMap.put( ENV_GLOBAL_DEV , new NamedFlag( URL_GLOBAL_DEV + CLINICAL_API_PATH , true ) );
    envMap.put( ENV_SAU_DEV , new NamedFlag( URL_SAU_DEV + CLINICAL_API_PATH , true ) );
    envMap.put( ENV_SAU_DEMO , new NamedFlag( URL_SAU_DEMO + CLINICAL_API_PATH , true ) );
    envMap.put( ENV_SAU_LIVE , new NamedFlag( URL_SAU_LIVE + CLINICAL_API_PATH , true ) );
    envMap.put( ENV_INTL_DEV , new NamedFlag( URL_INTL_DEV + CLINICAL_API_PATH ) );
    envMap.put( ENV_CMR_LIVE , new NamedFlag( URL_CMR_LIVE + CLINICAL_API_PATH ) );
    envMap.put( ENV_MYS_LIVE , new NamedFlag( URL_MYS_LIVE + CLINICAL_API_PATH ) );
    envMap.put( ENV_CMR_DEV , new NamedFlag( URL_CMR_DEV + CLINICAL_API_PATH ) );
    envMap.put( ENV_JAM_DEMO , new NamedFlag( URL_JAM_DEMO + CLINICAL_API_PATH ) );
    envMap.put( ENV_JAM_DEV , new NamedFlag( URL_JAM_DEV + CLINICAL_API_PATH ) );
    envMap.put( ENV_JAM_LIVE , new NamedFlag( URL_JAM_LIVE + CLINICAL_API_PATH ) );
    envMap.put( ENV_XIY_LIVE , new NamedFlag( URL_XIY_LIVE + CLINICAL_API_PATH ) );
    envMap.put( ENV_VNM_DEV , new NamedFlag( URL_VNM_DEV + CLINICAL_API_PATH ) );
    envMap.put( ENV_VNM_DEMO , new NamedFlag( URL_VNM_DEMO + CLINICAL_API_PATH ) );
    envMap.put( ENV_VNM_LIVE , new NamedFlag( URL_VNM_LIVE + CLINICAL_API_PATH ) );
    envMap.put( ENV_PHL_DEV , new NamedFlag( URL_PHL_DEV + CLINICAL_API_PATH ) );
    envMap.put( ENV_PHL_DEMO , new NamedFlag( URL_PHL_DEMO + CLINICAL_API_PATH ) );
    envMap.put( ENV_PHL_LIVE , new NamedFlag( URL_PHL_LIVE + CLINICAL_API_PATH ) );

    // The bespoke entry exists only while a location is stored, so choosing bespoke without a
    // location fails the membership check in applyEnvironmentArgument.
    String bespokeUrl = settingsStore.getLocation();
    if( !StringUtils.isEmpty( bespokeUrl ) )
      envMap.put( ENV_BESPOKE , new NamedFlag( bespokeUrl + CLINICAL_API_PATH , false ) );
    return envMap;
  }

  public static String getEnvironmentHost()
  {
    String url = getEnvironmentUrl();

    // Strip the port and API path
    final String urlWithoutProtocol = url.substring( 0 , url.lastIndexOf( ":" ) );
    if( isEnvironment( ENV_BESPOKE ) )
      return urlWithoutProtocol + ":8080";
    return urlWithoutProtocol;
  }

  /**
   * Find the MiscellaneousEntry for the given type id.
   *
   * @param miscellaneousTypeID The type of the MiscellaneousEntry.
   * @return the matching entry, or null if there is none
   */
  public static MiscellaneousEntry findMiscellaneousEntry( long miscellaneousTypeID )
  {
    MiscellaneousEntry miscellaneousEntry = null;
    // Entity type 48 holds the miscellaneous entries. The whole list is scanned on every call, the
    // last match wins when type ids repeat, and null is returned when none match.
    DataList miscellaneousItems = EntityDatabase.getInstance().getAllEntities( 48 );
    for( int i = 0 , miscellaneousItemsSize = miscellaneousItems.size() ; i < miscellaneousItemsSize ; ++i )
    {

      MiscellaneousEntry item = (MiscellaneousEntry)miscellaneousItems.get( i );
      if( item.getTypeId() == miscellaneousTypeID )
        miscellaneousEntry = item;
    }
    return miscellaneousEntry;
  }

  public static void updateMiscellaneousEntry( MiscellaneousEntry miscellaneousEntry )
  {
    EntityDatabase.getInstance().updateEntity( miscellaneousEntry );
  }

  public static void saveMiscellaneousEntry( MiscellaneousEntry miscellaneousEntry )
  {
    EntityDatabase.getInstance().saveEntity( miscellaneousEntry );
  }

  public static long getLockoutTime()
  {
    // Precedence, lowest first: the default, the patient-mode value, the stored type-4 entry, then
    // the organisation limit for sub code 3, which can only lower the result. Example: a stored 30
    // with an organisation value of 15 gives 15; an organisation value of 0 or less is ignored.
    long lockoutTime = DEFAULT_LOCKOUT_TIME;
    if( isOfflineMode() )
      lockoutTime = JAM_LOCKOUT_TIME;
    MiscellaneousEntry miscEntry = findMiscellaneousEntry( 4L );
    if( miscEntry != null )
    {
      lockoutTime = miscEntry.getLongValue();
    }
    if( isRoleSubCodeThree() )
    {
      Organisation organisation = Session2.getCurrentUser();
      if( organisation != null )
      {
        int organisationLockoutTime = organisation.getPreferenceInt( "EObsLockoutTime" );
        if( organisationLockoutTime > 0 )
        {
          lockoutTime = Math.min( organisationLockoutTime , lockoutTime );
        }
      }
    }
    return lockoutTime;
  }

  public static void setLockoutTime( long lockoutTime )
  {
    // The entry is created when missing and saved in either case; Authenticator.loadProfile runs
    // only after the save.
    MiscellaneousEntry miscLockoutTime = findMiscellaneousEntry( 4L );
    if( miscLockoutTime == null )
    {
      miscLockoutTime = MiscellaneousEntry.create( 4L );
    }
    miscLockoutTime.setLongValue( lockoutTime );
    saveMiscellaneousEntry( miscLockoutTime );
    Authenticator.loadProfile();
  }

  public static MiscellaneousEntry getOrCreateMiscellaneousEntry( long miscellaneousTypeId )
  {
    // A new entry is not saved here. Callers such as setCachedUserValue save it themselves, and
    // the many getter aliases further down return it unsaved.
    MiscellaneousEntry entry = findMiscellaneousEntry( miscellaneousTypeId );
    if( entry == null )
    {
      entry = MiscellaneousEntry.create( miscellaneousTypeId );
    }
    return entry;
  }

  public static void refreshPreferenceById( long id )
  {
    Preference pref = Session2.findPreference( id );
    if( pref != null ) // No need to refresh if it doesn't exist in the DB
    {
      updatePreference( pref );
    }
  }

  public static void updatePreference( Preference preference )
  {
    // The stored entity is updated first and listeners are notified after, so the notice follows
    // the stored change; savePreference uses the same order with saveEntity.
    EntityDatabase.getInstance().updateEntity( preference );
    EntityDatabase.getInstance().notifyChanged( preference );
  }

  public static void savePreference( Preference preference )
  {
    EntityDatabase.getInstance().saveEntity( preference );
    EntityDatabase.getInstance().notifyChanged( preference );
  }

  public static Preference getOrCreatePreference( long id )
  {
    Preference pref = Session2.findPreference( id );
    if( pref == null )
    {
      // A preference made by Preference.forId is returned unsaved; nothing is persisted until a
      // save call.
      pref = Preference.forId( id );
    }
    return pref;
  }

  public static DataList getOrganisationPreferenceList( String key )
  {
    return getCurrentUser().getPreferenceList( key );
  }

  public static boolean isOrganisationPreferenceEnabled( String key )
  {
    return getCurrentUser().isPreferenceEnabled( key );
  }

  public static int getOrganisationPreferenceInt( String key )
  {
    return getCurrentUser().getPreferenceInt( key );
  }

  /**
   * A missing preference is created with localVal and saved at once, so reading an int preference
   * also stores its default. A null localVal throws on that path. An existing preference keeps its
   * value and localVal is ignored.
   */
  public static Preference ensurePreferenceInt( long id , Integer localVal )
  {
    Preference pref = Session2.findPreference( id );
    if( pref == null )
    {
      pref = Preference.forId( id );
      pref.setInt( localVal.intValue() );
      Session2.savePreference( pref );
    }
    return pref;
  }

  public static boolean getPreferenceBoolean( long prefId , boolean defaultVal )
  {
    // Unlike the int form, a missing boolean preference is not created: the default is returned
    // and nothing is saved.
    Preference pref = findPreference( prefId );
    if( pref == null )
    {
      return defaultVal;
    }
    else
    {
      return pref.getBoolean();
    }
  }

  public static Integer getPreferenceInteger( long prefId , Integer defaultVal )
  {
    Preference pref = ensurePreferenceInt( prefId , defaultVal );
    return pref.getInt();
  }

  /**
   * Find the Preference for the given preferenceId.
   *
   * @param preferenceId The id of the Preference.
   * @return the matching preference, or null if there is none
   */
  public static Preference findPreference( long preferenceId )
  {
    Preference preference = null;
    // Entity type 11 holds the preferences. As in findMiscellaneousEntry, every entity is scanned
    // and the last match wins.
    DataList preferences = EntityDatabase.getInstance().getAllEntities( 11 );
    for( int i = 0 , preferencesSize = preferences.size() ; i < preferencesSize ; ++i )
    {

      Preference loopPreference = (Preference)preferences.get( i );
      if( loopPreference.getId() == preferenceId )
        preference = loopPreference;
    }
    return preference;
  }

  public static void triggerKillSwitch()
  {
    // All entities are reset, then the database is checked to be open again; a closed database is
    // logged as a failed wipe. The lost/stolen message is logged in both cases.
    DiagnosticLog.logWithHeader( "KILLSWITCH ENGAGED" );
    EntityDatabase.getInstance().resetAll( false );
    if( !EntityDatabase.getInstance().isOpen() )
    {
      DiagnosticLog.logWithHeader( "Failed to wipe data." );
    }
    DiagnosticLog.logWithLimit( LOST_STOLEN_MESSAGE , 1 );
  }

  public static boolean isPrivateAddress( String ipAddress )
  {
    return ipAddress.startsWith( "203.0.113" ) ||
        ipAddress.startsWith( "192.168.194" ) ||
        ipAddress.startsWith( "172.16.16" ) ||
        ipAddress.startsWith( "172.16.96" ) ||
        ipAddress.startsWith( "172.16.97" ) ||
        ipAddress.startsWith( "172.16.28" ) ||
        ipAddress.startsWith( "172.16.25" );
  }

  public static String getEnvironmentName()
  {
    return settingsStore.getDetails();
  }

  public static void setEnvironment( String environment )
  {
    // The name is stored before the log line because that line looks up the URL and encryption
    // flag for it. A name missing from the map makes the lookup throw, so callers check membership
    // first, as applyEnvironmentArgument does.
    settingsStore.setDetails( environment );
    DiagnosticLog.logWithHeader( "Environment changed: URL [" + getEnvironmentUrl() + "], encrypted [" + isEnvironmentEncrypted() + "], environment [" + environment + "]" );
  }

  public static int getEnvironmentId()
  {
    String environment = settingsStore.getDetails();
    // Each name maps to its id constant. An unknown name is logged and gives -1, and a null stored
    // name throws on the first equals.
    if( environment.equals( ENV_LIVE ) )
      return ENV_ID_LIVE;
    else if( environment.equals( ENV_DEMO ) )
      return ENV_ID_DEMO;
    else if( environment.equals( ENV_CALIBAN ) )
      return ENV_ID_CALIBAN;
    else if( environment.equals( ENV_LOCAL ) )
      return ENV_ID_LOCAL;
    else if( environment.equals( ENV_BESPOKE ) )
      return ENV_ID_BESPOKE;
    else if( environment.equals( ENV_CHN_DEV ) )
      return ENV_ID_CHN_DEV;
    else if( environment.equals( ENV_CHN_DEMO ) )
      return ENV_ID_CHN_DEMO;
    else if( environment.equals( ENV_CHN_LIVE ) )
      return ENV_ID_CHN_LIVE;
    else if( environment.equals( ENV_HEALTHBANK_LIVE ) )
      return ENV_ID_HEALTHBANK_LIVE;
    else if( environment.equals( ENV_DEVLIV3 ) )
      return ENV_ID_DEVLIV3;
    else if( environment.equals( ENV_QAT_DEV ) )
      return ENV_ID_QAT_DEV;
    else if( environment.equals( ENV_SHA_DEMO ) )
      return ENV_ID_SHA_DEMO;
    else if( environment.equals( ENV_QAT_DEMO ) )
      return ENV_ID_QAT_DEMO;
    else if( environment.equals( ENV_QAT_LIVE ) )
      return ENV_ID_QAT_LIVE;
    else if( environment.equals( ENV_MYS_DEV ) )
      return ENV_ID_MYS_DEV;
    else if( environment.equals( ENV_MYS_DEMO ) )
      return ENV_ID_MYS_DEMO;
    else if( environment.equals( ENV_BHS_LIVE ) )
      return ENV_ID_BHS_LIVE;
    else if( environment.equals( ENV_GLOBAL_DEV ) )
      return ENV_ID_GLOBAL_DEV;
    else if( environment.equals( ENV_SAU_DEV ) )
      return ENV_ID_SAU_DEV;
    else if( environment.equals( ENV_SAU_DEMO ) )
      return ENV_ID_SAU_DEMO;
    else if( environment.equals( ENV_SAU_LIVE ) )
      return ENV_ID_SAU_LIVE;
    else if( environment.equals( ENV_INTL_DEV ) )
      return ENV_ID_INTL_DEV;
    else if( environment.equals( ENV_CMR_LIVE ) )
      return ENV_ID_CMR_LIVE;
    else if( environment.equals( ENV_CMR_DEV ) )
      return ENV_ID_CMR_DEV;
    else if( environment.equals( ENV_MYS_LIVE ) )
      return ENV_ID_MYS_LIVE;
    else if( environment.equals( ENV_JAM_DEMO ) )
      return ENV_ID_JAM_DEMO;
    else if( environment.equals( ENV_JAM_DEV ) )
      return ENV_ID_JAM_DEV;
    else if( environment.equals( ENV_JAM_LIVE ) )
      return ENV_ID_JAM_LIVE;
    else if( environment.equals( ENV_XIY_LIVE ) )
      return ENV_ID_XIY_LIVE;
    else if( environment.equals( ENV_VNM_DEV ) )
      return ENV_ID_VNM_DEV;
    else if( environment.equals( ENV_VNM_DEMO ) )
      return ENV_ID_VNM_DEMO;
    else if( environment.equals( ENV_VNM_LIVE ) )
      return ENV_ID_VNM_LIVE;
    else if( environment.equals( ENV_PHL_DEV ) )
      return ENV_ID_PHL_DEV;
    else if( environment.equals( ENV_PHL_DEMO ) )
      return ENV_ID_PHL_DEMO;
    else if( environment.equals( ENV_PHL_LIVE ) )
      return ENV_ID_PHL_LIVE;
    else
    {
      DiagnosticLog.logErrorMessage( "Unknown environment: " + environment );
      return -1;
    }
  }

  private static String getEnvironmentName( final int envId )
  {
    // The reverse of getEnvironmentId for ids 0 to 34; any other id is logged at debug level and
    // gives null.
    switch( envId )
    {
    case ENV_ID_LIVE:
      return ENV_LIVE;
    case ENV_ID_DEMO:
      return ENV_DEMO;
    case ENV_ID_CALIBAN:
      return ENV_CALIBAN;
    case ENV_ID_LOCAL:
      return ENV_LOCAL;
    case ENV_ID_BESPOKE:
      return ENV_BESPOKE;
    case ENV_ID_CHN_DEV:
      return ENV_CHN_DEV;
    case ENV_ID_CHN_DEMO:
      return ENV_CHN_DEMO;
    case ENV_ID_CHN_LIVE:
      return ENV_CHN_LIVE;
    case ENV_ID_HEALTHBANK_LIVE:
      return ENV_HEALTHBANK_LIVE;
    case ENV_ID_DEVLIV3:
      return ENV_DEVLIV3;
    case ENV_ID_QAT_DEV:
      return ENV_QAT_DEV;
    case ENV_ID_SHA_DEMO:
      return ENV_SHA_DEMO;
    case ENV_ID_QAT_DEMO:
      return ENV_QAT_DEMO;
    case ENV_ID_QAT_LIVE:
      return ENV_QAT_LIVE;
    case ENV_ID_MYS_DEV:
      return ENV_MYS_DEV;
    case ENV_ID_MYS_DEMO:
      return ENV_MYS_DEMO;
    case ENV_ID_BHS_LIVE:
      return ENV_BHS_LIVE;
    case ENV_ID_GLOBAL_DEV:
      return ENV_GLOBAL_DEV;
    case ENV_ID_SAU_DEV:
      return ENV_SAU_DEV;
    case ENV_ID_SAU_DEMO:
      return ENV_SAU_DEMO;
    case ENV_ID_SAU_LIVE:
      return ENV_SAU_LIVE;
    case ENV_ID_INTL_DEV:
      return ENV_INTL_DEV;
    case ENV_ID_CMR_LIVE:
      return ENV_CMR_LIVE;
    case ENV_ID_CMR_DEV:
      return ENV_CMR_DEV;
    case ENV_ID_MYS_LIVE:
      return ENV_MYS_LIVE;
    case ENV_ID_JAM_DEMO:
      return ENV_JAM_DEMO;
    case ENV_ID_JAM_DEV:
      return ENV_JAM_DEV;
    case ENV_ID_JAM_LIVE:
      return ENV_JAM_LIVE;
    case ENV_ID_XIY_LIVE:
      return ENV_XIY_LIVE;
    case ENV_ID_VNM_DEV:
      return ENV_VNM_DEV;
    case ENV_ID_VNM_DEMO:
      return ENV_VNM_DEMO;
    case ENV_ID_VNM_LIVE:
      return ENV_VNM_LIVE;
    case ENV_ID_PHL_DEV:
      return ENV_PHL_DEV;
    case ENV_ID_PHL_DEMO:
      return ENV_PHL_DEMO;
    case ENV_ID_PHL_LIVE:
      return ENV_PHL_LIVE;
    default:
    {
      Log.debug( "*** INVALID ENVIRONMENT [" + envId + "] ***" );
      return null;
    }
    }
  }

  public static boolean isChinaEnvironment()
  {
    String environment = settingsStore.getDetails();
    // Besides the three chn names, the China group also includes the sha demo and xiy live names.
    return environment.equals( ENV_CHN_DEV )
        || environment.equals( ENV_CHN_DEMO )
        || environment.equals( ENV_CHN_LIVE )
        || environment.equals( ENV_SHA_DEMO )
        || environment.equals( ENV_XIY_LIVE );
  }

  public static boolean isQatarEnvironment()
  {
    String environment = settingsStore.getDetails();
    return environment.equals( ENV_QAT_DEV )
        || environment.equals( ENV_QAT_DEMO )
        || environment.equals( ENV_QAT_LIVE );
  }

  public static boolean isUkEnvironment()
  {
    String environment = settingsStore.getDetails();
    // The UK group includes caliban, bespoke and local as well as live and demo.
    return environment.equals( ENV_CALIBAN ) || environment.equals( ENV_LIVE ) || environment.equals( ENV_DEMO ) || environment.equals( ENV_BESPOKE ) || environment.equals( ENV_LOCAL );
  }

  public static boolean isMalaysiaEnvironment()
  {
    String environment = getEnvironmentName();
    return environment.equals( ENV_MYS_DEV ) || environment.equals( ENV_MYS_DEMO ) || environment.equals( ENV_MYS_LIVE );
  }

  public static boolean isJamaicaEnvironment()
  {
    String environment = getEnvironmentName();
    return environment.equals( ENV_JAM_DEV ) || environment.equals( ENV_JAM_DEMO ) || environment.equals( ENV_JAM_LIVE );
  }

  public static boolean isVietnamEnvironment()
  {
    String environment = getEnvironmentName();
    return environment.equals( ENV_VNM_DEV ) || environment.equals( ENV_VNM_DEMO ) || environment.equals( ENV_VNM_LIVE );
  }

  public static boolean isPhilippinesEnvironment()
  {
    String environment = getEnvironmentName();
    return environment.equals( ENV_PHL_DEV ) || environment.equals( ENV_PHL_DEMO ) || environment.equals( ENV_PHL_LIVE );
  }

  public static boolean isBangladeshEnvironment()
  {
    String environment = getEnvironmentName();
    return environment.equals( ENV_BGD_DEV ) || environment.equals( ENV_BGD_DEMO ) || environment.equals( ENV_BGD_LIVE );
  }

  public static boolean isGlobalEnvironment()
  {
    String environment = getEnvironmentName();
    // Only bhslive and globaldev count as global.
    return environment.equals( ENV_BHS_LIVE ) || environment.equals( ENV_GLOBAL_DEV );
  }

  public static boolean isSaudiEnvironment()
  {
    String environment = getEnvironmentName();
    return environment.equals( ENV_SAU_DEV ) || environment.equals( ENV_SAU_DEMO ) || environment.equals( ENV_SAU_LIVE );
  }

  public static boolean isInternationalEnvironment()
  {
    return getEnvironmentName().equals( ENV_INTL_DEV );
  }

  public static boolean isCameroonEnvironment()
  {
    String environment = getEnvironmentName();
    return environment.equals( ENV_CMR_LIVE ) || environment.equals( ENV_CMR_DEV );
  }

  public static boolean isEnvironment( String environment )
  {
    return settingsStore.getDetails().equals( environment );
  }

  public static boolean isPasswordSaved()
  {
    return credentialStore.getEnabled();
  }

  public static void setPasswordSaved( boolean passwordSaved )
  {
    credentialStore.setEnabled( passwordSaved );
  }

  // **********************************************************************************************
  // Random values and coder mode
  // **********************************************************************************************
  public static String generateRandomString( int length )
  {
    // Each output character carries 6 bits, so length*6 bits are drawn; a length of 10 needs
    // ceil(7.5) = 8 bytes. The shared generator is locked while the array is filled.
    byte[] b = new byte[ (int)Math.ceil( length * 6 / 8d ) ];
    synchronized( secureRandom )
    {
      secureRandom.nextBytes( b );
    }
    String randomString = Base64Codec.encode( b );
    // 6 bits per letter
    if( randomString.length() > length )
    {
      // An encoding longer than requested is trimmed, so the result is never longer than length.
      randomString = randomString.substring( 0, length );
    }
    return randomString;
  }

  /**
   * Generates a random session identifier.
   */
  public static String generateSessionId()
  {
    // 256 random bits as hex: the id also serves as a role database's key, which must be hex.
    return StringUtils.toHex( CryptoUtil.randomBytes( 256 ) );
  }

  public static boolean isDebugDeviceId()
  {
    // The verbose flag (set by setCoderModeAndLog) and the online flag (set by -dev or
    // setCoderModeEnabled) must both be on.
    return settingsStore.isVerbose() && isCoderModeEnabled();
  }

  public static void setCoderModeAndLog( boolean newValue )
  {
    // Only the verbose flag changes here; the coderMode field and the online flag are left alone,
    // and turning the flag off logs nothing.
    settingsStore.setVerbose( newValue );
    if( newValue ) // Only log if on
    {
      DiagnosticLog.logBanner( "Running in coder mode" );
    }
  }

  public static void markUserSmartCardRequired()
  {
    DiagnosticLog.logWithHeader( "User should have used a smart card. Setting them to be permanently offline and notifying them." );
    // The reason is logged before the status is set, and setOfflineStatus then pushes the offline
    // state to ApiRequests.
    setOfflineStatus( Session2.OFFLINE_SMART_CARD );
  }

  // **********************************************************************************************
  // Cached values
  // These are copies of miscellaneous entry values, kept in the settings store.
  // **********************************************************************************************
  public static String getCachedUserValue()
  {
    // Null in the settings store means the value is not loaded yet. When no type-3 entry exists
    // the field stays null, so every call scans the database again.
    if( settingsStore.getAddress() == null )
    {
      MiscellaneousEntry entry = findMiscellaneousEntry( 3L );
      if( entry != null )
      {
        String userValue = entry.getString();
        settingsStore.setAddress( userValue );
      }
    }
    return settingsStore.getAddress();
  }

  public static void setCachedUserValue( String populationDatabaseType )
  {
    // Memory is updated first, then the type-3 entry (created if needed) is saved, so the value
    // survives a reset of the settings store.
    settingsStore.setAddress( populationDatabaseType );
    MiscellaneousEntry entry = getOrCreateMiscellaneousEntry( 3L );
    entry.setString( populationDatabaseType );
    EntityDatabase.getInstance().saveEntity( entry );
  }

  public static boolean getCachedBooleanFlag()
  {
    // When the type-20 entry is missing, false is cached and a new entry holding false is saved,
    // so later calls find the value in memory.
    if( settingsStore.getPreference() == null )
    {
      MiscellaneousEntry entry = findMiscellaneousEntry( 20L );
      if( entry != null )
      {
        boolean BooleanFlagValue = entry.getBoolean();
        settingsStore.setPreference( BooleanFlagValue );
      }
      else
      {
        setCachedBooleanFlag( false ); // Set it false if no value
      }
    }
    return settingsStore.getPreference();
  }

  public static void setCachedBooleanFlag( boolean b )
  {
    settingsStore.setPreference( b );
    MiscellaneousEntry entry = getOrCreateMiscellaneousEntry( 20L );
    entry.putBoolean( b );
    EntityDatabase.getInstance().saveEntity( entry );
  }

  public static String getCachedCharset()
  {
    if( settingsStore.getLabel() == null )
    {
      // While database 0 is not open, null is returned without caching, so a later call tries
      // again. If the open database has no type-6 entry, the label also stays null.
      if( !EntityDatabase.getInstance().isOpenDatabaseId( 0 ) )
      {
        return null; // DB not open yet so just return null
      }
      MiscellaneousEntry entry = findMiscellaneousEntry( 6L );
      if( entry != null )
      {
        String charsetValue = entry.getString();
        settingsStore.setLabel( charsetValue );
      }
    }
    return settingsStore.getLabel();
  }

  public static void setCachedCharset( String charset )
  {
    // Reading the previous value may load it from the database. A different value is only logged;
    // the new charset then replaces it in memory and in the type-6 entry.
    String prevCharset = getCachedCharset();
    if( prevCharset != null && !prevCharset.equals( charset ) )
    {
      Log.debug( "Setting DB charset to '" + charset + "' from server, but was cached as '" + prevCharset + "'" );
    }

    settingsStore.setLabel( charset );
    MiscellaneousEntry entry = getOrCreateMiscellaneousEntry( 6L );
    entry.setString( charset );
    EntityDatabase.getInstance().saveEntity( entry );
  }

  public static void applyCharsetForEnvironment()
  {
    // Sets the charset from the environment, for use before the user has logged in
    String charset = "Cp1252";
    // Cp1252 is the starting value, so environments that match no branch, such as the Bangladesh
    // names, keep it after a debug message. The result goes only to the in-memory label, not the
    // stored entry, so getCachedCharset returns it without a database read.
    String environment = settingsStore.getDetails();
    if( isUkEnvironment() || environment.equals( ENV_BESPOKE ) || environment.equals( ENV_LOCAL ) )
    {
      charset = "Cp1252";
    }
    else if( isMalaysiaEnvironment() || isGlobalEnvironment() || isCameroonEnvironment() || isJamaicaEnvironment() || isPhilippinesEnvironment() )
    {
      charset = "Cp1252";
    }
    else if( isChinaEnvironment() )
    {
      // China uses MS936, Qatar and Saudi use CP1256, and international and Vietnam use UTF-8. The
      // branches are tested in order and their groups do not overlap.
      charset = "MS936";
    }
    else if( isQatarEnvironment() || isSaudiEnvironment() )
    {
      charset = "CP1256";
    }
    else if( isInternationalEnvironment() || isVietnamEnvironment() )
    {
      charset = "UTF-8";
    }
    else
    {
      Log.debug( "No hardcoded charset for environment '" + environment + "'. Will use '" + charset + "' for pre-login validation." );
    }
    settingsStore.setLabel( charset );
  }

  public static String getAuthToken()
  {
    return credentialStore.getTag();
  }

  public static void setAuthToken( String authToken )
  {
    credentialStore.setTag( authToken );
  }

  public static FuzzyDate getAppAgreementDate()
  {
    // The agreement date is kept as the reference store's pending event, so resetReferenceStore
    // clears it. The two getters convert it through different DateStamp factories.
    return DateStamp.valueOf( referenceStore.getPendingEvent() );
  }

  public static FuzzyDate getAppAgreementDateAlt()
  {
    return DateStamp.from( referenceStore.getPendingEvent() );
  }

  public static void setAppAgreementDate( FuzzyDate appAgreementDate )
  {
    referenceStore.setPendingEvent( appAgreementDate );
  }

  public static boolean isPatientAccessAllowed()
  {
    // These four checks each read one flag of the current organisation and throw when no
    // organisation is set.
    return getCurrentUser().isHospitalType();
  }

  public static boolean isTwoFactorEnabled()
  {
    return getCurrentUser().isMentalHealth();
  }

  public static boolean isOnlineAccessAllowed()
  {
    return getCurrentUser().canUseOoh();
  }

  public static boolean isNotifyAllowed()
  {
    return getCurrentUser().isCareHome();
  }

  /*
   * Linked / pending / completed items
   */
  public static DataList getLinkedItems()
  {
    // Linked items live in the credential store, while pending and completed items live in the
    // session store, so resetSessionStore clears the last two but not the first.
    return credentialStore.getItems();
  }

  public static void setLinkedItems( DataList linkedItems )
  {
    credentialStore.setItems( linkedItems );
  }

  public static DataList getPendingItems()
  {
    return sessionStore.getPrimaryList();
  }

  public static DataList getCompletedItems()
  {
    return sessionStore.getSecondaryList();
  }

  public static void setPendingItems( DataList pendingPatientItems )
  {
    sessionStore.setPrimaryList( pendingPatientItems );
  }

  public static void setCompletedItems( DataList completedPatientItems )
  {
    sessionStore.setSecondaryList( completedPatientItems );
  }

  public static boolean hasPendingData()
  {
    DataList pendingPatientItems = getPendingItems();
    DataList completedPatientItems = getCompletedItems();
    // True when either list holds at least one item.
    return !CollectionUtils.isEmpty( (Collection)pendingPatientItems ) || !CollectionUtils.isEmpty( (Collection)completedPatientItems );
  }

  public static ValueHolder getTimeSource()
  {
    return timeSource;
  }

  public static void resetTimeSource()
  {
    timeSource = new ValueHolder();
  }

  // **********************************************************************************************
  // User, patient and environment checks
  // **********************************************************************************************
  public static boolean isUserChanged()
  {
    // getOrCreateUniqueId runs first, so this check can create and store a unique id as a side
    // effect. With no background patient the result is false; otherwise the id is compared with
    // the patient's user unique id.
    String staffUniqueId = getOrCreateUniqueId();
    Patient cachedPatient = PatientCache.getBackgroundPatientUnchecked();
    if( cachedPatient == null )
    {
      return false;
    }
    else
    {
      return !staffUniqueId.equals( cachedPatient.getUserUniqueId() );
    }
  }

  public static PatientRecord getStaffMemberRecord()
  {
    // The role comes from StaffRole.getCurrentUserRole, not from the session store. A missing role
    // is logged and gives null, and the log line itself may create a unique id.
    StaffRole staffMember = StaffRole.getCurrentUserRole();
    if( staffMember == null )
    {
      DiagnosticLog.logErrorMessage( "No staff member found for user unique ID: " + getOrCreateUniqueId() );
      return null;
    }
    else
    {
      return staffMember.getPatientRecord();
    }
  }

  public static String getPatientRecordName()
  {
    PatientRecord patient = getStaffMemberRecord();
    if( patient == null )
    {
      // The session store's staff member is used here only for the log line; if it is null this
      // line throws. Otherwise an empty string is returned.
      StaffRole staffMember = getStaffMember();
      DiagnosticLog.logErrorMessage( "No patient record found for user unique ID: " + staffMember.getUserUniqueIdValue() );
      return "";
    }
    else
    {
      return patient.getUniqueId();
    }
  }

  public static boolean isOfflineMode()
  {
    // The device store's patient-mode flag; the same flag chooses the message wording in
    // getOfflineMessage and the lockout default in getLockoutTime.
    return getDeviceStore().isPatientMode();
  }

  public static int getRoleCode()
  {
    return getDeviceStore().getMode();
  }

  public static int getRoleSubCode()
  {
    return getDeviceStore().getCount();
  }

  public static boolean isRoleSubCodeThree()
  {
    return getRoleSubCode() == ROLE_SUB_CODE_THREE;
  }

  public static boolean isRoleDefault()
  {
    return getRoleCode() == ROLE_CODE_NONE && getRoleSubCode() == ROLE_SUB_CODE_NONE;
  }

  public static boolean isFingerprintSupported()
  {
    return BackgroundPatientTracker.isEnabled();
  }

  public static boolean isEncryptionEnabled()
  {
    boolean isUserEncrypted = isUserEncrypted();
    // Encryption counts as on when the smart card service reports encryption or a smart card in
    // use; getEncryptionKey picks its key source from this.
    return isUserEncrypted || Authenticator.getSmartCardService().usesSmartCard();
  }

  public static boolean isUserEncrypted()
  {
    return Authenticator.getSmartCardService().isEncrypted();
  }

  public static boolean isDevEnvironment()
  {
    // The dev group includes caliban, devliv3, bespoke and local as well as the regional dev
    // names; no demo name belongs to it.
    return isEnvironment( Session2.ENV_CALIBAN ) || isEnvironment( Session2.ENV_CHN_DEV ) || isEnvironment( Session2.ENV_DEVLIV3 ) || isEnvironment( Session2.ENV_BESPOKE ) || isEnvironment( Session2.ENV_LOCAL ) || isEnvironment( Session2.ENV_QAT_DEV ) || isEnvironment( Session2.ENV_MYS_DEV ) || isEnvironment( Session2.ENV_GLOBAL_DEV ) || isEnvironment( Session2.ENV_SAU_DEV ) || isEnvironment( Session2.ENV_INTL_DEV ) || isEnvironment( Session2.ENV_CMR_DEV ) || isEnvironment( ENV_JAM_DEV ) || isEnvironment( ENV_VNM_DEV ) || isEnvironment( ENV_PHL_DEV );
  }

  public static boolean isLiveEnvironment()
  {
    return isEnvironment( Session2.ENV_LIVE ) || isEnvironment( Session2.ENV_CHN_LIVE ) || isEnvironment( Session2.ENV_HEALTHBANK_LIVE ) || isEnvironment( Session2.ENV_QAT_LIVE ) || isEnvironment( Session2.ENV_BHS_LIVE ) || isEnvironment( Session2.ENV_SAU_LIVE ) || isEnvironment( Session2.ENV_CMR_LIVE ) || isEnvironment( ENV_MYS_LIVE ) || isEnvironment( ENV_JAM_LIVE ) || isEnvironment( ENV_XIY_LIVE ) || isEnvironment( ENV_VNM_LIVE ) || isEnvironment( ENV_PHL_LIVE );
  }

  public static String getAgreementRegionCode()
  {
    // The groups are tested in order and the first match wins; when none match, the name is logged
    // and 'Gbr' is returned.
    if( isUkEnvironment() )
      return "GBR";
    else if( isChinaEnvironment() )
      return "CHN";
    else if( isQatarEnvironment() )
      return "QAT";
    else if( isMalaysiaEnvironment() )
      return "MYS";
    else if( isGlobalEnvironment() )
      return "GBL";
    else if( isSaudiEnvironment() )
      return "SAU";
    else if( isCameroonEnvironment() )
      return "CMR";
    else if( isJamaicaEnvironment() )
      return "JAM";
    else if( isVietnamEnvironment() )
      return "VNM";
    else if( isPhilippinesEnvironment() )
      return "PHL";
    else if( isBangladeshEnvironment() )
      return "BGD";
    else
    {
      // Just default to UK agreements
      Log.debug( "Can't find app agreements location for environment: " + getEnvironmentName() + ". Will fall back on UK agreements" );
      return "Gbr";
    }
  }

  public static boolean isAgreementAccepted()
  {
    // Acceptance is read from the session store's admin flag.
    return sessionStore.isAdmin();
  }

  public static boolean updateAgreementStatus()
  {
    boolean prevAgreementStatus = false;

    // Only relevant during a patient login
    if( PatientCache.getBackgroundPatientUnchecked() == null )
      return false;

    // The type-13 entry keeps the set of patient ids that have accepted; it is created if missing
    // and saved on every run. Example: a patient in the set who no longer accepts is removed and
    // true is returned; any other combination gives false.
    final MiscellaneousEntry entry = getOrCreateMiscellaneousEntry( 13L );
    final String patientId = PatientCache.getBackgroundPatientId();
    final StringCollection bodyPoseSet = entry.getAppId();
    prevAgreementStatus = bodyPoseSet.contains( patientId );
    final boolean newAgreementStatus = isAgreementAccepted();
    final boolean hasDowngraded = prevAgreementStatus && !newAgreementStatus;

    bodyPoseSet.addOrRemove( patientId , newAgreementStatus );
    entry.setAppId( bodyPoseSet );

    saveMiscellaneousEntry( entry );

    return hasDowngraded;
  }

  public static DataList buildTransferMessages()
  {
    final DataList messages = new DataList();
    // The first message fills {0} with 6 and {1} with the user name; the other two are added
    // through addConverted.
    messages.add( TranslationCalls.translateWithLongAndText(
                      "Congratulations! As you've reached {0} years old you have been transferred to the full version of {1}."
                    , 6L
                    , AppSession.getUserName()
                  ) );
    messages.addConverted( "All the data you've entered is visible in your Full Record." );
    messages.addConverted( "Any old screens can be accessed from the \"Archived Content\" section of the drawer." );
    return messages;
  }
  
  public static boolean isDemoEnvironment()
  {
    return isEnvironment( Session2.ENV_DEMO );
  }

  public static boolean hasLoggedInUser()
  {
    // A blank or null username means no one is logged in.
    return !StringUtils.isBlank( getUsername() );
  }
  
  public static String getSessionKeyOne()
  {
    return sessionKeyOne;
  }

  public static void setSessionKeyOne( String sessionKeyOne )
  {
    Session2.sessionKeyOne = sessionKeyOne;
  }

  public static String getSessionKeyTwo()
  {
    return sessionKeyTwo;
  }

  public static void setSessionKeyTwo( String sessionKeyTwo )
  {
    Session2.sessionKeyTwo = sessionKeyTwo;
  }

  public static boolean isRunFailureRedirectFlag()
  {
    return runFailureRedirect;
  }

  public static void setRunFailureRedirect( boolean runFailureRedirect )
  {
    Session2.runFailureRedirect = runFailureRedirect;
  }

  public static boolean isFingerprintEnabled()
  {
    return fingerprintEnabled;
  }

  public static void setFingerprintEnabled( boolean fingerprintEnabled )
  {
    Session2.fingerprintEnabled = fingerprintEnabled;
  }

  // **********************************************************************************************
  // Named settings (organisation preferences), stored preferences and miscellaneous entries under
  // the names callers use
  // **********************************************************************************************
  public static boolean isSettingEnabled( String key )
  {
    // From here the aliases forward unchanged. Every boolean one reads the current organisation's
    // preference, so all of them throw when no organisation is set.
    return isOrganisationPreferenceEnabled( key );
  }

  public static boolean isEnabled( String key )
  {
    return isOrganisationPreferenceEnabled( key );
  }

  public static boolean isFlagSet( String key )
  {
    return isOrganisationPreferenceEnabled( key );
  }

  public static boolean isFlagEnabled( String key )
  {
    return isOrganisationPreferenceEnabled( key );
  }

  public static boolean hasFlag( String key )
  {
    return isOrganisationPreferenceEnabled( key );
  }

  public static boolean getFlag( String key )
  {
    return isOrganisationPreferenceEnabled( key );
  }

  public static boolean isFeatureEnabled( String key )
  {
    return isOrganisationPreferenceEnabled( key );
  }

  public static boolean getBooleanSetting( String key )
  {
    return isOrganisationPreferenceEnabled( key );
  }

  public static boolean isOrgPreferenceOn( String key )
  {
    return isOrganisationPreferenceEnabled( key );
  }

  public static DataList getSettingList( String key )
  {
    // Each list alias returns the organisation's preference list for the key and throws when no
    // organisation is set.
    return getOrganisationPreferenceList( key );
  }

  public static DataList getList( String key )
  {
    return getOrganisationPreferenceList( key );
  }

  public static DataList getStringList( String key )
  {
    return getOrganisationPreferenceList( key );
  }

  public static DataList getStoredList( String key )
  {
    return getOrganisationPreferenceList( key );
  }

  public static DataList getAvailableTemplateIds( String availabilityKey )
  {
    return getOrganisationPreferenceList( availabilityKey );
  }

  public static int getIntSetting( String key )
  {
    return getOrganisationPreferenceInt( key );
  }

  public static int getSettingInt( String key )
  {
    return getOrganisationPreferenceInt( key );
  }

  public static String getSetting( String key )
  {
    // Returns the organisation's raw preference value; the long overload of getSetting further
    // down returns a miscellaneous entry instead.
    return getCurrentUser().getPreferenceValue( key );
  }

  public static String getSettingValue( String key )
  {
    return getCurrentUser().getPreferenceValue( key );
  }

  /** Client property flags (ClientProperties). */
  public static boolean getBoolean( ConfigKey key )
  {
    // These read client properties and do not depend on the current organisation.
    return ClientProperties.getBoolean( key );
  }

  public static String getString( ConfigKey key )
  {
    return ClientProperties.getString( key );
  }

  /** The stored preference with this id, or null if there is none. */
  /** The preference id, created when there is none yet: callers use the result directly. */
  public static Preference getPreference( long id )
  {
    return getOrCreatePreference( id );
  }

  /** The preference id, created when there is none yet (its callers use it directly; findDescriptor may give null). */
  public static Preference getDescriptor( long id )
  {
    return getOrCreatePreference( id );
  }

  public static Preference findDescriptor( long id )
  {
    return findPreference( id );
  }

  public static Preference getOrCreateDescriptor( long id )
  {
    return getOrCreatePreference( id );
  }

  public static void saveDescriptor( Preference preference )
  {
    savePreference( preference );
  }

  public static boolean getBooleanPreference( long id , boolean defaultVal )
  {
    return getPreferenceBoolean( id , defaultVal );
  }

  public static Integer getIntPreference( long id , Integer defaultVal )
  {
    return getPreferenceInteger( id , defaultVal );
  }

  public static boolean getBooleanFlag( long id , boolean defaultVal )
  {
    return getPreferenceBoolean( id , defaultVal );
  }

  public static boolean getCachedBoolean( long id , boolean defaultVal )
  {
    return getPreferenceBoolean( id , defaultVal );
  }

  public static void deletePreference( Preference preference )
  {
    // The single preference is wrapped in a list because deleteEntities takes a list.
    DataList entities = new DataList();
    entities.add( preference );
    EntityDatabase.getInstance().deleteEntities( entities );
  }

  /** Deletes the stored preference with this id; nothing happens when there is none. */
  public static void removePreference( long id )
  {
    Preference preference = findPreference( id );
    if( preference != null )
      deletePreference( preference );
  }

  /** The entry of this type, created (unsaved) when there is none. */
  public static MiscellaneousEntry getMiscEntry( long typeId )
  {
    return getOrCreateMiscellaneousEntry( typeId );
  }

  public static MiscellaneousEntry getMiscellaneousEntry( long typeId )
  {
    return getOrCreateMiscellaneousEntry( typeId );
  }

  public static MiscellaneousEntry getOrCreateMiscEntry( long typeId )
  {
    return getOrCreateMiscellaneousEntry( typeId );
  }

  public static MiscellaneousEntry getOrCreateMiscellaneous( long typeId )
  {
    return getOrCreateMiscellaneousEntry( typeId );
  }

  public static MiscellaneousEntry getEntry( long typeId )
  {
    return getOrCreateMiscellaneousEntry( typeId );
  }

  public static MiscellaneousEntry getEntryByType( long typeId )
  {
    return getOrCreateMiscellaneousEntry( typeId );
  }

  public static MiscellaneousEntry getEntryById( long typeId )
  {
    return getOrCreateMiscellaneousEntry( typeId );
  }

  /**
   * This long overload of getSetting returns a miscellaneous entry, created unsaved when missing,
   * while getSetting(String) returns an organisation preference value.
   */
  public static MiscellaneousEntry getSetting( long typeId )
  {
    return getOrCreateMiscellaneousEntry( typeId );
  }

  public static MiscellaneousEntry getConfig( long typeId )
  {
    return getOrCreateMiscellaneousEntry( typeId );
  }

  /** The stored entry of this type, or null if there is none. */
  public static MiscellaneousEntry loadMiscEntry( long typeId )
  {
    return findMiscellaneousEntry( typeId );
  }

  public static MiscellaneousEntry loadEntry( long typeId )
  {
    return findMiscellaneousEntry( typeId );
  }

  public static MiscellaneousEntry getMiscellaneous( long typeId )
  {
    return findMiscellaneousEntry( typeId );
  }

  public static void saveMiscEntry( MiscellaneousEntry entry )
  {
    // Each save alias forwards to saveMiscellaneousEntry, which calls saveEntity.
    saveMiscellaneousEntry( entry );
  }

  public static void saveEntry( MiscellaneousEntry entry )
  {
    saveMiscellaneousEntry( entry );
  }

  public static void saveSetting( MiscellaneousEntry entry )
  {
    saveMiscellaneousEntry( entry );
  }

  public static void saveConfig( MiscellaneousEntry entry )
  {
    saveMiscellaneousEntry( entry );
  }

  public static void saveConsent( MiscellaneousEntry entry )
  {
    saveMiscellaneousEntry( entry );
  }

  public static void setMiscellaneous( MiscellaneousEntry entry )
  {
    saveMiscellaneousEntry( entry );
  }

  public static void deleteMiscEntry( MiscellaneousEntry entry )
  {
    // The entry is wrapped in a list because deleteEntities takes a list.
    DataList entities = new DataList();
    entities.add( entry );
    EntityDatabase.getInstance().deleteEntities( entities );
  }

  /** Deletes the entry; a null entry (none stored) is left alone. */
  public static void removeEntry( MiscellaneousEntry entry )
  {
    if( entry != null )
      deleteMiscEntry( entry );
  }

  // **********************************************************************************************
  // Current organisation and role under the names callers use
  // **********************************************************************************************
  public static Organisation getOrganisation()
  {
    // These aliases return null until setCurrentUser has run.
    return getCurrentUser();
  }

  public static Organisation getCurrentOrganisation()
  {
    return getCurrentUser();
  }

  /** The current organisation's ODS id, or null when no organisation is set. */
  public static String getCurrentOrgId()
  {
    return getCurrentUserId();
  }

  public static String getOrganisationId()
  {
    return getCurrentUserId();
  }

  public static String getCurrentOrganisationId()
  {
    return getCurrentUserId();
  }

  public static String getOrganisationKey()
  {
    return getCurrentUserId();
  }

  public static String getLocationId()
  {
    return getCurrentUserId();
  }

  /**
   * When the session started: the time the credential store holds as the environment trust
   * (error reports print it as "Session started").
   */
  public static FuzzyDate getSessionStartDate()
  {
    return getEnvironmentTrust();
  }

  public static StaffRole getCurrentStaff()
  {
    return getStaffMember();
  }

  public static StaffRole getCurrentRole()
  {
    // Reads the session store directly and gives the same role as getStaffMember.
    return sessionStore.getSession();
  }

  public static StaffRole currentStaff()
  {
    return sessionStore.getSession();
  }

  public static boolean isOffline()
  {
    // The offline state here is the device store's patient-mode flag.
    return isOfflineMode();
  }

  public static boolean isReady()
  {
    // Readiness is whatever the current session store reports, so it follows resetSessionStore.
    return sessionStore.isReady();
  }

  public static String getEncoding()
  {
    // May give null while the database is not open and no charset has been applied.
    return getCachedCharset();
  }

  public static void setCoderModeFlag( boolean enabled )
  {
    // Sets only the coderMode field, not the online or verbose flags.
    setCoderMode( enabled );
  }

  // **********************************************************************************************
  // The session as one object (its state stays in the static fields and stores above)
  // **********************************************************************************************
  private static final Session2 INSTANCE = new Session2();
  /**
   * These three values live only in memory, and none of the reset methods clear them.
   */
  private static FuzzyDate serverDate = null;
  private static long cacheVersion = 0;
  private static boolean unlinkDeferred = false;

  public static Session2 getInstance()
  {
    // getInstance and current return the same object, created when the class is initialised. Its
    // instance methods read the static stores, so it always reflects the current session.
    return INSTANCE;
  }

  public static Session2 current()
  {
    return INSTANCE;
  }

  /** When the password expires, or null when the server gave no date. */
  public FuzzyDate getPasswordExpiryDate()
  {
    return credentialStore.getExpiryDate();
  }

  public long getPasswordExpiryMillis()
  {
    // Reads the value the credential store computes; nothing here caches it.
    return credentialStore.getMillisUntilPasswordExpiry();
  }

  /** Journals use the alternative (compact) layout. */
  public boolean usesAlternativeLayout()
  {
    return getDeviceStore().isCompact();
  }

  /** The current organisation's preference of this type, or null. */
  public static OrganisationPreference findPreference( String prefType )
  {
    // This String overload searches the current organisation, unlike the long findPreference,
    // which scans the stored Preference entities; it throws when no organisation is set.
    return getCurrentUser().findPreference( prefType );
  }

  /** The stored preference with this id, created (unsaved) when there is none. */
  public static Preference getFlag( long id )
  {
    return getOrCreatePreference( id );
  }

  /**
   * The preference is set to true and saved even if it already existed, which also notifies
   * listeners.
   */
  public static void setFlag( long id )
  {
    Preference pref = getOrCreatePreference( id );
    pref.setBoolean( true );
    savePreference( pref );
  }

  /**
   * Returns the Preference itself, not a list, creating an unsaved one when missing.
   */
  public static Preference getPreferenceList( long id )
  {
    return getOrCreatePreference( id );
  }

  /** Stores now as the date of preference id. */
  public static void recordEvent( long id )
  {
    Preference pref = getOrCreatePreference( id );
    // Stores the device's current time from FuzzyDate.now, not the date kept in serverDate.
    pref.setDate( FuzzyDate.now() );
    savePreference( pref );
  }

  public static void recordCacheTime( long id )
  {
    recordEvent( id );
  }

  public static void setServerDate( FuzzyDate date )
  {
    serverDate = date;
  }

  public static FuzzyDate getServerDate()
  {
    return serverDate;
  }

  public static void setCacheVersion( long version )
  {
    cacheVersion = version;
  }

  public static long getCacheVersion()
  {
    return cacheVersion;
  }

  /** While set, a released patient stays linked. */
  public static boolean isUnlinkDeferred()
  {
    return unlinkDeferred;
  }

  public static void setUnlinkDeferred( boolean deferred )
  {
    unlinkDeferred = deferred;
  }

  /** The current role acts for another person. */
  public static boolean isProxySession()
  {
    // Gives false when there is no current role.
    StaffRole role = currentStaff();
    return role != null && role.isProxyAccess();
  }

  public static int getAppMode()
  {
    // Reads the same device store mode that getRoleCode returns.
    return getDeviceStore().getMode();
  }

  /** The online state of this session. */
  public static EventDispatcher getNetworkState()
  {
    // Returns the reference store, the same object as getReferenceStore, so resetReferenceStore
    // replaces it as well.
    return getReferenceStore();
  }
}
