package app.clinical;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Unlocking the idle-locked client takes the password the user logged on with, and no other. */
class PasswordChangerTest
{
	@AfterEach
	void clearSession()
	{
		Session2.resetCredentialStore();
	}

	@Test
	void unlockAcceptsOnlyTheLogonPassword()
	{
		// What LogonManager keeps at an online logon; its session store is a DatabaseFixer (initServices).
		Session2.setUsername("jsmith");
		Session2.setPassword(new DatabaseFixer().encodeChars("Winter2026!".toCharArray()));

		assertTrue(PasswordChanger.checkPassword("Winter2026!".toCharArray()));
		assertFalse(PasswordChanger.checkPassword("winter2026!".toCharArray()));
	}
}
