/*
 * Describes the table in file ReadCodeChild.gz of the ReadCode file set, table id 10, with
 * ParentCode, ChildCode and ChildOrder columns. The single shared instance is reached through
 * either buildIndex or getInstance. The column names are public constants, so other classes can
 * find these columns by the same strings this definition uses.
 */
package app.clinical;

public final class ReadCodeChildDefinition extends ReferenceDataSet {

    public static final String PARENT_CODE_COLUMN = "ParentCode";
    public static final String CHILD_CODE_COLUMN = "ChildCode";
    public static final String CHILD_ORDER_COLUMN = "ChildOrder";

    private static final ReadCodeChildDefinition INSTANCE = new ReadCodeChildDefinition();

    public static final ReadCodeChildDefinition buildIndex() {
        return INSTANCE;
    }

    /** The shared instance, as buildIndex. */
    public static ReadCodeChildDefinition getInstance() {
        return buildIndex();
    }

    private ReadCodeChildDefinition() {
    }

    @Override
    public DataList getColumns() {
        // Builds a new DataList on every call, with columns in the order parent code, child code,
        // child order; both code columns use identical ColumnDefinition arguments.
        DataList columns = new DataList();
        columns.add(new ColumnDefinition(PARENT_CODE_COLUMN, 0, 50L, false, true));
        columns.add(new ColumnDefinition(CHILD_CODE_COLUMN, 0, 50L, false, true));
        columns.add(new ColumnDefinition(CHILD_ORDER_COLUMN, 3));
        return columns;
    }

    @Override
    public boolean usesIndexColumns() {
        return true;
    }

    @Override
    public DataList getIndexColumns() {
        return null;
    }

    @Override
    public String getFileName() {
        return "ReadCodeChild.gz";
    }

    @Override
    public String getFileSetName() {
        return "ReadCode";
    }

    @Override
    public int getTableId() {
        return 10;
    }

}
