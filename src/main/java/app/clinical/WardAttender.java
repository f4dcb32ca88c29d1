package app.clinical;

/**
 * An attendance on a ward, linked to a patient and a location.
 */
public class WardAttender extends ItemFilterBase implements Described, MovableItemList,NameProvider {	
    // =========================================================================
    // STATE
    // =========================================================================
	/**
	 * The sort order of this entity.
	 */
	private static final int SORT_ORDER_CODE = 4;
	
	/**
	 * The patient uniqueId
	 */
	private String patientUniqueId = "";
	
	/**
	 * The ward uniqueId
	 */
	private String locationUniqueId = "";
	
	/**
	 * The date of arrival on the ward
	 */
	private FuzzyDate dtArrival = FuzzyDate.maxValue();
	
	/**
	 * The date of departure from the ward
	 */
	private FuzzyDate dtDeparture = FuzzyDate.maxValue();
	
    /**
     * User and date that this entity was marked for deletion.
     */
    private StaffDateValue deletion = StaffDateValue.empty();
	
	@Override
	public String getEntityDisplayName() {
		return "Ward Attender";
	}
	
    @Override
    public int getClassId() {
        // Must stay equal to the class id passed to findEntities in findByUniqueId.
        return 85;
    }

	/**
	 * Save the custom state for this entity
	 * @param dataTag the tag to store the state in
	 * @param isSave True if this is being stored by a save
	 */
	@Override
	public void save(XmlTag dataTag, boolean isSave) {
	    // Attribute names here must match the ones load reads back; a renamed key would load as
	    // its default.
	    dataTag.setAttribute("PatientUniqueId", this.patientUniqueId);
        dataTag.setAttribute("LocationUniqueId", this.locationUniqueId);
        dataTag.setDateTimeAttribute("DtArrival", this.dtArrival);
        dataTag.setDateTimeAttribute("DtDeparture", this.dtDeparture);
        this.deletion.save(dataTag, "deleted");
    }

    /**
     * Load the custom state for this entity
     * @param dataTag the tag used to store the state in
     */
	@Override
	public void load(XmlTag dataTag) {
		// A missing id attribute loads as an empty string, the same value a new record starts
		// with.
		this.patientUniqueId = dataTag.getAttributeOr("PatientUniqueId", "");
		this.locationUniqueId = dataTag.getAttributeOr("LocationUniqueId", "");
		this.dtArrival = dataTag.getDateTimeValueOrDefault("DtArrival");
		this.dtDeparture = dataTag.getDateTimeValueOrDefault("DtDeparture");
        // Loads into the StaffDateValue already held instead of replacing it, so anyone holding
        // the object from getDeletion sees the change. A missing date becomes maxValue, the same
        // date StaffDateValue.empty() gives a new record.
        this.deletion.loadWithDefault(dataTag, "deleted", FuzzyDate.maxValue());
	}
    
    /**
     * Get the XML tag for this entity - must not include any child tags relating to the
     * relationships to other entities, just custom state.
     * @return the tag name
     */
    @Override
    public String getTagName() {
        return "WardAttender";
    }
    
    /**
     * Get the sort order of this entity.
     * @return the value to sort by.
     */
	public int getSortOrder() {
		return SORT_ORDER_CODE;
	}

	/**
	 * @return the patientUniqueId
	 */
	@Override
	public String getPatientUniqueId() {
		return this.patientUniqueId;
	}

	/**
	 * @param patientUniqueId the patientUniqueId to set
	 */
    public void setPatientUniqueId(String patientUniqueId) {
		this.patientUniqueId = patientUniqueId;
	}

	/**
	 * @return the locationUniqueId
	 */
	public String getLocationUniqueId() {
		return this.locationUniqueId;
	}
	
	/**
	 * @param locationUniqueId the locationUniqueId to set
	 */
	public void setLocationUniqueId(String locationUniqueId) {
		this.locationUniqueId = locationUniqueId;
	}

	/**
	 * @return the dtArrival
	 */
	public FuzzyDate getDtArrival() {
		return this.dtArrival;
	}

	/**
	 * @param dtArrival the dtArrival to set
	 */
	public void setDtArrival(FuzzyDate dtArrival) {
		this.dtArrival = dtArrival;
	}
	
	/**
	 * @return the dtDeparture
	 */
	public FuzzyDate getDtDeparture() {
		return this.dtDeparture;
	}

	/**
	 * @param dtDeparture the dtDeparture to set
	 */
	public void setDtDeparture(FuzzyDate dtDeparture) {
		this.dtDeparture = dtDeparture;
	}
	
	/**
	 * @return the deletion state for this entity.
	 */
	public StaffDateValue getDeletion() {
	    return this.deletion;
	}

	/**
	 * @param deletion the user who marked this entity for deletion and date
	 */
	public void setDeletion(StaffDateValue deletion) {
	    this.deletion = deletion;
	}

	@Override
	public DataList getStorableFields() {
		// Only the patient id is listed; the location and dates are not part of the storable
		// fields.
		final DataList fields = new DataList();
        fields.add(this.patientUniqueId);
        return (fields);
	}

	@Override
	public String getTitle() {
		return TranslationCalls.translate("Ward Attender"); 
	}

	@Override
	public String getSubtitle() {
		return "";
	}

	/**
	 * Can this record still be edited?
	 * 
	 * @return true when the record is neither deleted nor departed
	 */
	@Override
	public boolean isNewRecord() {
	    // Editable only while both checks fail, so marking the record deleted locks it even before
	    // departure.
	    return (!isDeleted()) && !hasDeparted();
	}

	/**
	 * Is this attender marked as deleted?
	 * @return true if deleted
	 */
	public boolean isDeleted() {
	    return this.deletion.hasDate();
	}
	
    /**
     * Has this attender left the ward?
     * 
     * @return True if the record has a departure date.
     */
    public boolean hasDeparted() {
        return (this.dtDeparture.isValid());
    }

	/**
	 * @return false
	 */
	@Override
	public boolean isSynced() {
		return false;
	}

    /**
     * Find the entities with the given uniqueId.
     * @param uniqueId the uniqueId of the record to return
     * @return the list of entities that match the query (should be just one).
     */
    public static DataList findByUniqueId(String uniqueId) {
        // 85 is this entity's class id, as returned by getClassId.
        return (EntityDatabase.getInstance().findEntities(85, uniqueId));
    }

	@Override
	public String getLocationName() {
		// Gives the raw location uniqueId without resolving a name, which Described allows.
		return getLocationUniqueId();
	}
	
	/**
	 * Locally stored only
	 * @return false
	 */
	@Override
	public boolean isStorable() {
		return false;
	}
	
	/**
	 * @return the sort order for the leaf list
	 */
	@Override
	public int getOrder() {
		// Leaf list position; WardStay uses 200, so the two types keep separate places in the
		// list.
		return 256;
	}
	
	/**
	 * @return true if observations are enabled for patients
	 */
	@Override
	public boolean isFilterActive() {
		// Depends only on a global setting, not on any state of this record.
		return PatientListFactory.isObsEnabledForPatients();
	}
}
