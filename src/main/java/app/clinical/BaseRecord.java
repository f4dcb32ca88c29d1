package app.clinical;

import java.util.HashMap;

/**
 * A record stored as a table row with columns of its own (an object table, as ObjectTableStore
 * stores EntityBase2 rows): reference versions, Read code look-ups, stored objects, sequences.
 * Each kind gives its columns either as getColumns or as getColumnDefinitions, and its entity type
 * either as getCount or as getTypeCode; each default here reads the other.
 */
public abstract class BaseRecord extends EntityBase2 {

    @Override
    public DataList getColumns() {
        return getColumnDefinitions();
    }

    public int getTypeCode() {
        return getCount();
    }

    @Override
    public int getCount() {
        return getTypeCode();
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
     * The key column values that find this row.
     */
    public abstract HashMap getKeyValues();

    /**
     * The values ObjectTableStore finds the row by, as the reference rows give them: the key values.
     */
    @Override
    public HashMap getValueMap() {
        return getKeyValues();
    }

    /**
     * The indexed columns besides the key; none by default.
     */
    @Override
    public DataList getIndexColumns() {
        return new DataList();
    }

    /**
     * Whether the row goes into the cached reference database.
     */
    @Override
    public boolean isCacheable() {
        return true;
    }

    public static UniqueEntity findByUniqueId(String uniqueId, DataList entities) {
        return UniqueEntity.findByUniqueId(uniqueId, entities);
    }
}
