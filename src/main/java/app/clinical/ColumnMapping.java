/*
 * Mutable holder pairing a Target type with a nullable flag, a DataList of columns and a Session3
 * constraint; the constructor sets all four and setters replace them one by one. getSchema reads
 * its Displayable from type.getDateInfo(), so type must be non-null before it is called.
 */
package app.clinical;

public final class ColumnMapping {

    private Target type = null;
    private boolean nullable = false;
    private DataList columns = null;
    private Session3 constraint = null;

    public ColumnMapping(Target type, boolean nullable, DataList columns, Session3 constraint) {
        this.type = type;
        this.nullable = nullable;
        this.columns = columns;
        this.constraint = constraint;
    }

    public Target getType() {
        return type;
    }

    public void setType(Target type) {
        this.type = type;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public DataList getColumns() {
        return columns;
    }

    public void setColumns(DataList columns) {
        this.columns = columns;
    }

    public Session3 getConstraint() {
        return constraint;
    }

    public void setConstraint(Session3 constraint) {
        this.constraint = constraint;
    }

    public Displayable getSchema() {
        return type.getDateInfo();
    }

}
