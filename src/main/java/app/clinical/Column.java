/*
 * Describes one table column, held in XML as a Column element whose text is the name and whose
 * Type attribute the is-checks compare against "Date", "DateAndTime" and "Text".
 */
package app.clinical;

public class Column
{
	public static final String TAG = "Column";

    private String name = null;
	private String type = null;

    public void load(XmlTag record) {
        name = record.getValue();
        type = record.getAttribute("Type");
    }

    public XmlTag save() {
        XmlTag column = new XmlTag(TAG, name);
        column.setAttribute("Type", type);

        return column;
    }

	public String getName()
	{
		return name;
	}

	public boolean isDate() {
		return type.equals("Date");
	}

	public boolean isDateAndTime() {
		return type.equals("DateAndTime");
	}

	public boolean isText() {
		return type.equals("Text");
	}

}
