package app.clinical;

/**
 * Gathers a patient's template responses: the entries made through a template, one
 * TemplateEntryItem per template and event.
 */
public final class TemplateResponseCollector
{
	private TemplateResponseCollector()
	{
	}

	/**
	 * @param patient the patient whose entries are read
	 * @param events the events to look in; entries of other events are left out
	 * @return the responses, in the order their first entry was found
	 */
	public static DataList collect(Patient patient, DataList events)
	{
		DataList responses = new DataList();
		KeyValueMap byKey = new KeyValueMap();
		DataList entries = patient.getAllEntries();
		for (int i = 0; i < entries.size(); i++)
		{
			Object item = entries.get(i);
			if (!(item instanceof AbstractClinicalEntry) || item instanceof TemplateEntryItem)
			{
				continue;
			}
			AbstractClinicalEntry entry = (AbstractClinicalEntry) item;
			Event event = entry.getEvent();
			if (!entry.hasTemplateEntry() || event == null || (events != null && !events.contains(event)))
			{
				continue;
			}
			String templateId = entry.getTemplateEntryTemplateVersionUid();
			String key = templateId + ";" + event.getUniqueId();
			TemplateEntryItem response = (TemplateEntryItem) byKey.get(key);
			if (response == null)
			{
				response = new TemplateEntryItem(templateId, event);
				byKey.put(key, response);
				responses.add(response);
			}
			response.addEntry(entry);
		}
		return responses;
	}
}
