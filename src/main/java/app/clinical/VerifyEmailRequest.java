/*
 * Builds a VerifyEmail request carrying an email address, a mobile number, an organisation id and
 * an MFA yes/no flag, with each reply handled by a new VerifyEmailReplyHandler. It is
 * authenticated, never retried and never deferred.
 */
package app.clinical;

/**
 * Requests a verification code to the user's email
 *
 */
public class VerifyEmailRequest implements ServerRequest, ProtocolConstants3
{
/**
 * The email address
 */
private String email = "";

/**
 * The mobile telephone number
 */
private String mobileTelephone = "";

/**
 * The organisation id
 */
private String organisationId = "";

/**
 * Indicates if MFA is enabled
 */
private boolean mfaEnabled = false;

/**
 * Creates a new verify email request.
 */
public VerifyEmailRequest(String email, String mobileTelephone, String organisationId, boolean mfaEnabled)
{
	this.email = email;
	this.mobileTelephone = mobileTelephone;
	this.organisationId = organisationId;
	this.mfaEnabled = mfaEnabled;
}

@Override
public XmlTag buildRequest()
{
	XmlTag request = new XmlTag("VerifyEmail");
	// A blank email or mobile number is left out, while organisationId is always set.
	request.setAttributeIfNotBlank("Email", email);
	request.setAttributeIfNotBlank("MobileTelephone", mobileTelephone);
	request.setAttribute("organisationId", organisationId);
	request.setYesNoAttribute("MFA", mfaEnabled);
	return request;
}

@Override
public ReplyHandler createReplyHandler()
{
	return new VerifyEmailReplyHandler();
}

@Override
public boolean isRetryable()
{
	return false;
}

@Override
public boolean isAuthenticated()
{
	return true;
}

@Override
public boolean isOffline()
{
	// Treated as offline only when both contacts are blank; for example, email "" with mobile " "
	// gives true.
	return StringUtils.isBlank(email) && StringUtils.isBlank(mobileTelephone);
}

@Override
public boolean isDeferrable()
{
	return false;
}

@Override
public void setSessionId(String sessionId)
{
/*
 * Not used.
 */
}

@Override
public long getExpiryMillis()
{
	// Logged as an invalid call, then returns -1.
	Log.logInvalidMethod();
	return -1L;
}

@Override
public boolean isCompressed()
{
	return false;
}

@Override
public boolean isPublic()
{
	// Public only while MobileTimedCache is active.
	return MobileTimedCache.isActive();
}
}
