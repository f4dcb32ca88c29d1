/*
 * Holds a rule's pattern, start value, priority, active flag and a list of Section2 items.
 * hasMatchingItem is true when the excluded list of any item contains -1, and false when items is
 * null or empty. isWildcard is true when the pattern contains an asterisk.
 */
package app.clinical;

public class Rule implements AnalyticsConstants
{
	private long start                  = -1;
	private String pattern              = null;
	private int priority                = -1;
	private DataList items              = null;
	private boolean active              = false;

	public boolean hasMatchingItem()
	{
		if(items != null)
		{
			for(int i=0; i<items.size(); i++)
			{
				Section2 sec = (Section2) items.get(i);
				DataList excluded = sec.getExcluded();

				// The first section whose excluded list holds -1 ends the loop with true.
				if(excluded.containsLong(-1))
				{
					return(true);
				}
			}
		}

		return(false);
	}

	public boolean isWildcard()
	{
		// The pattern starts as null, so setPattern must be called before isWildcard.
		return(pattern.indexOf("*") != -1);
	}

	public long getStart()
	{
		return start;
	}

	public void setStart(long start)
	{
		this.start = start;
	}

	public String getPattern()
	{
		return pattern;
	}

	public void setPattern(String pattern)
	{
		this.pattern = pattern;
	}

	public int getPriority()
	{
		return priority;
	}

	public void setPriority(int priority)
	{
		this.priority = priority;
	}

	public DataList getItems()
	{
		return items;
	}

	public void setItems(DataList items)
	{
		this.items = items;
	}

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}
}
