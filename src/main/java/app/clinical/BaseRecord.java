package app.clinical;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * An entity stored as a table row. By default the row holds the unique id (the key) and the store
 * record as XML; records with columns of their own override getColumns, getValues, getKeyValues
 * and load.
 */
public abstract class BaseRecord extends BaseRecord2 {

    /**
     * The record kind's name; subclasses stored under a tag of their own override it.
     */
    @Override
    public String getTagName() {
        return getClass().getSimpleName();
    }

    /**
     * The type code the record's table is kept under: its entity id.
     */
    public int getTypeCode() {
        return getEntityId();
    }

    @Override
    public DataList getColumns() {
        DataList columns = new DataList();
        columns.add(new ColumnDefinition("UniqueId", ColumnDefinition.TYPE_KEY));
        columns.add(new ColumnDefinition("Data", ColumnDefinition.TYPE_TEXT));
        return columns;
    }

    /**
     * The column names of getColumns, in order.
     */
    public DataList getStringColumns() {
        DataList names = new DataList();
        DataList columns = getColumns();
        for (int i = 0; i < columns.size(); i++) {
            names.add(((ColumnDefinition) columns.get(i)).getColumnName());
        }
        return names;
    }

    /**
     * The row's values in the order of getColumns.
     */
    public DataList getValues() {
        DataList values = new DataList();
        values.add(getUniqueId());
        values.add(toStoreRecord().serialize());
        return values;
    }

    /**
     * The key column values that find this row.
     */
    public HashMap getKeyValues() {
        HashMap keys = new HashMap();
        keys.put("UniqueId", getUniqueId());
        return keys;
    }

    /**
     * The indexed columns besides the key; none by default.
     */
    public DataList getIndexColumns() {
        return new DataList();
    }

    /**
     * Reads the row written from getValues.
     */
    public void load(RecordReader reader) throws IOException, SQLException {
        String uniqueId = reader.readString();
        fromData(XmlTag.parse(reader.readString()));
        setUniqueId(uniqueId);
    }

    /**
     * Whether the row goes into the cached reference database.
     */
    public boolean isCacheable() {
        return true;
    }
}
