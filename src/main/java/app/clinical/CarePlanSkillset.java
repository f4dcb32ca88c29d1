/*
 * Records that a care plan needs a skillset, storing the care plan's id, the skillset's id and,
 * once the link is removed, a value in eventRemoved. The XML round trip writes eventRemoved only
 * when it is not blank. findForCarePlan scans the patient's skillsets for those whose carePlanId
 * equals the plan's unique id, and leaves out removed ones unless includeRemoved is true. The
 * skillset id is resolved to a PrunitChoice on each call, and onResult registers the same id with
 * a ReferenceDataLinker.
 */
package app.clinical;

public class CarePlanSkillset extends AbstractClinicalEntry implements ResultCallback
{
   // //////////////////////////////
   // INSTANCE VARIABLES
   // //////////////////////////////

   private String carePlanId = "";

   private String skillset = "";

   /**
    * A non-blank value marks the link as removed; a blank value means it is active.
    */
   private String eventRemoved = "";
   
   
   // //////////////////////////////
   // PROPERTY HANDLING
   // //////////////////////////////

   private static final String KEY_CP_ID = "CPId";

   private static final String KEY_CP_SKILLSET = "CPSkillset";

   private static final String KEY_EVENT_REMOVED = "EventRemoved";

   public static final String TAG_NAME = "CarePlanSkillset";


   // //////////////////////////////
   // BUSINESS LOGIC
   // //////////////////////////////

   @Override
   public UniqueEntity newInstance()
   {
      return new CarePlanSkillset();
   }

   @Override
   public String getTagName()
   {
      return TAG_NAME;
   }

   @Override
   public void writeTo(XmlTag tag, boolean isTemplate)
   {
     tag.setAttribute(KEY_CP_ID, carePlanId);
	  tag.setAttribute(KEY_CP_SKILLSET, skillset);
	  tag.setAttributeIfNotBlank(KEY_EVENT_REMOVED, eventRemoved);
	}

	@Override
	public void readFrom(XmlTag tag)
	{

	  carePlanId = tag.getAttribute(KEY_CP_ID);
	  skillset = tag.getAttribute(KEY_CP_SKILLSET);
	  eventRemoved = tag.getAttribute(KEY_EVENT_REMOVED);
	}

	public PrunitChoice getSkillsetLookup(){
	// The skillset id is resolved through PrunitChoice, not a dedicated skillset lookup.
	return PrunitChoice.getById(skillset);
	}
   
	public static DataList findForCarePlan(CarePlan carePlan, boolean includeRemoved) {
		DataList results = new DataList();
		String carePlanId  = carePlan.getUniqueId();
	    DataList all = carePlan.getPatient().getSkillsets();
	    
	    for (int i = 0, ix = all.size(); i < ix; i += 1) {
	    	CarePlanSkillset skillset = (CarePlanSkillset) all.get(i);
	    	// Entries for other plans are skipped first; then a non-blank eventRemoved excludes a
	    	// matching entry unless includeRemoved is true, so with includeRemoved false a removed
	    	// link for this plan is left out.
	    	if (!skillset.getCarePlanId().equals(carePlanId))
	    		continue;
	    	else if (!includeRemoved && !StringUtils.isBlank(skillset.getEventRemoved()))
	    		continue;
	    	else
	    		results.add(skillset);
	    }

	    return results;
	}

	// //////////////////////////////
   // VARIABLES
   // //////////////////////////////


	public String getCarePlanId()
	{
	   return carePlanId;
	}

	public void setCarePlanId(String carePlanId)
	{
	   this.carePlanId = carePlanId;
	}
	
	/** The skillset's unique id. */
	public String getSkillsetUniqueId()
	{
		return skillset;
	}

	public PrunitChoice getSkillset()
	{
	   // Looked up again on every call; this object keeps only the id.
	   return getSkillsetLookup();
	}

	public void setSkillset(String skillset)
	{
	   this.skillset = skillset;
	}
	
	public String getEventRemoved()
	{
	   return eventRemoved;
	}

	public void setEventRemoved(String eventRemoved)
	{
	   this.eventRemoved = eventRemoved;
	}

	
	// //////////////////////////////
   // IMPLEMENTATION
   // //////////////////////////////
	
	 /**
     * Adds the skillset id to the linker
     * @param linker the lookups
     */
	@Override
	public void onResult(ReferenceDataLinker linker) {
		// Registers the raw skillset id, the same one getSkillsetLookup passes to
		// PrunitChoice.getById.
		linker.addId(skillset);
		
	}


}
