/*
 * Abstract storage layer for the app's clinical entities, used as one process-wide instance
 * installed by setInstance and read through getInstance. It opens and tracks databases, maps
 * numeric entity ids to entity classes, storage classes and tag names, and saves, finds and
 * deletes entities through per-type EntityBase tables. Most writes and deletes end in
 * notifyListeners, which copies the listeners registered for the entity id and for -1 and runs
 * each one on the UI thread or inline. setInstance must run before any listener method, because it
 * creates both listener maps; reinitialise clears listeners, marks the old instance uninitialised
 * and installs a fresh one. A database key is kept encrypted in a key file beside the database and
 * is accepted only when its hash equals the database's name.
 */
package app.clinical;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class EntityDatabase {

	/**
	 * Starts true; pauseNotifications and resumeNotifications only flip it, and it is read back
	 * through isNotificationsEnabled. None of the dispatch methods in this class read it.
	 */
	AtomicBoolean notificationsEnabled = new AtomicBoolean(true);


	public static final String USER_STORE_NAME = "S1MOBILEUSER";
	public static final String REFERENCE_STORE_NAME = "S1MOBILEREFERENCE";
	public static final String STAFF_STORE_NAME = "S1MOBILESTAFF";
	public static final String DEVICE_STORE_NAME = "S1MOBILEDEVICE";
	public static final String ORGANISATION_STORE_NAME = "S1MOBILEORGANISATION";
	
	/**
	 * Prefix of ids that have not yet been sent to the server. getUnsavedAndPendingIds keeps a
	 * stored id such as "UNSAVED_42" and skips "123".
	 */
	public static final String UNSAVED_PREFIX = "UNSAVED_";


	/**
	 * Patient id. Deleting patients gets extra diagnostic logging and schedules CleanupTask, and
	 * key checks use the patient database.
	 */
	public static final int PATIENT_ENTITY_ID = 0;
	public static final int DEVICE_KEY_ENTITY_ID = 1;


	public static final String DATA_FILE_EXTENSION = ".data";


	public static final Object LOCK = new java.lang.Object();


	/**
	 * Ids per delete batch in deleteEntities(DataList, int). For example, 25 ids run as batches of
	 * 10, 10 and 5.
	 */
	private static final int CHUNK_SIZE = 10;


	/**
	 * Set only by setInstance. Every static helper that calls getInstance needs setInstance to
	 * have run first, or it gets null.
	 */
	private static EntityDatabase instance = null;


	/**
	 * Built once, when the class is initialised, by buildTagMap. Building it calls createEntity
	 * for every listed id, so those entity constructors already run at class load.
	 */
	private static final KeyValueMap entityIdByTag = buildTagMap();


	public static String VERSION_FILE_NAME = "current.version";


	/**
	 * Every Database opened through openAndRegister that is still open. Reads and writes hold this
	 * list's monitor; getOpenDatabases also takes Database's read lock and hands out a copy.
	 */
	private DataList openDatabases = new DataList();


	/**
	 * Cache of database types already confirmed open, filled by isOpenDatabaseId. closeDatabase
	 * removes a type before it drops the database, so a closed type is not reported as open from
	 * the cache.
	 */
	private HashSet verifiedDbIds = new HashSet();


	/**
	 * Maps an Integer entity id to a DataList of ResultListener; the key -1 holds listeners for
	 * every entity type. Null until setInstance creates it, and each access is synchronized on the
	 * map itself.
	 */
	ConcurrentHashMap entityListeners = null;


	/**
	 * Set by resetAll and never cleared here. Once it is set, hasOpenDatabases and
	 * isOpenDatabaseId return false; reinitialise replaces the whole instance, and the new
	 * instance starts false.
	 */
	private AtomicBoolean uninitialised = new AtomicBoolean(false);


	/**
	 * Maps a Long preference id to a DataList of EventListener, some of them WeakListener
	 * wrappers. Like entityListeners, it is created only in setInstance.
	 */
	ConcurrentHashMap preferenceListeners = null;


	public static void setInstance(EntityDatabase database) {

		// The listener maps are replaced on every install, so listeners registered on an earlier
		// instance are not carried over.
		instance = database;
		instance.entityListeners = new ConcurrentHashMap();
		instance.preferenceListeners = new ConcurrentHashMap();

		AppSession.startBackgroundStorageListener();

	}


	public static EntityDatabase getInstance() {
		return instance;
	}


	public abstract String getDatabaseFileName(String name, String directory);


	public HashSet getChildCodes(String parentCode) {

		// Builds a query for ChildCode rows of entity 10's table whose ParentCode equals the given
		// code, with the code escaped by StringUtils.escapeSql before it is quoted.
		StringBuilder query = new StringBuilder();
		query.append("SELECT ");
		query.append("ChildCode");
		query.append(" FROM ");
		query.append(Database.getDbNameForEntity(10));
		query.append(" WHERE ");
		query.append("ParentCode");
		query.append(" = '");
		query.append(StringUtils.escapeSql(parentCode));
		query.append("'");
		String sql = query.toString();

		RecordReader reader = null;
		HashSet childCodes = new HashSet();

		try {


			// Runs on the database of type 1 through openReader, then query and executeQuery, and
			// reads the single selected column row by row.
			reader = openReader(sql, 1);

			while (reader.next()) {
				childCodes.add(reader.readString());
			}


		} catch (Exception e) {

			Log.error(e);
			// Any failure while opening or reading gives null rather than an empty set, so callers
			// must tell "no children" (empty) from "query failed" (null).
			return null;

		}

		return childCodes;
	}


	public boolean syncEntities(int entityId, DataList serverEntities) {

		// Server copies are indexed by unique id so local entities can be matched against them.
		// For example, with local A (dirty), B (clean) and C (clean) and server A, B and D: A's
		// server copy is dropped, C is stale, and B and D are saved.
		KeyValueMap serverById = UniqueEntity.indexByUniqueId(serverEntities);
		DataList localEntities = getAllEntities(entityId);
		DataList staleEntities = new DataList();

		int localCount = localEntities.size();
		for (int i = 0; i < localCount; i++)
		{
			UniqueEntity local = (UniqueEntity) localEntities.get(i);
			String uniqueId = local.getUniqueId();

			// A dirty local entity has changes not yet sent, so its server copy is removed from
			// the map and does not overwrite it.
			if (local.getDirty()) {
				serverById.remove(uniqueId);
			} else if (!serverById.containsKey(uniqueId)) {
				staleEntities.add(local);
			}
		}

		// Stale rows go through saveEntityList, which saves the rows, sets each entity's deleted
		// flag and notifies listeners. A failure stops the sync before any server copy is saved.
		if (!saveEntityList(staleEntities))
			return false;

		DataList toSave = new DataList(serverById.values());

		// Nothing left from the server counts as success; saveEntities would otherwise log an
		// empty save and return false.
		if (DataList.isNullOrEmpty(toSave))
			return true;

		return saveEntities(toSave);
	}


	public void addListener(ResultListener listener, int entityId) {
		addListener(listener, entityId, false);
	}


	public void addListener(ResultListener listener, int entityId, boolean addFirst) {

		// Creating the per-id list and adding to it happen under the same monitor, so two threads
		// cannot create separate lists for one id.
		synchronized (entityListeners) {

			DataList listeners = (DataList) entityListeners.get(entityId);
			if (listeners == null) {
				listeners = new DataList();
				entityListeners.put(entityId, listeners);
			}

			// A listener already present is not added again. With addFirst it goes to the front,
			// so it is dispatched before the other listeners for this id.
			if (!listeners.contains(listener)) {
				if (addFirst)
					listeners.add(0, listener);
				else
					listeners.add(listener);
			}

            // More than 5 listeners for one id is only logged, with each element, as a diagnostic;
            // the listener is still kept.
            if (listeners.size() > 5)
			{
                DiagnosticLog.logWithHeader("Got a lot of listeners for entity " + entityId);
                CollectionUtils.logElements(listeners);
			}

		}
	}


	public void removeListener(ResultListener listener, int entityId) {

		synchronized (entityListeners) {

			DataList listeners = (DataList) entityListeners.get(entityId);
			if (listeners == null)
				return;

			listeners.remove(listener);

			// An empty list is removed so getListeners returns null, and notifyListeners returns
			// false, once the last listener for an id leaves.
			if (listeners.isEmpty())
				entityListeners.remove(entityId);

		}
	}


	public void clearListeners() {
		synchronized (entityListeners) {
			entityListeners.clear();
		}
	}


	public void notifyChanged(Entity entity) {
		// Wraps the entity in a one-element list, since notifyListeners and the dispatch task work
		// on lists.
		DataList entities = new DataList();
		entities.add(entity);
		notifyListeners(entities);
	}


	public boolean notifyListeners(DataList entities) {

		// The entity id comes from the first element only. Every entity in the list goes to the
		// listeners of that id, and of -1, whatever their own ids.
		Entity first = (Entity) entities.first();
		DataList listeners = getListeners(first.getEntityId());
		// False means nobody was registered for this id or for -1; the entities are not dispatched
		// anywhere.
		if (listeners == null) {
			return false;
		}

		// getListeners returns a fresh combined list, so dispatch runs outside the listeners lock,
		// and listeners may add or remove listeners while this loop runs.
		int count = listeners.size();
		for (int i = 0; i < count; i++)
		{
			ResultListener listener = (ResultListener) listeners.get(i);
			dispatchListener(listener, entities);
		}

		return true;
	}


	// Listeners registered for the entity plus those registered for all entities (-1).
	DataList getListeners(int entityId) {

		// Specific listeners come before the -1 listeners in the combined list, so they are
		// dispatched first; a listener registered under both is dispatched twice.
		synchronized (entityListeners) {

			DataList specific = (DataList) entityListeners.get(entityId);
			DataList global = (DataList) entityListeners.get(-1);
			
			if ((specific == null) && (global == null)) {
				return null;
			}


			DataList combined = new DataList();

			if (specific != null)
				combined.addAll(specific);

			if (global != null)
				combined.addAll(global);

			return combined;
		}
	}


	public void dispatchListener(ResultListener listener, DataList entities) {

		// One task per listener carries the entity list and the listener. A valid listener gets it
		// posted to the UI thread; an invalid one runs it at once on the calling thread.
		Runnable task = new ListenerDispatchTask(this, entities, listener);

		if (listener.isValid()) {
			ThreadUtils.runOnUi(task);
		}
		else {
			task.run();
		}
	}


	public void pauseNotifications() {
		notificationsEnabled.set(false);
	}


	public void resumeNotifications() {
		notificationsEnabled.set(true);
	}


	public Database openDatabase(String name, char[] password, int dbType) {
		// The password overload passes a null key and the key overload a null password;
		// createDatabase decides how each is used.
		return openAndRegister(name, password, null, dbType);
	}


	public Database openDatabase(String name, String key, int dbType) {
		return openAndRegister(name, null, key, dbType);
	}


	private Database openAndRegister(String name, char[] password, String key, int dbType) {

		// Free space is checked before creation and again after it, since creating the database
		// and adding columns can consume storage.
		StorageCheck.checkFreeSpace();

		Database database = createDatabase(name, password, key, dbType);

		if (database != null)
		{
			synchronized (openDatabases) {
				// addIfAbsent keeps one entry per Database object, so opening the same instance
				// twice does not list it twice.
				openDatabases.addIfAbsent(database);
			}

			// Runs on each successful open, so a table created by an older schema gains any
			// columns its entity class now defines.
			addMissingColumns(database);
		}

		StorageCheck.checkFreeSpace();

		return database;
	}


	private void addMissingColumns(Database database) {

		// Only databases of type 1 get their columns updated here.
		if (database.getDbType() != 1) {
			return;
		}

		try {

			DataList tables = database.getEntityIds();
			for (int i = 0; i < tables.size(); i++)
			{
				EntityBase table = (EntityBase) tables.get(i);
				addMissingColumnsForTable(database, table);
			}

		} catch (Exception e) {
			// A failure is logged and swallowed, and the database stays open and registered even
			// if some columns were not added.
			Log.error(e);
		}

	}


	private void addMissingColumnsForTable(Database database, EntityBase table) throws SQLException {

		// The wanted columns come from a new entity of the table's id, and the existing ones from
		// the live table, so createEntity must handle every id this database holds.
		DataList columns = createEntity(table.getEntityId()).getColumnDefinitions();
		DataList existingColumns = table.getColumnNames(database);

		for (int i = 0; i < columns.size(); i++)
		{
			ColumnDefinition column = (ColumnDefinition) columns.get(i);
			String columnName = column.getColumnName();

			// Names are compared case-insensitively, so "Code" and "CODE" count as the same
			// column.
			if (existingColumns.containsIgnoreCase(columnName)) {
				continue;
			}

			// A column whose getLinkedTable is null is skipped with a debug message instead of
			// being added.
			if (column.getLinkedTable() == null) {

				Log.debug("Trying to add column [" + columnName + "] to table [" + table.getTableName() + "] but it doesn't have a default value set");
				continue;

			}

			table.addColumn(database, column);
		}

	}


	public abstract String getBaseDirectory();


	public String getAbsoluteBaseDirectoryPath() {
		File directory = new File(getBaseDirectory());
		// The base directory may be relative; AppStorage resolves it before the absolute path is
		// taken.
		return AppStorage.getInstance().resolveFile(directory).getAbsolutePath();
	}


	public abstract boolean verifyDatabaseKey(Database database, String key);


	protected abstract Database createDatabase(String name, char[] password, String key, int dbType);


	public final void resetAll(boolean flag) {
		// The flag is set before the subclass reset runs, so open checks report nothing open while
		// the reset is still in progress.
		uninitialised.set(true);
		resetStorage(flag);
	}


	public abstract void resetStorage(boolean flag);


	public abstract EntityBase getEntityTable(int entityId, String name, String directory);


	public abstract boolean saveRecord(Database database, String value);


	public abstract boolean deleteRecord(Database database, String value);


	public Entity findEntity(int entityId, String uniqueId) {
		return findEntity(entityId, uniqueId, null);
	}


	public Entity findEntity(int entityId, String uniqueId, NodeFilter options) {

		DataList ids = new DataList();
		// addNonNull leaves the list empty for a null id, and queryEntitiesByIds then returns an
		// empty list, so a null id gives null without any storage call.
		ids.addNonNull(uniqueId);

		DataList found = queryEntitiesByIds(entityId, ids, options);

		Entity entity = null;

		// Only the first match is returned if more than one row is found.
		if (!CollectionUtils.isEmpty(found)) {
			entity = (Entity) found.first();
		}

		return entity;
	}


	public abstract DataList queryEntities(int entityId, HashMap criteria);


	public abstract DataList getAllEntities(int entityId);


	public DataList loadEntities(int entityId) {
		// Unlike loadAll, this drops every entity for which isNewRecord is false.
		DataList entities = getAllEntities(entityId);
		removeInvalid(entities);
		return entities;
	}


	public void removeInvalid(DataList entities) {
		// Walks backwards so that removing index i does not shift any element not yet visited.
		// Every element must be a RefreshableEntity, or the cast fails.
		for (int i = entities.size() - 1; i >= 0; i--)
		{
			RefreshableEntity entity = (RefreshableEntity) entities.get(i);

			// Only entities that report isNewRecord survive; all others are removed from the
			// caller's list in place.
			if (entity.isNewRecord())
				continue;

			entities.remove(i);
		}
	}


	public abstract DataList queryEntities(int entityId, NodeFilter options);


	public abstract DataList queryByInt(int entityId, int value);


	public abstract boolean hasAnyEntities(int entityId);


	public abstract HashMap getEntityFields(int entityId);


	/**
	 * Deletes the stored rows of these ids; no listener is told. False when the delete failed.
	 */
	public abstract boolean deleteEntities(int entityId, DataList uniqueIds);


	/**
	 * The name callers use for deleteEntities(int, DataList).
	 */
	public boolean saveEntities(int entityId, DataList uniqueIds) {
		return deleteEntities(entityId, uniqueIds);
	}


	public abstract void deleteEntitiesOfType(int entityId);


	protected abstract void collectEntities(int entityId, Collection target);


	public abstract boolean entityExists(int entityId, String uniqueId);


	public abstract String getEntityTag(int entityId);


	public abstract DataStore openConnection(int id);


	public abstract DataStore openConnectionFor(Database database);


	public HashSet getEntityIdSet(int entityId) {
		HashSet result = new HashSet();
		// The subclass fills the target collection; a HashSet here drops duplicates, unlike
		// getEntities, which collects into a DataList.
		collectEntities(entityId, result);
		return result;
	}


	public abstract Boolean getFlag(int entityId, String key);


	public abstract FuzzyDate findByKey(StorableEntity entity, String uniqueId);


	public abstract DataList listAllEntities();


	public abstract DataList queryEntities(int entityId, FuzzyDate since);


	public void deleteAllEntities(int entityId) {

		DataList deleted = null;

		// Entities are loaded only when someone is listening, and before the delete, because the
		// rows cannot be read once they are gone.
		DataList listeners = getListeners(entityId);
		if (!CollectionUtils.isEmpty(listeners)) {
			deleted = getAllEntities(entityId);
		}

		// The rows are removed in one call for the whole type, with no batching, whether or not
		// anyone listens.
		deleteEntitiesOfType(entityId);

		if (entityId == PATIENT_ENTITY_ID) {
			DiagnosticLog.logWithHeader("Deleted ALL patients");
		}

		if (!CollectionUtils.isEmpty(deleted)) {

			int count = deleted.size();
			for (int i = 0; i < count; i++) {
				Entity entity = (Entity) deleted.get(i);
				// Listeners get the loaded copies flagged as deleted, so they can tell a removal
				// from an update.
				entity.setDeleted(true);
			}

			notifyListeners(deleted);

		}

	}


	public void deleteByType(int entityId) {
		// Ids come from the raw rows through getUniqueIds, so no entity objects are built before
		// the batched delete.
		DataList uniqueIds = getUniqueIds(entityId);
		deleteEntities(uniqueIds, entityId);
	}


	public void deleteEntities(DataList uniqueIds, int entityId) {

		// Each batch of up to CHUNK_SIZE ids is read, deleted and notified on its own, so
		// listeners may be called several times for one request.
		DataList batches = DataList.partition(uniqueIds, CHUNK_SIZE);

		int count = batches.size();
		for (int i = 0; i < count; i++) {
			DataList batch = (DataList) batches.get(i);
			deleteEntityBatch(batch, entityId);
		}

		// For patients, CleanupTask is scheduled once after all batches, and only if at least one
		// batch existed.
		if ((entityId == PATIENT_ENTITY_ID) && (!CollectionUtils.isEmpty(batches))) {
			CleanupTask.schedule();
		}

	}


	private void deleteEntityBatch(DataList uniqueIds, int entityId) {

		// Partitioning can yield an empty batch for an empty id list, and an empty batch does no
		// work.
		if (CollectionUtils.isEmpty(uniqueIds)) {
			return;
		}

		DataList deleted = null;

		DataList listeners = getListeners(entityId);
		if (!CollectionUtils.isEmpty(listeners)) {
			// Full entities are read before the delete so listeners can be handed the removed
			// objects.
			deleted = queryEntitiesByIds(entityId, uniqueIds);
		}

		// saveEntities(int, DataList) goes straight to deleteEntities(int, DataList), which
		// removes these rows and notifies no one.
		saveEntities(entityId, uniqueIds);

		if (entityId == PATIENT_ENTITY_ID) {
			for (int i = 0; i < uniqueIds.size(); i++) {

				String uniqueId = (String) uniqueIds.get(i);
				DiagnosticLog.logWithHeader("Deleted patient with uniqueId = " + uniqueId);

			}
		}

		if (!CollectionUtils.isEmpty(deleted)) {
			// Listeners get only the entities the pre-delete query found; ids with no stored row
			// produce no notification.
			markDeleted(deleted);
			notifyListeners(deleted);
		}

	}


	public static void markDeleted(DataList entities) {

		// Sets the deleted flag on every element in place; each element must be an Entity.
		int count = entities.size();
		for (int i = 0; i < count; i++) {

			Entity entity = (Entity) entities.get(i);
			entity.setDeleted(true);

		}

	}


	public DataList getEntities(int entityId) {
		DataList result = new DataList();
		// Same collection step as getEntityIdSet, but into a DataList, so duplicates and their
		// order are kept.
		collectEntities(entityId, result);
		return result;
	}


	public int getIntValue(String query, int id) {

		DataStore store = null;
		int result = -1;

		try {

			// The connection opened here is always passed to closeConnection in the finally block,
			// even when counting throws; closeConnection can be handed null if the open itself
			// threw.
			store = openConnection(id);

			return store.countRows(query);

		} finally {

			closeConnection(store);

		}

	}


	public abstract void closeConnection(DataStore store);


	public abstract boolean isOpen();


	public DataList queryEntitiesByIds(int entityId, DataList uniqueIds) {
		return queryEntitiesByIds(entityId, uniqueIds, null);
	}


	public DataList queryEntitiesByIds(int entityId, DataList uniqueIds, NodeFilter options) {

		// A null or empty id list returns an empty list without touching the table definition.
		if (CollectionUtils.isEmpty(uniqueIds)) {
			return new DataList();
		}

		return getTableDefinition(entityId).queryByIds(uniqueIds, options);

	}


	public DataList getUniqueIds(int entityId) {

		DataList rows = getAllEntityRows(entityId);

		int rowCount = rows.size();
		// Each row is a list of key parts that are joined with no separator. For example, a row of
		// ["AB", 12] gives the id "AB12".
		DataList uniqueIds = new DataList(rowCount);

		for (int i = 0; i < rowCount; i++)
		{
			DataList row = (DataList) rows.get(i);

			String uniqueId = "";

			int partCount = row.size();
			for (int j = 0; j < partCount; j++)
			{
				Object part = row.get(j);
				uniqueId = uniqueId + part.toString();
			}

			uniqueIds.add(uniqueId);
		}

		return uniqueIds;
	}


	public DataList getAllEntityRows(int entityId) {
		return getTableDefinition(entityId).getRecords();
	}


	private DataList findTagRecords(String key) {

		// The search key is built by CachedData.buildUserImageKey and searched among entity 3's
		// rows, which getEntityTag supplies as CachedData objects.
		String searchKey = CachedData.buildUserImageKey(key);
		DataList records = searchEntities(3, searchKey);

		return records;
	}


	public CachedData findTagRecord(String key) {

		DataList records = findTagRecords(key);

		CachedData match = null;

		int count = records.size();
		for (int i = 0; i < count; i++)
		{
			CachedData record = (CachedData) records.get(i);
			// The search can return loose matches; the first record whose matchesUserImage accepts
			// the original key wins, and null means none matched.
			if (record.matchesUserImage(key)) {

				match = record;
				break;

			}
		}

		return match;
	}


	public Entity getEntityByUniqueId(int entityId, String uniqueId) {
		return findEntity(entityId, uniqueId);
	}


	public abstract String getEntityString(int entityId, String uniqueId);


	public abstract DataList searchEntities(int entityId, String searchTerm);


	public abstract DataList fetchEntities(int entityId, DataList ids, NodeFilter options);


	public DataList fetchEntitiesByIds(int entityId, DataList ids, NodeFilter options) {
		return fetchEntities(entityId, StringUtils.toStringList(ids), options);
	}


	public abstract boolean hasEntityWithKey(int entityId, String key);


	public RefreshableEntity findSingleEntity(int entityId, String searchTerm) {

		DataList results = searchEntities(entityId, searchTerm);

		// Non-new records are removed before the count, so the "more than one" log reflects only
		// rows that survive removeInvalid.
		removeInvalid(results);

		if (DataList.isNullOrEmpty(results)) {
			return null;
		}

		int count = results.size();
		// More than one survivor is logged as an error, but the first is still returned.
		if (count > 1) {
			DiagnosticLog.logErrorMessage("Expected 1 result, but found " + count + " for entityId " + entityId + " and search term '" + searchTerm + "'.");
		}

		RefreshableEntity result = (RefreshableEntity) results.first();

		return result;
	}


	public DataList findEntities(int entityId, String searchTerm) {

		DataList results = searchEntities(entityId, searchTerm);

		removeInvalid(results);

		return results;
	}

	/** The entities of this type stored under the parent's unique id (their search key). */
	public DataList loadChildEntities(int entityId, String parentUniqueId) {
		return findEntities(entityId, parentUniqueId);
	}


	public abstract DataList queryEntitiesByField(int entityId, String value, String field);


	public abstract DataList queryEntitiesIn(int entityId, Collection values, String field);


	public abstract DataList queryEntitiesByMap(int entityId, HashMap criteria);


	public abstract boolean entityMatches(int entityId, String value);


	public boolean saveEntity(Entity entity) {

		// The table comes from the entity's own type. Listeners are told only after a successful
		// save, and then with a one-element list.
		EntityBase table = Database.findStorageFor(entity);
		boolean saved = table.saveEntity(entity);

		if (saved) {

			DataList entities = new DataList();
			entities.add(entity);

			notifyListeners(entities);

		}

		return saved;
	}


	public boolean saveEntities(DataList entities) {
		return saveEntities(entities, null, false);
	}


	public boolean saveEntities(DataList entities, EntityBase table, boolean flag) {

		// The batch size is read from client configuration on every call. With a size of 100 and
		// 250 entities, the saves run as 100, 100 and 50; a size of 0 or less means a single call.
		int batchSize = ClientProperties.getInt(ConfigKey.CLINICAL_API_LOCAL_STORAGE_SAVE_BATCH_SIZE);
		if ((batchSize > 0) && (entities.size() >= batchSize)) {

			DataList batches = DataList.partition(entities, batchSize);

			for (int i = 0; i < batches.size(); i++) {

				DataList batch = (DataList) batches.get(i);

				// The first failing batch returns false at once. Batches already saved stay saved,
				// and no listener is notified.
				if (!saveEntityBatch(batch, table, flag))
					return false;

			}

		} else if (!saveEntityBatch(entities, table, flag))
			return false;

		// All entities are notified once, in one list, after every batch succeeded.
		notifyListeners(entities);

		return true;

	}


	public boolean saveEntityBatch(DataList entities, EntityBase table, boolean flag) {

		// An empty list is logged and reported as failure, so callers such as syncEntities check
		// for emptiness first.
		if (entities.isEmpty()) {

            DiagnosticLog.logWithHeader("Trying to save empty vector of storables");
			return false;

		}

		if (table == null) {

			// With no table given, the first entity's storage is used for the whole list, so the
			// list must hold one entity type.
			Entity first = (Entity) entities.first();
			table = Database.findStorageFor(first);

		}

		return table.saveEntities(entities, flag);

	}


	public boolean saveEntityList(DataList entities) {
		return saveEntityList(entities, null);
	}


	public boolean saveEntityList(DataList entities, EntityBase table) {

		// Unlike saveEntityBatch, an empty list here counts as success and skips the table lookup.
		if (CollectionUtils.isEmpty(entities)){
			return true;
		}

		if (table == null) {

			Entity first = (Entity) entities.first();
			table = Database.findStorageFor(first);

		}

		// saveRows is the table's row-level save; on success every entity gets its deleted flag
		// set before listeners are notified.
		boolean saved = table.saveRows(entities);

		if (saved) {
			markSavedAndNotify(entities);
		}

		return saved;
	}


	private void markSavedAndNotify(DataList entities) {
		for (int i = 0; i < entities.size(); i++) {

			Entity entity = (Entity) entities.get(i);
			// Sets the deleted flag on every saved entity, and the whole list then goes to
			// listeners in one notification.
			entity.setDeleted(true);

		}

		notifyListeners(entities);
	}


	public boolean deleteEntities(DataList entities) {

		if (CollectionUtils.isEmpty(entities)) {
			return true;
		}

		// The entity id comes from the first element, so the whole list is deleted from that
		// type's rows. Elements must be StorableEntity to give their ids.
		Entity first = (Entity) entities.first();
		int entityId = first.getEntityId();
		DataList uniqueIds = new DataList();

		int count = entities.size();
		for (int i = 0; i < count; i++) {

			StorableEntity entity = (StorableEntity) entities.get(i);

			uniqueIds.add(entity.getUniqueId());

		}

		// Goes through saveEntities(int, DataList), which delegates to the row delete, so success
		// reflects only that delete.
		boolean success = saveEntities(entityId, uniqueIds);

		if (entityId == PATIENT_ENTITY_ID) {
			for (int i = 0; i < uniqueIds.size(); i++) {

				String uniqueId = (String) uniqueIds.get(i);
				DiagnosticLog.logWithHeader("Deleted patient with uniqueId = " + uniqueId);

			}
		}

		// Entities are flagged deleted and notified only when listeners exist for this id or for
		// -1; otherwise the caller's objects are left unflagged.
		if (!CollectionUtils.isEmpty(getListeners(entityId))) {

			for (int i = 0; i < count; i++) {

				Entity entity = (Entity) entities.get(i);
				entity.setDeleted(true);

			}

			notifyListeners(entities);

		}

		return success;
	}


	public boolean updateEntity(Entity entity) {
		return updateEntity(entity, (EntityBase) null);
	}


	public boolean updateEntity(Entity entity, EntityBase table) {

		// A null table is resolved from the entity's own type, so callers may pass one to skip the
		// lookup.
		if (table == null)
			table = Database.findStorageFor(entity);

		// Calls the table's deleteEntity. On success the entity is flagged deleted and listeners
		// are sent it alone.
		boolean result = table.deleteEntity(entity);

		if (result) {

			entity.setDeleted(true);

			notifyChanged(entity);
		}

		return result;
	}


	public boolean renameEntity(Entity entity, String newId) {

		if (entity instanceof UniqueEntity) {

			UniqueEntity unique = (UniqueEntity) entity;
			// The id held at entry is recorded as the original before saveEntityAs runs, so it is
			// still available for the hook and for recordOriginalId afterwards.
			unique.setOriginalUniqueId(unique.getUniqueId());

		}

		EntityBase table = Database.findStorageFor(entity);

		if (table.saveEntityAs(entity, newId)) {

			if (entity instanceof StorableEntity) {
                StorableEntity storable = (StorableEntity) entity;
				String originalId = storable.getOriginalUniqueId();
				// The hook gets the original id read back from the entity; in this class
				// onEntityRenamed does nothing unless a subclass overrides it.
				onEntityRenamed(entity.getEntityId(), originalId);
			}

			if (entity instanceof UniqueEntity)
				UniqueEntity.recordOriginalId((UniqueEntity) entity);

			// Listeners are told only after a successful save under the new id; a failed save
			// leaves the recorded original id set and notifies no one.
			notifyChanged(entity);

			return true;
		}

		return false;
	}


	public void changeUniqueId(StorableEntity entity, String previousId) {

		// Equal ids skip straight to the save; the entity's current id must not be null.
		boolean unchanged = entity.getUniqueId().equals(previousId);

		if (!unchanged) {

			entity.setOriginalUniqueId(previousId);

			int entityId = entity.getEntityId();

			// The row stored under the previous id is removed first. For example, an entity moving
			// from "UNSAVED_7" to "123" loses the UNSAVED_7 row before it is saved again.
			saveEntities(entityId, DataList.singleton(previousId));

			onEntityRenamed(entityId, previousId);

			UniqueEntity.recordOriginalId(entity);

		}

		// Runs whether or not the id changed, and notifies listeners when the save succeeds.
		saveEntity(entity);
	}


	public RecordReader openReader(String sql, int dbType) throws SQLException {
		return query(sql, dbType);
	}


	public boolean hasUserDatabase(String username) {

		// The per-user directory comes from getDatabaseFileName with the username and the base
		// directory, and the user store file is looked for inside it.
		String directory = getDatabaseFileName(username, getBaseDirectory());
		File file = getDatabaseFile(getUserStoreName(), directory);

		return file.exists();
	}


	public boolean hasDatabaseForUser(String firstPart, String secondPart) {

		// Only a cached username can locate the directory; without one the check logs an error and
		// reports false.
		String username = Session2.getUsername();

		boolean exists = false;

		if (username != null) {

			String directory = getDatabaseFileName(username, getBaseDirectory());

			String staffStoreName = getStaffStoreName();
			// The staff store name is followed by the two parts joined by
			// DatabaseQueries.joinTrimmed, so each combination of parts has its own file.
			String suffix = DatabaseQueries.joinTrimmed(firstPart, secondPart);
			String storeName = staffStoreName + suffix;

			File file = getDatabaseFile(storeName, directory);

			exists = file.exists();

		}
		else {
			DiagnosticLog.logErrorMessage("Username has not been cached. Cannot look for local DB.");
		}

		return exists;
	}


	public abstract long getCount(int entityId);


	public String getStaffStoreName() {
		return STAFF_STORE_NAME;
	}


	public String getUserStoreName() {
		return USER_STORE_NAME;
	}


	public String getReferenceStoreName() {
		return REFERENCE_STORE_NAME;
	}


	public String getDeviceStoreName() {
		return DEVICE_STORE_NAME;
	}


	public String getOrganisationStoreName() {
		return ORGANISATION_STORE_NAME;
	}


	public abstract EntityBase getTableDefinition(int entityId);


	public static int classifyEntityId(int entityId) {

		// Every id listed here gets 0. Ids missing from both lists fall through to -1; for
		// example, 35 gives -1 and is logged.
		boolean typeZero = ((entityId == 0) || (entityId == 1) || (entityId == 3) || (entityId == 4) || (entityId == 5) || (entityId == 6) || (entityId == 12) || (entityId == 9) || (entityId == 11) || (entityId == 33) || (entityId == 13) || (entityId == 37) || (entityId == 39) || (entityId == 42) || (entityId == 44) || (entityId == 45) || (entityId == 48) || (entityId == 50) || (entityId == 51) || (entityId == 56) || (entityId == 57) || (entityId == 54) || (entityId == 59) || (entityId == 55) || (entityId == 58) || (entityId == 60) || (entityId == 61) || (entityId == 62) || (entityId == 63) || (entityId == 64) || (entityId == 66) || (entityId == 67) || (entityId == 68) || (entityId == 69) || (entityId == 70) || (entityId == 71) || (entityId == 72) || (entityId == 73) || (entityId == 74) || (entityId == 75) || (entityId == 76) || (entityId == 77) || (entityId == 78) || (entityId == 79) || (entityId == 80) || (entityId == 81) || (entityId == 82) || (entityId == 83) || (entityId == 84) || (entityId == 85) || (entityId == 86) || (entityId == 87) || (entityId == 89) || (entityId == 90) || (entityId == 91) || (entityId == 92) || (entityId == 94) || (entityId == 95) || (entityId == 96) || (entityId == 97) || (entityId == 98) || (entityId == 99) || (entityId == 100) || (entityId == 101) || (entityId == 102) || (entityId == 103) || (entityId == 104) || (entityId == 105) || (entityId == 106) || (entityId == 107) || (entityId == 108) || (entityId == 113) || (entityId == 114) || (entityId == 115) || (entityId == 118) || (entityId == 119) || (entityId == 120) || (entityId == 121) || (entityId == 122) || (entityId == 36) || (entityId == SystemPreference.ENTITY_ID));
		if (typeZero) {
			return 0; }

		// Every id listed here gets 1; for example, 10, whose rows getChildCodes reads from the
		// type 1 database.
		boolean typeOne = (entityId == 8) || (entityId == 7) || (entityId == 10) || (entityId == 14) || (entityId == 2) || (entityId == 15) || (entityId == 31) || (entityId == 16) || (entityId == 17) || (entityId == 18) || (entityId == 19) || (entityId == 20) || (entityId == 21) || (entityId == 22) || (entityId == 23) || (entityId == 24) || (entityId == 25) || (entityId == 26) || (entityId == 27) || (entityId == 28) || (entityId == 29) || (entityId == 30) || (entityId == 32) || (entityId == 34) || (entityId == 38) || (entityId == 117) || (entityId == 40) || (entityId == 41) || (entityId == 47) || (entityId == 52) || (entityId == 53) || (entityId == 65) || (entityId == 88) || (entityId == 93) || (entityId == 109) || (entityId == 110) || (entityId == 111);
		if (typeOne) {
			return 1;
		}

		DiagnosticLog.logErrorMessage("Unexpected entity ID: " + entityId);

		return -1;

	}


	public static Entity createEntity(int entityId) {

		// Each case returns a new, empty instance. addMissingColumnsForTable, buildTagMap and
		// getTagNameForEntity all depend on this mapping.
		switch (entityId) {

		case 0:
			return new Patient();

		case 1:
			return new Visit();

		case 2:
			return new CurrentUser();

		case 3:
			return new CachedData();

		case 4:
			return new Template();

		case 5:
			return new Task();

		case 6:
			return new PrunitChoice();

		case 7:
			return new ReadCode();

		case 8:
			return new MultilexDrug();

		case 9:
			return new CarePlanTemplate();

		case 10:
			return new CodeHierarchyEntry();

		case 11:
			return new Preference();

		case 12:
			return new Organisation();

		case 13:
			return new StaffRole();

		case 14:
			return new UnsavedKey();

		case 15:
			return new CodedItem();

		case 16:
			return new ClinicalMessageRule();

		case 17:
			return new SafetyMessage();

		case 18:
			return new IngredientSet();

		case 19:
			return new InteractionGroupMessage();

		case 20:
			return new InteractionMessage();

		case 21:
			return new ProductAction();

		case 22:
			return new ProductIngredient();

		case 23:
			return new ProductIngredientBase();

		case 24:
			return new ProductInteractionGroup();

		case 25:
			return new TextMessage();

		case 26:
			return new ProductMessage();

		case 27:
			return new OrderableMedSettings();

		case 28:
			return new OrderableMedRouteMessage();

		case 29:
			return new ReadCodeCondition();

		case 30:
			return new IngredientCode();

		case 31:
			return new ActionGroup();

		case 32:
			return new EntityValueMapping();

		case 33:
			return new Appointment5();

		case 34:
			return new AccessRights();

		case 36:
			return new JobItem();

		case 37:
			return new Notification();

		case 38:
			return new RefreshableRecord();

		case 39:
			return new AuditKeyEventRecord();

		case 40:
			return new AllergyRecord();

		case 41:
			return new StoredObject();

		case 42:
			return new ProxyAppointments();

		case 44:
			return new VaccineLookup();

		case 45:
			return new VaccPartLookup();

		case 47:
			return new LocalLoginAudit();

		case 48:
			return new MiscellaneousEntry();

		case 49:
			return new FlashMessage();

		case 50:
			return new SecondaryCachedData();

		case 51:
			return new Triage();

		case 52:
			return new DeviceInstance();

		case 53:
			return new DatabaseVersion();

		case 54:
			return new QofAlertTemplateLink();

		case 55:
			return new PatientStatusMarkers();

		case 56:
			return new Responsibility();

		case 57:
			return new Location4();

		case 58:
			return new TravelTime();

		case 59:
			return new LocationMove();

		case 60:
			return new OohCase();

		case 61:
			return new Vehicle();

		case 62:
			return new OohCasePriority();

		case 63:
			return new AuditMessage();

		case 64:
			return new CodeMapping();

		case 65:
			return new UserLocalLoginAudit();

		case 66:
			return new GraphPreset();

		case 67:
			return new LocationDataPoint();

		case 68:
			return new Shift();

		case 69:
			return new ScoringGroup();

		case 70:
			return new ScoringGroupItem();

		case 71:
			return new ScoringGroupItemScore();

		case 72:
			return new WardStay();

		case 73:
			return new ScheduledAction();

		case 74:
			return new PatientDetails();

		case 75:
			return new Escalation();

		case 76:
			return new ShiftPreset();

		case 77:
			return new PracticeTaskGroupEntry();

		case 78:
			return new RecordType78();

		case 79:
			return new ScoringGroupOutcome();

		case 80:
			return new HospitalBedOccupancy();

		case 81:
			return new HospitalBed();

		case 82:
			return new HospitalAdmissionRecord();

		case 83:
			return new DoseShortcut();

		case 84:
			return new VitalObservation();

		case 85:
			return new WardAttender();

		case 86:
			return new HospitalBedPlaceLink();

		case 87:
			return new MembershipTemplate();

		case 88:
			return new UserKeyRecord();

		case 89:
			return new Report();

		case 90:
			return new ReportVersion();

		case 91:
			return new ReportDefinition();

		case 92:
			return new ReportJoin();

		case 93:
			return new PrefixedSequence();

		case 94:
			return new Team();

		case 95:
			return new TeamMember();

		case 96:
			return new PatientPlaceLink();

		case 97:
			return new OfflineLogin();

		case 98:
			return new CallRecallType();

		case 99:
			return new EscalationPath();

		case 100:
			return new EscalationStep();

		case 101:
			return new DayTimePattern();

		case 102:
			return new DayTimePatternGroup();

		case 103:
			return new BankHoliday();

		case 104:
			return new ShiftDetail();

		case 105:
			return new CallRecallTypeSubscription();

		case 106:
			return new HospitalAdmissionStatus();

		case 107:
			return new OcrMappingRule();

		case 108:
			return new ScoringGroupOutcomeOverrideLink();

		case 109:
			return new Ctv3CodeEntry();

		case 110:
			return new PrecautionCode();

		case 111:
			return new ClinicalAlertRule();

		case 113:
			return new MassVaccinationPending();

		case 114:
			return new TaskNotification();

		case 115:
			return new EscalationStepStatus();

		case 117:
			return new TimedRefreshableRecord();

		case 118:
			return new ActiveStaffMember();

		case 119:
			return new ReferenceData();

		case 120:
			return new ReferralRecord();

		case 121:
			return new EventTemplate();

		case 122:
			return new StaffRoleDefinition();

		case SystemPreference.ENTITY_ID:
			return new SystemPreference();

		default:
			// Ids with no class return null after logging, so callers that dereference the result
			// need a handled id.
			DiagnosticLog.logErrorMessage("Unhandled entity id " + entityId);
			return null;

		}
	}


	public static void reinitialise() {

		// Listeners are cleared and notifications paused on the old instance first, so nothing is
		// dispatched from it while it is reset.
		EntityDatabase.getInstance().clearListeners();

		EntityDatabase.getInstance().pauseNotifications();

		EntityDatabase.getInstance().clearPreferenceListeners();

		// resetAll marks the old instance uninitialised, so anything still holding it sees no open
		// databases.
		EntityDatabase.getInstance().resetAll(false);

		// The old instance acts as the factory for its replacement; setInstance then gives the new
		// one empty listener maps and starts the background storage listener.
		EntityDatabase.setInstance(instance.createInstance());

	}


	public DataList getOpenDatabases() {

		DataList databases;

		// The database read lock is held together with the list monitor, and a copy is returned,
		// so callers can iterate without either lock.
		Database.lockRead();
		try {
			synchronized (openDatabases) {
				databases = new DataList(this.openDatabases);
			}
		} finally {
			Database.unlockRead();
		}

		return databases;

	}


	public static DataList getAllEntityIds() {

		DataList ids = new DataList();

		// The order here is the order buildTagMap visits ids. It is not sorted: 117 follows 38,
		// and 93 follows 95.
		ids.add(PATIENT_ENTITY_ID);
		ids.add(DEVICE_KEY_ENTITY_ID);
		ids.add(2);
		ids.add(3);
		ids.add(4);
		ids.add(5);
		ids.add(6);
		ids.add(7);
		ids.add(8);
		ids.add(9);
		ids.add(10);
		ids.add(11);
		ids.add(12);
		ids.add(13);
		ids.add(14);
        ids.add(15);
        ids.add(16);
        ids.add(17);
        ids.add(18);
        ids.add(19);
        ids.add(20);
        ids.add(21);
        ids.add(22);
        ids.add(23);
        ids.add(24);
        ids.add(25);
        ids.add(26);
        ids.add(27);
        ids.add(28);
        ids.add(29);
        ids.add(30);
        ids.add(31);
        ids.add(32);
        ids.add(33);
        ids.add(34);
        ids.add(36);
        ids.add(37);
        ids.add(38);
        ids.add(117);
        ids.add(39);
        ids.add(40);
        ids.add(41);
        ids.add(42);
        ids.add(44);
        ids.add(45);
		ids.add(47);
        ids.add(48);
		ids.add(50);
		ids.add(51);
		ids.add(52);
		ids.add(56);
		ids.add(57);
		ids.add(53);
		ids.add(54);
		ids.add(55);
		ids.add(59);
		ids.add(58);
		ids.add(60);
		ids.add(61);
		ids.add(62);
		ids.add(63);
		ids.add(64);
		ids.add(65);
		ids.add(66);
		ids.add(67);
		ids.add(68);
		ids.add(69);
		ids.add(70);
		ids.add(71);
		ids.add(72);
		ids.add(73);
		ids.add(74);
		ids.add(75);
		ids.add(76);
		ids.add(77);
        ids.add(79);
		ids.add(80);
		ids.add(81);
		ids.add(82);
		ids.add(83);
		ids.add(84);
		ids.add(85);
		ids.add(86);
		ids.add(87);
		ids.add(88);
		ids.add(89);
		ids.add(90);
		ids.add(91);
		ids.add(92);
		ids.add(94);
		ids.add(95);
		ids.add(93);
		ids.add(96);
		ids.add(97);
		ids.add(98);
		ids.add(99);
		ids.add(100);
		ids.add(101);
		ids.add(102);
		ids.add(103);
		ids.add(104);
		ids.add(105);
		ids.add(106);
		ids.add(107);
		ids.add(108);
		ids.add(109);
		ids.add(110);
		ids.add(111);
		ids.add(113);
		ids.add(114);
		ids.add(115);
		ids.add(118);
		ids.add(119);
		ids.add(120);
		ids.add(121);
		ids.add(122);
		ids.add(SystemPreference.ENTITY_ID);

		return ids;

	}


	private static KeyValueMap buildTagMap() {
        KeyValueMap result = new KeyValueMap();
		DataList entityIds = getAllEntityIds();

		for (int i = 0; i < entityIds.size(); i++) {

			int entityId = entityIds.getInt(i);

			// Ids 3 and 50 are left out of the tag map, so getEntityIdForTag never returns them.
			if ((entityId == 3) || (entityId == 50)) {
				continue;
			}

			Entity entity = EntityDatabase.createEntity(entityId);

			// Types whose entity is not a UniqueEntity have no tag name and are skipped.
			if (!(entity instanceof UniqueEntity)) {
				continue;
			}

			UniqueEntity unique = (UniqueEntity) entity;
			String tagName = unique.getTagName();
			// Maps each tag name to its boxed entity id; addUnique is handed "EntityId" along with
			// the pair.
			result.addUnique(tagName, Integer.valueOf(entityId), "EntityId");

		}

		return result;
	}


	public void onDatabaseEvent(DataList entities, Database database) {
	}


	public ConcurrentHashMap getEntityListeners() {
		return entityListeners;
	}


	public boolean supportsCaching() {
		return true;
	}


	public boolean hasOpenDatabases() {

		// Reports nothing open as soon as resetAll has run, even if the list still holds
		// databases.
		if (uninitialised.get()) {

			Log.info("Uninitted is set!");
			return false;

		}

		DataList databases = getOpenDatabases();
		boolean hasAny = !DataList.isNullOrEmpty(databases);

		return hasAny;
	}


	public boolean isOpenDatabaseId(int dbType) {

		if (uninitialised.get()) {
			return false;
		}

		// A type found in the cache answers without touching the open list or its locks.
		boolean known = verifiedDbIds.contains(dbType);

		if (known) {
			return true;
		}

		DataList databases = getOpenDatabases();

		int count = databases.size();
		// Every type seen in the walk is cached, even those before the match, so later calls for
		// those types return early.
		for (int i = 0; i < count; i++) {

			Database database = (Database) databases.get(i);

			int type = database.getDbType();
			verifiedDbIds.add(type);

			if (type == dbType) {
				return true;
			}

		}

		return false;
	}


	public boolean reencryptDatabase(char[] newPassword, char[] oldPassword, Database database) {

		FileAccess fileAccess = FileStoreProvider.getFileStore();

		EncryptionScheme encryption = StreamEncryptor.getProvider();

		String name = database.getFullPath();
		String directory = database.getPath();
		// The key file path comes from the database's name and directory through getDbFilePath, as
		// in readEncryptedKey and getKeyFile.
		String keyFilePath = getInstance().getDbFilePath(name, directory);

		String username = Session2.getUsername();

		SecureCredential oldCredential = SecureCredential.create(username, oldPassword, null);
		// The old password and the session username are turned into the key that decrypts the
		// stored database key.
		char[] oldKey = Authenticator.buildDatabaseKey(oldCredential);

		byte[] databaseKey = readEncryptedKey(database, oldKey);

		// The database name is expected to equal the hash of its key, so a wrong old password
		// fails here before anything is written.
		boolean valid = isKeyHashValid(database, databaseKey);

		if (!valid) {
			return false;
		}

		SecureCredential newCredential = SecureCredential.create(username, newPassword, null);
		char[] newKey = Authenticator.buildDatabaseKey(newCredential);

		// For the database of type 0, the PIN state for the user is reset through Authenticator
		// and PinAuthenticator before the new key file is written.
		if (database.getDbType() == 0) {

			Authenticator.setSmartCardPin(username);
			PinAuthenticator.resetPin(username);

		}

		try {

			// Windows with the matching configuration flag writes through
			// EncryptionScheme.saveToFile; every other case encrypts in memory and writes the
			// bytes itself.
			if (Session2.isWindows() && ClientProperties.getBoolean(ConfigKey.WINDOWS_USE_OLD_STYLE_DB_KEY_FILE_WRITING)) {

				File keyFile = new File(keyFilePath);
				boolean written = encryption.saveToFile(keyFile, databaseKey, newKey);

				if (!written) {
					DiagnosticLog.logErrorMessage("Failed to encrypt database " + name + " with new key.");
					return false;
				}

			}
			else {

				byte[] encrypted = encryption.encrypt(databaseKey, newKey);

				// A null result means encryption failed, and nothing is written to the key file.
				if (encrypted == null) {

					DiagnosticLog.logErrorMessage("Failed to encrypt database " + name + " with new key.");
					return false;

				}

				fileAccess.writeFile(encrypted, keyFilePath);

			}

		} catch (IOException e) {

			Log.error(e);
			return false;
		}

		DiagnosticLog.logWithHeader("Successfully re-encrypted database " + name);

		return true;
	}


	public boolean checkKey(char[] password) {

		String username = Session2.getUsername();
		SecureCredential credential = SecureCredential.create(username, password, null);
		char[] key = Authenticator.buildDatabaseKey(credential);

		// Only the patient database is checked; true when the key decrypts its key file to bytes
		// whose hash equals the database name.
		return verifyKeyForDatabase(key);
	}


	public boolean verifyPassword(char[] password) {

		String username = Session2.getUsername();
		// The setup file is read with this password, and an empty or missing result fails the
		// check.
		String setupName = PinAuthenticator.readSetupFile(username, password);

		if (StringUtils.isEmpty(setupName)) {
			return false;
		}

		String dbName = Database.getDbNameFor(PATIENT_ENTITY_ID);

		// The password passes when the name stored in the setup file equals the patient database's
		// name.
		return dbName.equals(setupName);
	}


	private boolean verifyKeyForDatabase(char[] key) {

		Database database = Database.findByType(PATIENT_ENTITY_ID);
		byte[] databaseKey = readEncryptedKey(database, key);
		return isKeyHashValid(database, databaseKey);
	}


	private byte[] readEncryptedKey(Database database, char[] key) {

		byte[] result = null;

		try {

			String directory = database.getPath();
			String name = database.getFullPath();
			String keyFilePath = getInstance().getDbFilePath(name, directory);

			FileAccess fileAccess = FileStoreProvider.getFileStore();
			EncryptionScheme encryption = StreamEncryptor.getProvider();

			// A missing key file returns null after logging, and isKeyHashValid then reports
			// false.
			if (!fileAccess.exists2(keyFilePath)) {

				DiagnosticLog.logErrorMessage("KeyFile for database " + name + "doesn't exist.");
				return null;

			}

			byte[] fileBytes = fileAccess.readFile(keyFilePath);
			// A read or decrypt IOException is logged and gives null, which callers treat as an
			// invalid key.
			result = encryption.decrypt(fileBytes, key);

        } catch (IOException e) {

			Log.error(e);

		}

		return result;
	}


	private boolean isKeyHashValid(Database database, byte[] key) {

		// Null or empty key bytes fail without hashing.
		if (CollectionUtils.isEmpty(key)) {
			return false;
		}

		// The key's hash string must equal the database's name exactly; any other string fails.
		String hash = StringUtils.toHashString(key);

		String dbName = database.getDbName();

		boolean matches = hash.equals(dbName);

		if (!matches) {
			return false;
		}

		return true;
	}


	public abstract long countRows(EntityBase table);


	public abstract boolean importDatabase(File source, String name, String directory, String key, String checksum);


	public boolean indexFile(File file, int dbType) {

		// The connection opened on the file is closed in the finally block, whether every index is
		// created or the loop stops early.
		DataStore store = openFileConnection(file);

		try {

			int[] entityIds = Database.getEntityIdsFor(dbType);

			for (int i = 0; i < entityIds.length; i++) {

				int entityId = entityIds[i];

				EntityBase table = getTableDefinition(entityId);

				// Tables missing from this file are skipped, so a file may hold only part of its
				// type's entity ids.
				if (!table.tableExists(store)) {
					continue;
				}

				DiagnosticLog.logWithHeader("Indexing " + table.getTableName());

				boolean indexed = table.createIndexes(store);

				// The first table that fails to index stops the run and returns false; tables
				// after it are not indexed.
				if (!indexed) {

					DiagnosticLog.logErrorMessage("Failed to index " + table.getTableName());
					return false;

				}

			}

			return true;

		} finally {

			DatabaseQueries.closeQuietly(store);

		}

	}


	public abstract boolean verifyFileChecksum(String path, String expected, String algorithm);


	public abstract DataStore openFileConnection(File file);


	public abstract String getAttachmentName(FuzzyDate date);


	public String getDisplayValue(StorableEntity entity) {
		return entity.toXmlString();
	}


	public XmlTag getSettingValue(int entityId, String key, String value) {

		// Only the value is parsed; entityId and key have no effect in this class.
		return XmlTag.parse(value);

	}


	public void onEntityRenamed(int entityId, String originalId) {
	}


	public String getFallbackKey(String key) {
		return null;
	}


	public void promoteReferenceDb(Database database) {

		String newStoreName = getInstance().getReferenceStoreName() + "_NEW";
		// The replacement file sits in the absolute reference directory under the reference store
		// name with "_NEW" appended.
		String newPath = AppStorage.getInstance().buildPath(new String[] { getAbsoluteReferenceDirectory(), newStoreName });

		File newFile = new File(newPath);

		String storeName = getReferenceStoreName();
		String directory = getReferenceDirectory();
		File currentFile = getDatabaseFile(storeName, directory);

		// With no replacement file present the current reference database is left as it is.
		if (!newFile.exists()) {
			return;
		}

		FileAccess fileAccess = FileStoreProvider.getFileStore();

		String currentPath = currentFile.getAbsolutePath();
		// The current file is deleted before the rename. If the rename then fails, only the "_NEW"
		// file remains and a message is logged.
		boolean success = fileAccess.deleteFile(currentPath);

		if (!success) {

			DiagnosticLog.logWithHeader("Something went wrong deleting the reference DB.");
			return ;

		}

		success = newFile.renameTo(currentFile);

		if (!success) {

			DiagnosticLog.logWithHeader("Something went wrong renaming the reference DB.");
			return ;

		}

	}


	public boolean isLocalServerRunning() {
		// True when the value EntityValueMapping gives for 9000 is 0 or more.
		return EntityValueMapping.get(9000) > -1;
	}


	public abstract EntityDatabase createInstance();


	public void onDatabaseClosed(Database database) {
	}


	public abstract String getDbFilePath(String name, String directory);


	public abstract byte[] loadKeyBytes(String name, String directory, char[] password) throws IOException;


	public abstract byte[] decryptKeyFile(File file, char[] password) throws IOException;


	public File getUserDbFile(String username) {

		// The path is the key file path of the user store inside the user's directory, not the
		// database file itself.
		String path = getDbFilePath(USER_STORE_NAME, getDatabaseFileName(username, getBaseDirectory()));

		return new File(path);
	}


	public byte[] loadUserKey(String username, String password) {

		byte[] key = null;

		File file = getUserDbFile(username);

		if (file.exists()) {

			// The password is converted to a char array because decryptKeyFile takes one.
			char[] passwordChars = password.toCharArray();

			try {

				// keeps the IOException handler valid for the compiler
				if (false) {
					throw (IOException) null;
				}

				// Returns null when the file is missing or decryption throws an IOException, which
				// is logged.
				key = getInstance().decryptKeyFile(file, passwordChars);

			} catch (IOException e) {

				Log.error(e);

			}

		}

		return key;
	}


	public String getDatabaseKey(String name, String directory, char[] password, int dbType) throws IOException {

		byte[] keyBytes = null;
		String key = null;

		String keyFilePath = getDbFilePath(name, directory);
		File keyFile = new File(keyFilePath);

		boolean keyFileExists = keyFile.exists();

		if (keyFileExists) {
			// An existing key file is decrypted with the password, and nothing new is created.
			keyBytes = decryptKeyFile(keyFile, password);
		}
		else {

			boolean dontGenerate = ClientProperties.getBoolean(ConfigKey.STORAGE_DONT_GENERATE_DATABASE_KEY_IF_DATABASE_EXISTS);
			// With the configuration flag set and type 0, an existing user store means no new key
			// is made and null is returned.
			if (dontGenerate && (dbType == 0)) {

				File userDbFile = getDatabaseFile(USER_STORE_NAME, directory);
				boolean userDbExists = userDbFile.exists();

				if (userDbExists) {
					return null;
				}

			}

			// With no key file, loadKeyBytes supplies the key bytes instead.
			keyBytes = loadKeyBytes(name, directory, password);

		}

		if (keyBytes != null) {
			// The bytes are decoded with the platform default charset, so the same file can decode
			// differently under another default charset.
			key = new String(keyBytes);
		}

		if (keyBytes != null) {

			// For types 3 and 1 the key is expected to be hex; a non-hex key is only logged, with
			// its length, first characters and charset, and is still returned.
			if ((dbType == 3) || (dbType == 1)) {

				boolean isHex = StringUtils.isHex(key);

				if (!isHex) {

					int keyBytesLength = keyBytes.length;
					int keyLength = key.length();
					String firstChars = StringUtils.safeSubstring(key, 0, 10);
					Charset charset = Charset.defaultCharset();

					FileHelper.logFileInfo(keyFile);

					String message = "Device-based DB Key isn't hex when it should be. KeyBytesLength: " +
						"[" + keyBytesLength + "] KeyLength (expect 64): [" + keyLength + "] First10Chars: " +
						"[" + firstChars + "] KeyFileExists: [" + keyFileExists + "] DefaultCharset: " +
						"[" + charset + "]";

					Log.debug(message);

				}

			}

		}
		else {

			// A missing key for types 3 and 1 logs the key file details and the session's device
			// ids; null is returned either way.
			if ((dbType == 3) || (dbType == 1)) {

				FileHelper.logFileInfo(keyFile);

				String deviceIdForEncryption = Session2.getDeviceIdForEncryption();
				String deviceIdForMessaging = Session2.getDeviceIdWithVersion();

				String message = "Failed to read encryption key from file." +
					" deviceIdForEncryption = " + deviceIdForEncryption +
					", deviceIdForMessaging = " + deviceIdForMessaging;

				Log.debug(message);

			}

		}

		return key;
	}


	public String getAbsoluteReferenceDirectory() {

		String baseDirectory = getAbsoluteBaseDirectoryPath();
		// Same directory name as getReferenceDirectory, but under the absolute base path, so
		// version files and the "_NEW" file resolve the same way wherever they are called from.
		return getDatabaseFileName("reference\\", baseDirectory);
	}


	public String getReferenceDirectory() {
		return getDatabaseFileName("reference\\", getBaseDirectory());
	}


	public int readReferenceVersion() {

		String directory = getAbsoluteReferenceDirectory();
		File versionFile = new File(directory, VERSION_FILE_NAME);

		// A missing version file gives -1, which is less than any version that
		// writeReferenceVersion stores from a non-negative number.
		if (!versionFile.exists()) {
			return -1;
		}

		DataList lines = FileHelper.readLinesSafely(versionFile, true);
		String firstLine = (String) lines.first();

		// Only the first line is read; non-numeric text makes Integer.parseInt throw
		// NumberFormatException to the caller.
		int version = Integer.parseInt(firstLine);

		return version;
	}


	public void writeReferenceVersion(int version) {

		String directory = getAbsoluteReferenceDirectory();
		File versionFile = new File(directory, VERSION_FILE_NAME);

		// The old file is removed first; if the delete fails, the new version is not written and
		// the old file stays.
		boolean deleted = FileHelper.deleteFile(versionFile);

		if (!deleted) {

			Log.info("Failed to delete the reference version file");
			return ;

		}

		try {

			String versionText = String.valueOf(version);
			DataList lines = DataList.singleton(versionText);
			// A write IOException is logged after the old file is gone, which can leave no version
			// file, so readReferenceVersion then returns -1.
			FileHelper.writeLines(lines, versionFile);

		} catch (IOException e) {

			Log.error(e);

		}

	}


	public boolean isUninitialised() {
		return uninitialised.get();
	}


	public DataList fetchEntitiesByUniqueIds(DataList entities) {

		if (DataList.isNullOrEmpty(entities)) {
			// A null or empty input is returned as the same object and not copied.
			return entities;
		}

		UniqueEntity first = (UniqueEntity) entities.first();
		// The id comes from the first element, so every element must share its entity type.
		int entityId = ((Entity) first).getEntityId();
		DataList uniqueIds = UniqueEntity.getUniqueIds(entities);
		DataList result = queryEntitiesByIds(entityId, uniqueIds);

		return result;
	}


	public UniqueEntity findMatchingEntity(UniqueEntity entity) {

		if (entity == null) {
			return null;
		}

		int entityId = ((Entity) entity).getEntityId();
		String uniqueId = entity.getUniqueId();

		// A remapped id, when one is known, replaces the entity's own id for the lookup.
		String remappedId = UniqueEntity.getRemappedId(entity);

		if (remappedId != null) {
			uniqueId = remappedId;
		}

		UniqueEntity match = (UniqueEntity) findEntity(entityId, uniqueId);

		return match;
	}


	public static File getDatabaseFileFor(Database database) {

		String path = getDatabasePath(database);
		return new File(path);
	}


	public static File getDatabaseFile(String name, String directory) {

		String path = resolveDatabasePath(name, directory);
		return new File(path);
	}


	public static String getDatabasePath(Database database) {

		String directory = database.getPath();
		String name = database.getFullPath();

		return resolveDatabasePath(name, directory);
	}


	private static String resolveDatabasePath(String name, String directory) {

		// For example, directory "dir" and the user store name give "dir" joined with the name
		// plus ".data", which AppStorage then makes absolute.
		String[] parts = { directory, name + DATA_FILE_EXTENSION };
		String path = FileStoreProvider.getFileStore().joinPath(parts);

		File file = AppStorage.getInstance().resolveFile(new File(path));

		return file.getAbsolutePath();
	}


	public static int getEntityIdForTag(String tagName) {

		// -1 is returned for any tag not in the map, including those of ids 3 and 50 and of types
		// that are not UniqueEntity.
		int entityId = -1;

		// The map holds Integer ids, so the Object overload (which reads numbers) is the one to use.
		int found = entityIdByTag.getInt((Object) tagName, -1);

		if (found != -1) {
			entityId = found;
		}

		return entityId;
	}


	public static int getSettingInt(XmlTag tag, String name) {

		String tagName = tag.getAttribute(name);
		// Reads the tag name stored under the attribute and maps it back to an entity id, or -1
		// when the name is unknown.
		int entityId = getEntityIdForTag(tagName);

		return entityId;
	}


	/**
	 * -1 is ignored. The entity's tag name goes in the attribute getSettingInt reads; ids without a
	 * tag name give a null value.
	 */
	public static void setSettingInt(XmlTag tag, String name, int entityId) {

		if (entityId == -1) {
			return;
		}

		// Stores the tag name rather than the number, so getSettingInt on the same attribute gives
		// the id back.
		String tagName = getTagNameForEntity(entityId);
		tag.setAttribute(name, tagName);
	}


	public static String getTagNameForEntity(int entityId) {

		String tagName = null;

		// A throwaway entity is built only to read its tag name; ids that createEntity does not
		// handle give null and log twice.
		Entity entity = createEntity(entityId);

		if (entity instanceof UniqueEntity) {
			tagName = ((UniqueEntity) entity).getTagName();
		}
		else {
			Log.debug("EntityId doesn't correspond to a PxAbstractEntity?");
		}

		return tagName;
	}


	public boolean hasEntities(int entityId) {
		return getCount(entityId) > 0;
	}


	public static boolean isNoUserLoggedIn() {
		// True only while the login count is exactly 0.
		return Session2.getLoginCount() == 0;
	}


	public static boolean isOfflineMode() {
		boolean roleDefault = Session2.isRoleDefault();
		// Offline mode means the session role is not the default role.
		return (!roleDefault);
	}


	public boolean isValidEncoding(String text) {

		String platform = Session2.getPlatform();
		if (platform.equals("iOS")) {
			Log.debug("Warning: Calling this method does not always work on iOS. We should be using the method on PxStringUtilExtension.swift");
		}

		boolean valid = true;

		String charsetName = Session2.getCachedCharset();
		// With no cached charset every text counts as valid.
		if (StringUtils.isEmpty(charsetName))
			return valid;

		try
		{
			// Encodes and decodes the text through the cached charset; any change means it cannot
			// be represented. For example, "é" through US-ASCII comes back as "?" and fails.
			byte[] bytes = text.getBytes(charsetName);
			String decoded = new String(bytes, charsetName);
			valid = text.equals(decoded);
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset name is logged and the text is still reported valid.
			Log.error(e);
		}

		return valid;

	}


	public boolean closeDatabase(int dbType) {

		Database database;
		synchronized (openDatabases) {
			// findOpenDatabase walks the list, so the lookup runs under the list's monitor.
			database = findOpenDatabase(dbType);
		}
		if (database == null) {

			Log.info("Not unitialising DB " + dbType + " as it's not currently initialised");
			// A type that is not open counts as already closed and returns true.
			return true;
		}

		// The cache entry and the list entry are removed before the connection closes, so checks
		// made during the close already treat the database as closed.
		verifiedDbIds.remove(dbType);

		synchronized (openDatabases) {
			openDatabases.remove(database);
		}

		boolean closed = closeDatabaseConnection(database);

		return closed;
	}


	protected abstract boolean closeDatabaseConnection(Database database);


	private Database findOpenDatabase(int dbType) {

		int count = openDatabases.size();
		for (int i = 0; i < count; i++) {

			Database database = (Database) openDatabases.get(i);
			if (database.getDbType() == dbType) {
				return database;
			}

		}

		return null;
	}


	public boolean isNotificationsEnabled() {
		return notificationsEnabled.get();
	}


	public abstract boolean deleteDatabaseFile(String name);


	public boolean isReady() {
		return true;
	}


	public void addPreferenceListener(EventListener listener, long preferenceType) {

		synchronized (preferenceListeners) {

			// Cleared weak entries are pruned first, so they neither block re-adding nor count
			// toward the threshold of 5.
			removeStalePreferenceListeners(preferenceType);
			DataList listeners = (DataList) preferenceListeners.get(preferenceType);
			if (listeners == null) {
				listeners = new DataList();
				preferenceListeners.put(preferenceType, listeners);
			}

			// A listener already in the list is not added again, compared by the list's contains.
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}

			if (listeners.size() > 5)
			{
                DiagnosticLog.logWithHeader("Got a lot of listeners for preference type " + preferenceType);
                CollectionUtils.logElements(listeners);
			}

		}

	}


	public void removePreferenceListener(EventListener listener, long preferenceType) {

		synchronized (preferenceListeners) {

			removeStalePreferenceListeners(preferenceType);
			DataList listeners = (DataList) preferenceListeners.get(preferenceType);
			if (listeners == null)
				return;

			// Walks backwards so that removals do not skip entries. A listener is dropped when it
			// equals the argument, or when it is a weak wrapper whose target equals the argument.
			for (int i = listeners.size() - 1; i >= 0; i--) {

				EventListener registered = (EventListener) listeners.get(i);

				if (listener.equals(registered)) {
					listeners.remove(i);
					continue;
				}

				if (registered instanceof WeakListener) {

					WeakListener weak = (WeakListener) registered;

					if (StringUtils.safeEquals(listener, weak.get())) {
						listeners.remove(i);
					}

				}

			}

			// An empty list is removed from the map, as in removeListener.
			if (listeners.isEmpty())
				preferenceListeners.remove(preferenceType);

		}

	}


	public void clearPreferenceListeners() {
		synchronized (preferenceListeners) {
			preferenceListeners.clear();
		}
	}


	public void notifyPreferenceChanged(Preference preference) {

		DataList listeners = null;

		synchronized (preferenceListeners) {

			long preferenceId = preference.getId();

			// Cleared weak wrappers are pruned before the copy, so dispatch runs only over live
			// registrations.
			removeStalePreferenceListeners(preferenceId);

			DataList registered = (DataList) preferenceListeners.get(preferenceId);
			if (registered != null)
				listeners = new DataList(registered);

		}

		if (listeners != null) {

			for (int i = 0; i < listeners.size(); i++) {

				EventListener listener = (EventListener) listeners.get(i);
				dispatchPreference(listener, preference);

			}

		}

	}


	public void dispatchPreference(EventListener listener, Preference preference) {

		Runnable task = new EventDispatchTask(this, preference, listener);

		// A ready listener is posted to the UI thread; any other listener runs on the calling
		// thread before this returns.
		if (listener.isReady()) {
			ThreadUtils.runOnUi(task);
		}
		else {
			task.run();
		}

	}


	public void addWeakPreferenceListener(EventListener listener, long preferenceType) {

		// The wrapper is what gets stored, so removal by the original listener relies on the
		// weak.get() comparison in removePreferenceListener.
		EventListener weak = new WeakListener(listener);
		addPreferenceListener(weak, preferenceType);

	}


	private void removeStalePreferenceListeners(long preferenceType) {

		// Callers already hold this monitor; Java monitors are re-entrant, so taking it again here
		// does not block.
		synchronized (preferenceListeners) {

			DataList listeners = (DataList) preferenceListeners.get(preferenceType);
			if (listeners == null)
				return;

			for (int i = listeners.size() - 1; i >= 0; i--) {

				EventListener registered = (EventListener) listeners.get(i);

				if (registered instanceof WeakListener) {

					WeakListener weak = (WeakListener) registered;

					// Only wrappers whose target is gone are removed; listeners held directly are
					// kept.
					if (weak.isCleared())
						listeners.remove(i);
				}

			}

			if (listeners.isEmpty())
				preferenceListeners.remove(preferenceType);

		}

	}


	public void checkDbKeyFile(int dbType, SecureCredential credential) {

		String dbKey = credential.getAnswerHint();
		// Needs both a non-empty answer hint and secrets on the credential; otherwise nothing is
		// checked or written.
		if (StringUtils.isEmpty(dbKey) || !credential.hasSecrets())
			return;

		char[] key = Authenticator.buildDatabaseKey(credential);

		Database database = Database.findByType(dbType);
		File keyFile = getKeyFile(database);

		boolean exists = keyFile.exists();
		// With no key file, the hint's bytes are written encrypted under the key built from the
		// credential.
		if (!exists) {

			// getBytes uses the platform default charset, as new String does when the file is read
			// back.
			byte[] keyBytes = dbKey.getBytes();
			writeKeyFile(keyFile, keyBytes, key);

			return;
		}

		try {

			// keeps the IOException handler valid for the compiler
			if (false) {
				throw (IOException) null;
			}

			byte[] fileBytes = decryptKeyFile(keyFile, key);
			String keyFromFile = new String(fileBytes);

			// An existing file is only compared with the hint; a mismatch is logged and the file
			// is not changed.
			if (!dbKey.equals(keyFromFile)) {
				Log.debug("dbKey mismatch between file and server.");
			}

		} catch (IOException e) {

			Log.error(e);

		}

	}


	public abstract void writeKeyFile(File file, byte[] data, char[] password);


	public File getKeyFile(Database database) {

		String name = database.getFullPath();
		String directory = database.getPath();

		// Same path rule as readEncryptedKey and reencryptDatabase, so all three use the same file
		// for a given database.
		return new File(getDbFilePath(name, directory));
	}


	public DataList getAllSearchable(int entityId) {

		// Queries the SearchString field with an empty value.
		return queryEntitiesByField(entityId, "", "SearchString");
	}


	public static void purgeSearchableEntities(int entityId) {

		EntityDatabase database = getInstance();
		DataList entities = database.getAllSearchable(entityId);
		// Deletes go in batches of 200 through deleteEntities(DataList), so listeners are notified
		// once per batch.
		DataList batches = DataList.partition(entities, 200);

		for (int i = 0; i < batches.size(); i++)
		{
			DataList batch = (DataList) batches.get(i);
			// The instance is fetched again for each batch, so if it is replaced mid-loop the
			// remaining batches go to the new instance.
			EntityDatabase current = getInstance();
			current.deleteEntities(batch);
		}
	}


	public static void purgeEntities(int entityId) {

		EntityDatabase database = getInstance();
		DataList entities = database.getAllEntities(entityId);
		// Same batching as purgeSearchableEntities, but over every stored entity of the type.
		DataList batches = DataList.partition(entities, 200);

		for (int i = 0; i < batches.size(); i++)
		{
			DataList batch = (DataList) batches.get(i);
			EntityDatabase current = getInstance();
			current.deleteEntities(batch);
		}
	}

	// Names callers use for the members above.

	/**
	 * Runs the SQL on the database of the given type and returns all its rows.
	 */
	public RecordReader executeQuery(String sql, int dbType) throws SQLException {
		// Passes -1 twice, plus this instance, to DatabaseQueries.executeQuery, which runs the SQL
		// on the database of that type.
		return DatabaseQueries.executeQuery(sql, dbType, -1, -1, this);
	}


	public RecordReader query(String sql, int dbType) throws SQLException {
		return executeQuery(sql, dbType);
	}


	public RecordReader rawQuery(String sql, int dbType) throws SQLException {
		return query(sql, dbType);
	}


	public RecordReader runSqlQuery(String sql, int dbType) throws SQLException {
		return query(sql, dbType);
	}


	public RecordReader queryRows(String sql, int dbType) throws SQLException {
		return query(sql, dbType);
	}


	public boolean save(Entity entity) {
		return saveEntity(entity);
	}


	public Entity find(int entityId, String uniqueId) {
		return findEntity(entityId, uniqueId);
	}


	public DataList listUniqueIds(int entityId) {
		return getUniqueIds(entityId);
	}


	/**
	 * A module is enabled when its database is open.
	 */
	public boolean isModuleEnabled(int dbType) {
		return isOpenDatabaseId(dbType);
	}


	public Database openDatabaseWithKey(String name, String key, int dbType) {
		return openDatabase(name, key, dbType);
	}


	public Database openDatabaseWithKey(String name, char[] password, int dbType) {
		return openDatabase(name, password, dbType);
	}


	/**
	 * The stored ids of this type that have not yet been saved to the server ("UNSAVED_" ids).
	 */
	public Set<String> getUnsavedAndPendingIds(int entityId) {
		Set<String> ids = new HashSet<String>();
		// Ids come from the raw rows, so each is the concatenation of its row's key parts, as in
		// getUniqueIds.
		DataList uniqueIds = getUniqueIds(entityId);
		for (int i = 0; i < uniqueIds.size(); i++) {
			String uniqueId = (String) uniqueIds.get(i);
			if (uniqueId.startsWith(UNSAVED_PREFIX)) {
				ids.add(uniqueId);
			}
		}
		return ids;
	}


	public static String getTagName2(int entityId) {
		return getTagNameForEntity(entityId);
	}

	/** Every stored entity of the type (loadEntities keeps only new refreshable records). */
	public DataList loadAll(int entityId) {
		return getAllEntities(entityId);
	}


	/**
	 * The stored entities of this type with changes not yet sent to the server.
	 */
	public DataList getUnsentItems(int entityId) {
		DataList unsent = new DataList();
		DataList entities = getAllEntities(entityId);
		for (int i = 0; i < entities.size(); i++) {
			Entity entity = (Entity) entities.get(i);
			// Only entities whose dirty flag is set are kept; the rest are skipped.
			if (entity.getDirty()) {
				unsent.add(entity);
			}
		}
		return unsent;
	}


	/**
	 * The number of stored entities of this type.
	 */
	public long getLongValue(int entityId) {
		return getCount(entityId);
	}


	public void delete(Refreshable record) {
		// Goes through deleteEntities(DataList), so the record must be a StorableEntity and an
		// Entity; the cast fails otherwise.
		deleteEntities(DataList.singleton(record));
	}


	public static DataList getEntityIds() {
		return getAllEntityIds();
	}


	public static Entity getEntity(int entityId) {
		return createEntity(entityId);
	}


	public String getAbsoluteBaseDirectory() {
		return getAbsoluteBaseDirectoryPath();
	}

}
