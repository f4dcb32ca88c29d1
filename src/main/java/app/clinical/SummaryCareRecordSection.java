package app.clinical;

/**
 * A section of a summary care record reply as parsed: its display name and list items.
 */
public class SummaryCareRecordSection implements SummaryCareSection
{
	private final String title;
	private final DataList items;

	public SummaryCareRecordSection(String title, DataList items)
	{
		this.title = title;
		this.items = items;
	}

	@Override
	public String getTitle()
	{
		return title;
	}

	@Override
	public DataList getItems()
	{
		return items;
	}
}
