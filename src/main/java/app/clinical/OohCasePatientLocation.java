package app.clinical;

/**
* This class records a patient at a location at a particular time.
**/
public final class OohCasePatientLocation
	extends UniqueEntity {
	
	/** when this location record was created **/
	private FuzzyDate created = null;
	
	/** free-text details of the location they have transferred to **/
	private String notes = null;
	
	/** the address where the patient can now be contacted**/
	private AddressEntity address = new AddressEntity();

	/**
	 * Writes out the fields of the object.
	 * Usually, you'd have "writeTo(tag,full)" here as well in a derived class.
	 * @param tag XmlTag
	 * @param full boolean
	**/
	public void writeTo(XmlTag tag,boolean full) {
		// Notes are left out when blank. The Address child is always written, possibly empty.
		XmlTag addressTag = address.toRecord(full);
		tag.setDateTimeAttribute("Created",created);
		tag.setAttributeIfNotBlank("notes",notes);
		tag.addChild(addressTag);
	}
	/**
	 * Reads the fields of the object.
	 * Usually, you'd have "readFrom(tag)" here as well in a derived class.
	 * @param tag XmlTag
	**/
	public void readFrom(XmlTag tag) {
				
		created = tag.getDateTimeRaw("Created");
    	notes = tag.getAttribute("notes");
    	// A fresh address is made on each read, so a missing Address child leaves it empty rather
    	// than holding the previous one.
    	address = new AddressEntity();
    	XmlTag addressTag = tag.getSingleChildByName("Address");
    	if (addressTag != null){
    		address.fromData(addressTag);
    	}
		
	}
	/**
	 * Returns the tag-name. This must be overriden in the derived class.
	 * @return String
	**/
	public String getTagName() {
		return "OohCasePatientLocation";
	}
	/**
	* Create a new entity of this type.
	**/
	public UniqueEntity createEmpty() {
		return new OohCasePatientLocation();
	}
    
    /** returns the notes **/
	public String getNotes() {
		// Returns the notes, not a name.
		return notes;
	}
	
	public AddressEntity getLocationName(){
		// Returns the address. It is never null, as it starts as a new AddressEntity and readFrom
		// resets it to one.
		return address;
	}
	
	public FuzzyDate getCreated(){
		return created;
	}
	
	/** returns true if the event has some notes **/
	public boolean hasNotes(){
		return !StringUtils.isBlank(notes);
	}
	
	public static final FieldComparator sortKey = new OohCasePatientLocationSortKey();
	
}
