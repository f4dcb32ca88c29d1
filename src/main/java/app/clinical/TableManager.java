package app.clinical;

import java.io.File;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * One local HSQLDB database: its type, folder, file name and key, plus the registry of open
 * databases and the read/write lock that guards opening and closing them.
 */
public class TableManager
{
	private static final ReentrantReadWriteLock LOCK = new ReentrantReadWriteLock();

	/**
	 * File names by database type; type 2 (per user) also gets the user suffix.
	 */
	private static final String[] STORE_NAMES = { EntityDatabase.USER_STORE_NAME, EntityDatabase.REFERENCE_STORE_NAME,
			EntityDatabase.STAFF_STORE_NAME, EntityDatabase.DEVICE_STORE_NAME, EntityDatabase.ORGANISATION_STORE_NAME };

	private final int dbType;
	private final String suffix;
	private final String path;
	private String dbName = null;

	public TableManager(int dbType, String suffix, String path)
	{
		this.dbType = dbType;
		this.suffix = (suffix == null) ? "" : suffix;
		this.path = path;
	}

	public int getDbType()
	{
		return dbType;
	}

	/**
	 * The folder that holds the database files.
	 */
	public String getPath()
	{
		return path;
	}

	public String getAbsolutePath()
	{
		return new File(path).getAbsolutePath();
	}

	/**
	 * The database's file name inside its folder.
	 */
	public String getFullPath()
	{
		String name = (dbType >= 0 && dbType < STORE_NAMES.length) ? STORE_NAMES[dbType] : "S1MOBILE" + dbType;
		return name + suffix;
	}

	/**
	 * The key the database files are encrypted with; null until set.
	 */
	public String getDbName()
	{
		return dbName;
	}

	public void setDbName(String dbName)
	{
		this.dbName = dbName;
	}

	/**
	 * Type 0 holds the clinical (patient) data.
	 */
	public boolean isClinicalDb()
	{
		return dbType == 0;
	}

	public static void lockRead()
	{
		LOCK.readLock().lock();
	}

	public static void unlockRead()
	{
		LOCK.readLock().unlock();
	}

	public static void lockWrite()
	{
		LOCK.writeLock().lock();
	}

	public static void unlockWrite()
	{
		LOCK.writeLock().unlock();
	}

	/**
	 * The open database of this type, or null.
	 */
	public static Database findByType(int dbType)
	{
		DataList open = EntityDatabase.getInstance().getOpenDatabases();
		for (int i = 0; i < open.size(); i++)
		{
			Database database = (Database)open.get(i);
			if (database.getDbType() == dbType)
				return database;
		}
		return null;
	}

	/**
	 * The database type that holds an entity type: its classification, except the login audit (65)
	 * and the key records (88), which are the device's own and kept in the device database (3),
	 * as UserKeyRecord.getKeyTypeFor and PinAuthenticator.listPinUsers open it before reading them.
	 */
	public static int getDbTypeFor(int entityId)
	{
		if (entityId == 65 || entityId == 88)
			return 3;
		return EntityDatabase.classifyEntityId(entityId);
	}

	public static Database findByEntity(int entityId)
	{
		return findByType(getDbTypeFor(entityId));
	}

	/**
	 * The table name of an entity type.
	 */
	public static String getDbNameForEntity(int entityId)
	{
		return EntityDatabase.getInstance().getEntityTag(entityId);
	}

	/**
	 * The key of the database that holds an entity type.
	 */
	public static String getDbNameFor(int entityId)
	{
		return findByEntity(entityId).getDbName();
	}

	public static EntityBase findEntityStorage(int entityId)
	{
		return EntityDatabase.getInstance().getTableDefinition(entityId);
	}

	public static EntityBase findStorageFor(Entity entity)
	{
		return findEntityStorage(entity.getEntityId());
	}

	/**
	 * The entity ids stored in databases of this type, in getAllEntityIds order.
	 */
	public static int[] getEntityIdsFor(int dbType)
	{
		DataList all = EntityDatabase.getAllEntityIds();
		DataList matching = new DataList();
		for (int i = 0; i < all.size(); i++)
		{
			int entityId = ((Integer)all.get(i)).intValue();
			if (getDbTypeFor(entityId) == dbType)
				matching.add(entityId);
		}
		int[] ids = new int[matching.size()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = ((Integer)matching.get(i)).intValue();
		return ids;
	}

	/**
	 * The table definitions of the entity types this database holds.
	 */
	public DataList getEntityIds()
	{
		int[] ids = getEntityIdsFor(dbType);
		DataList tables = new DataList();
		for (int i = 0; i < ids.length; i++)
			tables.add(findEntityStorage(ids[i]));
		return tables;
	}



	public static EntityDatabase getInstance()
	{
		return EntityDatabase.getInstance();
	}

	public static void appendBitAnd(StringBuilder text, String column, long bit)
	{
		AbstractDatabase.appendBitAnd(text, column, bit);
	}

	/**
	 * Replaces the entity store with a fresh instance, closing nothing itself.
	 */
	public static void reset()
	{
		EntityDatabase.reinitialise();
	}

	@Override
	public String toString()
	{
		return "Database " + dbType + " " + getFullPath() + " in " + path;
	}
}
