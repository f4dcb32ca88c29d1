/*
 * Collects clinical entries recorded against one template id and indexes them four ways. One index
 * maps each template version to the events that used it, and another maps each event to its
 * versions. A third holds each event's entries, and a fourth maps each coded question entry to its
 * linked answers. register is the only method that adds data: it lifts child events to their
 * parents, updates both version indexes, then stores the entry. equals and hashCode use only the
 * template id.
 */
package app.clinical;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds the entries recorded against a single template, indexed by event and by template key,
 * ready to be displayed as groups in the summary box.
 */
public class TemplateGroup
{
	/**
	 * Comparator which sorts groups by their event date */
	public static final FieldComparator EVENT_DATE_KEY = new TemplateDateKey();
	
	/**
	 * templateId is the only field used by equals and hashCode. Changing it while the group sits
	 * in a hashed collection would misplace it.
	 */
	private String templateId = null;
	/**
	 * Filled on the first call to getEventDate and kept from then on.
	 */
	private FuzzyDate dtEvent = null;
	
	/**
	 * Versions are autoboxed to Long. getEventsFor and getTemplateKeysFor look them up the same
	 * way, so the key types match.
	 */
	private HashMap eventsByKey = new HashMap(); 	// Key -> Events
	private HashMap keysByEvent = new HashMap();		// Event -> Key's
	private HashMap valuesByQuestion = new HashMap();// Question -> Answers
	private KeyValueMap journalByEvent = new KeyValueMap();//Event -> entries
	
	public TemplateGroup(String templateId)
	{
		this.templateId = templateId;
	}
	
	public String getTemplateName()
	{
		Template template = Template.findLatestOfType(templateId, 0);

		String name = "Unknown Template";
		if(template != null)
		{
			name = template.getName2();
		}

		return name;
	}
	
	public String getTemplateSubtitle()
	{
		Template template = Template.findLatestOfType(this.templateId, 0);

		if(template != null)
		{
			return template.getIconUniqueId();
		}

		return null;
	}
	
	public DataList getJournalEntries()
	{
		// A single group can contain many events and this will list data contained in all of these events
		DataList eventKeys = this.journalByEvent.keyList();
		eventKeys.sortBy(AbstractClinicalEntry.DT_EVENT_KEY);
		eventKeys.reverse();
		
		return eventKeys;
	}
	
	public DataList getEventsFor(long key)
	{
		DataList eventsList = new DataList((HashSet)this.eventsByKey.get(key));
		
		eventsList.sortBy(AbstractClinicalEntry.DT_EVENT_KEY);
		eventsList.reverse();
		
		return eventsList;
	}
	
	public DataList getEventKeys()
	{
		DataList list = new DataList(this.eventsByKey.keySet());
		
		// Versions are sorted ascending, then reversed. For example, versions 1, 3 and 2 become
		// [3, 2, 1].
		Collections.sort(list);
		list.reverse();
		
		return list;
	}
	
	public FuzzyDate getEventDate()
	{
		if(this.dtEvent == null)
		{
			// The first event in the newest-first list supplies the date, so this is the most
			// recent event's date.
			DataList events = getJournalEntries();
			Event event = (Event)events.first();
			this.dtEvent = event.getDtEvent();
		}
		
		return this.dtEvent;
	}
	
	/**
	 * Entries recorded against child events are stored against their parent events
	 */
	private Event resolveEvent(AbstractClinicalEntry entry)
	{
		Event event = entry.getEvent();
		
		// Only one level is lifted; a parent that has its own parent is not followed. If
		// getParentEvent gives null, register drops the entry.
		if(!StringUtils.isNullOrEmpty(event.getParentEventId()))
		{
			event =  event.getParentEvent();
		}
		
		return event;
	}
	
	public void register(AbstractClinicalEntry entry, Template template)
	{
		Event event = resolveEvent(entry);
		
		if(event == null)
		{
			// No event to store the entry against
			return;
		}
		
		// Both version indexes are updated before the entry is stored, so every stored event also
		// has at least one version key.
		indexTemplate(template, event);
		
		// 1) Keep the entry with its parents
		EntryCollection parentEntries = (EntryCollection)this.journalByEvent.get(event);
		
		if(parentEntries == null)
		{
			parentEntries = new EntryCollection();
			this.journalByEvent.put(event, parentEntries);
		}
		
		parentEntries.add(entry);
		
		// 2) If this is an answer then keep a link between the question and its answers
		if(entry instanceof ClinicalEvent)
		{
			ClinicalEvent ctv3 = (ClinicalEvent)entry;
			
			DataList linked = ctv3.getLinkedEntries();
			// Registering the same question again replaces its earlier list of answers.
			this.valuesByQuestion.put(ctv3, linked);
		}
	}

	private void indexTemplate(Template template, Event event)
	{
		// 1) Index event by key
		long key = template.getVersion();
		HashSet eventKeys = (HashSet)this.eventsByKey.get(key);
		
		if(eventKeys == null)
		{
			eventKeys = new HashSet();
			this.eventsByKey.put(key, eventKeys);
		}
		
		eventKeys.add(event);
		
		// 2) Key by event
		HashSet keyValues = (HashSet)this.keysByEvent.get(event);
		
		if(keyValues == null)
		{
			keyValues = new HashSet();
			this.keysByEvent.put(event, keyValues);
		}
		
		keyValues.add(key);
	}
	
	public DataList getAnswers(ClinicalEvent entryForQuestion)
	{
		return (DataList)valuesByQuestion.get(entryForQuestion);
	}
	
	public DataList getEntriesOfType(Event event, String type)
	{
		EntryCollection set = (EntryCollection)this.journalByEvent.get(event);
		
		if(set == null)
		{
			return null;
		}
		
		// Gives null when the event has no entries. Otherwise it keeps the entries whose tag name
		// equals type.
		return DataList.filterEqual(set, type, BaseRecord2.TAG_NAME_MAPPER);
	}
	
	public AbstractClinicalEntry findEntry(Event event, String type, TemplateComponent component)
	{
		DataList entries = filterEntries(event, type, component);
		
		return (AbstractClinicalEntry)entries.getSingleOrNull();
	}
	
	public DataList filterEntries(Event event, String type, TemplateComponent component)
	{
		DataList entries = getEntriesOfType(event, type);
		DataList allResults = new DataList();
		
		// A null list from getEntriesOfType ends the loop at once, so the result is then empty,
		// never null.
		for(int i=0; entries != null && i<entries.size(); i++)
		{
			AbstractClinicalEntry entry = (AbstractClinicalEntry)entries.get(i);
			
			if(entry.matchesTemplate(component))
			{
				allResults.add(entry);
			}
		}
		
		return allResults;
	}
	
	public String getTemplateId()
	{
		return this.templateId;
	}

	public void setTemplateId(String templateId)
	{
		this.templateId = templateId;
	}

	/**
	 * Built from templateId alone, so it stays consistent with equals.
	 */
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.templateId == null) ? 0 : this.templateId.hashCode());
		return result;
	}

	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		
		if (obj == null)
		{
			return false;
		}
		
		if (getClass() != obj.getClass())
		{
			return false;
		}
		
		TemplateGroup other = (TemplateGroup) obj;
		
		if (this.templateId == null)
		{
			if (other.templateId != null)
			{
				return false;
			}
		}
		else if (!this.templateId.equals(other.templateId))
		{
			return false;
		}
		
		return true;
	}

	public DataList getTemplateKeysFor(Event event)
	{
		HashSet keys = (HashSet)this.keysByEvent.get(event);
		
		if(keys == null)
		{
			return new DataList();
		}
		
		DataList sortedKeys = new DataList(keys);
		
		// Ascending here, unlike getEventKeys, which returns versions highest first.
		Collections.sort(sortedKeys);
		
		return sortedKeys;
	}
}
