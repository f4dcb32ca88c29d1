/*
 * Transforms column metadata into the table name of the column's field type.
 */
package app.clinical;

final class TableNameExtractor extends Transformer {
    public String tableName(ColumnMetadata column) {
        return column.getFieldType().getTableName();
    }

    @Override
    public Object transform(Object value) {
        return tableName((ColumnMetadata) value);
    }
}
