/*
 * Takes a user from entered credentials to a working role session. logOn optionally turns a
 * smart-card PIN into a session key, then either enrols the user for the first time or hands the
 * credentials to the controller. logOnWithPassword and resumeLogOn authenticate with the server
 * and branch first on the call status and then on the reply status. finishLogOn and
 * applySecondaryAuth save or rebuild the organisations and their roles for the controller, and
 * logOnToRole opens the role's database, checks the organisation, then fills the task queue and
 * waits for it to drain. Every method is static and they share the sessionStore controller, which
 * setSessionStore must supply before logging on, along with state held in Session2 and its
 * credential store.
 */
package app.clinical;

import java.util.Collection;

/**
 * This is the controller for logging on.
 */
public final class LogonManager implements Configuration
{

   /**
    * Logged with a limit of 1 when logOnWithPassword cannot open the reference or device database.
    */
   private static final String reinstallMessage = "You have not installed ClinicHub Mobile Working correctly.<BR>You must reinstall using the correct installation process.";

   /**
    * Read only by isOnlineSession; nothing in this class assigns it, so its value comes from
    * callers.
    */
   public static boolean initialised = false;
   public static final String productCode    = "LIV3";
   /**
    * Null until setSessionStore is called; nearly every logon path calls it without a null check,
    * so it must be set first.
    */
   private static Controller sessionStore = null;


   /**
    * Sets the current Controller impl for interfacing with the platform.
    *
    * @param store the controller to use
    */
   public static void setSessionStore(Controller store)
   {
      sessionStore = store;
   }


   /**
    * Returns the current session store.
    */
   public static Controller getSessionStore() { return sessionStore; }


   /**
    * Starts off the logon process for the specified user.
    * This will handle dispatching to the appropriate logon mechanism.
    *
    * @param smartCardPin This will be checked for emptiness.
    */
   public static void logOn( String username, char[] password, char[] smartCardPin )
   {
       // Starts empty so that, without a smart-card PIN, the later calls receive an empty array
       // rather than null.
       char[] pin = new char[0];
      if(!CollectionUtils.isEmpty(smartCardPin))
      {
         // First try and get the session key (may be null)
         pin = decryptSessionKey( smartCardPin, username );
         // decryptSessionKey returns null only when the controller's transform fails; the logon
         // then stops after the warning and touches no database.
         if(pin == null)
         {
            MessageDialog.showWarning( "Failed to access the smart card.<BR><BR>You should check that<BR>-you have entered the correct PIN,<BR>-the smart card is in the reader,<BR>-the smart card reader is attached and<BR>-the card software is installed correctly." );
            return;
         }
      }

      // Get the default subscriber ID
      String id = normaliseOrgId( username );
      // No user database for the chosen id means first-time enrolment; otherwise the controller
      // takes over with the id, password and session key.
      if(!CodeRepository.getInstance().hasUserDatabase( id ))
      {
         firstTimeLogOn( id, password, pin );
      }
      else
      {
         sessionStore.setCredentials( id, password, pin );
      }
   }
   
   /**
    * Records the typed username on the controller, then picks the id. With no linked items it
    * lower-cases and trims, so " Alice " gives "alice". With linked items, the username is kept
    * unchanged if a user database exists for it; otherwise the first linked item is used. Only the
    * first branch normalises case.
    */
   private static String normaliseOrgId( String username )
   {
      sessionStore.setAccount( username );

      DataList siteIDs = Session2.getLinkedItems();
      String ret;
      if(siteIDs == null)
      {
         ret = username.toLowerCase().trim();
      }
      else
      {
         // Check the specified value
         if(!CodeRepository.getInstance().hasUserDatabase( username ))
         {
            // Use the first one in the list
            ret = (String) siteIDs.first();
         }
         else
         {
            ret = username;
         }
      }

      return ret;
   }


   /**
    * Logs on for the first time.
    * The smart card PIN is optional at this point.
    *
    * @param alreadyDecryptedPin Can be empty.
    */
   @SuppressWarnings("PMD.NPathComplexity")
   public static void firstTimeLogOn( String username, char[] password, char[] alreadyDecryptedPin )
   {
      // This encoded form is used twice: as the credential's password hint and as the password
      // kept in Session2 by storeCredentials.
      String encodedPassword = sessionStore.encodeChars(password);

      // Built with an empty third argument; the already-decrypted PIN goes in as the salt on the
      // next line instead.
      SecureCredential secureCredential = SecureCredential.create( username, password, new char[0] );
      secureCredential.setSalt( alreadyDecryptedPin );
      secureCredential.setPasswordHint( encodedPassword );
      // The credential stays in the credential store while the server call and database set-up
      // run, and it is cleared once the status branches finish.
      Session2.getCredentialStore().setSecureCredential( secureCredential );

      ServerCallResult validator = KeyRequestBuilder.sendFromState( secureCredential, true );

      int result = validator.getStatus();

      // A call status of 1 sends a URL to the controller, 2 or 5 shows a connection error, and 0
      // inspects the reply; any other status falls through with no message.
      if(result == 1)
      {
         // Removes the "/Clinical/Api" suffix, so "base/Clinical/Api" becomes "base".
         String url = StringUtils.replace( Session2.getEnvironmentUrl(), "/Clinical/Api", "" );
         sessionStore.sendMessage( url );
      }
      else if(result == 2 || result == 5)
      {
         Log.logWithHeader( "Something has gone wrong with the server, this is different from the user being offline." );
         MessageDialog.showError( "You cannot log in for the first time because the device is having problems connecting to the server.\nThis could be a temporary problem. If the problem persists contact your local helpdesk." );
      }
      else if (result == 0)
      {
         // The payload is cast only on status 0, the one case where a reply handler is expected.
         AuthenticateUserReplyHandler rh = (AuthenticateUserReplyHandler) validator.getPayload();
         int value = rh.getStatus();
         // Only reply status 101 creates local data; 102 to 105 each show their own message, and
         // any other value is only logged.
         if(value == 101)
         {
            // We can create a new entry in the database
            storeCredentials( username, encodedPassword, password );
            // The database password is read from the credential after the server call. When it is
            // non-empty, verifyCredentials opens the user database with it instead of deriving a
            // key from the password and PIN.
            String dbPass = secureCredential.getAnswerHint();
            if(verifyCredentials( username, password, alreadyDecryptedPin, dbPass ))
            {
               // We've authenticated and got the db working.
               rh.saveMemorableInfo();
               //Save our password file
               Authenticator.saveDeviceFile(secureCredential, dbPass);

               UserKeyRecord.ensureKey( secureCredential );

               // Finish
               Session2.getCredentialStore().setAuthReply( rh );
               // Mode 0 makes applySecondaryAuth, reached through finishLogOn, use the saved reply
               // via acceptAuthResult.
               Session2.getCredentialStore().setSecondaryAuthMode( 0 );
               finishLogOn();
            }
            else
            {
               // We authenticated but couldn't open the database.
               Log.logWithHeader( "Error initting the database for a new user." );
            }
         }
         else if(value == 102)
         {
            MessageDialog.showError( "You must enter a valid ClinicHub username and password." );
         }
         else if (value == 103)
         {
            MessageDialog.showError( "There is a problem with the provider ID. Please correct the error before trying to login again." );
         }
         else if (value == 104)
         {
            MessageDialog.showError( "There is a problem authenticating with ClinicHub. Please try again later." );
         }
         else if (value == 105)
         {
            MessageDialog.showWarning( "Too many invalid password attempts. Your account has been disabled until a Password Administrator allocates you a new password.\nExamplesoft are unable to allocate new passwords." );
         }
         else
         {
            Log.logErrorMessage( "Invalid status for AuthenticateUser " + value );
         }
      }

      // Clear the cached credential.
      Session2.getCredentialStore().setSecureCredential( (SecureCredential) null );
   }


   /**
    * Both shared databases must open before anything else happens. In offline mode it hands the
    * auditor to the controller, loads the profile, resets the controller, stores the encoded
    * password and calls login. Online it authenticates: reply 101 registers a callback, 105 and
    * 106 show warnings, and any other reply, or none at all, disconnects the controller.
    */
   public static void logOnWithPassword( String username, char[] password, boolean offlineMode )
   {
      // Check that the reference DB exists
      if(!isReferenceDbReady())
      {
         Log.logWithHeader( "Failed to initialise Reference DB - ENDING APPLICATION" );
         Log.logWithLimit( reinstallMessage, 1 );
         return;
      }
      // Checked only after the reference database has opened; either failure ends the method
      // without touching the controller.
      if(!isDeviceDbReady())
      {
         Log.logWithHeader( "Failed to initialise Device DB - ENDING APPLICATION" );
         Log.logWithLimit( reinstallMessage, 1 );
         return;
      }

      // Obtained in both modes but handed to the controller only in the offline branch.
      final LocalLoginAudit auditor = LocalLoginAudit.obtain( offlineMode );

      if (offlineMode)
      {
         sessionStore.setRequest( auditor );
         Authenticator.loadProfile();
         sessionStore.reset();

         // Uses the same controller encoding as firstTimeLogOn, so Session2 always holds the
         // encoded form and never the raw characters.
         String dbPass = sessionStore.encodeChars(password);
         storeCredentials( username, dbPass, password );

         sessionStore.login( username, password );
      }
      else
      {
         // authenticate returns null unless the call status is 0, so call failures reach the
         // disconnect in the last else.
         AuthenticateUserReplyHandler reply = authenticate(username, password);
         if (reply != null)
         {
            int status = reply.getStatus();
            if (status == 101)
            {
               sessionStore.registerCallback( username, reply );
            }
            else if (status == 105)
            {
               MessageDialog.showWarning( "Too many invalid password attempts. Your account has been disabled until a Password Administrator allocates you a new password.\n Examplesoft are unable to allocate new passwords." );
            }
            else if (status == 106)
            {
               MessageDialog.showWarning( "You have been temporarily locked out due to too many failed logons." );
            }
            else
            {
               sessionStore.disconnect();
            }
         }
         else
         {
            sessionStore.disconnect();
         }
      }
   }


   /**
    * Re-authenticates with the saved username and password and continues the logon
    * according to the reply.
    */
   public static void resumeLogOn()
   {
      // Session2's password is already the encoded form saved by storeCredentials, so it is sent
      // as-is with an empty third argument.
      String username = Session2.getUsername();
      String password = Session2.getPassword();
      ServerCallResult validator = KeyRequestBuilder.sendRequestWithParams(username, password, "", true);
      int status = validator.getStatus();

      // Status 1 carries no reply, so the auth reply is cleared and mode 1 makes
      // applySecondaryAuth rebuild the organisations from local data.
      if (status == 1)
      {
         Session2.getCredentialStore().setAuthReply( (AuthenticateUserReplyHandler) null );
         Session2.getCredentialStore().setSecondaryAuthMode( 1 );
         finishLogOn();
      }
      else
      {
         // Call statuses 2, 5 and 3, and reply status 104, all lead to a reconnect on the
         // controller.
         if (status == 2 || status == 5)
         {
            sessionStore.connect();
         }
         else if (status == 0)
         {
            AuthenticateUserReplyHandler rh = (AuthenticateUserReplyHandler) validator.getPayload();
            int value = rh.getStatus();
            if(value == 101)
            {
               Session2.getCredentialStore().setAuthReply( rh );
               Session2.getCredentialStore().setSecondaryAuthMode( 0 );
               finishLogOn();
            }
            else if(value == 102)
            {
               // Here we check to see if we've been temporarily locked out.
               long diff = Session2.getCredentialStore().getLockoutMillis();
               // The stored lockout date takes precedence. If it is present and after now, the
               // method returns. With no date, it returns when the stored millisecond value is
               // negative. Only when neither holds is the reply saved with mode 1 and passed to
               // the controller's callback.
               FuzzyDate lockedOutTime = Session2.getCredentialStore().getLockoutUntil();
               boolean timeExpired = false;
               if(lockedOutTime != null)
               {
                  // Check the time
                  timeExpired = lockedOutTime.isAfter( DateTime2.now() );
               }
               else
               {
                  // Check the diff
                  timeExpired = diff < 0;
               }
               // Returning here leaves the auth reply, the mode and the callback as they were.
               if(timeExpired)
               {
                  // Still locked out, don't set anything in the callback.
                  return;
               }
               
               Session2.getCredentialStore().setAuthReply( rh );
               Session2.getCredentialStore().setSecondaryAuthMode( 1 );
               sessionStore.setCallback( rh );
            }
            else if (value == 103)
            {
               MessageDialog.showError( "There is a problem with the provider ID. Please correct the error before trying to login again." );
            }
            else if (value == 104)
            {
               sessionStore.connect();
            }
            else if (value == 105)
            {
               MessageDialog.showWarning( "Too many invalid password attempts. Your account has been disabled until a Password Administrator allocates you a new password.\n Examplesoft are unable to allocate new passwords." );
            }
            else if(value == 106)
            {
               MessageDialog.showWarning( "You have been temporarily locked out due to too many failed logons." );
            }
            else
            {
               Log.logErrorMessage( "Invalid status for AuthenticateUser " + value );
            }
         }
         else if (status == 3)
         {
            sessionStore.connect();
         }
         else
         {
            Log.logErrorMessage( "Unexpected status for log on message: " + status );
         }
      }
   }


   /**
    * Starts off the process of finishing the logon if the password is saved, otherwise
    * flushes the session.
    */
   public static void finishLogOn()
   {
      // The saved-password flag is set by verifyCredentials from whether a PIN or encrypted
      // password was supplied; without it, and outside an online session, the controller flushes
      // instead of continuing.
      if(Session2.isPasswordSaved() || isOnlineSession())
      {
         applySecondaryAuth();
      }
      else
      {
         sessionStore.flush();
      }
   }

   public static boolean isOnlineSession() {
      // Both must hold: Session2 must report a debug device id and the initialised flag must have
      // been set by a caller.
      return Session2.isDebugDeviceId() && initialised;
   }


   /**
    * Continues the logon according to the stored secondary authentication mode.
    */
   public static void applySecondaryAuth()
   {
      // The mode is written by firstTimeLogOn or resumeLogOn. 0 replays the stored server reply. 1
      // puts an AuthenticateJob at the head of the queue, updates the offline login from the
      // session and builds the organisation list locally.
      int type = Session2.getCredentialStore().getSecondaryAuthMode();

      if (type == 0)
      {
         AuthenticateUserReplyHandler rh = Session2.getCredentialStore().getAuthReply();
         acceptAuthResult( rh );
      }
      else if (type == 1)
      {
         TaskQueue.getInstance().enqueueFront( new AuthenticateJob( true ) );
         OfflineLogin.createFromSession();
         // Mode 1 has no server reply, so the organisation list is rebuilt from stored
         // organisations and roles.
         DataList entries = mergeOrganisationRoles();
         sessionStore.setEntries( entries );
      }
      else
      {
         Log.logErrorMessage( "Unexpected secondary auth mode [" + type + "]" );
      }
   }


   /**
    * Retrieves all organisations and their roles.
    * It matches the roles to the org.
    *
    * @return the organisations with their roles attached
    */
   public static DataList mergeOrganisationRoles()
   {
      // Compares every organisation with every role, so 3 organisations and 10 roles make 30
      // comparisons. A role is added to each organisation whose ODS id equals the role's org id,
      // so a duplicated ODS id receives the same role twice. The returned list holds the same
      // organisation objects, now with roles attached.
      DataList organisations = Organisation.getAllOrganisations();
      DataList roles = StaffRole.getAllRoles();
      int orgCount = organisations.size();
      for(int i=0; i < orgCount; i++)
      {
         Organisation o = (Organisation) organisations.get( i );

         String orgPid = o.getOdsId();
         int roleCount = roles.size();
         for(int j=0; j < roleCount; j++)
         {
            StaffRole sm = (StaffRole) roles.get( j );
            if(orgPid.equals( sm.getOrgIdValue() ))
            {
               o.addRole( sm );
            }
         }
      }

      return organisations;
   }


   /**
    * Called when the authentication is finished.
    * The fields in the reply are saved and the organisations are passed on
    * to the controller.
    *
    * @param rh
    */
   public static void acceptAuthResult( AuthenticateUserReplyHandler rh )
   {
      // The order matters: saveAuthResult records unit changes while saving, applyUnitChanges then
      // prompts for those records, and only then does the controller receive the organisations.
      saveAuthResult( rh );
      DataList organisations = rh.getOrganisations();
      applyUnitChanges();
      sessionStore.setEntries( organisations );
   }
   
   /**
    * Looks up each organisation in the reply by unique id in Organisation.buildLookup and skips
    * those not found. When the ODS id differs, it appends a UnitChange tag to miscellaneous entry
    * 5. For example, a cached unit U1 with ODS id "A1" that the reply lists as "B2" records
    * UniqueId U1 and OldOrgId A1.
    */
   private static void recordUnitChanges( AuthenticateUserReplyHandler rh)
   {
      DataList orgMods = rh.getOrganisations();
      KeyValueMap oMap = Organisation.buildLookup();
      int oCount = orgMods.size();
      for(int i=0; i < oCount; i++)
      {
         Organisation openOrg = (Organisation) orgMods.get( i );
         String userId = openOrg.getUniqueId();
         String currentOrgId = openOrg.getOdsId();
         Organisation cachedOrg = (Organisation) oMap.get( userId );
         if(cachedOrg == null)
         {
            continue;
         }
         
         String cachedOrgId = cachedOrg.getOdsId();
         if(!currentOrgId.equals( cachedOrgId ))
         {
            // Note down the change in the device db.
            XmlTag el = new XmlTag( "UnitChange" );
            el.addChildTag( "UniqueId", userId );
            el.addChildTag( "OldOrgId", cachedOrgId );
            // Entry 5 is loaded, extended and saved for each change, so several changes in one
            // reply pile up as sibling children.
            MiscellaneousEntry change = Session2.getMiscEntry( 5L );
            XmlTag allChanges = change.getStructuredTag();
            allChanges.addChild( el );
            change.setStructuredTag( allChanges );
            Session2.saveMiscEntry( change );
         }
      }// for each org
   }

   /**
    * Prompts for every recorded UnitChange in order, then empties entry 5 and saves it.
    */
   private static void applyUnitChanges()
   {
      // Load
      MiscellaneousEntry unitChange = Session2.getMiscEntry( 5L );
      // Iter
      DataList toProcess = unitChange.getStructuredTag().getChildrenByName( "UnitChange" );
      int size = toProcess.size();
      for(int i=0; i < size; i++)
      {
         XmlTag el = (XmlTag) toProcess.get( i );
         String orgGuid = el.getChildValue( "UniqueId" );
         String oldOrgId = el.getChildValue( "OldOrgId" );
         
         promptOrgMigration( Organisation.findOrganisation( orgGuid ), oldOrgId );
         
      }
      // Clear the change entry before returning
      unitChange.setString( "" );
      // Saving the emptied entry stops the same changes from being prompted again on the next
      // acceptAuthResult.
      Session2.saveMiscEntry( unitChange );
      
   }
   
   /**
    * Does nothing when the ODS id has not changed or no roles are stored under the old id.
    * Otherwise it asks the question and hands RoleDatabaseRenamer the old id, the new id and those
    * roles.
    */
   private static  void promptOrgMigration( Organisation organisation, String oldPid )
   {
      String currentOrgId = organisation.getOdsId();
      // Check the values are the same.
      if(oldPid.equals( currentOrgId ))
      {
         return;
      }
      
      // Get roles of old pid
      DataList possibleRoles = StaffRole.getRolesForOrg( oldPid );
      if(DataList.isNullOrEmpty( possibleRoles ))
      {
         // No old roles
         return;
      }
      
      // {0}, {1} and {2} take the organisation name, old id and new id in the order of the fill
      // list below.
      String msg = "ClinicHub has identified that {0} has changed its Organisation ID from {1} to {2}.\r\n"+
            "\r\n" +
            "Do you want to migrate the data stored on this device?";
      String orgName = organisation.getName();
      DataList fill = DataList.listOf( new String[]{ orgName, oldPid, currentOrgId} );
      MessageDialog.showQuestion( new RoleDatabaseRenamer( oldPid, currentOrgId, possibleRoles ), msg, fill );
   }


   /**
    * Stores the creds in the settings view.
    *
    * @param username
    * @param encodedPass
    * @param password
    */
   private static void storeCredentials( String username, String encodedPass, char[] password )
   {
      // Session2 keeps the encoded password; the raw characters go to the credential store only in
      // offline mode.
      Session2.setUsername( username );
      Session2.setPassword( encodedPass );
      if (Session2.isOfflineMode())
      {
         Session2.getCredentialStore().setPassword( password );
      }
   }


   /**
    * Encodes the password itself, unlike resumeLogOn, which sends the already-encoded Session2
    * value. The reply handler is returned only on call status 0; any other status gives null.
    */
   private static AuthenticateUserReplyHandler authenticate( String username, char[] password )
   {
      ServerCallResult validator = null;
      String encodedPass = sessionStore.encodeChars(password);
      validator = KeyRequestBuilder.sendRequestWithParams(username, encodedPass, "", true);

      AuthenticateUserReplyHandler ret = null;
      if (validator.getStatus() == 0)
      {
         ret = (AuthenticateUserReplyHandler) validator.getPayload();
      }
      return ret;
   }


   /**
    * Checks the logon credentials without a stored database password.
    *
    * @param username
    * @param suppliedPassword
    * @param suppliedEncryptedPassword
    * @return <code>true</code> if the user, reference and device databases could be opened.
    */
   public static boolean verifyOffline( String username, char[] suppliedPassword, char[] suppliedEncryptedPassword)
   {
       // Passing an empty database password makes verifyCredentials derive the key from the two
       // supplied arrays.
       return verifyCredentials(username, suppliedPassword, suppliedEncryptedPassword, "");
   }

   /**
    * With no database password, the key is built from the password and the second array; otherwise
    * the given password opens the user database. Each later check runs only if the earlier ones
    * passed. suppliedEncryptedPassword must be non-null because its length decides the
    * saved-password flag.
    */
   public static boolean verifyCredentials( String username, char[] suppliedPassword, char[] suppliedEncryptedPassword, String dbPassword)
   {
      boolean good;

      if(StringUtils.isEmpty( dbPassword ))
      {
         char[] keyBytes = MiscUtils.concatChars( suppliedPassword, suppliedEncryptedPassword );
         good = CodeRepository.getInstance().openDatabase( username, keyBytes, 0 ) != null;
      }
      else
      {
         good = CodeRepository.getInstance().openDatabaseWithKey( username, dbPassword, 0 ) != null;
      }

      if(good)
      {
         // An empty second array clears the flag that finishLogOn relies on to continue
         // automatically.
         Session2.setPasswordSaved( suppliedEncryptedPassword.length > 0 );
         good = isReferenceDbReady();
      }
      if(good)
      {
         good = isDeviceDbReady();
      }

      return good;
   }


   /**
    * Keyed by the device id, not by any user password, and opened as database type 1.
    */
   public static boolean isReferenceDbReady()
   {
      String deviceId = Session2.getDeviceIdForEncryption();
      // The device ID is the database key, so it is not written to the log.
      Log.logWithHeader( "deviceId = [hidden]" );
      char[] deviceIdChars = deviceId.toCharArray();
      return CodeRepository.getInstance().openDatabase( "reference\\", deviceIdChars, 1 ) != null;
   }


   /**
    * Same device-id key as the reference database, opened as type 3.
    */
   public static boolean isDeviceDbReady()
   {
      String deviceId = Session2.getDeviceIdForEncryption();
      char[] deviceIdChars = deviceId.toCharArray();
      return CodeRepository.getInstance().openDatabase( "device\\", deviceIdChars, 3 ) != null;
   }


   /**
    * Process the result of a successful authentication with the server.
    * This saves the organisations, their roles and the current user.
    *
    * @param authReply This must not be <code>null</code>.
    */
   public static void saveAuthResult( AuthenticateUserReplyHandler authReply )
   {

      // Runs before the reply's organisations are saved below, so its lookup is built before this
      // save.
      recordUnitChanges( authReply);
      DataList allOrgs = authReply.getOrganisations();
      // First save the units, then the roles.
      CodeRepository.getInstance().saveEntities( allOrgs );

      // Store all the roles with it.
      persistOrgData( allOrgs );
      
      // Make a note of the user uniqueID
      String userUniqueID = authReply.getUserUniqueId();
      // Saves a CurrentUser entity that holds only the reply's user unique id.
      CurrentUser user = new CurrentUser();
      user.setUserUniqueId( userUniqueID );
      CodeRepository.getInstance().saveEntity( user );
   }


   /**
    * Saves each organisation's role list in turn; organisations with no roles attached save
    * whatever empty list getRoles returns.
    */
   public static void persistOrgData( DataList allOrgs )
   {
      int oCount = allOrgs.size();
      for(int i=0; i < oCount; i++)
      {
         Organisation organisation = (Organisation) allOrgs.get( i );
         DataList roles = organisation.getRoles();
         CodeRepository.getInstance().saveEntities( roles );
      }
   }


   /**
    * Attempts a full logon.
    *
    * @param role         This must not be <code>null</code>.
    * @param organisation This must not be <code>null</code>.
    * @return <code>true</code> if it works, <code>false</code> if not.
    *         <p>
    *         An error message will have been set if possible.
    */
   @SuppressWarnings("PMD.NPathComplexity")
   public static boolean logOnToRole( StaffRole role, Organisation organisation )
   {
      // The path depends on whether a database exists for the role id and the role's org id. On
      // first use it checks the organisation with the server, sets the session context, starts the
      // role session, loads access rights and completes as a new device. Later logons start the
      // session before setting the context and ask the Authenticator whether the user is new. Only
      // the first-use path shows messages on failure.
      boolean ret = false;

      if (!isRoleEnabled( role, organisation ))
      {
         MessageDialog.showError( "You cannot log in as this role at this organisation." );
      }
      else
      {
         String username = role.getUniqueIdValue();
         String orgId = role.getOrgIdValue();

         // No database = 1st time log on.
         if (!CodeRepository.getInstance().hasDatabaseForUser( username, orgId))
         {
            if(checkOrgStatus( role, organisation ))
            {
               setSessionContext( role, organisation );

               if(startRoleSession( role ))
               {
                  if(loadAccessRights())
                  {
                     ret = completeLogon( true );
                  }
                  else
                  {
                     MessageDialog.showError( "Unable to retrieve user access rights. You must restart the app." );
                  }
               }
               else
               {
                  MessageDialog.showError( "There has been an unexpected error. You must restart the app." );
               }
            }
         }
         // 2nd subsequent logons.
         else
         {
            // Use existing key.
            if (startRoleSession( role ))
            {
               setSessionContext( role, organisation );
               ret = completeLogon( Authenticator.checkForNewUser() );
            }
         }
      }

      return ret;
   }
   
   /**
    * Looser than isLogOnEnabled: it only needs an active role and a live organisation, with no
    * app-enabled check.
    */
   private static boolean isRoleEnabled( StaffRole role, Organisation organisation)
   {
      boolean active = role.isActive();
      boolean liveOrg = organisation.isLive();
      return active && liveOrg;
   }


   /**
    * Blank ids and ids prefixed "UNKNOWN_" are rejected before any server call. On call status 0,
    * reply statuses 102 to 108 each end the logon, with 103 silent and 107 throwing; any other
    * reply status, 101 included, returns true. Call status 1 shows an offline message, 3
    * re-authenticates and checks again, and anything else shows a connection error.
    */
   private static boolean checkOrgStatus( StaffRole role, Organisation organisation )
   {
      String roleId = role.getUniqueIdValue();
      String orgId = organisation.getOdsId();

      // Check the organisation has an ID
      if (StringUtils.isBlank( orgId ) || orgId.startsWith( "UNKNOWN_" ))
      {
         MessageDialog.showError( "You cannot log in to this organisation as it has no organisation ID set." );
         return false;
      }

      // Check the org is ok to log on
      ServerCallResult validator = KeyRequestBuilder.sendTimedRequest(
            roleId, orgId, Session2.getAuthToken() != null);

      // The timed request's last argument is true only when Session2 already holds an auth token.
      int result = validator.getStatus();

      if(result == 0)
      {
         CompleteLogonReplyHandler logonRh = (CompleteLogonReplyHandler) validator.getPayload();
         int status = logonRh.getStatus();

         if(status == 102)
         {
            MessageDialog.showError( "The device is pending approval at this organisation.\nTo approve the device log into ClinicHub and action the device approval task." );
            return false;
         }
         else if(status == 103)
         {
            return false;
         }
         else if(status == 104)
         {
            MessageDialog.showError( "The device is not permitted to log on at this organisation." );
            return false;
         }
         else if(status == 105)
         {
            MessageDialog.showError( "You cannot log on to an organisation that is not live." );
            return false;
         }
         else if(status == 106)
         {
            MessageDialog.showError( "This logon has been archived or disabled. Contact an administrator to get this logon enabled." );
            return false;
         }
         else if(status == 107)
         {
            // Not caught here, so the exception leaves logOnToRole and reaches its caller.
            throw new RuntimeException( "Device killed." );
         }
         else if (status == 108)
         {
            MessageDialog.showError( "This organisation has not been enabled for Mobile Working functionality.\nA system administrator will need to enable this in ClinicHub via Organisation Preferences." );
            return false;
         }

      }
      else if(result == 1)
      {
         MessageDialog.showError( "You cannot log in to this organisation for the first time when the device is offline." );
         return false;
      }
      else if(result == 3)
      {
         // Retry
         if(retryOrgLogon())
         {
            // Repeats for as long as the check keeps returning 3 and each re-authentication
            // succeeds.
            return checkOrgStatus( role, organisation );
         }
         return false;
      }
      else
      {
         MessageDialog.showError( "You cannot log in to this organisation because the device is having problems connecting to the server.\nThis could be a temporary problem. If the problem persists contact your local helpdesk." );
         return false;
      }

      return true;
   }


   /**
    * Stores the organisation as Session2's current user, sets it as the role's unit and records
    * the staff member. Caching is updated only on the single platform name checked below, and any
    * exception from that update is logged rather than ending the logon.
    */
   private static void setSessionContext( StaffRole role, Organisation organisation )
   {
      Session2.setCurrentUser( organisation );
      // The role's unit is the organisation it logs on at (tasks name its ODS id).
      role.setUnit( organisation );
      Session2.setStaffMember( role );
      if (!Session2.getPlatform().equals( "Windows" ))
      {
         // Nothing to do
         return;
      }
      try
      {
         updateCachingMode();
      }
      catch (final Exception ex)
      {
         Log.logWithHeader( "Caught exception doing caches new way at logon.");
         Log.logException( ex );
      }
   }


   private static void updateCachingMode()
   {
      final boolean shouldCache = Session2.isFeatureEnabled( "UseNewMobileWorkingPrunitChoiceCaching" );
      // The XOR is true only when the current cache state differs from the feature flag. For
      // example, enabled with the flag off gives true ^ false = true, so caching is switched off
      // and its loaded state is reset.
      if(PrunitChoice.isCacheEnabled() ^ shouldCache)
      {
         PrunitChoice.setCacheEnabled( shouldCache);
         PrunitChoice.resetCacheLoaded();
      }
   }


   /**
    * Reuses the role's appointments proxy, or creates one with the role id and a new session id
    * and returns false if it cannot be saved. It then opens the type 2 database under Session2's
    * username with the proxy's key and runs the Authenticator's first-time step. The controller is
    * closed only when both succeed.
    */
   public static boolean startRoleSession( StaffRole role )
   {
      Session2.setStaffMember( role );

      String userPid    = Session2.getUsername();

      Log.logWithHeader( "Logging in as " + role.getDisplayName() );

      ProxyAppointments proxy = role.getAppointmentsProxy();
      if(proxy == null)
      {
         String roleUniqueId = role.getUniqueIdValue();
         String deviceId     = Session2.generateSessionId();

         proxy = new ProxyAppointments();
         proxy.initialise();
         proxy.setRoleUniqueId( roleUniqueId );
         proxy.setDeviceId( deviceId );

         if(!CodeRepository.getInstance().saveEntity( proxy ))
         {
            return false;
         }
      }

      // Open database
      String proxyKey = proxy.getKey();
      boolean good = CodeRepository.getInstance().openDatabaseWithKey( userPid, proxyKey, 2 ) != null;
      if(good)
      {
         good = Authenticator.logInFirstTime( role );
      }

      if(good)
      {
         sessionStore.close();
      }

      return good;
   }


   private static boolean loadAccessRights()
   {
      // Call status 0 saves the returned rights and gives true; any other status gives false and
      // saves nothing.
      ServerCallResult vdr = KeyRequestBuilder.sendRefresh();

      if (vdr.getStatus() == 0)
      {
         AccessRightsReply reply = (AccessRightsReply) vdr.getPayload();
         AccessRights.saveRights( reply.getAccessRights() );
      }
      else
      {
         return false;
      }
      return true;
   }


   /**
    * Re-authenticates with Session2's stored credentials. Only call status 0 with reply 101 saves
    * the result and returns true. Statuses 2, 3 and 5 show an authentication error, 1 shows the
    * offline message, and other replies on status 0 return false without a message.
    */
   private static boolean retryOrgLogon()
   {
      String username = Session2.getUsername();
      String password = Session2.getPassword();
      ServerCallResult validator = KeyRequestBuilder.sendRequestWithParams(username, password, "", true);
      int status = validator.getStatus();
      if (status == 2  ||
            status == 3 || status == 5 )
      {
         MessageDialog.showError( "You cannot log in to this organisation because authentication has failed.\nIf this problem persists contact your local helpdesk.");
      }
      else if (status == 1)
      {
         MessageDialog.showError( "You cannot log in to this organisation for the first time when the device is offline." );
      }
      else if (status == 0)
      {
         AuthenticateUserReplyHandler rh = (AuthenticateUserReplyHandler) validator.getPayload();
         if (rh.getStatus() == 101)
         {
            saveAuthResult( rh );
            return true;
         }
      }
      return false;
   }


   private static boolean completeLogon(boolean isNewDevice)
   {
      boolean ret = finishOnlineLogon( isNewDevice );
      // The && short-circuits, so the controller's readiness is checked only after the online
      // steps succeed.
      ret = ret && sessionStore.isReady();

      return ret;
   }

   /**
    * Returns false early when a known device's staff member is no longer active. Otherwise it
    * checks table versions, refreshes the offline session, prunes old events and, for known
    * devices only, queues a CompleteLogonJob. It then marks the session logged on, starts the
    * queue, registers the remaining jobs and waits for the queue to drain.
    */
   private static boolean finishOnlineLogon(boolean isNewDevice)
   {
      StaffRole eachRole = null;
      Organisation organisation = null;

      if(!isNewDevice)
      {
         String suId = Session2.getStaffUniqueId();
         // On this rejection, preference 64 is blanked before the error is posted, and nothing
         // after this point runs.
         if(!ActiveStaffMember.isActiveStaffMember( suId ))
         {
            // Reset to pre-login values
            Preference.setStringValue( 64L, "" );
            MessageDialog.postError( "You cannot log in as this role at this organisation." );
            return false;
         }
      }

      // Pre Auth tables checking
      TableVersionChecker.checkTableVersions();

      OfflineLogin.updateSession();
      eachRole = Session2.getStaffMember();
      organisation = Session2.getCurrentUser();

      String logString = "Successfully logged on as " + eachRole.getDisplayName() + " at " + organisation.getName();
      Log.logWithHeader( logString );

      CompleteLogonJob.enforceSmartCardLogon();
      pruneOldEvents();
      TaskQueue queue = TaskQueue.getInstance();
      if(!isNewDevice)
      {
         queue.enqueue( new CompleteLogonJob() );
      }
      Session2.getCredentialStore().setLoggedOn( true );

      // The queue is started before registerJobs adds most jobs, and the wait below follows both.
      queue.start();
      registerJobs();
      boolean ret = queue.waitUntilDrained();
      // A queue that does not drain shows the offline first-logon message and resets the queue.
      if(!ret)
      {
         MessageDialog.showError( "You cannot log in to this organisation for the first time when the device is offline." );
         TaskQueue.reset();
      }

      return ret;
   }

   /**
    * PropsCheckVersionJob goes to the front and the rest run in the order added. Some groups
    * depend on conditions: the obs flag, not being in offline mode, the organisation's
    * out-of-hours flag, general practice, and role sub-code three.
    */
   private static void registerJobs()
   {
      TaskQueue queue = TaskQueue.getInstance();
      queue.enqueueFront( new PropsCheckVersionJob() );
      
      queue.enqueue(new InitCachesTask());
      queue.enqueue( new UpdateSearchTokensJob() );
      queue.enqueue( new UnusedStoredObjectsDeleteJob() );
      queue.enqueue( new OldPatientCleanupTask() );
      queue.enqueue( new SaveOfflineLoginsJob() );

      queue.enqueue(new LocationDownloadTask());
      queue.enqueue(new NumberValidatorCacheTask());
      
      if ( ClinicalFlags.isObsEnabledForPatients() )
      {
         Log.debug("Using old authentication for an eObs app - this list of jobs may be out of date and we should change this app to use new authentication" );

         queue.enqueue ( DataRefreshTask.isTableIdle());
         queue.enqueue ( DataRefreshTask.dropIndexes());
         queue.enqueue ( DataRefreshTask.addIndexes());
         queue.enqueue ( DataRefreshTask.getTableDefinition());
         queue.enqueue ( DataRefreshTask.getTableLock());
         
         queue.enqueue ( DataRefreshTask.createTask258() );
         queue.enqueue ( DataRefreshTask.createTask259() );
         queue.enqueue ( DataRefreshTask.createTask260() );
         queue.enqueue ( DataRefreshTask.createTask261() );
         queue.enqueue ( DataRefreshTask.createTask262() );
         
         queue.enqueue ( DataRefreshTask.createTask264() );
         queue.enqueue ( DataRefreshTask.createTask265() );
         queue.enqueue ( DataRefreshTask.createTask266() );
         
         queue.enqueue ( DataRefreshTask.createTask272() );
         queue.enqueue ( DataRefreshTask.createTask273() );
         queue.enqueue ( DataRefreshTask.createTask285() );
                  
         queue.enqueue ( DataRefreshTask.createTask290() );
         queue.enqueue ( DataRefreshTask.createTask291() );
         queue.enqueue ( DataRefreshTask.createTask293() );
         queue.enqueue ( DataRefreshTask.createTask292() );
         queue.enqueue ( DataRefreshTask.createTask294() );
         queue.enqueue ( DataRefreshTask.createRefreshTask() );
         queue.enqueue ( DataRefreshTask.createTask298() );
         queue.enqueue ( DataRefreshTask.createTask308() );
      }

      queue.enqueue( new CacheCodeMappingsTask() );
      
      if (!Session2.isOfflineMode())
      {
         
         queue.enqueue( new VisitDownloadJob() );
         queue.enqueue( new AppointmentDownloadTask() );
         queue.enqueue( new TaskDownloadJob() );
         queue.enqueue( new CheckMessagesTask() );
         queue.enqueue( new DeductionCheckJob() );
         
      }
      queue.enqueue( new CacheQueueJob() );

      queue.enqueue( new StaffDownloadJob() );
      queue.enqueue( new ListDownloadTask() );

      if (!Session2.isOfflineMode())
      {
         queue.enqueue( new AccessRightsDownloadJob() );
      }

      // Vehicle download
      Organisation org = Session2.getCurrentUser();
      // org is the organisation that setSessionContext stored as Session2's current user.
      if(org.canUseOoh())
      {
         queue.enqueue( new VehicleDownloadJob() );
         queue.enqueue(new CaseDownloadTask());
         queue.enqueue(new CasePriorityDownloadTask());
      }

      //Start CarePlan
      if ( !Session2.isOfflineMode() )
      {
         queue.enqueue( new CarePlanDownloadTask() );
      }
      //End CarePlan

      queue.enqueue( new TemplateDownloadJob( 0 ));
      queue.enqueue( new TemplateDownloadJob( 1 ));
      queue.enqueue( new TemplateDownloadJob( 2 ));
         if( !Session2.isOfflineMode() ){
            queue.enqueue( new IconCacheDownloadTask( 0 ) );
         }
      queue.enqueue( new RelationshipTypeDownloadTask() );

      queue.enqueue( new VaccinationPickListJob() );
      queue.enqueue( new VaccinationPartPickListJob() );

      queue.enqueue(new CodeMappingDownloadTask());
      queue.enqueue(new GraphPresetDownloadTask());
      queue.enqueue(new ReferenceDataDownloadTask());

      if( org.isGeneralPractice() ){
         queue.enqueue(new QofAlertActionTask());
      }

      // Pre-load missing patients
      queue.enqueue ( new MissingPatientCacheTask());

      queue.enqueue(DataRefreshTask.createTask281());
      queue.enqueue(DataRefreshTask.createTask282());

      queue.enqueue( new DrawingTemplateCacheTask( ));

      if( Session2.isRoleSubCodeThree() ){
         queue.enqueue(DataRefreshTask.createTask314());
         queue.enqueue(DataRefreshTask.createTask315());

         queue.enqueue( new TemplateDownloadJob( 6 ));
         Log.debug("Should not hit this as not using olf format Authentication in Brigid (still used in MW windows).");
      }

      // Called directly rather than queued, so it runs now, while the queued jobs may still be
      // waiting.
      RemoveOldDataJob.runForNextEntity();
   }

   /**
    * Clears the pending and completed lists. It keeps each patient with at least one event created
    * after the cutoff and unlinks every other patient, including any with no events. It collects
    * tasks completed after the cutoff. The lists are stored again only if either one is non-empty,
    * and then offline status 0 becomes 5.
    */
   private static void pruneOldEvents()
   {
      Session2.setPendingItems( (DataList) null );
      Session2.setCompletedItems( (DataList) null );
      FuzzyDate nowDate = DateTime2.ofDate( -7, 6);

      DataList patientsWithItems = new DataList();
      DataList tasksOut = new DataList();

      DataList allPatients = CodeRepository.getInstance().getEntities( 0 );
      int pCount = allPatients.size();
      for(int i=0; i < pCount; i++)
      {
         Patient each = Patient.load( (String) allPatients.get( i ) );
         boolean pass = false;
         DataList all = each.getEvents();
         int size = all.size();
         // !pass stops the scan at the first recent event, so each patient is added to the list
         // only once.
         for(int j=0; !pass && j < size; j++)
         {
            Event answer = (Event) all.get( j );
            FuzzyDate eachDate = answer.getDtEventCreation();
            if(eachDate.isAfter( nowDate ))
            {
               pass = true;
               patientsWithItems.add(each);
            }
         }

         // Otherwise remove it
         if (!pass)
         {
            each.unlink();

         }
      }


      DataList allTasks = CodeRepository.getInstance().getEntities( 5 );
      int nTasks = allTasks.size();
      for(int i=0; i < nTasks; i++)
      {
         String eachId = (String) allTasks.get( i );
         Task sTask = (Task) CodeRepository.getInstance().findEntity( 5, eachId );
         FuzzyDate completionDate = sTask.getCompletionDate();
         if(completionDate.isAfter( nowDate ))
         {
            tasksOut.add( sTask );
         }
      }

      if ( !CollectionUtils.isEmpty( (Collection) patientsWithItems) || !CollectionUtils.isEmpty( (Collection) tasksOut))
      {
         Session2.setPendingItems( patientsWithItems );
         Session2.setCompletedItems( tasksOut );

         // Only status 0 is changed; any other offline status is left as it is.
         if (Session2.getOfflineStatus() == 0)
         {
            Session2.setOfflineStatus( 5 );
         }
      }
   }

   /**
    * A status of 12 is first reset to 0, then set back to 12 whenever the trimmed card type fails
    * hasLength with 4. So 12 survives only for a short card type, and a null cardType throws at
    * trim.
    */
   public static void updateLoginMode( String cardType )
   {
      if (Session2.getOfflineStatus() == 12)
      {
         Session2.setOfflineStatus( 0 );
      }
      if (!StringUtils.hasLength( cardType.trim(), 4))
      {
         Session2.setOfflineStatus( 12 );
      }
   }

   public static char[] decryptSessionKey( char[] encryptedKey, String username)
   {
      // getBytes uses the platform default charset for both the device id and the username.
      byte[] deviceId = Session2.getDeviceIdForEncryption().getBytes();
      byte[] encryptedDeviceId = MiscUtils.concatBytes(username.getBytes(), deviceId);

      // The encrypted key and the combined username and device-id bytes are handed to the
      // controller's transform. A null result is passed back as null, which logOn treats as a
      // smart-card failure.
      byte[] decryptResult = sessionStore.transform(encryptedKey, encryptedDeviceId);
      if(decryptResult == null)
      {
         return null;
      }

      // The returned characters are the Base64 text of the decrypted bytes, not the raw bytes.
      return Base64Codec.encode(decryptResult).toCharArray();
   }


   /**
    * Checks the organisation's current settings to see if logon is allowed.
    * @param organisation
    * @param role
    * @return <code>true</code> if the organisation is live and enabled and the role is active.
    */
   public static boolean isLogOnEnabled( Organisation organisation, StaffRole role )
   {
      // Null inputs are logged and give false. Otherwise the organisation must be live, the role
      // active, and the organisation enabled: the app flag normally, or the mobile-working flag
      // when Session2 reports the default role.
      boolean ret;

      if(organisation == null || role == null)
      {
         Log.logErrorMessage( "Passed in null org or role, cannot figure out if enabled." );
         ret = false;
      }
      else
      {
         boolean liveOrg = organisation.isLive();
         boolean mwEnabled = organisation.isAppEnabled();
         if (Session2.isRoleDefault())
         {
            mwEnabled = organisation.isMobileWorking();
         }
         ret = liveOrg && mwEnabled && role.isActive();
      }

      return ret;
   }
   
   /**
    * Picks the role to log in as and its organisation.
    *
    * @param choices the organisations to choose from
    * @return <code>first</code> is the role and <code>second</code> is its organisation.
    */
   public static Pair buildLogOnResult( DataList choices )
   {
      // splitRoles returns two lists, and the second is appended to the first in place, so
      // first-list roles come first. The first role is chosen, and its organisation is looked up
      // among the choices by the role's org id.
      Pair roles         = StaffRole.splitRoles( choices, true );
      DataList initial     = (DataList) roles.getFirst();
      DataList secondary   = (DataList) roles.getSecond();
      initial.addAll( secondary );
      
      if (initial.size() > 1)
      {
         Log.debug( "Got more than 1 login for user " + Session2.getUsername() );
      }
      
      StaffRole toBeLoggedInAs = (StaffRole) initial.first();
      String preferredOrgId      = toBeLoggedInAs.getOrgIdValue();
      Organisation firstOrg      = Organisation.findByOdsId( preferredOrgId, choices);

      return new Pair(toBeLoggedInAs, firstOrg);
   }
}
