package app.clinical;

import java.util.Collections;

/**
 * This class holds information relating to an Out Of Hours case
**/
public class OohCase 
	extends StorableEntity 
	{	
	/** a simple string patient id number  **/
	private String patientId = null;
	/** fuzzy date of birth... **/
	private FuzzyDate birthDate = null;
	/** gender **/
	private String gender = null;			
	/** the name of the patient **/
	private PersonName2 patientName = null;
	/** unique id of the case **/	
	private String descUniqueId = null;
	/** case type **/
	private String type = null;
	/** when the case was created **/
	private FuzzyDate created = null;
	/** the visit id **/
	private String visitId = null;
	/** the case id number **/
	private long caseId = -1;
	/** 
	 * any events which have happened to this patient's case
	 * Order not guaranteed to be correct; must be sorted
	**/
	private DataList events = null;
	/** all the patient locations that have been recorded **/
	private DataList patientLocations = null;
	
	/**
	 * Orders cases by latest priority, then creation time. Computing a key sorts that case's
	 * events in place.
	 */
	public static final FieldComparator sortKey = new OohCaseSortKey();
	
	/** 
	 * inherted from StorableEntity
	 * @see app.clinical.StorableEntity#getTypeId
	**/
	public int getTypeId() {
		return 60;
	}
	
	/** 
	 * inherited from StorableEntity
	 * @see app.clinical.StorableEntity#getStorableFields
	**/
	public DataList getStorableFields() {
		// Entries come in a fixed order: patient id, then the name's location name, then the given name,
		// with null stored as "". patientName must already be set, as readFrom does.
		DataList dl = new DataList(3);
		
		String locationName = patientName.getLocationName();
		String givenName = patientName.getGivenName();
		
		dl.addFirstNonNull(patientId,"");		
		dl.addFirstNonNull(locationName,"");
		dl.addFirstNonNull(givenName,"");
		return dl;
		
	}

	
	/**
	 * Writes out the fields of the object.
	 * Usually, you'd have "writeTo(tag,full)" here as well in a derived class.
	 * @param tag XmlTag
	 * @param full boolean
	**/
	public void writeTo(XmlTag tag,boolean full) {
		
		// Blank patientId, descUniqueId and type are left out, but Gender and VisitId are always
		// set. The events and locations lists must exist, which readFrom ensures.
		tag.setAttributeIfNotBlank("patientId",patientId);
		tag.setDateTimeAttribute("birthDate",birthDate);
		tag.setAttributeIfNotBlank("OohCaseDescUniqueId",descUniqueId);
		tag.setAttributeIfNotBlank("type",type);
		tag.setDateTimeAttribute("Created",created);
		tag.setAttribute("Gender",gender);
		tag.setAttribute("VisitId",visitId);
		tag.setLongAttribute("CaseId",caseId);
		tag.addChild(this.patientName.toRecord(full));
		writeRecord(tag,full);
		writeEvents(tag,full);
	}
	
	/**
	 * Writes locations in their current list order, which getLatestPatientLocation may have
	 * changed by sorting.
	 */
	protected void writeRecord(XmlTag tag,boolean full){
		int size = patientLocations.size();
		XmlTag locationTag = null;
		OohCasePatientLocation oohLocation = null;		
		for (int i=0;i<size;i++){
			oohLocation = (OohCasePatientLocation)patientLocations.get(i);
			locationTag = oohLocation.toRecord(full);
			tag.addChild(locationTag);
		}
	}
	
	private void writeEvents(XmlTag tag,boolean full){
		int size = events.size();
		XmlTag xmlTag = null;
		OohCaseEvent oohCaseEvent = null;		
		for (int i=0;i<size;i++){
			oohCaseEvent = (OohCaseEvent)events.get(i);			
			xmlTag = oohCaseEvent.toRecord(full);
			tag.addChild(xmlTag);
		}
	}

	/**
	 * Reads the fields of the object.
	 * Usually, you'd have "readFrom(tag)" here as well in a derived class.
	 * @param tag XmlTag
	**/
	public void readFrom(XmlTag tag) {		
		
		this.patientId = tag.getAttribute("patientId");
		this.birthDate = tag.getDateTime("birthDate");		
		this.descUniqueId = tag.getAttribute("OohCaseDescUniqueId");
		this.type = tag.getAttribute("type");
		this.created = tag.getDateTimeRaw("Created");
		this.gender = tag.getAttribute("Gender");
		this.visitId = tag.getAttribute("VisitId");
		this.caseId = tag.getLongAttribute("CaseId");
		
		XmlTag patientNameTag = tag.getSingleChildByName("Name");
		// A fresh name object is made on each read, so nothing from an earlier read survives.
		patientName =new PersonName2();
		this.patientName.fromData(patientNameTag);
		
		readPatientLocations(tag);	
		
		readEvents(tag);
	}
	
	/**
	 * Replaces the list outright. No matching children gives an empty list, never null.
	 */
	private void readPatientLocations(XmlTag tag){
		
		String oohCasePatientLocation = "OohCasePatientLocation";
		
		DataList patientLocationsOriginal = tag.getChildrenByName(oohCasePatientLocation);
		int size = patientLocationsOriginal.size();		
		this.patientLocations = new DataList(size);
		OohCasePatientLocation location = null;
		XmlTag locationTag = null;
		
		for (int i=0;i<size;i++){					
			locationTag = (XmlTag)patientLocationsOriginal.get(i);
			location = new OohCasePatientLocation();
			location.fromData(locationTag);
			this.patientLocations.add(location);
		}
	}
		
	/**
	 * Events keep document order, which is not guaranteed to be chronological, so callers that
	 * need order must sort.
	 */
	private void readEvents(XmlTag tag){		
		String eventString = "OohCaseEvent";		
		DataList eventsOriginal = tag.getChildrenByName(eventString);		
		int size = eventsOriginal.size();		
		this.events = new DataList(size);
		OohCaseEvent oohCaseEvent = null;
		XmlTag eventTag = null;
		
		for (int i=0;i<size;i++){	
			eventTag = (XmlTag)eventsOriginal.get(i);	    	
			oohCaseEvent = new OohCaseEvent();						
			oohCaseEvent.fromData(eventTag);
			this.events.add(oohCaseEvent);
		}
	}

	/**
	 * Returns the tag-name. This must be overriden in the derived class.
	 * @return String
	**/
	public String getTagName() {
		return "OohCase";
	}

	/**
	 * Create a new entity of this type.
	**/
	public UniqueEntity createEmpty() {
		return new OohCase();
	}
	
	/** the location name is really their id number **/
	public String getLocationName(){
		// Despite the name, this returns the patient id, the first storable field.
		return patientId;
	}
	
	/** gets the birthdate **/
	public FuzzyDate getBirthDate(){
		return this.birthDate;
	}
	
	/** gets the gender **/
	public String getGender(){
		return this.gender;
	}
	
	public PersonName2 getPatientName(){
		return this.patientName;
	}
	
	/** gets the description of the case **/
	public String getDescUniqueId(){
		return this.descUniqueId;
	}	
	
	/** gets the case id **/
	public long getCaseId(){
		return this.caseId;
	}	
	
	/** gets the type **/
	public String getType(){
		return this.type;
	}
	
	/** gets the date this OohCase was created **/
	public FuzzyDate getCreated(){
		return this.created;
	}
	
	/**
	* returns the events list itself, not a copy
	**/
	public DataList getEvents(){
		// getLatestPriority sorts this same list in place.
		return this.events;
	}
	
	public DataList getPatientLocations(){
		return this.patientLocations;
	}
	
	/** gets the visit id **/
	public String getVisitId(){
		return this.visitId;
	}
	
	public OohCasePriority getLatestPriority(){
		// Sorts the shared events list in place by event date, then status code position, so every
		// holder of the list sees the new order.
		Collections.sort(this.events,OohCaseEvent.sortKey);
		OohCaseEvent oohCaseEvent = null;
		OohCasePriority oohCasePriority = null;
		// Scans from the latest event back, and the first event with a priority wins. This
		// includes the unknown placeholder for an id missing from the cache. No events, or no
		// priority ids, gives null.
		for (int i=events.size()-1;i>=0;i--){
			oohCaseEvent = (OohCaseEvent)events.get(i);
			oohCasePriority = oohCaseEvent.findPriority();
			if (oohCasePriority != null){
				return oohCasePriority;
			}
		}		
		return null; // we found no priority
	}
	
	/** returns the latest patient location **/
	public OohCasePatientLocation getLatestPatientLocation(){
		// Reorders the stored list in place by creation time, and last() is then taken as the
		// latest.
		Collections.sort(this.patientLocations,OohCasePatientLocation.sortKey);
		// all the collection to be sorted, by date
		OohCasePatientLocation latestLocation = null;
		latestLocation = (OohCasePatientLocation)patientLocations.last(); // get the latest location of the patient
		return latestLocation;
	}
	
	/**
	 * Adds an event to this case.
	**/
	public void addEvent(OohCaseEvent event){
		// Appends without re-sorting. getLatestPriority sorts before reading.
		this.events.add(event);
	}
	
	/**
		Converts this to a data-list.
	*/
	public XmlTag toData(){ return toRecord(false); }
	
	/**
		Convert object / reverse.
	**/
	public void loadFromData(XmlTag tag){
		fromData(tag);
	}
	
	/**
	*	Creates a displayable view
	*/
	@Override
	public CachedMessage createSyncTask(){
		return new SaveOohCaseEventTask(this);
	}
	
	/**
	* remaps the unique ids of the events using the given map of
	* (tag name, old unique id) pairs to new unique ids.
	**/
	public void remapUniqueIds(KeyValueMap unmapList){
		
		OohCaseEvent oohCaseEvent = null;
		String oldEventUniqueId = null;
		String newEventUniqueId = null;
		String tagName = null;
		Pair pair = null;
		
		// The lookup key is (event tag name, old unique id). Events absent from the map keep their
		// id, and remapped ones are marked not dirty.
		for (int i=0;i<events.size();i++){
			oohCaseEvent = (OohCaseEvent)events.get(i);
			oldEventUniqueId = oohCaseEvent.getUniqueId();
			tagName = oohCaseEvent.getTagName();
			pair = new Pair(tagName,oldEventUniqueId);
			newEventUniqueId = (String)unmapList.get(pair);
			if (newEventUniqueId != null){
				oohCaseEvent.setUniqueId(newEventUniqueId);
				oohCaseEvent.setDirty(false);
			}
		}
		
	}
	
	/**
	 * finds the oohcase with the given unique id.
	**/
	public static OohCase findByUniqueId(String uniqueId){
		DataList list = EntityCache.listOohCases();
		OohCase oohCase = null;
		OohCase result = null;
		// There is no early exit, so with duplicate ids the last match wins, and no match returns
		// null. Every cached case needs a non-null unique id.
		for (int i=0;i<list.size();i++){
			oohCase = ((OohCase)list.get(i));
			if (oohCase.getUniqueId().equals(uniqueId)){
				result = oohCase;
			}			
		} 
		
		return result;
	}
	
	/**
	* Returns true or false depending on whether this case has the given event type.
	**/
	public boolean hasEventType(int eventType){
		boolean result = false;
		
		OohCaseEvent event = null;
		for (int i=0;i<events.size();i++){
			event  = (OohCaseEvent)events.get(i);
			// The int type is widened to long for the comparison. A case with no events gives
			// false.
			if (eventType == event.getEventCode()){
				result = true;
			}			
		}
		return result;
	}	
	
	public String toString(){
		return super.toString() + "[CaseId=" + caseId+ "]";
		
	}
	
	@Override
	public DisplayableMessage createAdapter(){
		// Editing uses the same view as display.
		return createSyncTask();
	}
	


}
