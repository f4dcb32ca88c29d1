package app.clinical;

/**
 * One template response in the record: the entries made through one template in one event, shown
 * together as a single item.
 */
public class TemplateEntryItem extends AbstractClinicalEntry
{
	private String templateId = "";
	private DataList entries = new DataList();

	public TemplateEntryItem()
	{
	}

	public TemplateEntryItem(String templateId, Event event)
	{
		this.templateId = templateId;
		setEvent(event);
	}

	@Override
	public String getTagName()
	{
		return "TemplateEntryItem";
	}

	/** The unique id of the template version the entries were made with. */
	public String getTemplateId()
	{
		return templateId;
	}

	/** The entries made through the template in this event. */
	public DataList getEntries()
	{
		return entries;
	}

	@Override
	public String getTypeDescription()
	{
		return "Template";
	}

	/**
	 * The template's name (a placeholder when the device does not hold it), then the first
	 * summary line of each entry made through it.
	 */
	@Override
	public DataList getSummaryLines(Patient patient)
	{
		Template template = Template.lookupByVersionId(templateId);
		DataList lines = DataList.listOf(new String[] {
			template == null ? TranslationCalls.translate("Template not available") : template.getName2() });
		for (int i = 0; i < entries.size(); i++)
		{
			SummaryProvider entry = (SummaryProvider) entries.get(i);
			DataList entryLines = entry.getSummaryLines(patient);
			lines.add(DataList.isNullOrEmpty(entryLines) ? entry.getTypeDescription() : entryLines.first());
		}
		return lines;
	}

	public void addEntry(AbstractClinicalEntry entry)
	{
		entries.add(entry);
	}

	/**
	 * @return the entries of every TemplateEntryItem in the list; other items add nothing
	 */
	public static DataList entriesOf(DataList responses)
	{
		DataList result = new DataList();
		for (int i = 0; i < DataList.sizeSafe(responses); i++)
		{
			Object response = responses.get(i);
			if (response instanceof TemplateEntryItem)
			{
				result.addAll(((TemplateEntryItem) response).getEntries());
			}
		}
		return result;
	}
}
