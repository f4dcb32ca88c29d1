package app.clinical.examples;

import static app.clinical.examples.Driver.*;

import app.clinical.*;
import platform.StandInHost;
import platform.StandInPlatform;

/**
 * The patient app's accounts, driven through the screens from the patient app's start
 * (PatientAppExample) against the stand-in server: sign-up with a signup code, username and
 * password, the agreements, account creation and the logon after it; sign-up without a code with
 * its email verification; then, logged on, the profile, biometrics and the licence agreement; the
 * forgotten username; the three-step password reset; disabling the account. Each step makes one
 * mistake the screens check for first. The server's store shows the accounts made.
 */
public final class PatientAccountsJob
{
	static final String USER = "margaret.hill";
	static final String PASSWORD = "Blue-Kettle-42";
	static final String NEW_PASSWORD = "Green-Teapot-77";

	/**
	 * One part per run (each from the app's start, on the device folder as the run left it):
	 * "signup" (with a code, then home), "reset" (logged out: the forgotten username and the
	 * password reset), "nocode"
	 * (sign-up without a code, verified by SMS), "account" (logon with the reset password: home,
	 * then disabling the account).
	 */
	public static void main(String[] args)
	{
		String part = args.length > 0 ? args[0] : "signup";
		StandInHost.run(() -> {
			PatientAppExample.start(new String[0]);
			if (part.equals("signup"))
			{
				signUpWithCode();
				PatientAppExample.home();
			}
			else if (part.equals("reset"))
			{
				forgottenUsername();
				resetPassword();
			}
			else if (part.equals("nocode"))
				signUpWithoutCode();
			else
			{
				PatientAppExample.logOn(USER, NEW_PASSWORD);
				verify(addressOf(USER));
				PatientAppExample.home();
				profile();
				biometrics();
				licence();
				linkAccount();
				identityPhotos();
				disableAccount();
			}
		});
	}

	/** Sign-up with the signup code the practice gave patient 1001 (Margaret Hill, born 14/03/1948). */
	static void signUpWithCode()
	{
		say("--- sign-up with a signup code");
		StandInHost.onUi(() -> SignupScreen.open(true));
		show();
		enter("Code", "K7Q2M9XD");
		enter("Surname", "Hil");
		enter("DateOfBirth", FuzzyDate.ofYmd(1948, 3, 14));
		fab();
		say("wrong surname: " + lastMessage());
		enter("Surname", "Hill");
		fab();
		show();

		MobileScreen credentials = page();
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
		say(summary("PatientAccount", "UserName", "PatientId", "Email", "Mobile", "Enabled"));
		// The wizard logs on by itself after the sign-up; its second factor goes to the account's address.
		verify(addressOf(USER));
	}

	/** The forgotten username, asked for by name and birth date: the server sends it to the account's address. */
	static void forgottenUsername()
	{
		say("--- forgotten username");
		StandInHost.onUi(ForgottenUsernameScreen::open);
		show();
		enter("FirstName", "Margaret");
		enter("Surname", "Hill");
		tap(page(), "Submit");
		say("no birth date: " + errors(page()) + " " + lastMessage());
		enter("Dob", FuzzyDate.ofYmd(1948, 3, 14));
		enter("EmailAddress", "margaret.hill@example.org");
		tap(page(), "Submit");
		show();
		inbox(addressOf(USER));
	}

	/** The three-step password reset: request a code, enter it, set the new password. */
	static void resetPassword()
	{
		say("--- password reset");
		StandInHost.onUi(() -> ResetRequestScreen.open(""));
		tap(page(), "Request Code");
		say("no username: " + StandInPlatform.property(find(page(), "Username"), "Error"));
		enter("Username", USER);
		tap(page(), "Request Code");
		show();
		enter("Code", "000000");
		tap(page(), "Submit Code");
		say("wrong code: " + lastMessage());
		enter("Code", code(addressOf(USER)));
		tap(page(), "Submit Code");
		show();
		java.util.List<PasswordInput> passwords = all(page(), PasswordInput.class);
		typeInto(passwords.get(0), PASSWORD);
		typeInto(passwords.get(1), PASSWORD);
		tap(page(), "Submit");
		say("same password as before: " + lastMessage());
		typeInto(passwords.get(0), NEW_PASSWORD);
		typeInto(passwords.get(1), NEW_PASSWORD);
		tap(page(), "Submit");
		show();
	}

	/** Disabling the account, after the confirmation, with the email address the screen asks for. */
	static void disableAccount()
	{
		say("--- disable account");
		StandInHost.onUi(DisableAccountScreen::open);
		show();
		enter("EmailAddress", "margaret.hill.example.org");
		tap(page(), "Disable Account");
		say("bad email: " + StandInPlatform.property(find(page(), "EmailAddress"), "Error"));
		enter("EmailAddress", "margaret.hill@example.org");
		tap(page(), "Disable Account");
		show();
		say(summary("PatientAccount", "UserName", "PatientId", "Email", "Mobile", "Enabled"));
	}

	/**
	 * Sign-up without a code, by the patient's details (patient 1002, Thomas Baker), with the
	 * contact check by SMS: the verification code goes to the mobile number given.
	 */
	static void signUpWithoutCode()
	{
		say("--- sign-up without a code, verified by SMS");
		StandInHost.onUi(() -> SignupScreen.open(false));
		show();
		enter("IdType", Long.valueOf(-2));
		enter("Id", "943 476 5927");
		enter("Name", "Thomas Baker");
		enter("Dob", FuzzyDate.ofYmd(1957, 8, 2));
		enter("Gender", "M");
		enter("Mobile", "07700 900002");
		enter("Email", "thomas.baker@example.org");
		fab();
		say("mobile with a space: " + errors(page()));
		enter("Mobile", "07700900002");
		fab();
		show();
		enter("Username", "thomas.baker");
		java.util.List<PasswordInput> passwords = all(page(), PasswordInput.class);
		typeInto(passwords.get(0), "Red-Bicycle-19");
		typeInto(passwords.get(1), "Red-Bicycle-19");
		fab();
		for (int i = 0; i < 2; i++)
		{
			readToEnd(page());
			fab();
		}
		show();
		enter("SelectedMethod", "SMS message");
		tap(page(), "Resend Code");
		enter("Code", "123456");
		fab();
		say("wrong code: " + lastMessage());
		enter("Code", code("07700900002"));
		fab();
		show();
		fab();
		show();
		verify("thomas.baker@example.org");
		say(summary("PatientAccount", "UserName", "PatientId", "Email", "Mobile", "Enabled"));
	}

	/** The profile (from the drawer): a new mobile number, confirmed with the code sent to it. */
	static void profile()
	{
		say("--- profile");
		menu(MenuItems.pinnedLinkItem);
		show();
		fab();
		show();
		tap(page(), "EditPhoneNumber");
		enter("PhoneNumber", "07700 900011");
		tap(page(), "Save");
		say("number with a space: " + errors(page()) + " " + lastMessage());
		enter("PhoneNumber", "07700900011");
		tap(page(), "Save");
		show();
		verify("07700900011");
		say(summary("PatientAccount", "UserName", "Mobile"));
	}

	/** Biometrics: the set-up page the logon offers, answered Yes; the stand-in finger matches. */
	static void biometrics()
	{
		say("--- biometrics");
		StandInHost.onUi(() -> ScreenNavigator.push(new BiometricSetupPage()));
		show();
		tap(page(), "Yes");
		show();
		say("enrolled: " + FingerprintAuthenticator.isEnabledForUser());
	}

	/** The licence agreement that must be agreed (as the logon's footer pages show it). */
	static void licence()
	{
		say("--- licence agreement");
		StandInHost.onUi(() -> ScreenNavigator.push(new LicenceAgreementScreen("Terms and Conditions", SignUpUtils.getTermsOfUseUrl(), true)));
		say("Agree before reading: " + StandInPlatform.of(page()).getFloatingActionKey());
		readToEnd(page());
		fab();
		show();
	}

	/** Linking the account held at another service (account id, linkage key, ODS code). */
	static void linkAccount()
	{
		say("--- account linking");
		menu(MenuItems.linkAccountItem);
		enter("AccountId", "HX-204518");
		enter("LinkageKey", "7RQ4K2");
		enter("OdsCode", "RCH01");
		tap(page(), "LinkAccount");
		say("wrong ODS code: " + lastMessage());
		enter("OdsCode", "REG01");
		tap(page(), "LinkAccount");
		show();
		say(summary("PatientAccount", "UserName") + " links: " + records("PatientAccount").get(0).getChildrenByName("Link").size());
	}

	/** Identity photos: Submit with none (refused), a photo from the stand-in camera, Submit. */
	static void identityPhotos()
	{
		say("--- identity photos");
		menu(new IdVerificationMenuItem());
		if (!(page() instanceof IdentityVerificationScreen))
		{
			say("no identity verification asked for: the patient's record has no care episode whose registration asks for it");
			return;
		}
		tap(page(), "Submit");
		say("no photo: " + lastMessage());
		action(page(), "Take photo");
		tap(page(), "Submit");
		show();
		XmlTag task = awaitRecord("Task", "PatientUniqueId", "1001");
		if (task == null)
			return;
		XmlTag update = (XmlTag) task.getSingleChildByName("Update");
		say("task " + task.getAttribute("_Id") + " " + task.getAttribute("Description") + " for patient 1001: "
			+ update.getValue() + "; attachments " + update.getChildrenByName("UpdateAttachment").size());
		// The photo as the server gives it back (GetBinaryData of the attachment's blobId).
		String blobId = ((XmlTag) update.getSingleChildByName("UpdateAttachment")).getAttribute("blobId");
		ServerCallResult[] photo = new ServerCallResult[1];
		Runnable fetch = () -> photo[0] = ApiRequests.sendRequestForId(blobId, null);
		StandInHost.onUi(() -> BackgroundTasks.runInBackground(fetch, null, "Photo"));
		GetBinaryDataReplyHandler reply = photo[0].getStatus() == 0 ? (GetBinaryDataReplyHandler) photo[0].getPayload() : null;
		say("photo " + blobId + " from the server: " + (reply != null && reply.hasData() ? reply.getParts().size() + " part(s)" : "none"));
	}
}
