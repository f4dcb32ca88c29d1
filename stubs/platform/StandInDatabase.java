// Stand-in for the mobile host's encrypted database, not part of the product: on the phone the
// user's local store takes any passphrase (the key the server gives, Base64-encoded, opens it);
// here the store is the Windows client's (HSQLDB), whose AES key must be hex. A key that is not hex
// is turned into one (the hex of its SHA-256) before it opens the store; a hex key is used as is.
// The reference database the phone downloads (SQLite, as the release tool builds it) is read with
// sqlite-jdbc, and its tables are loaded into the reference store when that opens (the phone's
// SQLCipher store would put the prepared file in place of its own).
package platform;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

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

	/** The downloaded reference database, opened as the phone opens it to index it. */
	@Override
	public DataStore openFileConnection(File file)
	{
		try
		{
			return new DbConnectionWrapper(DriverManager.getConnection("jdbc:sqlite:" + file), null);
		}
		catch (java.sql.SQLException e)
		{
			DiagnosticLog.logException(e);
			return null;
		}
	}

	/** The phone writes an encrypted copy of the downloaded database at the path given; here a plain copy (promoteReferenceDb loads it into the encrypted store). */
	@Override
	public boolean importDatabase(File source, String copy, String storeName, String directory, String key)
	{
		try
		{
			Files.copy(source.toPath(), new File(copy).toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch (java.io.IOException e)
		{
			DiagnosticLog.logException(e);
			return false;
		}
	}

	/** The reference store, with a prepared reference database (its _NEW file) put in place as it opens. */
	@Override
	protected Database createDatabase(String name, char[] password, String key, int dbType)
	{
		Database database = super.createDatabase(name, password, key, dbType);
		if (database != null && dbType == 1)
			promoteReferenceDb(database);
		return database;
	}

	/**
	 * Each reference table the prepared file holds replaces the store's: dropped, made again from
	 * the client's table definition and filled with the file's rows; then the file goes.
	 */
	@Override
	public void promoteReferenceDb(Database database)
	{
		File prepared = new File(AppStorage.getInstance().buildPath(new String[] { getAbsoluteReferenceDirectory(),
			getReferenceStoreName() + ReferenceDbManager.NEW_SUFFIX }));
		if (!prepared.exists())
			return;
		try (Connection from = DriverManager.getConnection("jdbc:sqlite:" + prepared))
		{
			for (int entityId : Database.getEntityIdsFor(1))
			{
				EntityBase table = getTableDefinition(entityId);
				String name = table.getTableName();
				java.sql.PreparedStatement exists = from.prepareStatement("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?");
				exists.setString(1, name);
				if (!exists.executeQuery().next())
					continue;
				CachedTable.dropTable(database, name);
				table.createTableIfMissing(database);
				DbConnectionWrapper to = DbManager.connect(database);
				try (ResultSet rows = from.createStatement().executeQuery("SELECT * FROM " + name))
				{
					int count = rows.getMetaData().getColumnCount();
					StringBuilder columns = new StringBuilder(), marks = new StringBuilder();
					for (int c = 1; c <= count; c++)
					{
						columns.append(c > 1 ? ", " : "").append(rows.getMetaData().getColumnName(c));
						marks.append(c > 1 ? ", ?" : "?");
					}
					while (rows.next())
					{
						DataList values = new DataList();
						for (int c = 1; c <= count; c++)
							values.add(rows.getObject(c));
						to.insert("INSERT INTO " + name + " (" + columns + ") VALUES (" + marks + ")", values);
					}
				}
				finally
				{
					DbManager.closeQuietly(to);
				}
				Log.info("Reference table " + name + " taken from the prepared database");
			}
		}
		catch (java.sql.SQLException e)
		{
			DiagnosticLog.logException(e);
			return;
		}
		prepared.delete();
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
