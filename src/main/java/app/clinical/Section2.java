/*
 * Holds a name and two lists, included and excluded. Both lists start empty rather than null, so
 * getExcluded returns a list unless setExcluded is given null. Rule.hasMatchingItem reads the
 * excluded list.
 */
package app.clinical;

public class Section2
{
	private String name                 = "";
	private DataList included           = new DataList();
	private DataList excluded           = new DataList();

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public DataList getIncluded()
	{
		return included;
	}

	public void setIncluded(DataList included)
	{
		this.included = included;
	}

	public DataList getExcluded()
	{
		return excluded;
	}

	public void setExcluded(DataList excluded)
	{
		this.excluded = excluded;
	}
}
