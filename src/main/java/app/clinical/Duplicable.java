package app.clinical;

/**
 * A reference table imported into the mobile database: ReferenceDbBuilder fills it one CSV row
 * at a time (setRecords) and inserts the record getFactory gives.
 */
public interface Duplicable {

	/**
	 * Sets the fields from one CSV row of the table.
	 */
	void setRecords(DataList values, boolean skipCache);

	/**
	 * The importable the rows are read through.
	 */
	Duplicable getParent();

	String getTableName();

	/**
	 * The path of the table's source file, used as its version key.
	 */
	String getSortExpression();

	boolean isSortable();

	/**
	 * The table's column names.
	 */
	DataList getRecords();

	int getCount();

	/**
	 * The record holding the current row; a Duplicable that is itself a record gives itself.
	 */
	default BaseRecord getFactory() {
		return (BaseRecord) this;
	}
}
