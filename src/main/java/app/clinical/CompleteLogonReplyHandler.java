/*
 * Applies a complete-logon reply to the session. It records the status, device name and shared
 * flag, database charset and piggyback setting, and saves the active staff ids. Depending on the
 * reply, it also disables fingerprint login on shared devices, discards the stored auth token,
 * expires the user's key record, and caches the organisation key while database 4 is not open.
 */
package app.clinical;

public class CompleteLogonReplyHandler implements ReplyHandler
{
	public static final String REPLY_TAG = "CompleteLogonReply";
	public static final String STATUS_KEY = "Status";
	public static final String DEVICE_NAME_KEY = "DeviceName";
	public static final String DEVICE_SHARED_KEY = "DeviceShared";
	private int status = -1;
	
	public CompleteLogonReplyHandler()
	{
	}

	@Override
	public void handleReply(XmlTag tag)
	{
		this.status = tag.getIntAttribute(STATUS_KEY);
		
		Log.logObjects("CompleteLoginReply status = ", status);
		
		//status 107 triggers the kill switch
		if(this.status == 107)
		{
			Session2.triggerKillSwitch();
		}
		
		Session2.setCachedUserValue(tag.getAttribute(DEVICE_NAME_KEY));
		boolean deviceShared = tag.getFlagAttributeOr(DEVICE_SHARED_KEY, false);
		Session2.setCachedBooleanFlag(deviceShared);
		if (deviceShared)
		{
			FingerprintAuthenticator.getInstance().disable();
		}
		
		Session2.setCachedCharset(tag.getAttributeOr("DatabaseCharset", ""));

		// The stored auth token is kept only for status 103 or 107. Any other status discards its
		// file and clears the token.
		if(this.status != 103
				&& this.status != 107
				&& Session2.getAuthToken() != null)
		{
			FileUtils2.getFileStore().discard(Session2.getAuthToken());
			Session2.setAuthToken(null);
		}
		
		// The key record is expired only when the current key type is 1 and the reply sets
		// KeySaved.
		if (UserKeyRecord.getCurrentKeyType() == 1 && tag.getFlagAttributeOr("KeySaved", false))
		{
			UserKeyRecord.markExpired(Session2.getUsername());
		}
		
		MobileTimedCache.enabled = tag.getFlagAttribute("PiggybacksAllowed");
		if(!EntityDatabase.getInstance().isOpenDatabaseId(4))
		{
			String base64EncodedOrgKey = tag.getAttributeOr("OrgEncKey", "");
			// The key is transcoded before caching; a missing attribute passes an empty string
			// through.
			base64EncodedOrgKey = Base64Codec.transcode(base64EncodedOrgKey);
			Session2.getCredentialStore().setOrgKey(base64EncodedOrgKey);
			
			Log.info("Cached org db key as it's not initted yet");
		}
		
		SaveActiveStaffJob.saveActiveStaff(tag.getChildValues("ActiveStaffId"));
	}

	public int getStatus()
	{
		return this.status;
	}

	@Override
	public boolean accepts(XmlTag tag)
	{
		return true;
	}
	
	@Override
	public String getTagName() 
	{
		return REPLY_TAG;
	}
}
