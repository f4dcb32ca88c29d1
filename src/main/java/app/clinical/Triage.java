/*
 * Triage record for a patient, holding a numeric category, optional patient category, staff id,
 * date and a cache flag, written to and read from one XML tag. create and
 * createWithPatientCategory build new instances, and sync goes through a SaveTriageTask from
 * createSyncTask, which createAdapter also returns. Its record-state overrides are fixed or tied
 * to fields: it is never synced, counts as new only when included in the cache, and is valid only
 * when not dirty.
 */
package app.clinical;

public final class Triage extends RefreshableEntity
{
	public final static String TAG_NAME = "Triage";

	public static final String TRIAGE_CATEGORY_KEY = "TriageCategory";
	public static final String PATIENT_CATEGORY_KEY = "PatientCategory";
	public final static String TRIAGED_BY_STAFF_KEY = "TriagedByStaffUniqueId";
	public static final String PATIENT_UNIQUE_ID_KEY = "PatientUniqueId";
	public final static String TRIAGE_DATE_TIME_KEY = "TriageDateTime";
	public final static String INCLUDE_IN_CACHE_KEY = "IncludeInCache";

	/**
	 * Category values run from 0 to 6; the field itself is a long, its setter takes any value, and
	 * the default is 0.
	 */
	public final static int CATEGORY_0 = 0;
	public final static int CATEGORY_1 = 1;
	public final static int CATEGORY_2 = 2;
	public final static int CATEGORY_3 = 3;
	public final static int CATEGORY_4 = 4;
	public final static int CATEGORY_5 = 5;
	public final static int CATEGORY_6 = 6;


	private long triageCategory		= 0;
	private String patientCategory	= "";
	private String triagedByStaffId	= "";
	private String patientUniqueId 	= null;
	/**
	 * New instances start dated now; fromData replaces this with whatever the tag holds.
	 */
	private FuzzyDate triageDateTime = FuzzyDate.now();
	private boolean includeInCache		= false;


	public static Triage create
	(
	    String patientUniqueId,
	    String triagedByStaffId,
	    FuzzyDate triageDateTime,
	    long triageCategory,
	    boolean includeInCache
	){
		// Same as createWithPatientCategory with an empty patient category, which writeRecord then
		// leaves out.
		return
		    createWithPatientCategory(patientUniqueId,
			                        triagedByStaffId,
			                        triageDateTime,
			                        triageCategory,
			                        "",
			                        includeInCache
		                            );
	}

	public static Triage createWithPatientCategory
	(
	    String patientUniqueId,
	    String triagedByStaffId,
	    FuzzyDate triageDateTime,
	    long triageCategory,
	    String patientCategory,
	    boolean includeInCache
	){
		var newInstance =
		    new Triage();

		// Set up as a new entity first, then each argument is copied into its field unchanged,
		// with no check on the category range.
		newInstance.initNew();
		newInstance.assignPatientUniqueId(patientUniqueId);
		newInstance.setTriagedByStaffId(triagedByStaffId);
		newInstance.setTriageDateTime(triageDateTime);
		newInstance.setTriageCategory(triageCategory);
		newInstance.setPatientCategory(patientCategory);
		newInstance.setIncludeInCache(includeInCache);

		return newInstance;
	}

	@Override
	public int getClassId()
	{
		return 51;
	}

	@Override
	public XmlTag toData()
	{
		return toRecord(false);
	}

	public void loadFromStore( XmlTag xmlData )
	{
		loadRecord(xmlData);
	}

	@Override
	public DataList getStorableFields()
	{
		return new DataList();
	}

	@Override
	public CachedMessage createSyncTask()
	{
		return new SaveTriageTask(this);
	}

	@Override
	public void writeRecord( XmlTag xmlData, boolean syncAll )
	{
		// The category is always written; blank strings are omitted, the date is written only when
		// set and the cache flag only when true, so a false flag or blank field leaves no
		// attribute behind.
		xmlData.setLongAttribute(TRIAGE_CATEGORY_KEY, triageCategory);
		xmlData.setAttributeIfNotBlank(PATIENT_CATEGORY_KEY,    patientCategory);
		xmlData.setAttributeIfNotBlank(TRIAGED_BY_STAFF_KEY, triagedByStaffId);
		xmlData.setAttributeIfNotBlank(PATIENT_UNIQUE_ID_KEY, patientUniqueId);
		xmlData.setDateTimeIfNotNull(TRIAGE_DATE_TIME_KEY, triageDateTime);
		xmlData.setYesIfTrue( INCLUDE_IN_CACHE_KEY, includeInCache);
	}

	@Override
	public void fromData( XmlTag xmlData )
	{
		// Every field is overwritten from the tag, including the date set at construction.
		triageCategory = xmlData.getLongAttribute(TRIAGE_CATEGORY_KEY);
		patientCategory    = xmlData.getAttribute(PATIENT_CATEGORY_KEY);
		triagedByStaffId   = xmlData.getAttribute(TRIAGED_BY_STAFF_KEY);
		patientUniqueId    = xmlData.getAttribute(PATIENT_UNIQUE_ID_KEY);
		triageDateTime = xmlData.getDateTimeRaw(TRIAGE_DATE_TIME_KEY);
		includeInCache		 = xmlData.getFlagAttribute(INCLUDE_IN_CACHE_KEY);
	}

	@Override
	public String getTagName()
	{
		return TAG_NAME;
	}

	@Override
	public UniqueEntity newInstance()
	{
		return new Triage();
	}

	public boolean getRecordStorable() {
		return false;
	}

	public long getTriageCategory()
	{
		return triageCategory;
	}
	public void setTriageCategory( long triageCategory )
	{
		this.triageCategory = triageCategory;
	}

	public String getPatientCategory()
	{
		return patientCategory;
	}
	public void setPatientCategory( String patientCategory )
	{
		this.patientCategory = patientCategory;
	}


	public void setTriagedByStaffId( String triagedByStaffId )
	{
		this.triagedByStaffId = triagedByStaffId;
	}

	public FuzzyDate getTriageDateTime()
	{
		return triageDateTime;
	}
	public void setTriageDateTime( FuzzyDate triageDateTime )
	{
		this.triageDateTime = triageDateTime;
	}

	public boolean isIncludeInCache()
	{
		return includeInCache;
	}

	public void setIncludeInCache( boolean includeInCache )
	{
		this.includeInCache = includeInCache;
	}

	@Override
	public boolean isNewRecord()
	{
		// Tied to the cache flag, so setIncludeInCache also changes whether the record counts as
		// new.
		return includeInCache;
	}

	@Override
	public boolean isValidRecord()
	{
		// Valid exactly while the entity is not dirty.
		return !getDirty();
	}

	@Override
	public boolean isSynced() {
		// Fixed at false regardless of state.
		return false;
	}


	/**
	 * Gets the unique id of the patient associated with the triage.
	 *
	 * @return the unique id of the associated patient.
	 */
	@Override
	public String getPatientUniqueId()
	{
		return patientUniqueId;
	}

	/**
	 * Sets the unique id of the patient associated with the triage.
	 *
	 * @param patientUniqueId - the unique id of the associated patient.
	 */
	public void setPatientUniqueId( String patientUniqueId )
	{
		this.patientUniqueId = patientUniqueId;
	}

	/**
	 * Sets the associated patient from the unique id of the given
	 * patient entity.
	 *
	 * @param instance - the associated patient.
	 */
	public void setPatient( PatientEntity instance )
	{
		// Copies only the entity's unique id; the instance must be non-null.
		patientUniqueId = instance.getUniqueId();
	}

	/**
	 * Assigns the id of the patient associated with the triage.
	 */
	public void assignPatientUniqueId(String patientUniqueId) {
		this.patientUniqueId = patientUniqueId;
	}

	public String getEntityTypeName() {
		return "Triage";
	}

	@Override
	public DisplayableMessage createAdapter() {
		// Builds a new SaveTriageTask on each call, as createSyncTask does.
		return this.createSyncTask();
	}

}
