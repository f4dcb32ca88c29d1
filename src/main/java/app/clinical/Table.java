/*
 * Question presented as a table whose columns are read from Column child elements after the base
 * question fields, and written back after them in the same order.
 */
package app.clinical;

public class Table extends Question
{
    public static final String TAG = "Table";

    private DataList columns = null;

    @Override
    public void readFields(XmlTag record) {
		super.readFields(record);

        // columns exists only after readFields, and writeFields and getColumns depend on that.
        columns = new DataList();
        DataList columnList = record.getChildrenByName(Column.TAG);

        int count = columnList.size();

        for (int i=0; i<count; i++) {
            XmlTag child = (XmlTag) columnList.get(i);
            Column column = new Column();
            column.load(child);

            columns.add(column);
        }
    }

	@Override
    public void writeFields(XmlTag record) {
		super.writeFields(record);

        int count = columns.size();

        for (int i=0; i<count; i++) {
            Column column = (Column) columns.get(i);
            record.addChild(column.save());
        }
    }

	@Override
	public String getTagName()
	{
		return TAG;
	}

    public DataList getColumns()
    {
        return columns;
    }

}
