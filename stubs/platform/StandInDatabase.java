// Stand-in for the mobile host's encrypted database, not part of the product: on the phone the
// user's local store takes any passphrase (the key the server gives, Base64-encoded, opens it);
// here the store is the Windows client's (HSQLDB), whose AES key must be hex. A key that is not hex
// is turned into one (the hex of its SHA-256) before it opens the store; a hex key is used as is.
package platform;

import app.clinical.*;

/**
 * Installed by StandInHost as the EntityDatabase, in place of the Windows client's LocalDataStore.
 */
public final class StandInDatabase extends LocalDataStore
{
	@Override
	public boolean verifyDatabaseKey(Database db, String dbName)
	{
		return super.verifyDatabaseKey(db, dbName == null || StringUtils.isHex(dbName) ? dbName
			: SaltedHashUtil.digestToHex(dbName.getBytes(java.nio.charset.StandardCharsets.UTF_8), sha256()));
	}

	private static java.security.MessageDigest sha256()
	{
		try
		{
			return java.security.MessageDigest.getInstance("SHA-256");
		}
		catch (java.security.NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
