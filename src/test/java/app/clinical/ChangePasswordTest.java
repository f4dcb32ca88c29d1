package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * A password change (as ChangePasswordPanel.submitChange sends it) is refused locally,
 * with its message, unless the current password is right and the new one is typed twice alike
 * and differs from the old.
 */
class ChangePasswordTest
{
	@AfterEach
	void clearSession()
	{
		Session2.resetCredentialStore();
		Messages.setHandler(null);
	}

	private static boolean change(String current, String fresh, String retyped)
	{
		// The panel sends all five fields; the smart-card ones are empty when no card is used.
		return PasswordChanger.changePassword("Change password", null, current.toCharArray(),
				fresh.toCharArray(), retyped.toCharArray(), new char[0], new char[0]);
	}

	@Test
	void changeIsRefusedLocallyWithTheRuleItBreaks()
	{
		// What LogonManager keeps at an online logon without a smart card.
		Session2.setUsername("jsmith");
		Session2.setPasswordSaved(false);
		Session2.setPassword(new DatabaseFixer().encodeChars("Winter2026!".toCharArray()));
		// Field errors reach the user through Messages (ErrorLogger).
		List<String> shown = new ArrayList<>();
		Messages.setHandler((MessageHandler) Proxy.newProxyInstance(MessageHandler.class.getClassLoader(),
				new Class<?>[] { MessageHandler.class }, (proxy, method, args) ->
				{
					if (method.getName().startsWith("show"))
						shown.add(String.valueOf(args[0]));
					return null;
				}));

		assertFalse(change("winter2026!", "Spring2027#x", "Spring2027#x"));
		assertFalse(change("Winter2026!", "Spring2027#x", "Spring2027#y"));
		assertFalse(change("Winter2026!", "Winter2026!", "Winter2026!"));
		assertEquals(List.of("Your old password is incorrect.", "The new passwords do not match.",
				"Your new password must be different from the old one."), shown);
	}
}
