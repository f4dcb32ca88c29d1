/*
 * Describes the table in file ReadCodeKey.gz of the ReadCode file set, table id 40, with Lookup,
 * Code and Frequency columns, exposed as one shared instance through buildIndex.
 */
package app.clinical;

public final class ReadCodeKeyDefinition extends ReferenceDataSet {

    private static final ReadCodeKeyDefinition INSTANCE = new ReadCodeKeyDefinition();

    public static final ReadCodeKeyDefinition buildIndex() {
        return INSTANCE;
    }

    private ReadCodeKeyDefinition() {
    }

    @Override
    public DataList getColumns() {
        DataList definitions = new DataList();
        // Lookup and Code use the five-argument ColumnDefinition form, differing in their third
        // and fifth arguments; Frequency uses the two-argument form.
        definitions.add(new ColumnDefinition("Lookup", 0, 255L, false, false));
        definitions.add(new ColumnDefinition("Code", 0, 50L, false, true));
        definitions.add(new ColumnDefinition("Frequency", 3));
        return definitions;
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
        return "ReadCodeKey.gz";
    }

    @Override
    public String getFileSetName() {
        return "ReadCode";
    }

    @Override
    public int getTableId() {
        return 40;
    }

}
