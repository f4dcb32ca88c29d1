package app.clinical.examples;

import static app.clinical.examples.Driver.say;

import app.clinical.*;
import platform.StandInHost;

/**
 * The patient app on the stand-in platform: the host's part (services, the patient-app device,
 * the stand-in platform), the logon the app's logon screen makes with a patient-app account, its
 * second factor (the code the server sent to the account's address), and the first screen, MobileHomeScreen, from the drawer's HomeItem. Arguments: [username password [-env:…]];
 * without them it only shows the sign-up wizard the app opens first for a new user (SignupScreen,
 * without a code) and leaves it.
 */
public final class PatientAppExample
{
	public static void main(String[] args)
	{
		StandInHost.run(() -> {
			start(args.length > 2 ? new String[] { args[2] } : new String[0]);
			if (args.length < 2)
			{
				StandInHost.onUi(() -> SignupScreen.open(false));
				Driver.show();
				return;
			}
			logOn(args[0], args[1]);
			Driver.verify(Driver.addressOf(args[0]));
			home();
		});
	}

	static void start(String[] args)
	{
		StandInHost.start(true, args);
	}

	/** The logon the patient app's logon screen makes: username and password. */
	static ResetState logOn(String user, String password)
	{
		ResetState[] state = new ResetState[1];
		Runnable logIn = () -> state[0] = Authenticator.logIn(SecureCredential.create(user, password.toCharArray(), null));
		StandInHost.onUi(() -> BackgroundTasks.runInBackground(logIn, null, "Logon"));
		say("logon as " + user + ": " + state[0] + "; stage " + platform.StandInLogon.stage() + "; " + Driver.lastMessage());
		return state[0];
	}

	/** The patient's own record, as the logon's check loads it (LoginOutcomeHandler.hasValidSession). */
	static void ownRecord()
	{
		Patient patient = PatientCache.getBackgroundPatientUnchecked();
		say("own record: " + (patient == null ? "not loaded" : patient.getUniqueId() + " loaded"));
	}

	/** The drawer's Home item: MobileHomeScreen. */
	static void home()
	{
		ownRecord();
		Driver.menu(MenuItems.homeItem);
		Driver.show();
	}
}
