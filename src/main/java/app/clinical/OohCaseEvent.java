package app.clinical;

import java.util.Hashtable;

/**
* This class comprises an event relating to a case.
**/

public final class OohCaseEvent
	extends UniqueEntity {
	
	/** when the event was created in the database **/
	private FuzzyDate created = null;
	
	/** the date that the event happened **/
	private FuzzyDate eventDate = null;
	
	/** 
	 * the type of event this is.
	 * @see app.clinical.TriageStatusCodes
	 */
	private long eventCode = -1;
	
	/** who it was / anything non-categorical of interest. Could be null. **/
	private String notes = null;		
		
	/** the priority of the event, if applicable **/
	private String priorityUniqueId= null;
	
	/** creates a new OohCaseEvent **/
	public static OohCaseEvent create(FuzzyDate eventDate,long eventCode,String notes){
		OohCaseEvent event = new OohCaseEvent();
		event.initNew();
		
		event.eventDate = eventDate;		
		event.eventCode = eventCode;
		// Newlines become "<BR>" so stored notes hold no line breaks. readFrom does not convert
		// them back.
		event.notes = StringUtils.replaceCharWith(notes,'\n',"<BR>"); // so notes can be multi-line
		// created is the record time, separate from eventDate, which is when the event happened.
		event.created = FuzzyDate.now();			
		
		return event; 
	}	
	
	/**
	 * Writes out the fields of the object.
	 * Usually, you'd have "writeTo(tag,full)" here as well in a derived class.
	 * @param tag XmlTag
	 * @param full boolean
	**/
	public void writeTo(XmlTag tag,boolean full) {
		
		tag.setDateTimeAttribute("Created",created);
		tag.setDateTimeAttribute("DtEvent",eventDate);
		// -1 marks an unset code and is passed as the default.
		tag.setLongAttributeWithDefault("EventCode",Long.valueOf(eventCode),-1);
		tag.setAttributeIfNotBlank("notes",notes);		
		tag.setAttributeIfNotBlank("PriorityUniqueId",priorityUniqueId);
		
		
	}
	/**
	 * Reads the fields of the object.
	 * Usually, you'd have "readFrom(tag)" here as well in a derived class.
	 * @param tag XmlTag
	**/
	public void readFrom(XmlTag tag) {
		
		created = tag.getDateTimeRaw("Created");
		eventDate = tag.getDateTimeRaw("DtEvent");
		eventCode = tag.getLongAttribute("EventCode");		
		notes = tag.getAttribute("notes");    	
    	priorityUniqueId = tag.getAttribute("PriorityUniqueId");
		
	}              
	/**
	 * Returns the tag-name. This must be overriden in the derived class.
	 * @return String
	**/
	public String getTagName() {
		return "OohCaseEvent";
	}
	/**
	* Create a new entity of this type.
	**/
	public UniqueEntity createEmpty() {
		return new OohCaseEvent();
	}    
    
    /** returns the date/time **/
	public FuzzyDate getCreated() {
		// Returns the creation time, not a name.
		return created;
	}
	
	/** return the date the event happened **/
	public FuzzyDate getLocationName(){
		// Returns the event date, which OohCaseEventSortKey sorts on.
		return eventDate;
	}
	
	/** returns the event code **/
	public long getEventCode(){
		return eventCode;
	}
	
	/** returns the notes **/
	public String getNotes(){
		return notes;
	}
	
	/** returns the priority unique id **/
	public String getPriorityUniqueId(){
		return priorityUniqueId;
	}
	
	/** returns the event type text **/
	public String getEventTypeName(){		
		KeyValueMap codeTable = TriageStatusCodes.getStatusNames(true);
		// The code is cast to int because the name table is keyed by Integer. Values beyond int
		// range wrap.
		Integer key = new Integer((int)eventCode);
		String eventTypeName = (String)codeTable.get(key);		
		// A missing or blank name falls back to "Unknown event type".
		if (StringUtils.isBlank(eventTypeName)==true){
			eventTypeName = "Unknown event type";
		}		
		return eventTypeName;
	}
	
	/** returns the event type text **/
	public static String lookupEventTypeName(int aCode){		
		KeyValueMap codeTable = TriageStatusCodes.getStatusNames(true);
		Integer key = new Integer(aCode);
		String eventTypeName = (String)codeTable.get(key);		
		if (StringUtils.isBlank(eventTypeName)==true){
			eventTypeName = "Unknown event type";
		}		
		return eventTypeName;
	}
	
	/** returns true if the event code is one we know about **/
	public boolean isKnownEventCode(){		
		return TriageStatusCodes.isKeyStatus(eventCode);			
	}
	
	/** 
	 * Looks up the priority of the event, if it can find one.
	 * If a priority id is set but no priority is found, an unknown placeholder priority is returned.
	 */
	public OohCasePriority findPriority(){
		OohCasePriority result = null;
		// find the priority, if there is one 
		result = EntityCache.findOohCasePriority(this.priorityUniqueId);
		// A blank id with no cache hit gives null. A non-blank id not in the cache gives the
		// placeholder, so a dangling id still counts as a priority.
		if (result == null && StringUtils.isBlank(priorityUniqueId) == false){
			result = OohCasePriority.createUnknown();
		}
		return result; // null if there is no priority
	}
	
	public static final FieldComparator sortKey = new OohCaseEventSortKey();
}
