package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The logon message carries the hash of the password the user typed. A logon that opens the
 * user's local database first may wipe the typed password before the server is asked (an offline
 * start wipes it); the hash encodePassword took before then is what must be sent.
 */
class AuthenticateUserMessageTest
{
	@Test
	void logonSendsTheHashTakenBeforeThePasswordWasWiped()
	{
		char[] typed = "Green-Teapot-77".toCharArray();
		SecureCredential credential = SecureCredential.create("margaret.hill", typed, null);
		Authenticator.encodePassword(credential);
		java.util.Arrays.fill(typed, '\0');

		XmlTag sent = AuthenticateUserMessage.parse(credential, true).buildDocument();

		assertEquals("margaret.hill", sent.getAttribute("UserName"));
		assertEquals(CryptoUtil.hashPassword("Green-Teapot-77".toCharArray()), sent.getAttribute("Password"));
	}
}
