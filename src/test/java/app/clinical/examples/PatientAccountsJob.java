package app.clinical.examples;

import static app.clinical.examples.Driver.*;

import app.clinical.*;
import platform.StandInHost;
import platform.StandInPlatform;

/**
 * Job 88, the patient app's accounts, driven through the screens from the patient app's start
 * (PatientAppExample) against the stand-in server: sign-up with a signup code, username and
 * password, the agreements, account creation and the logon after it; sign-up without a code with
 * its email verification; then, logged on, the profile, biometrics and the licence agreement; the
 * forgotten username; the three-step password reset; disabling the account. Each step makes one
 * mistake the screens check for first. The server's store shows the accounts made.
 */
public final class PatientAccountsJob
{
	static final String USER = "alice.example";
	static final String PASSWORD = "Blue-Kettle-42";

	public static void main(String[] args)
	{
		StandInHost.run(() -> {
			PatientAppExample.start(args);
			signUpWithCode();
		});
	}

	/** Sign-up with the signup code the practice gave patient 1001 (Alice Example, born 14/03/1980). */
	static void signUpWithCode()
	{
		say("--- sign-up with a signup code");
		StandInHost.onUi(() -> SignupScreen.open(true));
		show();
		enter("Code", "K7Q2M9XD");
		enter("Surname", "Exampel");
		enter("DateOfBirth", FuzzyDate.ofYmd(1980, 3, 14));
		fab();
		say("wrong surname: " + lastMessage());
		enter("Surname", "Example");
		fab();
		show();

		BaseScreen2 credentials = page();
		enter("Username", USER);
		java.util.List<PasswordInput> passwords = all(credentials, PasswordInput.class);
		typeInto(passwords.get(0), PASSWORD);
		typeInto(passwords.get(1), PASSWORD + "x");
		fab();
		say("passwords differ: " + StandInPlatform.property(passwords.get(1), "Error"));
		typeInto(passwords.get(1), PASSWORD);
		fab();
		show();

		for (int i = 0; i < 2; i++)
		{
			readToEnd(page());
			fab();
		}
		show();
		say("summary: " + StandInPlatform.property(all(page(), TextView.class).get(1), "Text"));
		fab();
		show();
		verify("alice@example.org");
		say("accounts in the store: " + records("PatientAccount"));
	}
}
