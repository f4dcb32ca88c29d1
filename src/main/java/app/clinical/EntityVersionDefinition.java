/*
 * Describes a reference table with EntityID and Version columns and table id 32, exposed as one
 * shared instance through buildIndex. It uses no index columns and names no file or file set, so
 * those methods return false or null.
 */
package app.clinical;

public final class EntityVersionDefinition extends ReferenceDataSet {

    public static final String ENTITY_ID_COLUMN = "EntityID";
    private static final String VERSION_COLUMN = "Version";

    private static final EntityVersionDefinition INSTANCE = new EntityVersionDefinition();

    public static final EntityVersionDefinition buildIndex() {
        return INSTANCE;
    }

    private EntityVersionDefinition() {
    }

    @Override
    public DataList getColumns() {
        // A new DataList is built on every call, so changing the returned list does not affect
        // later calls.
        DataList definitions = new DataList();
        definitions.add(new ColumnDefinition(ENTITY_ID_COLUMN, 3));
        definitions.add(new ColumnDefinition(VERSION_COLUMN, 3));
        return definitions;
    }

    @Override
    public boolean usesIndexColumns() {
        return false;
    }

    @Override
    public DataList getIndexColumns() {
        return null;
    }

    @Override
    public String getFileName() {
        return null;
    }

    @Override
    public String getFileSetName() {
        return null;
    }

    @Override
    public int getTableId() {
        return 32;
    }
}
