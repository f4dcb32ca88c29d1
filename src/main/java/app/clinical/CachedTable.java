/*
 * Manages the database table behind one entity: creating it from a column list or as a copy of
 * another table, renaming it with its indexes, dropping it if present, adding and listing columns,
 * and checking it can be read. Every statement is built against getTableName, which setTableName
 * can override. Reads go to DatabaseQueries. saveEntities adds the batch size to a static
 * per-entity tally before handing the batch to the subclass's write.
 */
package app.clinical;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;

/**
 * Base class for entity tables that are kept as cached database tables.
 */
public abstract class CachedTable extends EntityBase {
	public static final int MAX_ROWS = 10000;

	/**
	 * Running totals keyed by entity id and shared by all instances; only addRowCount changes
	 * them, and nothing here lowers them.
	 */
	private static HashMap rowCounts = new HashMap();

	public abstract boolean write(DataList entities, boolean dontCallAdd);

	public CachedTable(int entityId) {
		super(entityId);
	}

	/**
	 * Collects every rename into one list and runs it on one connection, returning false if
	 * connecting or running fails. An index is renamed only if it exists, and all existence checks
	 * happen before any statement runs, so each sees the old table name. The table itself is
	 * renamed last, after its indexes.
	 */
	@Override
	public boolean renameTable(String newName) {
		int entityId = getEntityId();
		Database db = Database.findByEntity(entityId);
		DataList sql = new DataList();
		Entity entity = EntityDatabase.createEntity(entityId);

		DataList indexes = entity.getIndexColumns();
		if (CollectionUtils.isEmpty((Collection) indexes) == false) {
			for (int c = 0, size = indexes.size(); c < size; c++) {
				StringListHolder index = (StringListHolder) indexes.get(c);
				if (indexExists(index)) {
					String oldIndexName = buildIndexName(index);
					String newIndexName = buildIndexNameFor(index, newName);
					sql.add("ALTER INDEX " + oldIndexName + " RENAME TO " + newIndexName);
				}
			}
		}

		StringListHolder uniqueColumns = entity.getUniqueIndex();
		if (uniqueColumns != null && indexExists(uniqueColumns)) {
			String oldIndexName = buildIndexName(uniqueColumns);
			String newIndexName = buildIndexNameFor(uniqueColumns, newName);
			sql.add("ALTER INDEX " + oldIndexName + " RENAME TO " + newIndexName);
		}

		sql.add("ALTER TABLE " + getTableName() + " RENAME TO " + newName);

		DbConnectionWrapper connection = null;
		boolean result = false;
		try {
			connection = DbManager.connect(db);
			result = connection.insertAll(sql);
		} catch (SQLException e) {
			DiagnosticLog.logException(e);
		} finally {
			DbManager.closeQuietly(connection);
		}

		return result;
	}

	/**
	 * Looks up the upper-cased index name for the current table name in the PUBLIC schema's index
	 * catalogue; any exception is logged and read as absent, so renameTable skips that index.
	 */
	private boolean indexExists(StringListHolder index) {
		try {
			String indexName = buildIndexName(index);
			int dbType = Database.findByEntity(getEntityId()).getDbType();
			RecordReader reader = EntityDatabase.getInstance().runSqlQuery("SELECT COUNT(1) FROM Information_schema.SYSTEM_INDEXINFO WHERE TABLE_SCHEM = 'PUBLIC' AND TABLE_NAME = '" + getTableName() + "' AND INDEX_NAME = '" + indexName + "'", dbType);
			reader.next();
			return reader.readInt() > 0;
		} catch (Exception e) {
			DiagnosticLog.logException(e);
			return false;
		}
	}

	/** The name of the index on this table under its current name. */
	private String buildIndexName(StringListHolder index) {
		return buildIndexNameFor(index, getTableName());
	}

	@Override
	protected String buildIndexNameFor(StringListHolder index, String tableName) {
		// Index names are kept in upper case
		return super.buildIndexNameFor(index, tableName).toUpperCase();
	}

	public static boolean createTable(DbConnectionWrapper connection, String tableName, DataList cols) throws SQLException {
		return buildCreateTable(connection, tableName, cols, null);
	}

	public static boolean createTableAs(DbConnectionWrapper connection, String tableName, String sourceTableName) throws SQLException {
		return buildCreateTable(connection, tableName, null, sourceTableName);
	}

	/**
	 * Builds one CREATE CACHED TABLE statement. With a non-blank source it copies structure and
	 * rows, e.g. T from S gives "CREATE CACHED TABLE T AS (SELECT * FROM S) WITH DATA", with a
	 * lock on S placed ahead of it in the command list. Otherwise every column is declared NOT
	 * NULL, e.g. "T (A <type> NOT NULL, B <type> NOT NULL)", and cols must be non-null.
	 */
	private static boolean buildCreateTable(DbConnectionWrapper connection, String tableName, DataList cols, String sourceTableName) throws SQLException {
		DiagnosticLog.logWithHeader("Creating table " + tableName);

		StringBuilder sql = new StringBuilder();
		sql.append("CREATE CACHED TABLE ");
		sql.append(tableName);

		if (StringUtils.isBlank(sourceTableName) == false) {
			// Copy structure and rows from the source table
			sql.append(" AS (SELECT * FROM ");
			sql.append(sourceTableName);
			sql.append(") WITH DATA");
		} else {
			// Otherwise define the columns
			sql.append(" (");

			for (int c = 0, size = cols.size(); c < size; c++) {
				ColumnDefinition col = (ColumnDefinition) cols.get(c);
				String type = DbManager.getSqlType(col);
				String colName = col.getColumnName();
				sql.append(colName + " " + type + " NOT NULL");
				if (c < size - 1) {
					sql.append(", ");
				}
			}

			sql.append(")");
		}

		String build = sql.toString();
		DataList commands = new DataList();

		if (StringUtils.isBlank(sourceTableName) == false) {
			commands.add("LOCK TABLE " + sourceTableName + " WRITE, " + sourceTableName + " READ");
		}

		commands.add(build);
		return connection.deleteAll(commands);
	}

	@Override
	public void dropTable() {
		String tableName = getTableName();
		Database db = Database.findByEntity(getEntityId());
		dropTable(db, tableName);
	}

	/**
	 * Returns true without dropping when the table is absent from the PUBLIC schema; otherwise
	 * drops it and returns true when countRows gives anything above -1. Any exception is logged
	 * and yields false, and the connection is closed in every case.
	 */
	public static boolean dropTable(Database db, String tableName) {
		DbConnectionWrapper connection = null;

		try {
			connection = DbManager.connect(db);
			// Nothing to drop if the table does not exist
			RecordReader r = connection.query("SELECT COUNT(1) FROM Information_schema.Tables WHERE Table_Schema = 'PUBLIC' AND Table_Name = '" + tableName + "'");
			long rows = r.readLong();
			if (rows == 0) {
				return true;
			}

			DiagnosticLog.logWithHeader("Dropping table " + tableName);
			return connection.countRows("DROP TABLE " + tableName) > -1;
		} catch (Exception e) {
			DiagnosticLog.logException(e);
			return false;
		} finally {
			DbManager.closeQuietly(connection);
		}
	}

	@Override
	public DataList queryRows(DataList ids, NodeFilter filter) {
		return DatabaseQueries.findByIds(ids, filter, this);
	}

	@Override
	public DataList loadAll() {
		return DatabaseQueries.selectAll(this);
	}

	@Override
	public boolean saveEntities(DataList entities, boolean dontCallAdd) {
		// The tally grows by the batch size before write runs, so it also counts rows from a write
		// that returns false.
		addRowCount(entities.size());
		return write(entities, dontCallAdd);
	}

	/**
	 * Adds delta to this entity's tally, starting from 0 when none exists; e.g. saving 3 then 2
	 * entities of entity 7 leaves rowCountFor(7) at 5.
	 */
	public void addRowCount(int delta) {
		int entityId = getEntityId();
		Integer set = (Integer) rowCounts.get(entityId);
		if (set == null) {
			set = 0;
		}

		set += delta;
		rowCounts.put(entityId, set);
	}

	public static int rowCountFor(int entityId) {
		Integer rows = (Integer) rowCounts.get(entityId);
		if (rows == null) {
			return 0;
		}
		return rows.intValue();
	}

	public Runnable integrityCheckTask() {
		return new RowCountTask(this);
	}

	/**
	 * Checks the table can be read by counting its rows and logging the total; COUNT(1) yields one
	 * row, so the loop keeps that single value. On any failure it logs, marks DbManager
	 * initialized and returns; the connection is closed on both paths.
	 */
	@Override
	public void migrateSchema(Database db) {
		// Check the table can be read by counting its rows

		DbConnectionWrapper connection = null;
		try {
			long rowCount = 0;
			connection = DbManager.connect(db);

			RecordReader reader = connection.query("SELECT COUNT(1) FROM " + getTableName());
			while (reader.next()) {
				rowCount = reader.readId();
			}

			DiagnosticLog.logWithHeader(getTableName() + " RowCount=" + rowCount);
		} catch (Throwable t) {
			DiagnosticLog.logWithHeader("Had an exception doing the integrity check! Warning the user that their data may be corrupt. " + t);
			DbManager.setInitialized(true);
			return;
		} finally {
			DbManager.closeQuietly(connection);
		}
	}

	@Override
	public boolean createIndexes(DataStore store) {
		DiagnosticLog.logErrorMessage("Unimplemented");
		return false;
	}

	@Override
	public boolean tableExists(DataStore store) {
		DiagnosticLog.logErrorMessage("Unimplemented");
		return false;
	}

	/**
	 * Reads each COLUMN_NAME from the information schema for the current table name, in the
	 * database chosen by the store's type; no matching rows gives an empty list.
	 */
	@Override
	public DataList getColumnNames(Database store) throws SQLException {
		int dbType = store.getDbType();
		String systemDataQuery = TempBuffers.concatAll("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = '", getTableName(), "'");
		RecordReader r = EntityDatabase.getInstance().runSqlQuery(systemDataQuery, dbType);
		DataList colNames = new DataList();
		while (r.next()) {
			colNames.add(r.readString());
		}

		return colNames;
	}

	/**
	 * Adds the column as NOT NULL with a DEFAULT string literal taken from the column's
	 * linked-table value, so existing rows receive that value.
	 */
	@Override
	public void addColumn(Database store, ColumnDefinition col) {
		int dbType = store.getDbType();
		String columnName = col.getColumnName();
		String type = DbManager.getSqlType(col);
		String defaultVal = col.getLinkedTable();
		String query = TempBuffers.concatAll("ALTER TABLE ", getTableName(), " ADD ", columnName, " ", type, " DEFAULT '", defaultVal, "' NOT NULL");

		EntityDatabase.getInstance().getIntValue(query, dbType);
	}

	@Override
	public DataList getIndexNames(DataStore store) {
		Log.debug("Not yet implemented.");
		return null;
	}

	@Override
	public void dropIndex(DataStore store, String indexName) {
		Log.debug("Not yet implemented.");
	}

	private String tableName = null;

	/** Names the table other than by its entity's tag (renamed and per-database tables). */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * A name set through setTableName wins; null falls back to the entity's own table name, so
	 * every statement in this class follows the override.
	 */
	@Override
	public String getTableName() {
		return tableName != null ? tableName : super.getTableName();
	}

}
