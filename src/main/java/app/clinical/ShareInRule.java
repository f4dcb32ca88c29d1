/*
 * Stores a share-in rule's type, created and deleted dates, always-send flag and VerificationMode
 * result under XmlTag keys. It also turns those settings into a message explaining why consent
 * can't be recorded. writeFields and readFields use the same key constants, so the two must change
 * together. getConsentMessage checks the flag first, then whether the patient was retrieved
 * online, then the stored result.
 */
package app.clinical;

public final class ShareInRule extends UniqueEntity
{
	public static final String TAG_NAME = "ShareInRule";

	/**
	 * Rule type codes held in ruleType and written as a long; RULE_TYPE_NONE is the value of a new
	 * instance.
	 */
	public static final long RULE_TYPE_NONE           = 0;
	public static final long RULE_TYPE_PROHIBITED     = 1;
	public static final long RULE_TYPE_ALLOWED        = 2;
	public static final long RULE_TYPE_CONDITIONAL    = 3;

	private static final String RULE_TYPE_KEY = "RuleType";
	private static final String CREATED_KEY = "Created";
	private static final String DELETED_KEY = "Deleted";
	private static final String ALWAYS_SEND_KEY = "AlwaysSendShareInMessage";
	private static final String SHARE_IN_RULE_RESULT_KEY = "ShareInRuleResult";

	private long ruleType = RULE_TYPE_NONE;
	private FuzzyDate created = FuzzyDate.unset();
	private FuzzyDate deleted = FuzzyDate.unset();
	private boolean alwaysSendShareInMessage = false;
	/**
	 * Null until it is set or read; readFields builds it with VerificationMode.parseMode from an
	 * optional string, because the key may be absent.
	 */
	private VerificationMode shareInRuleResult = null;

	@Override
	public UniqueEntity getEntity()
	{
		return new ShareInRule();
	}

	@Override
	public String getTagName()
	{
		return TAG_NAME;
	}

	@Override
	public void writeFields( XmlTag root, boolean fullEncoding )
	{
		root.writeLong( RULE_TYPE_KEY, ruleType );
		root.writeDateTime( CREATED_KEY, created );
		root.writeDateTime( DELETED_KEY, deleted );
		root.writeBoolean( ALWAYS_SEND_KEY, alwaysSendShareInMessage );
		root.writeString( SHARE_IN_RULE_RESULT_KEY, VerificationMode.nameOf( shareInRuleResult ) );
	}

	@Override
	public void readFields( XmlTag tag )
	{
		ruleType = tag.readLong( RULE_TYPE_KEY );
		created = tag.readDate( CREATED_KEY );
		deleted = tag.readDate( DELETED_KEY );
		alwaysSendShareInMessage = tag.readBoolean( ALWAYS_SEND_KEY );
		shareInRuleResult = VerificationMode.parseMode( tag.readOptionalString( SHARE_IN_RULE_RESULT_KEY ) );
	}
	
	/**
	 * Returns an empty string when nothing blocks consent. The always-send flag takes precedence
	 * over the online-retrieval check, which in turn takes precedence over shareInRuleResult.
	 */
	public String getConsentMessage( Patient patient )
	{
		String message = "";
		if ( alwaysSendShareInMessage )
		{
			message = "You cannot record consent for this patient using Mobile Working.\nThe patient has requested to be alerted on attempts to share in their record.\nThis currently isn't supported in Mobile Working.";
		}
		else if ( !patient.isRetrievedOnline() )
		{
			message = "You cannot record consent for this patient.\nThe patient must be retrieved while your device is online.";
		}
		else
		{
			switch ( shareInRuleResult )
			{
				case SHARE_IN_PROHIBITED_CONSENT_OVERRIDE_ALLOWED:
				case SHARE_IN_PROHIBITED_CONSENT_OVERRIDE_PROHIBITED:
					message = ShareConsentConstants.CONSENT_BLOCKED_MESSAGE;
					break;

				case VERIFICATION_REQUIRED:
					message = "You cannot record consent for this patient using Mobile Working.\nVerification is required from the patient and this cannot be performed using Mobile working.";
					break;

				case VERIFICATION_NOT_REQUIRED:
					break;

				// Any other mode is logged at debug level and leaves the message empty, so it does
				// not block consent.
				default:
					Log.debug( "Unexpected shareInRuleResult " + shareInRuleResult );
			}
		}
		
		return message;
	}

	public long getRuleType()
	{
		return ruleType;
	}

	public void setRuleType( long ruleType )
	{
		this.ruleType = ruleType;
	}

	public FuzzyDate getCreated()
	{
		return created;
	}

	public void setCreated( FuzzyDate created )
	{
		this.created = created;
	}

	public FuzzyDate getDeleted()
	{
		return deleted;
	}

	public void setDeleted( FuzzyDate deleted )
	{
		this.deleted = deleted;
	}

	public boolean isAlwaysSendShareInMessage()
	{
		return alwaysSendShareInMessage;
	}

	public void setAlwaysSendShareInMessage( boolean alwaysSendShareInMessage )
	{
		this.alwaysSendShareInMessage = alwaysSendShareInMessage;
	}

	public VerificationMode getShareInRuleResult()
	{
		return shareInRuleResult;
	}

	public void setShareInRuleResult( VerificationMode shareInRuleResult )
	{
		this.shareInRuleResult = shareInRuleResult;
	}
}
