package app.clinical;

/**
* represents a priority that we can set out-of-hours cases with.
**/
public final class OohCasePriority
	extends LinkedItem  
	 {
	
	/** textual description of the priority **/
	private String description = null;
	
	/** a colour value **/
	private long colour = -1;

	/** the icon for this priority **/
	private String iconUniqueId = null;
	
	/** The numeric priority of this. **/
	private long priority = -1;	
	
	/** true if this is marked as a dummy field **/
	private boolean isDummy = false;
	
	/** creates a dummy field to be used when we can't find a corresponding priority **/
	public static OohCasePriority createUnknown(){
		// This placeholder is returned by findPriority for an id not found in the cache. Priority
		// and colour stay -1 and no icon is set.
		OohCasePriority oohCasePriority = new OohCasePriority();
		oohCasePriority.isDummy = true;
		oohCasePriority.description = "*** Unknown priority ***";		
		return oohCasePriority;
	}

	/**
	 * Writes out the fields of the object.
	 * Usually, you'd have "writeTo(tag,full)" here as well in a derived class.
	 * @param tag XmlTag
	 * @param full boolean
	**/
	public void writeTo(XmlTag tag,boolean full) {
		// This is only logged, and the dummy is still written. isDummy itself is never written, so
		// it is lost on reading back.
		if (isDummy == true){
			Log.debug("Should not be writing out a dummy priority.");
		}
		tag.setAttributeIfNotBlank("description",description);
		// -1 means unset and is passed as the default. readFrom restores -1 when the attribute is
		// absent.
		tag.setLongAttributeWithDefault("colour",Long.valueOf(colour),-1);
		tag.setAttributeIfNotBlank("IconUniqueId",iconUniqueId);
		tag.setLongAttributeWithDefault("Priority",Long.valueOf(priority),-1);
	}
	
	/**
	 * Reads the fields of the object.
	 * Usually, you'd have "readFrom(tag)" here as well in a derived class.
	 * @param tag XmlTag
	**/
	public void readFrom(XmlTag tag) {
		
		description = tag.getAttribute("description");
		colour = tag.getLongAttributeOr("colour",-1L);		
		iconUniqueId = tag.getAttribute("IconUniqueId");
		priority = tag.getLongAttributeOr("Priority",-1L);		
		
	}
	/**
	 * Returns the tag-name. This must be overriden in the derived class.
	 * @return String
	**/
	public String getTagName() {
		return "OohCasePriority";
	}
	/**
	* Create a new entity of this type.
	**/
	public UniqueEntity createEmpty() {
		return new OohCasePriority();
	}

	/** gets the description **/	
	public String getDescription(){
		return this.description;
	}
	
	/** the colour **/
	public long getColour(){
		return this.colour;
	}
	
	public String getIconUniqueId(){
		return this.iconUniqueId;
	}
	
	public long getPriority(){
		return priority;
	}
	
	public int getTypeId(){
		return 62;
	}
	
	public DataList getStorableFields(){
		// There are no storable fields, unlike OohCase.
		return new DataList(0);
	}
	
}
