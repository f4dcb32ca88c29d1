// Stand-in for the mobile host's app storage, not part of the product: the Windows storage the
// core services install, with the database folder the mobile host gives (the Windows client has
// none: it logs an invalid call there, and on a logon that log runs before the user's database is
// open).
package platform;

import java.io.File;

import app.windows.util.WindowsPlatformFiles;

/**
 * Installed by StandInHost as the AppStorage.
 */
public final class StandInStorage extends WindowsPlatformFiles
{
	@Override
	public String getDatabasePath()
	{
		return new File(getBaseDirectory(), "data").getPath();
	}
}
