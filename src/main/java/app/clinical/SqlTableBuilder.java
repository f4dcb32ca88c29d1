/*
 * Generates SQL text from column definitions whose type is an integer code. It produces a CREATE
 * TABLE statement, a multi-row INSERT statement with values inlined as literals, and a check on
 * whether a new column set can be applied over existing columns. getSqlType is the one place codes
 * map to SQL types, and both createTableSql and canUpdateColumns depend on it. appendRowValues
 * repeats the same code groups to choose how each value is written.
 */
package app.clinical;

import java.util.Collection;

public class SqlTableBuilder {

    public static final String SQL_INTEGER = "INTEGER";
    public static final String SQL_REAL = "REAL";
    public static final String SQL_TEXT = "TEXT";
    public static final String SQL_BLOB = "BLOB"; // For storing binary data

    public static String createTableSql(String tableName, DataList columnData) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ");
        builder.append(tableName);
        builder.append(" (");

        // Column id with code 1 and non-nullable column name with code 0 on table t give "CREATE
        // TABLE t (id INTEGER, name TEXT COLLATE NOCASE)". Names and types are appended as given,
        // with no quoting.
        int columnCount = columnData.size();
        for (int columnIdx = 0; columnIdx < columnCount; columnIdx++) {
            ColumnDefinition columnDefinition = (ColumnDefinition) columnData.get(columnIdx);
            String columnName = columnDefinition.getColumnName();
            String sqlType = getSqlType(columnDefinition);

            if (columnIdx > 0) {
                builder.append(", ");
            }
            builder.append(columnName);
            builder.append(" ");
            builder.append(sqlType);
        }

        builder.append(")");
        return builder.toString();
    }

    public static String getSqlType(ColumnDefinition columnDefinition) {
        String sqlType = null;
        int dataType = columnDefinition.getColumnType();

        // Codes 1, 2, 3, 4 and 6 map to INTEGER, 5 to REAL, 0 and 7 to TEXT, and 8 to BLOB. Any
        // other code is logged and yields null.
        if (dataType == 6 || dataType == 1 ||
            dataType == 2 || dataType == 4 ||
            dataType == 3) {
            sqlType = SQL_INTEGER;
        } else if (dataType == 5) {
            sqlType = SQL_REAL;
        } else if (dataType == 7 || dataType == 0) {
            sqlType = SQL_TEXT;
            // Only non-nullable text columns get case-insensitive collation; nullable ones keep
            // the default.
            if (!columnDefinition.isNullable()) {
                sqlType += " COLLATE NOCASE";
            }
        } else if (dataType == 8) {
            sqlType = SQL_BLOB;
        } else {
            String columnName = columnDefinition.getColumnName();
            Log.debug("Unexpected dataType " + dataType + " on column " + columnName);
        }
        return sqlType;
    }

    public static String buildInsertValues(String tableName, DataList rowData, DataList columnData) {
        // The builder is borrowed from TempBuffers, so each early return hands it back with
        // returnBuilder and the success path ends with finishBuilder.
        StringBuilder builder = TempBuffers.borrowBuilder();
        appendInsertHeader(tableName, columnData, builder);

        int rowCount = rowData.size();

        for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
            DataList thisRow = (DataList) rowData.get(rowIdx);
            // Every row must have exactly one value per column; one mismatched row makes the whole
            // result null rather than a partial statement.
            int thisRowSize = DataList.sizeOf((Collection) thisRow);
            int columnSize = DataList.sizeOf((Collection) columnData);
            if (thisRowSize != columnSize) {
                Log.debug("Metadata has " + columnSize + " but row data passed in only has " + thisRowSize
                        + " fields for table " + tableName);
                TempBuffers.returnBuilder(builder);
                return null; // don't do any more processing
            }

            // Rows are joined by ", " after the header. Integer column a and REAL column b with
            // rows ["5","2"] and ["6","2.5"] give "INSERT INTO t (a,b) VALUES (5,2.0), (6,2.5)"
            // when each value passes its check. With no rows, only the header ending in "VALUES "
            // is returned.
            if (rowIdx > 0) {
                builder.append(", ");
            }

            boolean appendedValues = appendRowValues(thisRow, tableName, columnData, builder);
            if (!appendedValues) {
                TempBuffers.returnBuilder(builder);
                return null;
            }
        }

        return TempBuffers.finishBuilder(builder);
    }

    private static boolean appendRowValues(DataList thisRow, String tableName, DataList columnData, StringBuilder builder) {
        builder.append("(");
        for (int fieldIdx = 0; fieldIdx < thisRow.size(); fieldIdx++) {
            // Values arrive as strings and are written as SQL literals by column type. Text is
            // escaped and single-quoted, integer codes are copied unchanged once
            // StringUtils.isNumeric accepts them, and REAL values go through float parsing; any
            // rejected value makes the whole row fail.
            String value = (String) thisRow.get(fieldIdx);
            ColumnDefinition columnDefinition = (ColumnDefinition) columnData.get(fieldIdx);
            if (fieldIdx > 0) {
                builder.append(",");
            }

            int dataType = columnDefinition.getColumnType();

            if (dataType == 0 || dataType == 7) {
                builder.append('\'');
                builder.append(StringUtils.escapeSql(value));
                builder.append('\'');
            } else if (dataType == 1 || dataType == 2 ||
                dataType == 3 || dataType == 4 || dataType == 6) {

                boolean zeroLength = StringUtils.isNumeric(value);
                if (zeroLength) {
                    builder.append(value);
                } else {
                    String columnName = columnDefinition.getColumnName();
                    String message = "Non-numeric value [" + value + "] for column [" + columnName +
                        "] with data type [" + dataType + "] on table [" + tableName + "]";
                    Log.info(message);
                    return false;
                }
            } else if (dataType == 5) {
                try {
                    // Re-rendering through Float.toString normalises the text and limits precision
                    // to float: "2" becomes "2.0" and "1e3" becomes "1000.0".
                    float floatValue = Float.parseFloat(value);
                    String asString = Float.toString(floatValue);
                    builder.append(asString);
                } catch (NumberFormatException ex) {
                    String columnName = columnDefinition.getColumnName();
                    String message = "Non-float value [" + value + "] for column [" + columnName + "] on table ["
                            + tableName + "]";
                    Log.info(message);
                    return false;
                }
            } else {
                // Code 8 and unknown codes fall here, so a table with a BLOB column can be created
                // but never filled through buildInsertValues.
                String columnName = columnDefinition.getColumnName();
                String message = "Unhandled data type [" + dataType + "] for column [" + columnName
                        + "] on table [" + tableName + "]";
                Log.info(message);
                return false;
            }
        }

        builder.append(")");
        return true;
    }

    public static void appendInsertHeader(String tableName, DataList columnData, StringBuilder builder) {
        builder.append("INSERT INTO ");
        builder.append(tableName);
        builder.append(" (");

        int columnCount = columnData.size();
        for (int columnIdx = 0; columnIdx < columnCount; columnIdx++) {
            if (columnIdx > 0) {
                builder.append(",");
            }
            // Column names go in the same order as the values appendRowValues writes, since both
            // walk columnData by index.
            builder.append(((ColumnDefinition) columnData.get(columnIdx)).getColumnName());
        }

        builder.append(") VALUES ");
    }

    /**
     * A new column whose name already exists in existingColumns, compared without regard to case,
     * must map to a TEXT type, with or without COLLATE NOCASE, or the answer is false. Names not
     * yet present never block, and an empty newColumns gives true.
     */
    public static boolean canUpdateColumns(DataList existingColumns, DataList newColumns) {
        for (int fieldIdx = 0; fieldIdx < newColumns.size(); fieldIdx++) {
            ColumnDefinition columnDefinition = (ColumnDefinition) newColumns.get(fieldIdx);
            boolean exists = existingColumns.containsIgnoreCase(columnDefinition.getColumnName());
            if (exists) {
                String sqlTypeString = SqlTableBuilder.getSqlType(columnDefinition);
                boolean isText = sqlTypeString.startsWith("TEXT");
                if (!isText) {
                    return false;
                }
            }
        }

        return true;
    }
}
