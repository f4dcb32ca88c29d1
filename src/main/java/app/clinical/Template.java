/*
 * Represents one version of a clinical template, questionnaire, view, protocol or URL item, and
 * keeps a shared cache of all of them in static fields guarded by LOCK. Instances are written to
 * and read from XML tags through writeFields and readFields, and their component list can be
 * dropped and later reloaded in the background. ensureLoaded fills the cache once from the entity
 * database, and cacheTemplates merges or evicts records in two maps (by version id, and by unique
 * id then version) and in one list per type. The public finders call ensureLoaded and build their
 * result lists under LOCK. Other helpers find the templates a patient's data refers to but the
 * cache lacks, group questionnaire items by page, and build the texts and filters used when
 * templates are offered or launched.
 */
package app.clinical;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Each instance is one version: templateUniqueId names the template and version picks the
 * revision, so several instances can share a templateUniqueId.
 */
public class Template extends RefreshableEntity implements TemplateUniqueIdentifiable, MovableItemList {
	
	/**
	 * Sort order applied to the result of getAvailableTemplates.
	 */
	public static final FieldComparator comparator = new UniqueIdKeyExtractor();

	/**
	 * Joins the template id and version in updateUniqueId, so id "abc" at version 3 becomes
	 * "abc_3"; makeCacheKey uses ":" instead.
	 */
	public static final String UNIQUE_ID_SEPARATOR = "_";
	
	/**
	 * Factor used by encodeTypeId to give each type its own band of numbers.
	 */
	public static final int TYPE_ID_MULTIPLIER = 1000;
	
	public static final String ICON_TEMPLATE_PREFIX = "ICON_TEMPLATE_";
	
	public static final String TAG_TEMPLATE = "Template";
		
	/**
	 * Matches the attribute name that writeFields and readFields use for the version.
	 */
	public static final String VERSION_NUMBER_KEY= "VersionNumber";
	/**
	 * Matches the attribute name that writeFields and readFields use for the template unique id.
	 */
	public static final String TEMPLATE_UNIQUE_ID_KEY = "TemplateUniqueId";
	
	//Type values
	public static final int TYPE_TEMPLATE = 0;
	/**
	 * Type codes 0 to 4 each select a cached list in getTypeList; codes 5 and 6 come from
	 * CACHE_LIST_5 and CACHE_LIST_6.
	 */
	public static final int TYPE_QUESTIONNAIRE = 1;
	public static final int TYPE_VIEW = 2;
	public static final int TYPE_PROTOCOL = 3;
	public static final int TYPE_URL = 4;
	/**
	 * Same value as the default of the type field, so a template whose type was never read has no
	 * type list.
	 */
	public static final int NO_TYPE = -1;
	
	/**
	 * CACHE_LIST values share the numbering of the TYPE_ codes; only 5 and 6 select lists of their
	 * own.
	 */
	public static final int CACHE_LIST_0 = 0;
	public static final int CACHE_LIST_1 = 1;
	public static final int CACHE_LIST_2 = 2;
	public static final int CACHE_LIST_3 = 3;
	public static final int CACHE_LIST_4 = 4;
	public static final int CACHE_LIST_5 = 5;
	public static final int CACHE_LIST_6 = 6;
	
	public static final int CACHE_TYPE_2 = 2;

	// Used for the reference data table
	public static final int TEMPLATE_TYPE_TEMPLATE = 0;
	/**
	 * Same numbers as TYPE_TEMPLATE and TYPE_QUESTIONNAIRE.
	 */
	public static final int TEMPLATE_TYPE_QUESTIONNAIRE = 1;
	
	
	/**
	 * Guards initialized, all the type lists and both maps, and also each instance's contents and
	 * contentsLoadPending inside clearContents and getContents.
	 */
	private static final Object LOCK = new Object();
	/**
	 * Both listeners are removed before a reload in ensureLoaded and added again after it, so they
	 * are not registered twice.
	 */
	private static ObsListListener cacheLoader = new ObsListListener();
	private static SessionListener referenceListener = new SessionListener();
	

	/**
	 * Set true only at the end of a successful ensureLoaded; resetInitialized and clearAllCaches
	 * set it false so that the next finder call reloads.
	 */
	private static boolean initialized = false;
	
	/**
	 * One list per type, kept by updateTypeList; the getters return new lists built from these
	 * rather than the lists themselves.
	 */
	private static DataList templatesList = new DataList();
	private static DataList questionnairesList = new DataList();
	private static DataList viewsList = new DataList();
	private static DataList protocolsList = new DataList();
	private static DataList urlsList = new DataList();
	private static DataList typeFiveList = new DataList();
	private static DataList typeSixList = new DataList();
	
	
	/**
	 * Maps templateVersionUniqueId to its Template.
	 */
	private static KeyValueMap templatesByVersionId = new KeyValueMap();
	/**
	 * Maps templateUniqueId to a KeyValueMap from boxed Long version to Template, so lookups must
	 * pass a Long key.
	 */
	private static KeyValueMap templatesByUniqueId = new KeyValueMap();
		
	/**
	 * Bounded list of Throwables recorded by setLoaded and printed by dumpDeletionTraces; its
	 * capacity comes from client configuration.
	 */
	private static DataList recentDeletionTraces = new DataList();
	
	/**
	 * Builds the lookup map used by buildNewTemplates; that map is queried with template version
	 * unique ids.
	 */
	private static final KeyedMapBuilder uniqueIdMapper = new StringKeyExtractor();

	//Xml fields	
	private String templateUniqueId = "";
	/**
	 * Stays -1 until readFields or setVersion supplies a version.
	 */
	private long version = -1L;
	private String name = null;
	private String description = null;
	private String categories = null;
	private String iconUniqueId = null;
	private boolean applicableToMales = false;
	private boolean applicableToFemales = false;
	/**
	 * Ages are counted in days; -1 means no lower limit in matchesDemographics.
	 */
	private long minimumAge = -1L;
	/**
	 * -1 means no upper limit.
	 */
	private long maximumAge = -1L;
	/**
	 * Stays -1 (NO_TYPE) until read, so getTypeList returns null and the template sits only in the
	 * two maps.
	 */
	private int type = -1;
	private FuzzyDate dtDeleted = FuzzyDate.maxValue();
	private String templateVersionUniqueId = null;
	private boolean inactive = false;
	private boolean visible = true;
	private String owner = "";
	private boolean referenceData = false;
	private boolean takeOwnership = false;
	private boolean ownershipRequiresVerification = false;
	private String restrictingReportId = "";
	private boolean onlineConsultation = false;
	
	/**
	 * Null when no components are held: either the tag had no Contents child, or clearContents
	 * dropped them.
	 */
	private DataList contents = null;
	/**
	 * Set by clearContents; while it is set and contents is null, each getContents call submits a
	 * ContentLoader again, and setContents does not clear it.
	 */
	boolean contentsLoadPending = false;

	/**
	 * Used in getAvailableTemplates for role sub code 3: only templates whose key from this
	 * transformer equals TRUE are kept.
	 */
	public static final Transformer defaultFilter = new TemplateMemberKey();

	/**
	 * 4 is the entity kind that ensureLoaded, isLowMemory and dumpDeletionTraces pass to
	 * EntityDatabase.
	 */
	@Override
	public int getCacheKind() { return 4; }
	
	@Override
	public XmlTag toData() { return toXmlTag(false); }
	
	@Override
	public void loadFromData(XmlTag attrs) { parseTag(attrs); }
	
	@Override
	public DataList getStorableFields() {
		String locationKey = getLocationName();
		
		DataList dlReturnValue = new DataList();
		dlReturnValue.add(locationKey);
		dlReturnValue.add("isReferenceData=" + referenceData);
		return dlReturnValue;
	}
	
	public String getLocationName() {
		// Same "id:version" format as makeCacheKey, for example "abc:2".
		return makeCacheKey(this.templateUniqueId, this.version);
	}
	
	/**
	 * Reverses makeCacheKey by taking the text before the first colon, so "abc:2" gives "abc". A
	 * key with no colon makes indexOf return -1, and substring(0, -1) then throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String uniqueIdFromKey(String key) {
		int pos = key.indexOf(":");
		return key.substring(0, pos);
	}
	
	public static String makeCacheKey(String templateUniqueId, long version) {
		return templateUniqueId + ":" + version;
	}
	
	@Override
	public CachedMessage createSyncTask() { return null; }
	
	@Override
	public void writeFields(XmlTag attrs, boolean fullData) {
		attrs.setAttribute("TemplateUniqueId", this.templateUniqueId);
		attrs.setLongAttribute("VersionNumber", this.version);
		attrs.setAttributeIfNotNull("Name", this.name);
		attrs.setAttributeIfNotNull("IconUniqueId", this.iconUniqueId);
		attrs.setAttributeIfNotNull("Description", this.description);
		attrs.setAttributeIfNotNull("Categories", this.categories);
		attrs.setYesIfTrue("ApplicableToMales", this.applicableToMales);
		attrs.setYesIfTrue("ApplicableToFemales", this.applicableToFemales);
		attrs.setLongAttributeWithDefault("MinimumAge", minimumAge, -1);
		attrs.setLongAttributeWithDefault("MaximumAge", maximumAge, -1);
		attrs.setIntAttribute("Type", this.type);
		attrs.setDateTimeAttribute("DtDeleted", this.dtDeleted);
		attrs.setAttributeIfNotBlank("TemplateVersionUniqueId", this.templateVersionUniqueId);
		attrs.setYesIfTrue("Inactive", inactive);
		attrs.setYesIfTrue("Visible", visible);
		attrs.setAttribute("Owner", owner);
		attrs.setYesIfTrue("isReferenceData", referenceData);
		attrs.setYesNoAttribute("TakeOwnership", takeOwnership);
		attrs.setYesNoAttribute("OwnershipRequiresVerification", ownershipRequiresVerification);
		attrs.setAttribute("RestrictingReportId", restrictingReportId);
		attrs.setYesNoAttribute("IsOnlineConsultation", onlineConsultation);
		
		writeContents(attrs);
	}
	
	@Override
	public void readFields(XmlTag attrs) {
		this.templateUniqueId = attrs.getAttribute("TemplateUniqueId");
		this.version = attrs.getLongAttribute("VersionNumber");
		this.name = attrs.getAttribute("Name");
		this.iconUniqueId = attrs.getAttributeOrEmpty("IconUniqueId");
		this.description = attrs.getAttribute("Description");
		this.categories = attrs.getAttribute("Categories");
		this.applicableToMales = attrs.getFlagAttribute("ApplicableToMales");
		this.applicableToFemales = attrs.getFlagAttribute("ApplicableToFemales");
		this.minimumAge = attrs.getLongAttributeOr("MinimumAge", -1L);
		this.maximumAge = attrs.getLongAttributeOr("MaximumAge", -1L);
		this.type = attrs.getIntAttribute("Type");
		this.dtDeleted = attrs.getDateTimeValueOrDefault("DtDeleted");
		this.templateVersionUniqueId = attrs.getAttribute("TemplateVersionUniqueId");
		this.inactive = attrs.getFlagAttribute("Inactive");
		this.visible = attrs.getFlagAttribute("Visible");
		this.owner = attrs.getAttributeOr("Owner", "");
		this.referenceData = attrs.getFlagAttribute("isReferenceData");
		this.takeOwnership = attrs.getFlagAttributeOr("TakeOwnership", false);
		this.ownershipRequiresVerification = attrs.getFlagAttributeOr("OwnershipRequiresVerification", false);
		this.restrictingReportId = attrs.getAttributeOr("RestrictingReportId", "");
		this.onlineConsultation = attrs.getFlagAttributeOr("IsOnlineConsultation", false);
		
		// Always resets contents: a tag without a Contents child leaves the instance with null
		// contents.
		readContents(attrs);
	}
	
	/**
	 * An empty component list still produces an empty Contents tag, which reads back as an empty
	 * list; null contents produce no tag, which reads back as null.
	 */
	private void writeContents(XmlTag mainTag) {
		DataList records = getContents();
		if (records != null ) {
			// Even if there are no contents, include the flag
			XmlTag contentsTag = new XmlTag("Contents");
			
			TemplateComponent.writeRecords(records, contentsTag);
			mainTag.addChild(contentsTag);
		}
	}
	
	/**
	 * Package-private so code in the same package can re-read only the components. The template is
	 * passed to loadComponents as the owner of the components it builds.
	 */
	void readContents(XmlTag mainTag) {
		XmlTag contentsTag = mainTag.getSingleChildByName("Contents");
		contents = null;
		if (contentsTag != null) {
			contents = TemplateComponent.loadComponents(contentsTag, this);
		}
	}
	
	/**
	 * Returns true only if components were dropped; clearAllContentCaches counts those. After this
	 * call the next getContents submits a ContentLoader.
	 */
	public boolean clearContents() {
		synchronized (LOCK) {
			boolean returnValue = (contents != null);
			contents = null;
			contentsLoadPending = true;
			return returnValue;
		}
	}
	
	@Override
	public String getTagName() { return TAG_TEMPLATE; }

	// **** getters and setters *****
	
	@Override
	public String getTemplateUniqueId() { return this.templateUniqueId; }
	public void setTemplateUniqueId(String templateUniqueId) {
		this.templateUniqueId = templateUniqueId;
	}
	
	public long getVersion() { return this.version; }
	public void setVersion(long version) { this.version = version; }
	
	public String getTemplateVersionUniqueId() { return this.templateVersionUniqueId; }
	public void setTemplateVersionUniqueId(String templateVersionUniqueId) {
		this.templateVersionUniqueId = templateVersionUniqueId;
	}
	/**
	 * While a load is pending and the loader has not yet set contents, this returns null. Callers
	 * that loop with DataList.sizeSafe accept that null; the others below need contents to be
	 * present.
	 */
	public DataList getContents() {
		synchronized (LOCK) {
			loadContentsIfNeeded();
			
			if (this.contents == null) {
				return null;
			}
			// Returns a new list built from the held contents, so callers that add to or remove
			// from the result leave the held list alone.
			return new DataList(this.contents);
		}
	}
	
	/**
	 * Called only from getContents, which already holds LOCK.
	 */
	private void loadContentsIfNeeded() {
		if (this.contents == null && contentsLoadPending) {
			TaskRunner2.execute(new ContentLoader(this));
		}
	}
	
	/**
	 * Not synchronized on LOCK, and it leaves contentsLoadPending unchanged.
	 */
	public void setContents(DataList contents) {
		this.contents = contents;
	}

	/**
	 * getName delegates here.
	 */
	public String getName2() { return this.name; }
	
	public String getDescription() { return this.description; }
	
	public String getIconUniqueId() { return this.iconUniqueId; }
	
	public int getType() { return this.type; }
	
	public FuzzyDate getDtDeleted() { return this.dtDeleted; }
	public void setDtDeleted(FuzzyDate dtDeleted) {
		this.dtDeleted = dtDeleted;
	}
	public boolean isInactive() { return this.inactive; }
	public void setInactive(boolean inactive) {
		this.inactive = inactive;
	}
	public boolean isVisible() { return this.visible; }
	public String getOwner() { return this.owner; }
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public boolean isReferenceData() { return this.referenceData; }
	public void setReferenceData(boolean referenceData) {
		this.referenceData = referenceData;
	}
	public boolean isTakeOwnership() { return this.takeOwnership; }
	public void setTakeOwnership(boolean takeOwnership) {
		this.takeOwnership = takeOwnership;
	}
	public boolean isOwnershipRequiresVerification() { return this.ownershipRequiresVerification; }
	public void setOwnershipRequiresVerification(boolean ownershipRequiresVerification) {
		this.ownershipRequiresVerification = ownershipRequiresVerification;
	}

	public String getRestrictingReportId() { return restrictingReportId; }
	public void setRestrictingReportId(String restrictingReportId) {
		this.restrictingReportId = restrictingReportId;
	}
	public boolean isOnlineConsultation() { return onlineConsultation; }
	public void setOnlineConsultation(boolean onlineConsultation) {
		this.onlineConsultation = onlineConsultation;
	}
	

	// **********************************
	
	// Determine whether or not this is applicable for the patient, based on age and gender
	private boolean matchesDemographics(Patient patient) {

		// Only "M" and "F" are checked against the gender flags; any other gender value passes the
		// gender test.
		String patientGender = patient.getGender();

		// Gender
		if (patientGender.equals("M") && !this.applicableToMales) return false;
		if (patientGender.equals("F") && !this.applicableToFemales) return false;

		// Age
		FuzzyDate dtDOB = patient.getDateOfBirth();
		FuzzyDate today = FuzzyDate.now();
		
		// Age in whole days, with 86400000 ms per day. With minimumAge 365 and maximumAge -1, a
		// patient 400 days old passes and one 300 days old fails.
		long numDaysOld = FuzzyDate.daysBetween(dtDOB, today, 86400000L);

		if (this.minimumAge > -1 && numDaysOld < this.minimumAge) return false;
		if (this.maximumAge > -1 && numDaysOld > this.maximumAge) return false;

		// Passed both tests
		return true;
	}
	

	/**
	 * Searches the version map of all types, not a single type list, and returns the highest
	 * version number.
	 */
	public static Template getLatestByUniqueId(String uniqueId) {
		return findLatestVersion(uniqueId);
	}

		
	// Get a user-friendly description of the Type
	public String getTypeDescription() {
		return describeType(this.type);
	}
	
	/**
	 * Types 5 and 6, NO_TYPE and any other code log an error and return "", so only codes 0 to 4
	 * get a translated name.
	 */
	public static String describeType(int intType) {
		String description = "";

		if (intType == Template.TYPE_TEMPLATE) description = TranslationCalls.translate("Template");
		else if (intType == Template.TYPE_QUESTIONNAIRE) description = TranslationCalls.translate("Questionnaire");
		else if (intType == Template.TYPE_VIEW) description = TranslationCalls.translate("View");
		else if (intType == Template.TYPE_PROTOCOL) description = TranslationCalls.translate("Protocol");
		else if (intType == Template.TYPE_URL) description = TranslationCalls.translate("Url");
		else {
			DiagnosticLog.logErrorMessage("Unexpected type " + intType);
		}
		return description;
	}
	
	/**
	 * Returns a blank instance that the entity framework fills through loadFromData.
	 */
	@Override
	public UniqueEntity getEntity() { return new Template(); }
	/**
	 * shouldEvict and isAvailableFor rely on this: a deleted template is never new, so
	 * isAvailableFor rejects it.
	 */
	@Override
	public boolean isNewRecord() { 
		// Deleted means dtDeleted holds a real date; every other record counts as new.
		if (isDeleted()) {
			// Deleted templates are not treated as new records
			return false;
		} else {
			return true;
		}
	}
	@Override
	public boolean isValidRecord() {
		return !referenceData;
	}
	@Override
	public boolean isSynced() { return false; }
	
	@Override
	public String toString() {
		return super.toString() + ", " + describeFields();
	}

	/**
	 * Holds only a subset of the fields, for logging; contents and flags such as visible or owner
	 * are left out.
	 */
	private String describeFields() {
		StringBuilder sb = new StringBuilder();
		appendField(sb, "templateName", name);
		appendField(sb, "templateDescription", description);
		appendField(sb, "version", version);
		appendField(sb, "dtDeleted", dtDeleted);
		appendField(sb, "type", type);
		appendField(sb, "templateVersionUniqueId", templateVersionUniqueId);
		appendField(sb, "inactive", inactive);
		return sb.toString();
 	}


	/**
	 * Type -1 (NO_TYPE) yields 4 and type 6 yields 7004. Codes from 0 to 6 stay 1000 apart, so
	 * each one gets its own range.
	 */
	public static int encodeTypeId(int intType) {
		// Given a numeric type, return a number that is unique on this template
		// Type 0 yields 1004, type 1 yields 2004, etc.
		return (intType + 1) * TYPE_ID_MULTIPLIER + 4;
	}

	/**
	 * Call after setting templateUniqueId and version; findByUniqueId compares against the value
	 * set here, not against templateUniqueId.
	 */
	public void updateUniqueId() {
		this.setUniqueId(this.templateUniqueId + UNIQUE_ID_SEPARATOR + this.version);
	}
	@Override
	public String getPatientUniqueId() {
		return null;
	}


	// Could the patient see it, assuming demographics were ok?
	public boolean isLive() {
		// Ignores visibility and demographics; filterAvailable and getLatestByType use this check
		// alone.
		return !isDeleted() && !inactive;
	}
	public boolean isDeleted() {
		// Has a deleted date been provided ? (an unset one reads as the max sentinel, not valid)
		return dtDeleted.isValid();
	}
	
	/**
	 * Checks run in order: demographics, then not deleted, then live (not deleted and not
	 * inactive), then visible. Any failing check returns false.
	 */
	public boolean isAvailableFor(Patient patient) {
		if (!matchesDemographics(patient)) {
			return false;
		}
		
		if (!isNewRecord()) return false;
		if (!isLive()) return false;
		if (!visible) return false;
		
		return true;
	}
	
	/**
	 * Runs all its steps under LOCK, so concurrent finders wait for one load. Listeners are
	 * detached first so no update arrives while the caches are rebuilt. If the query throws,
	 * initialized stays false and the listeners stay detached, so the next call tries again.
	 */
	private static void ensureLoaded() {
		synchronized (LOCK) {
			if (initialized) {
				return;
			}
			
			EntityDatabase.getInstance().removeListener(cacheLoader, 4);
			PatientCache.removeListener(referenceListener);
			clearAllCaches();
			
			if (ClientProperties.getBoolean(ConfigKey.TEMPLATE_INIT_LOGGING)) {
				long count = EntityDatabase.getInstance().getCount(4);
				Log.info("I have " + count + " templates");
			}
			
			NodeFilter filter = null;
			// Passing -1 makes isLowMemory compare the database count of templates with the
			// threshold. When that count is over the threshold, a disabled ContentsFilter goes to
			// the query and every cached template is stored with its components dropped, to be
			// reloaded on demand.
			if (isLowMemory(-1)) {
				filter = new ContentsFilter();
				filter.setEnabled(false);
			}
			cacheTemplates(EntityDatabase.getInstance().queryEntities(4, filter), filter != null);
			
			// Set only after the caches are filled, so a call that fails part way leaves the next
			// call to reload.
			initialized = true;
			
			if (ClientProperties.getBoolean(ConfigKey.TEMPLATE_INIT_LOGGING)) {
				long count = Template.templatesByUniqueId.size();
				Log.info("I have " + count + " keys in hmTemplateIdAndVersionToTemplate");
			}
			
			// Listen for updates to this cache
			EntityDatabase.getInstance().addListener(cacheLoader, 4, true);
			// Re-attached only after initialized is true, so an update that arrives now merges
			// into a full cache.
			PatientCache.addListener(referenceListener);
		}
	}

	/**
	 * The setting is chosen by platform and role: Windows first, then role sub code three, and
	 * otherwise the patient-app setting. A negative value turns the low-memory mode off.
	 */
	private static int getLowMemoryThreshold() {
		if (Session2.isWindows()) {
			return ClientProperties.getInt(ConfigKey.LOW_MEMORY_TEMPLATE_CACHE_COUNT_THRESHOLD_MOBILE_WORKING);
		} else if (Session2.isRoleSubCodeThree()) {
			return ClientProperties.getInt(ConfigKey.LOW_MEMORY_TEMPLATE_CACHE_COUNT_THRESHOLD_CLINICIAN_APP);
		} else {
			return ClientProperties.getInt(ConfigKey.LOW_MEMORY_TEMPLATE_CACHE_COUNT_THRESHOLD_PATIENT_APP);
		}
	}
	
	/**
	 * With -1 the count is the number of templates in the database. Otherwise it is the number of
	 * cached versions plus countBeingAdded. With threshold 500, 480 cached and 30 being added, 510
	 * > 500 returns true. A count equal to the threshold returns false.
	 */
	public static boolean isLowMemory(int countBeingAdded) {
		int threshold = getLowMemoryThreshold();
		if (threshold < 0) {
			return false;
		}
		
		long count = -1;
		if (countBeingAdded == -1) {
			count = EntityDatabase.getInstance().getCount(4);
		} else {
			synchronized (LOCK) {
				count = templatesByVersionId.size() + countBeingAdded;
			}
		}
				
		if (count > threshold) {
			Log.info("Using low memory template cache as template count ("+ count + ") is above the threshold ("+ threshold+")" +
					" [countBeingAdded: " + countBeingAdded + "]");
			return true;
		}
		return false;
	}
	
	/**
	 * Drops the components of every cached version so they reload on demand; the log shows how
	 * many held components.
	 */
	public static void clearAllContentCaches() {
		synchronized (LOCK) {
			int count = 0;
			for (Template template : (Collection<Template>)templatesByVersionId.values()) {
				if (template.clearContents()) {
					++count;
				}
			}
			Log.info("Cleared content caches on " + count + " cached templates");
		}
	}
	
	/**
	 * Merges a batch into the cache under LOCK. Each record is added, or replaces the entry with
	 * the same version id and the same id and version, unless shouldEvict says to remove it. When
	 * contentsDeferred is true, each record's components are dropped first.
	 */
	public static void cacheTemplates(DataList records, boolean contentsDeferred) {
		synchronized (LOCK) {
			for (int i=0; i<records.size(); i++) {
				Template template = (Template)records.get(i);
				
				if (contentsDeferred) {
					template.clearContents();
				}
				
				// Type lists are updated before the maps, with the same evict-or-keep decision.
				updateTypeList(template);
				
				String versionID = template.getTemplateVersionUniqueId();
				String templateId = template.getTemplateUniqueId();
				long version = template.getVersion();
				
				// An eviction may carry a version id that is not cached. In that case the entry
				// found by id and version is removed instead, and its own version id is removed
				// from templatesByVersionId. For example, a record with version id "v9" that is
				// absent, for "abc" version 2 cached as "v7", removes "v7", which keeps both maps
				// in step.
				if (template.shouldEvict()) {
					boolean removed = (templatesByVersionId.remove(versionID) != null);
					// An inner map can be left empty after its last version is removed;
					// findLatestVersion checks for that.
					KeyValueMap versionMap = (KeyValueMap)templatesByUniqueId.get(templateId);
					if (versionMap != null) {
						Template removedByVersion = (Template)versionMap.remove(Long.valueOf(version));
						if (removedByVersion != null && !removed) {
							versionID = removedByVersion.getTemplateVersionUniqueId();
							templatesByVersionId.remove(versionID);
						}
					}
				} else {
					templatesByVersionId.put(versionID, template);
					
					KeyValueMap map = (KeyValueMap)templatesByUniqueId.get(templateId);
					if (map == null) {
						map = new KeyValueMap();
						templatesByUniqueId.put(templateId, map);
					}
					// The long version is boxed to Long here, which is the key type findByVersion
					// and findLatestVersion look up.
					map.put(version, template);
				}
			}
		}
	}
	
	/**
	 * A template whose type has no list is skipped here, but cacheTemplates still puts it in both
	 * maps.
	 */
	private static void updateTypeList(Template template) {
		DataList list = getTypeList(template.getType());
		if (list == null) {
			return;
		}
		
		if (template.shouldEvict()) {
			list.remove(template);
		} else {
			list.addOrReplace(template);
		}
	}
	
	private static DataList getTypeList(int type) {
		switch (type) {
		case TYPE_TEMPLATE: return templatesList;
		case TYPE_QUESTIONNAIRE: return questionnairesList;
		case TYPE_VIEW: return viewsList;
		case TYPE_PROTOCOL: return protocolsList;
		case TYPE_URL: return urlsList;
		case CACHE_LIST_5: return typeFiveList;
		case CACHE_LIST_6: return typeSixList;
		}
		return null;
	}
	
	/**
	 * Evicts a template that is deleted and not reference data, or one whose inherited loaded flag
	 * is set. A deleted reference-data template with the loaded flag unset stays cached.
	 */
	private boolean shouldEvict() {
		if (!isNewRecord() && isValidRecord()) {
			return true;
		} else if (isLoaded()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * ensureLoaded runs first, and may take LOCK itself; the result is a new list built under
	 * LOCK.
	 */
	public static DataList getTemplates() {
		ensureLoaded();

		DataList list = null;
		synchronized (LOCK) {
			list = new DataList(templatesList);
		}
		
		return list;
	}

	/**
	 * Returns null when the unique id is unknown or has no entry for that version; the version
	 * must be a Long to match the stored keys.
	 */
	public static Template findByVersion(String uniqueId, Long version) {
		ensureLoaded();
		
    	// Look for unique id and matching version in templates list
		synchronized (LOCK) {
	    	KeyValueMap kvmVersions = (KeyValueMap)templatesByUniqueId.get(uniqueId);
	    	if (kvmVersions != null) {
	    		return (Template)kvmVersions.get(version);
	    	}
		}
    	
    	return null;
	}
	
	/**
	 * Returns the template stored under that version unique id, or null if there is none.
	 */
	public static Template lookupByVersionId(String versionID) {
		ensureLoaded();
		
    	// Look up by template version unique id
		Template template = null;
		synchronized (LOCK) {
			template = (Template)templatesByVersionId.get(versionID);
        }
    	
    	return template;
	}
	
	/**
	 * A match of any other type, such as a questionnaire with the same id and version, gives null.
	 */
	public static Template findTemplate(String uniqueId, Long version) {
		Template template = findByVersion(uniqueId, version);
		
		if (template != null && template.getType() == TYPE_TEMPLATE) {
			return template;
		}
    	
    	return null;
	}
	
	/**
	 * Same type restriction as findTemplate, but the lookup is by version unique id.
	 */
	public static Template findTemplateByVersionId(String templateVersionId) {
		Template template = lookupByVersionId(templateVersionId);
		
		if (template != null && template.getType() == TYPE_TEMPLATE) {
			return template;
		}
    	
    	return null;
	}
	
	// could be expensive
	public static Template findByUniqueId(String uniqueId) {
		DataList allTemplates = new DataList();
		synchronized (LOCK) {
			ensureLoaded();
			allTemplates.addAll(templatesList);
			allTemplates.addAll(questionnairesList);
			allTemplates.addAll(viewsList);
			allTemplates.addAll(protocolsList);
			allTemplates.addAll(urlsList);
			allTemplates.addAll(typeFiveList);
			allTemplates.addAll(typeSixList);
		}
		
		for (int i=0; i<allTemplates.size(); i++) {
			Template template = (Template)allTemplates.get(i);
			if (template.getUniqueId().equals(uniqueId)) {
				return template;
			}
		}
		
		return null;
	}

	/**
	 * Like getTemplates, each type getter loads the cache if needed and returns a new list built
	 * under LOCK.
	 */
	public static DataList getQuestionnaires() {
		ensureLoaded();
		
		DataList list = null;
		synchronized (LOCK) {
			list = new DataList(questionnairesList);
		}
		
		return list;
	}

	public static DataList getViews() {
		ensureLoaded();

		DataList list = null;
		synchronized (LOCK) {
			list = new DataList(viewsList);
		}
		
		return list;
	}
	
	public static DataList getProtocols() {
		ensureLoaded();
		
		DataList list = null;
		synchronized (LOCK) {
			list = new DataList(protocolsList);
		}
		
		return list;
	}

	// Grab the protocols, and return them wrapped in a NodeGraph
	public static DataList getProtocolWrappers() {
		DataList all = filterForOnlineServices(getLatestByType(TYPE_PROTOCOL));
		DataList realProtocols = new DataList();
		for (int i = 0; i < all.size(); i++) {
			NodeGraph wrapper = new NodeGraph((Template)all.get(i));
			if (wrapper.hasTrigger()) {
				// Only include protocols with triggers
				realProtocols.add(wrapper);
			}
		}
		
		return realProtocols;
	}
	
	public static DataList getUrls() {
		ensureLoaded();
		
		DataList list = null;
		synchronized (LOCK) {
			list = new DataList(urlsList);
		}
		
		return list;
	}
	
	public static DataList getTypeFiveTemplates() {
		ensureLoaded();
		
		DataList list = null;
		synchronized (LOCK) {
			list = new DataList(typeFiveList);
		}
		
		return list;
	}
	
	public static DataList getTypeSixTemplates() {
		ensureLoaded();
		
		DataList list = null;
		synchronized (LOCK) {
			list = new DataList(typeSixList);
		}
		
		return list;
	}
	
	/**
	 * Clears only the flag: the cached data stays until the next finder call, whose ensureLoaded
	 * clears and reloads it.
	 */
	public static void resetInitialized() {
		synchronized (LOCK) { 
			initialized = false; 
		}
	}
	
	/**
	 * Each branch loads the cache if needed. Any code outside 0 to 6 logs an error and returns
	 * null, and callers such as findLatestOfType then call size() on it, so only codes from
	 * getAllTypes are expected.
	 */
	public static DataList getTemplatesByType(int intType) {
		if (intType == Template.TYPE_TEMPLATE)
			return Template.getTemplates();
		else if (intType == Template.TYPE_QUESTIONNAIRE)
			return Template.getQuestionnaires();
		else if (intType == Template.TYPE_VIEW)
			return Template.getViews();
		else if (intType == Template.TYPE_PROTOCOL)
			return Template.getProtocols();
		else if (intType == Template.TYPE_URL)
			return Template.getUrls();
		else if (intType == Template.CACHE_LIST_5)
			return Template.getTypeFiveTemplates();
		else if (intType == Template.CACHE_LIST_6)
			return Template.getTypeSixTemplates();
		
		DiagnosticLog.logErrorMessage("Unexpected type " + intType);
		return null;
	}
	
	// Helper to filter a list of templates to just those that are live. 
	public static DataList filterAvailable(DataList templates) {
		DataList templatesToReturn = new DataList(templates);
		
		for (int i = templatesToReturn.size() - 1; i >= 0; --i) {
			Template thisTemplate = (Template)templatesToReturn.get(i);
			if (!thisTemplate.isLive()) {
				templatesToReturn.remove(thisTemplate);
			}
		}
		
		return templatesToReturn;
	}
	
	/**
	 * Questionnaires and templates each have their own search for missing items. A job is queued
	 * only when that search finds something. Protocol and URL need nothing, and view or unknown
	 * types log and return.
	 */
	public static void scheduleCaching(Patient patient, int type) {
		DataList required = new DataList();
		if (type == TYPE_QUESTIONNAIRE) {
			// include questionnaires for answered questionnaires, if they are not in the template cache 
			required = loadMissingTemplates(patient);
		} else if (type == TYPE_TEMPLATE) {
			// Find templates for links, RSGs and Observations
	    	required = buildNewTemplates(patient);		
		} else if (type == TYPE_PROTOCOL || type == TYPE_URL) {
			// No job necessary. Load/cache protocols with templates.
			return;
		} else if (type == TYPE_VIEW) {
			DiagnosticLog.logErrorMessage("Not implemented caching job for template type " + type);
			return;
		} else {
			DiagnosticLog.logErrorMessage("Unexpected template type " + type);
			return;
		}
		
		if (!CollectionUtils.isEmpty(required)) {
			TemplateCacheJob job = new TemplateCacheJob(required, type);
			JobQueue.getInstance().enqueue(job);
		}	
	}

	/**
	 * The patient's result links, read codes, observations, clinical entries and other entries all
	 * feed one HashSet, so an id referenced several times yields one placeholder. Ids already in
	 * the local TYPE_TEMPLATE list are skipped. Each placeholder carries only its template version
	 * unique id.
	 */
	public static DataList buildNewTemplates(Patient patient) {
 		HashSet uniqueVersionsFromPatient = new HashSet();
		DataList localTemplates = Template.getTemplates();
		
		HashMap map = uniqueIdMapper.buildMap(localTemplates);
		
		// Look for newly found/added templates: links, RSGs and Observations
		DataList resultLinks = patient.getResultLinks();
		int resultLinksSize = resultLinks.size();
		for (int i = 0; i < resultLinksSize; ++i) {
			CTV3ScoredAssessmentLink link = (CTV3ScoredAssessmentLink)resultLinks.get(i);
			// Unlike the other sources, the link's text value is not checked for emptiness before
			// it is added.
			String templateId = link.getTextValue();
			if (map.containsKey(templateId)) {
				continue;
			}
			uniqueVersionsFromPatient.add(templateId);
		}
		
		Template.collectMissingKeys(patient, uniqueVersionsFromPatient, map);
		
		DataList clinicalEntries = patient.getClinicalEntries();
		DataList otherEntries = patient.getOtherEntries();
		Template.collectMissingTemplateKeys(patient, uniqueVersionsFromPatient, map, clinicalEntries);
		Template.collectMissingTemplateKeys(patient, uniqueVersionsFromPatient, map, otherEntries);

		// Empty templates are cached, keyed only by the template version id
		DataList required = new DataList();
		for (String id : (HashSet<String>)uniqueVersionsFromPatient) {
			Template template = new Template();
			template.setTemplateVersionUniqueId(id);
			required.add(template);
		}
		
		return required;
	}
	
	/**
	 * Empty ids and ids already in the map are skipped for both read codes and observations.
	 */
	private static void collectMissingKeys(Patient patient, HashSet uniqueVersionsFromPatient, HashMap map) {
		DataList relationships = patient.getReadCodes();
		int relationshipsSize = relationships.size();
		for (int i = 0; i < relationshipsSize; ++i) {
			ClinicalEvent relationship = (ClinicalEvent)relationships.get(i);	
			String templateId = relationship.getTemplateVersionUniqueId();
			if (!StringUtils.isEmpty(templateId) && !map.containsKey(templateId)) {
				uniqueVersionsFromPatient.add(templateId);
			}
		}
		
		DataList observations = patient.getObservations();
		int observationsSize = observations.size();
		for (int i = 0; i < observationsSize; ++i) {
			AbstractClinicalEntry observation = (AbstractClinicalEntry)observations.get(i);
			String templateId = observation.getTemplateEntryTemplateVersionUid();
			if (!StringUtils.isEmpty(templateId) && !map.containsKey(templateId)) {
				uniqueVersionsFromPatient.add(templateId);
			}
		}
	}
	
	/**
	 * A null or empty list is ignored, as is an entry without a template pair; the pair's first
	 * value is the template version id.
	 */
	private static void collectMissingTemplateKeys(Patient patient, HashSet uniqueVersionsFromPatient, HashMap map, DataList records) {
		if (DataList.isNullOrEmpty(records)) {
			return;
		}
		
		for (int i = 0; i < records.size(); ++i) {
			AbstractClinicalEntry entry = (AbstractClinicalEntry)records.get(i);
			Pair pair = entry.getTemplateEntry();
			if (pair == null) {
				continue;
			}
			String templateId = (String)pair.getFirstValue();
			if (!StringUtils.isEmpty(templateId) && !map.containsKey(templateId)) {
				uniqueVersionsFromPatient.add(templateId);
			}
		}
	}
	
	// get templates for answered questionnaires, if they are not in the template cache
	private static DataList loadMissingTemplates(Patient patient) {
		HashMap map = indexByTemplateKey(TYPE_QUESTIONNAIRE);
		DataList newTemplates = new DataList();
		DataList answeredQuestionnaires = patient.getAnsweredQuestionnaires();
		int answeredQuestionnairesSize = answeredQuestionnaires.size();
		for (int i = 0; i < answeredQuestionnairesSize; ++i) {
			AnsweredQuestionnaire questionnaire = (AnsweredQuestionnaire)answeredQuestionnaires.get(i);
			String id = questionnaire.getTemplateId();
			long version = questionnaire.getVersionNumber();
			String key = makeCacheKey(id, version);
			Template found = (Template)map.get(key);
			if (found == null) {
				Template template = new Template();
				template.setTemplateUniqueId(id);
				template.setVersion(version);
				template.updateUniqueId();
				newTemplates.add(template);
			}
		}
		return newTemplates;
	}
	
	/**
	 * Maps "id:version" keys to the templates of one type. A later template with the same key
	 * overwrites an earlier one.
	 */
	private static HashMap indexByTemplateKey(int type) {
		HashMap map = new HashMap();
		DataList alreadyCached = Template.getTemplatesByType(type);
		int alreadyCachedSize = alreadyCached.size();
		for (int i = 0; i < alreadyCachedSize; ++i) {
			Template t = (Template)alreadyCached.get(i);
			map.put(makeCacheKey(t.getTemplateUniqueId(), t.getVersion()), t);
		}
		
		return map;
	}
	
	public int getEntityTypeCode() { return 13; }

	/**
	 * Types are tried in getAllTypes order and the first type with a match wins. So an id found as
	 * a template at v1 and as a questionnaire at v5 returns the template v1.
	 */
	public static Template findInAllTypes(String uniqueid) {
		DataList types = getAllTypes();
		for (int i = 0; i < types.size(); ++i) {
			int t = types.getInt(i);
			Template template = findLatestOfType(uniqueid, t);
			if (template != null) {
				return template;
			}
		}
		
		return null;
	}
	
	/**
	 * A null or empty id returns null. Otherwise the highest version of that type wins, and a tie
	 * keeps the first one found. The winner's components are reset to kind 0 through
	 * resetContentState before it is returned.
	 */
	public static Template findLatestOfType(String uniqueID, int type) {
		if (StringUtils.isEmpty(uniqueID)) {
			return null;
		}
		
		Template template = null;
		
		DataList records = getTemplatesByType(type);
		int recordsSize = records.size();
		for (int i = 0; i < recordsSize; ++i) {
			Template t = (Template)records.get(i);
			String id = t.getTemplateUniqueId();
			if (id.equals(uniqueID)) {
				long version = t.getVersion();
				if (template == null || template.getVersion() < version) {
					template = t;
				}
			}
		}
		
		if (template != null) {
			template.resetContentState();
		}
		return template;
	}
	
	/**
	 * Works on the version map, so it covers all types and includes inactive templates. Sorting
	 * the version keys and taking the last gives the highest: versions {1, 3, 2} return version 3.
	 */
	public static Template findLatestVersion(String uniqueID) {
		ensureLoaded();
		
    	// Look for unique id and latest version in version map
		synchronized (LOCK) {
	    	KeyValueMap versionMap = (KeyValueMap)templatesByUniqueId.get(uniqueID);
	    	if (!CollectionUtils.isEmpty(versionMap)) {
	        	DataList versionNumbers = versionMap.keyList();
	        	versionNumbers.sort();
	        	return (Template)versionMap.get((Long)versionNumbers.last());
	    	}
		}
    	return null;
	}
	
	/**
	 * getContents can return null or schedule a load; sizeSafe makes a null list give zero
	 * iterations.
	 */
	private void resetContentState() {
		DataList list = getContents();
		for (int i = 0; i < DataList.sizeSafe(list); ++i) {
			TemplateComponent component = (TemplateComponent)list.get(i);
			component.setKind(0);
		}
	}
	
	@Override
	public String getEntityDisplayName() { return "Template"; }		
	
	/**
	 * The preference holds a list of template unique ids. Adding creates the preference if it is
	 * missing and skips an id already present. Removing does nothing when no preference exists.
	 * Either change is saved at once.
	 */
	public static void setTemplateAvailability(Template template, boolean shouldAdd, long preferenceCode) {
		Preference preference = Session2.getPreference(preferenceCode);
		String uniqueId = template.getTemplateUniqueId();
		
		if (shouldAdd) {
			if (preference == null) {
				preference = Preference.forId(preferenceCode);
			}
			DataList works = preference.getList();
			if (!works.contains(uniqueId)) {
				works.add(uniqueId);
			}
			preference.setList(works);
			Session2.savePreference(preference);
		} else if (preference != null) {
			DataList works = preference.getList();
			works.remove(uniqueId);
			preference.setList(works);
			Session2.savePreference(preference);
		}
	}
	
	/**
	 * Also clears initialized, so the next finder call reloads from the database.
	 */
	public static void clearAllCaches() {
		synchronized (LOCK) {
			initialized = false;
			templatesList.clear();
			questionnairesList.clear();
			viewsList.clear();
			protocolsList.clear();
			urlsList.clear();
			typeFiveList.clear();
			typeSixList.clear();

			templatesByVersionId.clear();
			templatesByUniqueId.clear();
		}
	}

	/**
	 * Needs contents to be present. Returns the score groups of the first component named
	 * "Questionnaire", or null if there is none.
	 */
	public DataList getQuestionnaireContents() {
		DataList contents = getContents();
		for (int i = 0; i < contents.size(); ++i) {
			TemplateComponent component = (TemplateComponent)contents.get(i);
			if (component.getName().equals("Questionnaire")) {
				Questionnaire questionnaire = (Questionnaire)component;
				return questionnaire.getScoreGroups();
			}
		}
		return null;
	}
	
	/**
	 * The first question in the contents with the given code (the key its toRecord gives, under
	 * which the questionnaire screens collect answers and scores), or null when there is none.
	 */
	public Question findQuestion(String questionCode) {
		DataList contents = getContents();
		for (int i = 0; i < contents.size(); ++i) {
			Object item = contents.get(i);
			// questionCode must not be null, since equals is called on it.
			if (item instanceof Question && questionCode.equals(((Question)item).toRecord())) {
				return (Question)item;
			}
		}
		return null;
	}

	/**
	 * sizeSafe lets a null from getQuestionnaireContents yield null here.
	 */
	public ScoreGroup findScoreGroup(String scoreId) {
		DataList groups = getQuestionnaireContents();
		for (int i = 0; i < DataList.sizeSafe(groups); ++i) {
			ScoreGroup group = (ScoreGroup)groups.get(i);
			if (group.getScoreId().equals(scoreId)) {
				return group;
			}
		}
		return null;
	}
	
	// The items on the questionnaire, in page order
	// Associates all information to pages, returns the list of pages in the questions and all items per page
	private Pair groupItemsByPage() {
		DataList pages = new DataList();
		DataList contents = getContents();
		KeyValueMap itemsByPage = new KeyValueMap();
		
		// The questions that appear before the first page get held in this
		DataList currentList = new DataList();
		
		for (int i = 0; i < contents.size(); ++i) {
		    TemplateComponent item = (TemplateComponent)contents.get(i);
			String kind = item.getName();
			if (kind.equals("TemplateBody")) {
				continue;
			} 
			if (kind.equals("Page")) {
				currentList = new DataList();
				PageItem page = (PageItem)item;
				itemsByPage.put(page, currentList);
				pages.add(page);
			} else {
				currentList.add(item);
			}
		}
		
		// surely we must have some pages?
		if (DataList.isNullOrEmpty(pages)) {
			DiagnosticLog.logErrorMessage("Template with no pages. Template name: " + name + " Version: " + version);
		}

		return new Pair(pages, itemsByPage);
	}

	// Get the list of items in flattened format (if a text item appears after
	// a primary one, it is bundled into it). Also keeps the page breaks
	public DataList getFlattenedItems() {
		// Produces each page followed by its items in FLAG_ORDER, with runs merged; the sort
		// reorders the lists held in the map from groupItemsByPage.
		Pair pair = groupItemsByPage();
		DataList pages = (DataList)pair.getFirstValue();
		HashMap itemsByPage = (HashMap)pair.getSecondValue();

		DataList list = new DataList();
		int pagesSize = pages.size();
		for (int i = 0; i < pagesSize; ++i) {
			PageItem page = (PageItem)pages.get(i);
			list.add(page);
			DataList questionsOnPage = (DataList)itemsByPage.get(page);
			questionsOnPage.sortBy(TemplateComponent.FLAG_ORDER);
			list.addAll(mergeConsecutiveTextItems(questionsOnPage));
		}
		return list;
	}
	
	// Breaks down the answers per page to be easily accessed. Order is preserved with an index to the page
	public Pair getPageMap() {
		// Unlike getFlattenedItems, the page is added to its own item list before sorting. Each
		// map entry is then replaced by the merged list, so callers get per-page lists that
		// include the page.
		Pair pair = groupItemsByPage();
		DataList pages = (DataList)pair.getFirstValue();
		KeyValueMap itemsByPage = (KeyValueMap)pair.getSecondValue();

		int pagesSize = pages.size();
		for (int i = 0; i < pagesSize; ++i) {
			PageItem page = (PageItem)pages.get(i);
			DataList questionsOnPage = (DataList)itemsByPage.get(page);
			questionsOnPage.add(page);
			questionsOnPage.sortBy(TemplateComponent.FLAG_ORDER);
			DataList newOrder = mergeConsecutiveTextItems(questionsOnPage);
			itemsByPage.put(page, newOrder);
		}
		
		return new Pair(pages, itemsByPage);
	}

	/**
	 * Runs of items that report isPrimary become one ActionsGroup holding their asFlagged forms,
	 * and any other item ends the run. For example [P1, P2, T, P3] becomes [group(P1, P2), T,
	 * group(P3)].
	 */
	private DataList mergeConsecutiveTextItems(DataList questionsOnPage) {
		DataList org = new DataList();
		ActionsGroup newGroup = null;
		for (int q = 0; q < questionsOnPage.size(); ++q) {
			TemplateComponent item = (TemplateComponent)questionsOnPage.get(q);
			if (item.isPrimary()) {
				// consecutive items of this kind are grouped together
				if (newGroup == null) {
					newGroup = new ActionsGroup();
				}
				newGroup.addChild(item.asFlagged());
			} else {
				if (newGroup != null) {
					org.add(newGroup);
					newGroup = null;
				}
				org.add(item);
			}
		}
		if (newGroup != null) {
			org.add(newGroup);
		}
		
		return org;
	}
	
	// Are there duplicate question sequence numbers?
	public boolean hasDuplicateItems() {
		boolean duplicate = false;
		
		ValueSet unique = new ValueSet();
		DataList contents = getFlattenedItems();
		int contentsSize = contents.size();
		for (int i = 0; i < contentsSize; ++i) {
			TemplateComponent item = (TemplateComponent)contents.get(i);
			Long sequenceNumber = item.getSequenceNumber();
			if (sequenceNumber != null) {
				boolean added = unique.add(sequenceNumber);
				if (!added) {
					duplicate = true;
					break;
				}
			}
		}
		return duplicate;
	}

	/**
	 * Keeps one live template per unique id, the one with the highest version, in a quadratic
	 * scan. For live versions of "abc" in the order v1, v3, v2, the list holds [v1], then [v3],
	 * and v2 is skipped; a replacement moves to the end of the list, and a tie keeps the first.
	 */
	public static DataList getLatestByType(int type) {
		DataList underConsideration = Template.filterAvailable(Template.getTemplatesByType(type));
		DataList newList = new DataList();
		for (int a = 0; a < underConsideration.size(); ++a) {
			Template templateA = (Template)underConsideration.get(a);
			
			String templateAuniqueId = templateA.getTemplateUniqueId();
			long versionA = templateA.getVersion();

			boolean foundInNewList = false;

			for (int i = 0; i < newList.size(); ++i) {
				Template templateB = (Template)newList.get(i);
				
				String templateBuniqueId = templateB.getTemplateUniqueId();
				long versionB = templateB.getVersion();
				
				// If the new list already contains a template with a current unique id
				// Check its version is OK
				if (templateBuniqueId.equals(templateAuniqueId)) {
					foundInNewList = true;
					// Replace the one in the list with this (the new latest) one
					if (versionA > versionB) {
						newList.remove(templateB);
						newList.add(templateA);
					}
				}
			}
			
			if (!foundInNewList) {
				// Not already found - so include it (it's the latest at this point)
				newList.add(templateA);
			}
			
		}
		return newList;
	}

	/**
	 * Needs contents to be present. The ValueSet collects each ViewLatestVersion's toRecord value
	 * once.
	 */
	public DataList getReferencedIds() {
		ValueSet result = new ValueSet();
		DataList contents = getContents();
		for (int i = 0; i < contents.size(); ++i) {
			TemplateComponent item = (TemplateComponent)contents.get(i);
			if (item instanceof ViewLatestVersion) {
				ViewLatestVersion result1 = (ViewLatestVersion)item;
				result.add(result1.toRecord());
			}
		}
		return new DataList(result);
	}
	
	// Returns the text of the first UrlRoot in the contents, or an empty string
	public String getSummaryText() {
		// Needs contents to be present, as do the other loops that call size() on getContents.
		DataList contents = getContents();
		for (int i = 0; i < contents.size(); ++i) {
			TemplateComponent item = (TemplateComponent)contents.get(i);
			if (item instanceof UrlRoot) {
				return ((UrlRoot)item).toRecord();
			}
		}
		return "";
	}

	// Search for latest version of the template, and get its summary text
	public static String getUrlSummary(String templateId) {
		// Returns "" when no URL-type template has this id.
		Template template = findLatestOfType(templateId, TYPE_URL);
		if (template == null) {
			return "";
		}
		
		return template.getSummaryText();
	}

	@Override
	public boolean isStorable() { return true; }

	/**
	 * Reads the code mapping and takes its single value; returns "" when the mapping is missing or
	 * empty.
	 */
	public static String getPatientSummaryTemplateId() {
		DataList list = CodeMapping.getCodeArray("PATIENT_APP_SUMMARY_TEMPLATE");
		String uniqueId = "";
		if (!DataList.isNullOrEmpty(list)) {
			// Expecting a single template unique id
			uniqueId = (String)list.getSingle();
		}
		return uniqueId;		
	}
	
	/**
	 * A blank id gives null; otherwise the highest version of that id across all types.
	 */
	public static Template getPatientSummaryTemplate() {
		String templateWithAttachedData = Template.getPatientSummaryTemplateId(); 
		if (StringUtils.isBlank(templateWithAttachedData)) {
			return null;
		}
		return Template.getLatestByUniqueId(templateWithAttachedData);
	}
	
	/**
	 * A template is dropped only when four things all hold: the exclusion setting is on, the
	 * session is offline, the owner organisation is found, and that organisation lacks
	 * "InternetBookingEnabled". Every other case keeps it.
	 */
	public static DataList filterForOnlineServices(DataList latest) {
		DataList available = new DataList();
		
		for (int i = 0; i < latest.size(); ++i) {
			Template template = (Template)latest.get(i);
			
			if (!ClientProperties.getBoolean(ConfigKey.AIRMID_EXLUDE_TEMPLATES_WHEN_ONLINE_SERVICES_DISABLED)) {
				available.add(template);
				continue;
			}
			
			if (!Session2.isOfflineMode()) {
				available.add(template);
				continue;
			}
			
			Organisation org = template.getOrganisation();
			if (org == null) {
				available.add(template);
				continue;
			}
			
			if (org.isPreferenceEnabled("InternetBookingEnabled")) {
				available.add(template);
				continue;
			}
		}
		
		return available;
	}

	/**
	 * Any component whose isVisible is false stops the launch with a warning. After that,
	 * templates and questionnaires go to their own launchers; only the questionnaire flow receives
	 * dataUrl and the glucose value, and other types are just logged.
	 */
	public void launch(String dataUrl, String optionalGlucoseToday) {
		// Check that everything below this item is available
		DataList contents = getContents();
		for (int i = 0; i < DataList.sizeSafe(contents); ++i) {
			TemplateComponent component = (TemplateComponent)contents.get(i);
			if (component.isVisible() == false) {
				// Encountered a disabled item (eg no sub-codes) - don't launch the whole form
				Messages.showWarning("This item depends on reference data that is not yet available. Please try again later.");
				return;
			}
		}
		
		if (type == Template.TYPE_TEMPLATE) {
			TemplateLauncher.launch(this);
		} else if (type == Template.TYPE_QUESTIONNAIRE) {
			QuestionnaireFlow.launch(this, dataUrl, optionalGlucoseToday);
		} else {
			Log.debug("Don't know how to launch PxTemplate[UniqueId=" + getTemplateUniqueId() + ", Type=" + type
					+ ", TypeDesc=" + getTypeDescription() + "]");
		}
	}
	
	// Launch a template, given its unique ID
	public static void launchByUniqueId(String uniqueId) {		
		// Search all types for the latest-version template
		Template template = Template.findInAllTypes(uniqueId);
		if (template == null) {
			Messages.showWarning("This content has not been downloaded yet. Please try again later.");
		} else {
			template.launch(null, null);
		}
	}
	
	// Builds a message about who will see the data, or null if none is needed
	public String buildOwnershipMessage(String additionalDescription) {
		if (!Session2.isOfflineMode()) {
			return null; 
		}
				
		Organisation org = getOrganisation();
		
		// Default wording when no organisation is known
		String whoNamed = TranslationCalls.translate("The publishing organisation");
		String whoLowered = TranslationCalls.translate("the publishing organisation");
		
		if (null != org) {
			whoNamed = org.getName();
			whoLowered = whoNamed; // Since it's a name, it stays the same, including case!
		}
		// override from parameter
		if (!StringUtils.isBlank(additionalDescription)) {
			whoNamed = additionalDescription;
			whoLowered = whoNamed; // Since it's a name, it stays the same, including case!
		}
					
		StringBuilder sb = TempBuffers.borrowBuilder();
		// isOnlineConsultationEnabled returns true only for a non-null org, so the
		// getPreferenceInt call below cannot see a null organisation.
		if (isOnlineConsultationEnabled(org)) {
			// Online consultation
			int numDays = org.getPreferenceInt("OnlineConsultationDeadlineDays");
			sb.append(TranslationCalls.translateWithArgs("This Online Consultation will be submitted to {0} after it has been saved. It will take up to {1} working days to respond.", whoNamed, numDays));
		} else if (takeOwnership) {
			sb.append(TranslationCalls
					.translateWithArg("{0} will take ownership of data entered in this survey after it has been saved, to help support your care.", (Object) whoNamed));
			sb.append("\n");
			sb.append(TranslationCalls
					.translate("Depending on the level of record access you have at this organisation, you may not be able to see this data in the Medical Record."));

			// The verification sentence is added only in the ownership branch; this is the only
			// place whoLowered is used.
			if (ownershipRequiresVerification) {
				sb.append("\n\n");
				sb.append(TranslationCalls.translateWithArg("Data entered in this survey will be verified by staff at {0} before it is incorporated into your record.", (Object) whoLowered));
			}
		}
		return TempBuffers.finishBuilder(sb);
	}

	/**
	 * Looks up the template's owner among the organisations of the background patient; the owner
	 * is "" when no Owner attribute was read.
	 */
	private Organisation getOrganisation() {
		String owner = getOwner();
		Patient patientCopy = PatientCache.getBackgroundPatient();
		return patientCopy.findOrganisation(owner);
	}

	/**
	 * True only when this template is flagged for online consultation and the organisation exists
	 * and has "EnableOnlineConsultations" on.
	 */
	private boolean isOnlineConsultationEnabled(Organisation org) {
		return onlineConsultation && (null != org) && org.isPreferenceEnabled("EnableOnlineConsultations");
	}

	// Latest live templates and questionnaires, filtered by mode and sorted
	public static DataList getAvailableTemplates(boolean withFlag) {
		DataList templates = Template.getLatestByType(TYPE_TEMPLATE);
		DataList questionnaires = Template.getLatestByType(TYPE_QUESTIONNAIRE);
		DataList both = DataList.union(templates, questionnaires);
		
		// Remove those with secondary-flags
		DataList newBoth = Template.removeFlagged(both);
		// Patient app filtering
		if (Session2.isOfflineMode()) {
			newBoth = filterForOnlineServices(newBoth);
			newBoth = Template.keepFlagged(newBoth);
			newBoth = Template.filterByFlag(newBoth, withFlag);
		} else {
			if (Session2.getRoleSubCode() == 3) {
				newBoth = DataList.filterEqual(newBoth, Boolean.valueOf(true), defaultFilter);
			}
		}
		
    	newBoth.sortBy(comparator);
    	
		return newBoth;
	}

	/**
	 * Keeps the templates whose ItemFlagKey value equals the wanted boolean.
	 */
	private static DataList filterByFlag(DataList keptFlagged, boolean wanted) {
		Transformer selector = new ItemFlagKey();
		return DataList.filterEqual(keptFlagged, Boolean.valueOf(wanted), selector);
	}

	/**
	 * Looks up the owner organisation each call; false when it is not found.
	 */
	public boolean canSubmitOnlineConsultation() {
		Organisation org = getOrganisation();
		return isOnlineConsultationEnabled(org);
	}

	
	/**
	 * Keeps only templates whose secondary-flag key is FALSE.
	 */
	public static DataList removeFlagged(DataList dlTemplates) {
		return DataList.filterEqual(dlTemplates, Boolean.FALSE, new ItemSecondaryFlagKey());
	}
	
	/**
	 * Keeps templates whose ItemFilterKey, evaluated against the background patient, gives TRUE.
	 */
	public static DataList keepFlagged(DataList dlTemplates) {
		Patient backgroundPatient = PatientCache.getBackgroundPatient();
		return DataList.filterEqual(dlTemplates, Boolean.TRUE, new ItemFilterKey(backgroundPatient));
	}
	
	/**
	 * Boxes the version to Long so it matches the stored keys; returns null for any type other
	 * than questionnaire.
	 */
	public static Template findQuestionnaire(String templateUniqueId, long templateVersion) {
		Template template = findByVersion(templateUniqueId, Long.valueOf(templateVersion));
		if (template != null && template.getType() == TYPE_QUESTIONNAIRE) {
			return template;
		}
		return null;
	}

	/**
	 * Order matters: findInAllTypes returns a match from the earliest type in this list.
	 */
	public static DataList getAllTypes() {
		return DataList.ofInts(new int[] {
				Template.TYPE_TEMPLATE,
				Template.TYPE_QUESTIONNAIRE,
				Template.TYPE_VIEW,
				Template.TYPE_PROTOCOL,
				Template.TYPE_URL,
				Template.CACHE_LIST_5,
				Template.CACHE_LIST_6
		});
	}
	
	public static String getAvailabilityKey(int intType) {
		// Only templates and questionnaires have a key; other types return null.
		if (intType == Template.TYPE_TEMPLATE) return "TemplatesAvailableInBrigid";
		else if (intType == Template.TYPE_QUESTIONNAIRE) return "QuestionnairesAvailableInBrigid";
		else return null;
	}
	
	public static long getAvailabilityCode(int intType) {
		// Other types log and return -1.
		if (intType == Template.TYPE_TEMPLATE) return 62L;
		else if (intType == Template.TYPE_QUESTIONNAIRE) return 63L;
		else {
			Log.debug("Unexpected type [" + intType + "]");
			return -1;
		}
	}
	
	@Override
	public void setLoaded(boolean value) {
		// When loaded becomes true and the configured capacity is positive, a Throwable tagged
		// with the unique id and current time is stored. If the list is full, the oldest is
		// removed, so capacity 3 with 3 stored stays at 3. Only one entry is removed per call, so
		// after the capacity is lowered the list shrinks by at most one per call.
		super.setLoaded(value);
		
		int numberOfTemplates = ClientProperties.getInt(ConfigKey.STACKTRACE_IF_LOW_MEM_TEMPLATE_CACHE_WOULD_FAIL_IN_PAT_RECORD);
		if (value && numberOfTemplates > 0) {
			String uniqueId = getUniqueId();
			Throwable tb = new Throwable(uniqueId + " " + FuzzyDate.nowDisplayString());
			tb.fillInStackTrace();
			
			if (recentDeletionTraces.size() >= numberOfTemplates) {
				recentDeletionTraces.remove(0);
			}
			recentDeletionTraces.add(tb);
		}
	}
	
	public static void dumpDeletionTraces(Template template) {
		// Does nothing when tracing is off or the template still exists in the database. Otherwise
		// it logs every stored trace, then sets the setting to 0, which also stops setLoaded from
		// recording, so the dump happens at most once.
		int numberOfTemplates = ClientProperties.getInt(ConfigKey.STACKTRACE_IF_LOW_MEM_TEMPLATE_CACHE_WOULD_FAIL_IN_PAT_RECORD);
		if (numberOfTemplates <= 0) {
			return;
		}
		
		String uniqueId = template.getUniqueId();
		boolean exists = EntityDatabase.getInstance().entityMatches(4, uniqueId);
		if (exists) {
			return;
		}
		
		Log.info("Dumping stacks of recent deletions");
		for (int i = 0; i < recentDeletionTraces.size(); ++i) {
			Throwable t = (Throwable)recentDeletionTraces.get(i);
			String s = DiagnosticLog.getStackTraceString(t);
			Log.info(s);
		}
			
		Log.debug("Low memory cache would have NPE'd for template uid " + uniqueId);
		
		ClientProperties.setOverride(ConfigKey.STACKTRACE_IF_LOW_MEM_TEMPLATE_CACHE_WOULD_FAIL_IN_PAT_RECORD, Long.valueOf(0L));
	}

	@Override
	public DisplayableMessage createAdapter() {
		// Returns the result of createSyncTask, which is null.
		return createSyncTask();
	}

	/**
	 * The template version unique id, as getTemplateVersionUniqueId.
	 */
	public String getVersionUid() {
		return getTemplateVersionUniqueId();
	}

	/**
	 * The components of this template, as getContents.
	 */
	public DataList getItems() {
		return getContents();
	}

	/**
	 * The template of an entity's template entry, whose key is the template version unique id.
	 */
	public static Template findByEntryKey(String entryKey) {
		return lookupByVersionId(entryKey);
	}

	public String getName() {
		// Delegates to getName2, which returns the name field.
		return getName2();
	}

	/**
	 * Drops the links from the patient's entries to the templates of the type (TYPE_TEMPLATE,
	 * TYPE_QUESTIONNAIRE ...) they were entered with; the entries themselves stay.
	 */
	public static void unlinkTemplateData(Patient patient, int type) {
		DataList entries = patient.getAllEntries();
		for (int i = 0; i < entries.size(); i++) {
			Object entry = entries.get(i);
			if (entry instanceof AbstractClinicalEntry && ((AbstractClinicalEntry) entry).hasTemplateEntry()) {
				AbstractClinicalEntry clinicalEntry = (AbstractClinicalEntry) entry;
				// An entry whose template is not in the version-id map keeps its link, because the
				// type cannot be checked.
				Template template = findByEntryKey(clinicalEntry.getTemplateEntryTemplateVersionUid());
				if (template != null && template.getType() == type) {
					clinicalEntry.setTemplateEntry(null);
				}
			}
		}
	}

	/**
	 * The patient's recalls that were entered through a template.
	 */
	public static DataList getRecalls(Patient patient) {
		DataList result = new DataList();
		DataList recalls = patient.getRecalls();
		// sizeSafe lets a null recall list yield an empty result.
		for (int i = 0; i < DataList.sizeSafe(recalls); i++) {
			AbstractClinicalEntry recall = (AbstractClinicalEntry) recalls.get(i);
			if (recall.hasTemplateEntry()) {
				result.add(recall);
			}
		}
		return result;
	}

	/**
	 * The data entry rules: the available protocols that have a trigger.
	 */
	public static DataList getDataEntryRules() {
		DataList rules = new DataList();
		// Uses the same selection as getProtocolWrappers: latest live protocols after the
		// online-services filter, then only those with a trigger.
		DataList protocols = filterForOnlineServices(getLatestByType(TYPE_PROTOCOL));
		for (int i = 0; i < protocols.size(); i++) {
			DataEntryRule rule = new DataEntryRule((Template) protocols.get(i));
			if (rule.hasTrigger()) {
				rules.add(rule);
			}
		}
		return rules;
	}

}
