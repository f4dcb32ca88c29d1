/*
 * Applies an authenticate-user reply to the session. handleReply checks the tag name and status
 * and stores expiry, session and multi-factor details in the credential store. When status is 101
 * or the password has expired, it also records the user id, organisations, memorable-information
 * settings and last API message id, and marks the session authenticated. It then stores login
 * figures, a device token, a hashed key, banner and logon-message text and a scoring-group
 * setting, and collects warning texts. status, userUniqueId, organisations and key stay on the
 * handler for the caller to read once handleReply returns.
 */
package app.clinical;

public class AuthenticateUserReplyHandler implements ReplyHandler
{
	private static final String DIALOG_PREFIX = "px.mw.core.handler_authenticate_user.";
	public static final String DIALOG_CLOCK_SYNCH_ID = DIALOG_PREFIX + "dialog_clock_synch";
	
	public static final String REPLY_TAG = "AuthenticateUserReply";
	public static final String STATUS_KEY = "Status";
	public static final String EXPIRY_DATE_KEY = "ExpiryDate";
	public static final String MEMORABLE_INFO_KEY = "MemorableInfo";
	private static final String SUPER_USER_LEVEL_KEY = "SuperUserLevel";
	private static final String INITIALS_KEY = "Initials";
	public static final String ORGANISATION_KEY = "Organisation";
	
	/**
	 * Stays -1 until a reply is handled. After a reply without a status it holds
	 * Integer.MIN_VALUE, the value handleReply rejects.
	 */
	private int status = -1;
	private String userUniqueId = "";
	private DataList organisations = new DataList();
	/**
	 * Filled by storeMemorableInfo and read by saveMemorableInfo. That method is public, so it may
	 * run after the reply and then uses the value kept here.
	 */
	private String memorableInfo = null;
	private String key = "";
	/**
	 * Texts of the reply's Warning children, appended on each handleReply call and never cleared
	 * here.
	 */
	private DataList warnings = new DataList();
	
	@Override
	public void handleReply(XmlTag tag) throws UnexpectedTagException
	{
		String tagName = tag.getName();
		if (!tagName.equals(REPLY_TAG))
		{
			throw new UnexpectedTagException("Unexpected tag " + tagName);
		}

		// Expiry and session values are stored before the status check, so they reach the
		// credential store even when the method then throws for a missing status.
		FuzzyDate expiryDate = tag.getDateTimeOr(EXPIRY_DATE_KEY, (FuzzyDate)null);
		Session2.getCredentialStore().setExpiryDate(expiryDate);
		// A missing attribute defaults to Long.MAX_VALUE, which counts as not expired below when
		// no expiry date is given.
		long millisUntilPasswordExpiry = tag.getLongAttributeOr("MillisUntilPasswordExpiry", Long.MAX_VALUE);
		Session2.getCredentialStore().setMillisUntilPasswordExpiry(millisUntilPasswordExpiry);
		String sessionId = tag.getAttribute("SessionId");
		Session2.getCredentialStore().setSessionId(sessionId);

		this.status = tag.getIntAttribute(STATUS_KEY);
		if (this.status == Integer.MIN_VALUE)
		{
			throw new UnexpectedTagException("Missing status");
		}
		
		// An explicit expiry date decides first; only without one does the millisecond count
		// decide, so -1 means expired and 0 does not.
		boolean expired;
		if(expiryDate != null)
		{
			expired = (expiryDate.isBefore(FuzzyDate.now()));
		}
		else
		{
			expired = (millisUntilPasswordExpiry < 0);
		}
		
		// An expired password still loads the user id, organisations and memorable info and sets
		// authenticated, exactly as status 101 does.
		if (this.status == 101 
				|| expired)
		{
			this.userUniqueId = tag.getAttribute("UserUniqueId");
			Session2.setUniqueId(this.userUniqueId);
			
			DataList orgTags = tag.getChildrenByName(ORGANISATION_KEY);
			for (int i = 0; i < orgTags.size(); ++i)
			{
				XmlTag orgTag = (XmlTag) orgTags.get(i);
				Organisation organisation = new Organisation();
				organisation.loadFromTag(orgTag);
				organisations.add(organisation);
			}
			DiagnosticLog.logWithHeader("Parsed organisations : " + organisations.size());

			storeMemorableInfo(tag);
			long lastMessageId = tag.getLongAttribute("LastApiMessageId");
			// Long.MIN_VALUE marks a missing attribute, and the stored last message id is then
			// left unchanged.
			if(lastMessageId != Long.MIN_VALUE)
			{
				Session2.getReferenceStore().setLastApiMessageId(lastMessageId);
			}
			Session2.getCredentialStore().setAuthenticated(true);
		}
		
		long loginCount = tag.getLongAttribute(SUPER_USER_LEVEL_KEY);
		String lastLogin = tag.getAttribute(INITIALS_KEY);
		// A negative value resets both the count to 0 and the paired text to empty before either
		// is stored.
		if(loginCount < 0)
		{
			loginCount = 0;
			lastLogin = "";
		}
		Session2.setLoginCount(loginCount);
		Session2.setLastLoginTime(lastLogin);
		
		
		String deviceId = tag.getAttributeOr("Token", "");
		if(!StringUtils.isBlank(deviceId))
		{
			// With database 0 open the token is saved at once as miscellaneous entry 7; otherwise
			// it is handed to Authenticator.setPendingDeviceId.
			if(EntityDatabase.getInstance().isOpenDatabaseId(0))
			{
				MiscellaneousEntry entry = MiscellaneousEntry.create(7L);
				entry.setString(deviceId);
				Session2.saveMiscEntry(entry);
			}
			else
			{
				Authenticator.setPendingDeviceId(deviceId);
			}
		}
		
		this.key = tag.getAttributeOr("Key", "");
		// The key is kept on the handler even when it is blank or no secure credential exists;
		// only the stored answer hint depends on both.
		if(!StringUtils.isBlank(key))
		{
			SecureCredential secureCredential = Session2.getCredentialStore().getSecureCredential();
			if(secureCredential != null)
			{
				// The credential's name is the salt passed with the key to
				// Authenticator.encodeSecret.
				String salt = secureCredential.getName();
				secureCredential.setAnswerHint(Authenticator.encodeSecret(key, salt));
			}
		}
		
		Session2.setSessionKeyOne(tag.getChildValueOrEmpty("PatientAppBannerHtml"));
		
		String upgradeContent = "";
		XmlTag upgradeTag = tag.getSingleChildByName("LogonMessage");
		if (upgradeTag != null)
		{
			long maxVersion = upgradeTag.getLongAttributeOr("MaxVersion", -1L);
			long lastSync = Session2.getTimeSinceLastSync();
			// The message text is used only when the time since last sync is at most MaxVersion. A
			// missing MaxVersion becomes -1, which hides it for any non-negative time, and session
			// key two is then set to empty.
			if (lastSync <= maxVersion)
			{
				upgradeContent = upgradeTag.getText();
			}
		}
		Session2.setSessionKeyTwo(upgradeContent);
		
		if(Session2.isOfflineMode())
		{
			Notification.deleteTransientNotifications();
		}
		applyScoringGroupSetting(tag);
		
		int mfaPref = tag.getIntAttributeOr("MfaPref", -1);
		Session2.getCredentialStore().setMfaPref(mfaPref);
		String withheldEmailAddress = tag.getAttributeOr("MfaEmail", "");
		Session2.getCredentialStore().setMfaEmail(withheldEmailAddress);
		// Copies the current logon state into the multi-factor logon state after the MFA
		// preference and email are stored.
		Session2.getCredentialStore().setMfaLogonState(Session2.getCredentialStore().getLogonState());
		
		DataList warnings = tag.getChildrenByName("Warning");
		for (int i=0; i<warnings.size(); ++i)
		{
			XmlTag warningTag = (XmlTag) warnings.get(i);
			String warning = warningTag.getText();
			this.warnings.add(warning);
		}
	}
	
	private void applyScoringGroupSetting(XmlTag tag) 
	{
		EscalationRules.setStoreScoreOnSet(tag.getFlagAttributeOr("onlyAddScoringGroupToPatientIfValidOutcome", false));
	}

	private void storeMemorableInfo(XmlTag tag) 
	{
		// The attribute is saved at once only when database 0 is open, but the memorable types
		// below are stored in either case.
		memorableInfo = tag.getAttribute(MEMORABLE_INFO_KEY);
		
		if(EntityDatabase.getInstance().isOpenDatabaseId(0))
		{
			saveMemorableInfo();
		}
		
		DataList memorableTypes = new DataList();
		DataList memorableSpecification = tag.getChildrenByName("MemorableInformation");
		for(int i = 0; i < memorableSpecification.size(); ++i)
		{
			XmlTag questionType = (XmlTag) memorableSpecification.get(i);
			memorableTypes.add(questionType.getAttributeValue("Type"));
		}
		
		Session2.getCredentialStore().setMemorableTypes(memorableTypes);
	}

	public void saveMemorableInfo()
	{
		// Entry 1 holds the triple hashes of the memorable info. When the entry is new or its
		// hashes differ, it is rewritten and entry 2 is deleted as well.
		MiscellaneousEntry questions = Session2.getMiscEntry(1L);
		if(!StringUtils.isEmpty(memorableInfo))
		{
			String set = MiscellaneousEntry.getAllTripleHashes(memorableInfo);
			boolean changed = false;
			if(questions == null)
			{
				questions = MiscellaneousEntry.create(1L);
				changed = true;
			}
			else if(questions != null 
					&& !questions.getString().equals(set))
			{
				changed = true;
			}
	
			if(changed)
			{
				questions.setString(set);
				Session2.saveMiscEntry(questions);
				MiscellaneousEntry answers = Session2.getMiscEntry(2L);
				if(answers != null)
				{
					//Delete the stored answers
					Session2.deleteMiscEntry(answers);
				}
			}
		}
		else
		{
			// Empty memorable info removes entry 1 but leaves entry 2 in place.
			if(questions != null)
			{
				Session2.deleteMiscEntry(questions);
			}
		}
	}
	
	public int getStatus()
	{
		return this.status;
	}

	public DataList getOrganisations()
	{
		return this.organisations;
	}

	public String getUserUniqueId()
	{
		return userUniqueId;
	}
	
	public void setUserUniqueId(String userUniqueId)
	{
		this.userUniqueId = userUniqueId;
	}
	
	public String getKey()
	{
		return key;
	}

	@Override
	public boolean accepts(XmlTag tag)
	{
		// Any reply is accepted here; handleReply itself throws UnexpectedTagException for a wrong
		// tag name.
		return true;
	}

	@Override
	public String getTagName()
	{
		return REPLY_TAG;
	}
}
