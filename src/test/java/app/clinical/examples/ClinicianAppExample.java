package app.clinical.examples;

import static app.clinical.examples.Driver.say;

import app.clinical.*;
import platform.StandInHost;

/**
 * The clinician and eObs app on the stand-in platform: the host's part (services, the device's
 * role code, logon with a username and password, the role chosen), the logon's closing pages (terms
 * and privacy policy, read and agreed) and the first screen, MobileHomeScreen from the drawer's HomeItem,
 * which holds the patient list. Arguments: [username password role-id [-env:…]]; by default demo
 * at role 200001 against the stand-in server.
 */
public final class ClinicianAppExample
{
	public static void main(String[] args) throws Exception
	{
		String user = args.length > 2 ? args[0] : "demo";
		String password = args.length > 2 ? args[1] : "Demo1234!";
		String roleId = args.length > 2 ? args[2] : "200001";
		StandInHost.run(() -> {
			StandInHost.start(false, args.length > 3 ? new String[] { args[3] } : new String[0]);
			logOn(user, password, roleId);
			Driver.verify("dana.user@example.org");
			closingPages();
			say("logon stage: " + platform.StandInLogon.stage());
			home();
		});
	}

	/**
	 * The logon's closing pages (LogonScreen): the terms and the privacy policy, each read to its end
	 * and agreed; the last one agreed completes the logon screen, which the host then takes away.
	 */
	static void closingPages()
	{
		for (MobileScreen page = Driver.page(), last = null; page instanceof LicenceAgreementScreen && page != last; last = page, page = Driver.page())
		{
			say("page " + page.getTitle() + ", Agree before reading: " + platform.StandInPlatform.of(page).getFloatingActionKey());
			Driver.readToEnd(page);
			Driver.fab();
		}
		say("terms agreed (setting 18): " + AppSession.getSetting(18L).isSet());
		if (Driver.screen() instanceof LogonScreen)
			StandInHost.onUi(ScreenNavigator::pop);
	}

	/** The home screen from the drawer's HomeItem: the clinician app's patient list. */
	static SearchableDialog home()
	{
		Driver.menu(MenuItems.homeItem);
		Driver.show();
		SearchableDialog list = (SearchableDialog) Driver.all(Driver.screen(), TabHost.class).get(0).getTabScreen(0);
		say("home: " + ClinicianAppJob.lists(list));
		return list;
	}

	/** The logon the app's own logon screen makes, then the role the user picks. */
	static void logOn(String user, String password, String roleId)
	{
		ResetState state = Authenticator.logIn(SecureCredential.create(user, password.toCharArray(), new char[0]));
		say("logon as " + user + ": " + state + "; " + Driver.lastMessage());
		DataList organisations = Organisation.getAllWithRoles();
		Pair roles = StaffRole.splitRoles(organisations, true);
		DataList all = new DataList((DataList) roles.getFirst());
		all.addAll((DataList) roles.getSecond());
		for (Object each : all)
		{
			StaffRole role = (StaffRole) each;
			if (role.getUniqueIdValue().equals(roleId))
			{
				say("role " + role.getDisplayName() + " at " + role.getOrgIdValue());
				StandInHost.onUi(() -> Authenticator.logOnForRole(role, organisations));
				return;
			}
		}
		throw new IllegalStateException("No role " + roleId + " among " + all.size());
	}
}
