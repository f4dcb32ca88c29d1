package app.clinical;

/**
 * The user's account registration held by the credential store: whether it has been verified.
 */
public interface Registration
{
	boolean isVerified();

	/** The email address or mobile number the verification code is sent to. */
	String getContactDetails();
}
