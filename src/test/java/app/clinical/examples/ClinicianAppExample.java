package app.clinical.examples;

import static app.clinical.examples.Driver.say;

import app.clinical.*;
import platform.StandInHost;

/**
 * The clinician and eObs app on the stand-in platform: the host's part (services, logon with a
 * username and password, the role chosen) and the first screen, HomeScreen2, from the drawer's
 * HomeItem. Arguments: [username password role-id [-env:…]]; by default demo at role 200001
 * against the stand-in server.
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
			say("logon stage: " + platform.StandInLogon.stage());
			Driver.menu(MenuItems.homeItem);
			Driver.show();
		});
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
