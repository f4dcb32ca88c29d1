/*
 * Static helpers that write SQL text or commands to a SqlCipherShell and report success as a
 * boolean. An IOException from the shell is logged and turned into false; it is never thrown on.
 * The insert helpers take the table name from Database.findStorageFor and build the statement with
 * SqlStatements before writing it.
 */
package app.clinical;

import java.io.IOException;

public final class ConnectionCommands {
    /**
     * A null shell is ignored. If ".quit" throws, close() is still called and the IOException is
     * only logged.
     */
    public static void quit(SqlCipherShell sqlCipherShell) {
        if (sqlCipherShell == null) {
            return;
        }
        try {
            try {
                sqlCipherShell.runQuery(".quit");
            }
            finally {
                sqlCipherShell.close();
            }
        }
        catch (IOException ex) {
            DiagnosticLog.logException((Throwable)ex);
        }
    }

    /**
     * Creates a fresh entity from the source's entity id only to read its column list, then sends
     * the statement rendered from the source's table name and those columns.
     */
    public static boolean sendMessage(SqlCipherShell sqlCipherShell, EntityBase classMetadataSource) {
        EntityBase2 tempInstance = (EntityBase2)EntityDatabase.createEntity(classMetadataSource.getEntityId());
        String sqlCommand = SqlStatements.renderSqlList(classMetadataSource.getTableName(), tempInstance.getColumns());
        return ConnectionCommands.sendText(sqlCipherShell, sqlCommand);
    }

    public static boolean sendPatient(SqlCipherShell sqlCipherShell, EntityBase2 values) {
        return ConnectionCommands.sendPatients(sqlCipherShell, DataList.singleton(values));
    }

    /**
     * Table and column list come only from the first entry, so every entry must belong to that
     * same table; each entry adds one row of values to a single bulk insert.
     */
    public static boolean sendPatients(SqlCipherShell sqlCipherShell, DataList patientList) {
        // The list must be non-empty, because the first entry is read without a check.
        EntityBase2 firstPatient = (EntityBase2)patientList.first();
        String tableName = Database.findStorageFor(firstPatient).getDbName();
        DataList columns = firstPatient.getColumns();
        int patientCount = patientList.size();
        DataList valuesList = new DataList();
        for (int i = 0; i < patientCount; ++i) {
            EntityBase2 patient = (EntityBase2)patientList.get(i);
            valuesList.add(patient.getValueList());
        }
        String sqlCommand = SqlStatements.buildBulkInsertSql(tableName, valuesList, columns);
        return ConnectionCommands.sendText(sqlCipherShell, sqlCommand);
    }

    /**
     * Inserts one entity id to value mapping into its table.
     */
    public static boolean sendEntityMapping(SqlCipherShell sqlCipherShell, EntityValueMapping mapping) {
        String tableName = Database.findStorageFor(mapping).getDbName();
        String sqlCommand = SqlStatements.buildBulkInsertSql(tableName, DataList.singleton(mapping.getValues()), mapping.getColumnDefinitions());
        return ConnectionCommands.sendText(sqlCipherShell, sqlCommand);
    }

    /**
     * Writes the text as is; true only if write returned without an IOException.
     */
    private static boolean sendText(SqlCipherShell sqlCipherShell, String sqlCommand) {
        boolean success = false;
        try {
            sqlCipherShell.write(sqlCommand);
            success = true;
        }
        catch (IOException ex) {
            DiagnosticLog.logException((Throwable)ex);
        }
        return success;
    }

    /**
     * Like sendText, but goes through ping rather than write.
     */
    public static boolean sendCommand(SqlCipherShell sqlCipherShell, String command) {
        boolean success = false;
        try {
            sqlCipherShell.ping(command);
            success = true;
        }
        catch (IOException ex) {
            DiagnosticLog.logException((Throwable)ex);
        }
        return success;
    }
}
