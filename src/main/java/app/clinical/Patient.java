/*
 * Patient holds one patient's record in memory: identity attributes and many DataLists of clinical
 * entries, standalone items, organisations, roles, care episodes and events. readXml rebuilds it
 * from a tree. It parses organisations and roles first so that care episodes can be linked to
 * them, then dispatches each child tag, and parseEventChildren sorts the entries under each Event
 * tag into their lists. toSaveXml and writeXml write the same shapes back. getClinicalEntities and
 * getStandaloneEntities gather the lists for dirty tracking, saved-id mapping and the display
 * queries keyed by action code. unlink drops the lists so the record can be released, after which
 * most members fail. The later members mostly forward to these.
 */
package app.clinical;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class Patient extends RootEntity implements PatientRecord, PatientIdentity, LinkTarget, LabelSource, PatientEntity
{
	/////////////////////////////////////////////////////////////////////////////////////////

	public static final String GENDER_INDETERMINATE = "I";
	public static final String GENDER_UNKNOWN = "U";
	public static final String GENDER_FEMALE = "F";
	public static final String GENDER_MALE = "M";

	public static final int STATUS_NO                           = 0;
	public static final int STATUS_YES                          = 1;
	public static final int STATUS_UNKNOWN                      = 2;

	/**
	 * Tag name getTagName returns. toSummaryXml and toRecord open their XML with it.
	 */
	public static final String TAG_PATIENT                      = "Patient";
	/**
	 * Attribute names readAttributes reads. writeAttributes writes the same names as literals, so
	 * renaming one side alone breaks the round trip.
	 */
	public static final String DATE_OF_BIRTH                    = "DateOfBirth";
	public static final String NHS_NUMBER                       = "NhsNumber";
	public static final String GENDER                           = "Gender";
	public static final String DATE_OF_DEATH                    = "DateOfDeath";
	public static final String ENGLISH_SPEAKER                  = "EnglishSpeaker";
	public static final String REGISTERED_GP_ROLE_ID            = "RegisteredGpRoleId";
	public static final String HAS_INVISIBLE_CONSULTATIONS      = "HasInvisibleConsultations";
	public static final String NEW_SHARING                      = "NewSharing";
	public static final String PREFERRED_TELECOM                = "PreferredTelecom";
	public static final String TEST_PATIENT                     = "TestPatient";
	public static final String LATEST_SHARING_IN_CONSENT        = "LatestSharingInConsent";
	public static final String LATEST_SHARING_OUT_CONSENT       = "LatestSharingOutConsent";
	public static final String ENHANCED_SHARING                 = "EnhancedSharing";
	public static final String CARE_END_DATE                    = "CareEndDate";
	public static final String DEDUCTED                         = "Deducted";
	public static final String HOSPITAL_NUMBER                  = "HospitalNumber";
	public static final String USER_UNIQUE_ID                   = "UserUniqueId";
	public static final String DIRTY_PATIENT                    = "DirtyPatient";
	public static final String REFERRAL                         = "Referral";
	public static final String VISIT                            = "Visit";
	public static final String APPT                             = "Appt";
	public static final String REG                              = "Reg";
	public static final String CARE_PLAN                        = "CarePlan";
	public static final String QUICK_GLANCE_VIEW                = "QuickGlanceView";

	/**
	 * loadAllBasic loads ids in groups of this size, so 12 stored patients take three loadAll
	 * calls of 5, 5 and 2.
	 */
	private static final int LOAD_BATCH_SIZE      = 5;

	/**
	 * getGestationWeeks returns this when no length-of-gestation code is recorded.
	 */
	public static final int DEFAULT_GESTATION_WEEKS             = 40;
	public static final int FULL_TERM_GESTATION_WEEKS           = 37;

	/////////////////////////////////////////////////////////////////////////////////////////

	private boolean useOnlineAccessForSummaryView      = true;
	private boolean linkedOrgsScreenEnabled            = true;
	private boolean emisPfsEnabled                     = false;
	private boolean showPatientAndProxyNamesInJournal  = false;

	/////////////////////////////////////////////////////////////////////////////////////////

	private String nhsNumber = "";
	private PersonName name = new PersonName();
	/**
	 * Dates start blank or unset rather than null. isDeceased and isInactive test them with
	 * DateTime.isEmpty.
	 */
	private FuzzyDate dateOfBirth = DateTime.blank();
	private FuzzyDate dateOfDeath = DateTime.blank();
	private String gender = "";
	private String email = "";
	private AddressEntity address = new AddressEntity();
	private String imageFileId = "";
	/**
	 * -1 means no size is known. writeAttributes leaves the attribute out at -1 and readAttributes
	 * restores -1 when it is missing.
	 */
	private long imageFileSize = -1L;
	/**
	 * 0 unknown, 1 speaks English, 2 does not (see getEnglishSpeakerDescription). Any other value
	 * is reported there.
	 */
	private long englishSpeaker = 0L;
	/**
	 * Null until read. getRegisteredGpRole returns null while it is empty.
	 */
	private String registeredGpRoleId = null;
	private String preferredTelecom = "";
	private String homeTelephone = "";
	private String mobileTelephone = "";
	private boolean testPatient = false;
	private boolean deducted = false;
	private String hospitalNumber = "";
	private String userUniqueId = null;
	private String pharmCode = "";
	private boolean emailVerified = false;
	private boolean hasInvisibleConsultations = false;
	private boolean newSharing = false;
	private boolean enhancedSharing = false;
	private String latestSharingInConsentId = null;
	private String latestSharingOutConsentId = null;
	/**
	 * While unset, isInactive falls back to deducted and hasPendingData does not count it. Once
	 * set, the record is inactive and always has pending data.
	 */
	private FuzzyDate careEndDate = DateTime.unset();
	private String customGender = "";
	private String passportNumber = "";
	private boolean spine = false;
	private boolean dirtyPatient = false;
	private String airmidStaffId = "";
	private String airmidOrganisationId = "";
	private String hospNumberForMatching = "";
	/**
	 * -1 marks no matching hospital number type. It is left out of the XML at that value.
	 */
	private short hospNumberTypeForMatching = -1;
	private String uniqueIdForMatching = "";
	private String patientLockWarning = "";

	/////////////////////////////////////////////////////////////////////////////////////////

	private DataList careEpisodes = new DataList();
	// Current care episodes plus those read from "ExtraCars"
	private DataList allCareEpisodes = new DataList();
	/**
	 * Events of the record. toSaveXml writes each event followed by the entries whose event it is.
	 */
	private DataList events = new DataList();
	/**
	 * Most lists from here to onlineRecordVisibilityStatuses are filled by parseEventChildren from
	 * the event child tag mapped to them, and getClinicalEntities gathers them for saving and
	 * display.
	 */
	private DataList carePlans = new DataList();
	private DataList readCodes = new DataList();
	private DataList sensitivities = new DataList();
	private DataList drugs = new DataList();
	private DataList drugTemplates = new DataList();
	private DataList reminders = new DataList();
	private DataList relationships = new DataList();
	private DataList communications = new DataList();
	private DataList carePlanInstructions = new DataList();
	private DataList carePlanComponents = new DataList();
	private DataList carePlanReviews = new DataList();
	private DataList carePlanPerformances = new DataList();
	private DataList carePlanSchedules = new DataList();
	private DataList qualifiedCodes = new DataList();
	private DataList medicationChangeRequests = new DataList();
	private DataList attachments = new DataList();
	private DataList eventActivities = new DataList();
	private DataList referrals = new DataList();
	private DataList questionnaires = new DataList();
	private DataList schools = new DataList();
	private DataList medicalDrawings = new DataList();
	private DataList scoredAssessmentLinks = new DataList();
	private DataList vaccinations = new DataList();
	private DataList vaccinationConsents = new DataList();
	private DataList referralsOut = new DataList();
	private DataList pathologyReports = new DataList();
	private DataList sharingConsents = new DataList();
	private DataList drugEndReasons = new DataList();
	private DataList hospitalMedications = new DataList();
	private DataList hospitalMedicationAdministrations = new DataList();
	/**
	 * HospitalMedication entries of kind 1 land here instead of in hospitalMedications.
	 */
	private DataList admissionHospitalMedications = new DataList();
	private DataList templateLinks = new DataList();
	private DataList carePlanSkillsets = new DataList();
	private DataList incorrectDataFlags = new DataList();
	private DataList problemHeaders = new DataList();
	/**
	 * ProblemItem tags are skipped while parsing, so no code in this class fills this list.
	 */
	private DataList problemItems = new DataList();
	private DataList diagnosisScores = new DataList();
	private DataList scoringGroupPerformItems = new DataList();
	private DataList hospitalNumbers = new DataList();
	private DataList patientObservations = new DataList();
	private DataList observationCarePlanLinks = new DataList();
	private DataList riskEvents = new DataList();
	private DataList riskReviews = new DataList();
	private DataList riskSummaries = new DataList();
	private DataList mentalHealthAssessments = new DataList();
	private DataList numericBounds = new DataList();
	/**
	 * Read from top-level OnlinePatientAccess tags rather than from events, and written back by
	 * writeXml.
	 */
	private DataList onlineAccesses = new DataList();
	private DataList childDevelopmentalRecords = new DataList();
	private DataList prescriptionRequestHeaders = new DataList();
	private DataList scoringGroupItems = new DataList();
	private DataList scoringGroupItemScores = new DataList();
	private DataList labourOutcomes = new DataList();
	private DataList carePlanAgreements = new DataList();
	private DataList fluidBalanceEntries = new DataList();
	private DataList fluidBalanceTargets = new DataList();
	private DataList callRecalls = new DataList();
	private DataList chargeInvoices = new DataList();
	private DataList chargedItems = new DataList();
	private DataList goals = new DataList();
	private DataList goalMethods = new DataList();
	private DataList goalMethodPerforms = new DataList();
	private DataList patientAppMessages = new DataList();
	private DataList activeFluidBalanceEntries = new DataList();
	private DataList patientSignatures = new DataList();
	private DataList onlineRecordVisibilityStatuses = new DataList();
	// Entities whose event is flagged
	private DataList flaggedEventEntities = new DataList();
	/**
	 * Only the setters change these two; no XML path reads them.
	 */
	private PracticeDetails practiceDetails = null;
	private RegisteredGpDetails registeredGpDetails = null;

	/////////////////////////////////////////////////////////////////////////////////////////

	private DataList extensions = new DataList();
	/**
	 * Tasks read from Task tags. getAllTasks merges them with this patient's tasks from
	 * LocalCache.
	 */
	private DataList tasks = new DataList();
	private DataList visits = new DataList();
	/**
	 * Appointment5 slots read both from Rota children and from top-level Slot tags.
	 */
	private DataList slots = new DataList();
	private DataList hospitalAdmissions = new DataList();
	private DataList extraRecords = new DataList();
	private DataList specialNotes = new DataList();
	private DataList qofAlerts = new DataList();
	private DataList dayCares = new DataList();
	private DataList shareInRules = new DataList();
	private DataList referralAllocations = new DataList();
	private DataList referralAllocationStaff = new DataList();
	private DataList scoringGroupPerforms = new DataList();
	private DataList escalations = new DataList();
	private DataList scheduledActions = new DataList();
	private DataList environments = new DataList();
	private DataList scheduledActionAmendments = new DataList();
	private DataList accounts = new DataList();
	private DataList pricingSchemes = new DataList();
	private DataList childAtRiskStatuses = new DataList();
	private DataList wardStays = new DataList();
	private DataList alertIndicators = new DataList();
	private DataList taskNotifications = new DataList();
	private DataList escalationStepStatuses = new DataList();
	private DataList questionnaireItems = new DataList();
	private DataList onlineConsultationRequests = new DataList();
	private DataList smsMessages = new DataList();
	private DataList emails = new DataList();
	private DataList patientReplies = new DataList();
	private DataList unmatchedComms = new DataList();
	private DataList theatreBookings = new DataList();
	/**
	 * Built on the first getDocumentsAndForms call and then reused. It is not rebuilt when read
	 * codes change.
	 */
	private DataList documentsAndForms = null;
	/**
	 * Built from carePlanReviews by getReviewPeriods whenever this list is empty.
	 */
	private DataList reviewPeriods = new DataList();
	// Consent entries for events not visible here
	private DataList consentsNotVisibleHere = new DataList();
	/**
	 * Read before care episodes so their ids can resolve. Roles are keyed by role id and
	 * organisations by OrgId.
	 */
	private DataList roles = new DataList();
	private DataList organisations = new DataList();
	/**
	 * Teams are linked to their organisation by OrgId, and locations by organisation unique id.
	 */
	private DataList teams = new DataList();
	private DataList locations = new DataList();

	/////////////////////////////////////////////////////////////////////////////////////////

	private HashMap contextValues = new HashMap<>();
	private boolean marked = false;
	private String externalId = null;
	/**
	 * reload returns null while this is false.
	 */
	private boolean reloadAllowed = true;
	// Lazily built
	private HashMap templateUsages = null;
	/**
	 * Lock held for every read, build and reset of templateUsages. buildTemplateUsages takes it
	 * again, which Java monitors allow from the same thread.
	 */
	private Object templateUsagesLock = new Object();
	/**
	 * Starts true so that the first hasTemplateRecalls call queries Template.getRecalls. Once
	 * false, it stays false for this instance.
	 */
	private boolean hasTemplateRecalls = true;
	/**
	 * Index from linked entity id to visibility statuses. indexEntity and unindexEntity keep it in
	 * step with onlineRecordVisibilityStatuses.
	 */
	private ListMap visibilityStatusesByEntity = new ListMap();
	/**
	 * -1 until an Agreements tag is read. hasAgreedLatestEula compares the two values.
	 */
	private int agreedEulaVersion = -1;
	private int latestEulaVersion = -1;
	/**
	 * Null until a ValidTaskRecipients tag is read. appendValidTaskRecipients writes nothing while
	 * either list is null.
	 */
	private DataList validTaskRecipientStaffIds = null;
	private DataList validTaskRecipientTeamIds = null;
	/**
	 * Set while parsing care episodes, top-level and ExtraCars alike, to the last one whose
	 * isCurrentRegistration holds.
	 */
	private CareEpisode currentCareEpisode = null;
	/**
	 * Created on demand by getOrCreateCurrentEvent, which also adds it to events.
	 */
	private Event currentEvent = null;
	/**
	 * The event the last save created, set by the save; null before any.
	 */
	private Event lastEventCreatedInSave = null;
	/**
	 * True for a copy loaded only to read (for example another user's view of the record).
	 */
	private boolean readOnlyCopy = false;
	/**
	 * True once the record came from the server in this session (not only from the store).
	 */
	private boolean downloaded = false;
	/**
	 * True while this is the background patient of PatientCache.
	 */
	private boolean background = false;
	/**
	 * Given at sign-up; not part of the stored record.
	 */
	private String nationality = "";
	/**
	 * Set on patients read only for their basic details (lists, search results).
	 */
	private boolean thinMode = false;
	/**
	 * False for a patient read from a list reply, before the whole record is loaded.
	 */
	private boolean fullyLoaded = true;
	/**
	 * True for a patient that carries only its summary.
	 */
	private boolean summaryOnly = false;
	/**
	 * Notes moved out of events marked in error (Event.markInError); kept in memory only.
	 */
	private DataList erroneousEntries = new DataList();
	/**
	 * Null until loadTasks runs. getAllTasks loads them when either set is null, and addDirtyTask
	 * ignores tasks added before that.
	 */
	private ObjectSet dirtyTasks = null;
	private ObjectSet cleanTasks = null;
	/**
	 * Set by unlink and never cleared. A non-null value marks the record as unlinked for unlink,
	 * checkUnlink, isUnlinked and visitLists.
	 */
	private Throwable unlinkTrace = null;
	/**
	 * Lazy cache for getCareContacts.
	 */
	private DataList careContacts = null;
	/**
	 * Lazy cache for findNumericBounds. recalculate resets it.
	 */
	private ListMap numericBoundsByCode = null;
	private ListMap cachedLists = new ListMap();
	/**
	 * Index from linked entity id to CTV3ScoredAssessmentLink, kept by indexEntity and
	 * unindexEntity.
	 */
	private ListMap assessmentLinksById = new ListMap();
	private DataList airmidReportIds = new DataList();
	private DataList deviceConnections = new DataList();
	private ObjectSet focusedIds = new ObjectSet();
	private boolean nameOrAddressChanged = false;
	/**
	 * When true, readXml calls markParsed on each top-level child after handling it.
	 */
	private boolean markParsedNodes = false;
	/**
	 * Static across all patients, so the reference-cycle check runs at most once per process.
	 * compareAndSet lets only the first of concurrent readers run it.
	 */
	private static AtomicBoolean cycleCheckDone = new AtomicBoolean(false);

	/////////////////////////////////////////////////////////////////////////////////////////

	public static final Sorter PRIMARY_SORTER = new PrimaryPatientSorter();

	public static final Sorter SECONDARY_SORTER = new SecondaryPatientSorter();

	public static final Sorter TERTIARY_SORTER = new TertiaryPatientSorter();

	/**
	 * Orders the combined roles and teams list in getValidTaskRecipients.
	 */
	private static final Comparator ROLE_TEAM_COMPARATOR = new RoleTeamComparator();

	public static final Sorter EXTRA_SORTER = new ExtraPatientSorter();

	/////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public int getStoreType()
	{
		// Store type 0, the same value the static loaders pass to EntityStore.
		return 0;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public DataList getSearchValues()
	{
		// The date of birth goes in three text forms so that a search in any of them matches.
		// Other fields are added even when blank.
		DataList retval = new DataList();

		retval.add(nhsNumber);
		retval.add(dateOfBirth.toString());
		retval.add(dateOfBirth.toShortString());
		retval.add(dateOfBirth.toCompactString());
		retval.add(name.getSurname());
		retval.add(name.getForename());
		retval.add(address.getPostCode());
		// A record without a hospital number (one just registered) has none to search by.
		retval.addNonNull(hospitalNumber);
		retval.add(hospNumberForMatching);

		return retval;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	/** The upload SaveEntityJob sends for this patient (createAdapter returns it too). */
	@Override
	public ServerTask createSyncTask()
	{
		return new SavePatientRequest(this);
	}

	@Override
	public XmlNode toSaveXml()
	{
		// Order of the tree: organisations, roles, care episodes with ExtraCars, hidden consents,
		// child-at-risk statuses, admissions and extra records, then each event with its entries.
		XmlNode node = createXmlNode();

		appendOrganisations(node);
		appendRoles(node);
		appendCareEpisodes(node);
		appendConsentsNotVisibleHere(node);
		appendChildAtRiskStatuses(node);
		appendHospitalAdmissions(node);
		appendExtraRecords(node);

		// Entries are grouped by their event object. Only entries whose event is in events are
		// written, and each must agree to shouldWriteUnderEvent.
		HashMap map = getEntitiesByEvent();
		int size = events.size();
		for (int i = 0; i < size; i++)
		{
			Event event = (Event) events.get(i);
			XmlNode eventNode = event.toChildXml(false);
			node.addChild(eventNode);

			DataList v = (DataList) map.get(event);
			if (v != null)
			{
				int vsize = v.size();
				for (int vi = 0; vi < vsize; vi++)
				{
					AbstractClinicalEntry col = (AbstractClinicalEntry) v.get(vi);
					if (col.shouldWriteUnderEvent())
					{
						eventNode.addChild(col.toChildXml(false));
					}
				}
			}
		}

		// Validation check
		HashMap attProbInfo = new HashMap<>();
		// An Attachment's DataId is the only attribute allowed to hold an "UNSAVED_" id without
		// triggering the report.
		attProbInfo.put("Attachment", DataList.of(AttachmentRecord.DATA_ID_KEY));

		// An "UNSAVED_" id with no dirty entity to send is reported but not blocked; the node is
		// still returned.
		if (DataList.isNullOrEmpty(getDirtyEntities()) && hasUnsavedIdAttribute(node, attProbInfo))
		{
			ErrorReporter.report("Saving unsaved IDs but there are no dirty entities");
		}

		return node;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private void appendConsentsNotVisibleHere(XmlNode parent)
	{
		// Each consent's own event is written inside the consent node, where
		// parseConsentsNotVisibleHere looks for its "Event" child.
		XmlNode consents = new XmlTag("ConsentsNotVisibleHere", parent);

		for (int i = 0; i < consentsNotVisibleHere.size(); i++)
		{
			SharingConsent consent = (SharingConsent) consentsNotVisibleHere.get(i);
			XmlNode bits = consent.toXml(false);
			consents.addChild(bits);
			bits.addChild(consent.getEvent().toXml(false));
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	/*
	 * True if any attribute in the tree has an unsaved ID that is not allowed for its tag.
	 */
	private boolean hasUnsavedIdAttribute(XmlNode pxNode, HashMap pSITs)
	{
		String tagName = pxNode.getName();
		// The attributes are copied into a new map before iterating. The walk is depth-first and
		// returns at the first hit.
		HashMap attrs = new HashMap(pxNode.getAttributes());
		DataList attrsWithIds = (DataList) pSITs.get(tagName);

		for (String key : (Set<String>) attrs.keySet())
		{
			// Every tag is checked. For a tag that appears as a key in pSITs, an attribute
			// listed in its value list is exempt. Example:
			// on an Attachment node, the DataId attribute may hold "UNSAVED_..." without a hit,
			// but any other attribute starting with "UNSAVED_" returns true at once and stops the
			// walk.
			if ((attrsWithIds == null || !attrsWithIds.contains(key)) && StringUtils.startsWith((String) attrs.get(key), "UNSAVED_"))
			{
				ErrorReporter.log("The tag: " + tagName + " had an unsaved value for the attribute: " + key + ".");
				return true;
			}
		}

		DataList children = pxNode.getChildren();
		for (int cIndex = 0; cIndex < children.size(); cIndex++)
		{
			if (hasUnsavedIdAttribute((XmlNode) children.get(cIndex), pSITs))
			{
				return true;
			}
		}

		return false;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private void appendChildAtRiskStatuses(XmlNode parent)
	{
		int size = childAtRiskStatuses.size();
		for (int i = 0; i < size; i++)
		{
			parent.addChild(((ChildAtRiskStatus) childAtRiskStatuses.get(i)).toXmlNode());
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private void appendRoles(XmlNode parent)
	{
		int size = roles.size();
		for (int i = 0; i < size; i++)
		{
			parent.addChild(((Role) roles.get(i)).createXmlNode());
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private void appendOrganisations(XmlNode parent)
	{
		int size = organisations.size();
		for (int i = 0; i < size; i++)
		{
			parent.addChild(((Organisation) organisations.get(i)).toXml(false));
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private void appendCareEpisodes(XmlNode parent)
	{
		// Example: careEpisodes [A, B] and allCareEpisodes [A, B, C] write A and B at the top
		// level and C under ExtraCars. parseCareEpisodes reverses this.
		int size = careEpisodes.size();
		for (int i = 0; i < size; i++)
		{
			parent.addChild(((CareEpisode) careEpisodes.get(i)).toXml(false));
		}

		XmlNode extraCars = new XmlTag("ExtraCars", parent);
		// DataList.difference leaves only the episodes that were read from ExtraCars or added only
		// to allCareEpisodes.
		DataList extras = DataList.difference((Collection) allCareEpisodes, (Collection) careEpisodes);
		for (int i = 0; i < extras.size(); i++)
		{
			extraCars.addChild(((CareEpisode) extras.get(i)).toXml(false));
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private void appendHospitalAdmissions(XmlNode parent)
	{
		int size = hospitalAdmissions.size();
		for (int i = 0; i < size; i++)
		{
			// Written with toStoreRecord and read back by fromData under the HospitalAdmission
			// tag.
			parent.addChild(((HospitalAdmissionEvent) hospitalAdmissions.get(i)).toStoreRecord());
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private void appendExtraRecords(XmlNode parent)
	{
		int size = extraRecords.size();
		for (int i = 0; i < size; i++)
		{
			parent.addChild(((ExtraPatientRecord) extraRecords.get(i)).createXmlNode());
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void loadFromXml(XmlNode xmlRet)
	{
		parse(xmlRet);
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private void parseEventChildren(XmlNode eventNode, Event event)
	{
		// For each child tag, a new entry of the matching class is paired with its target list.
		// Note and ProblemItem tags are skipped here, and unknown tags are logged and dropped.
		DataList v = eventNode.getChildren();

		int size = v.size();
		for (int i = 0; i < size; i++)
		{
			XmlNode t = (XmlNode) v.get(i);
			String tag = t.getName();

			AbstractClinicalEntry colleague = null;
			DataList vector = null;

			// The tag names are the stored names, not class names. "CTV3" gives a ClinicalEvent in
			// readCodes, and "PatientObservation" gives a ProgressNote in patientObservations.
			if (tag.equals("CarePlan"))
			{
				colleague = new CarePlan();
				vector = carePlans;
			}
			else if (tag.equals("CarePlanInstruction"))
			{
				colleague = new CarePlanInstruction();
				vector = carePlanInstructions;
			}
			else if (tag.equals("CPPerf"))
			{
				// Only CarePlanPerformance takes the patient in its constructor; the others get it
				// through parseForPatient.
				colleague = new CarePlanPerformance(this);
				vector = carePlanPerformances;
			}
			else if (tag.equals("CarePlanReview"))
			{
				colleague = new CarePlanReview();
				vector = carePlanReviews;
			}
			else if (tag.equals("CPSchedule"))
			{
				colleague = new CarePlanSchedule();
				vector = carePlanSchedules;
			}
			else if (tag.equals("CTV3"))
			{
				colleague = new ClinicalEvent();
				vector = readCodes;
			}
			else if (tag.equals("Sensitivity"))
			{
				colleague = new DrugSensitivity();
				vector = sensitivities;
			}
			else if (tag.equals("Drug"))
			{
				colleague = new Drug();
				vector = drugs;
			}
			else if (tag.equals("Reminder"))
			{
				colleague = new Reminder();
				vector = reminders;
			}
			else if (tag.equals("DrugTemplate"))
			{
				colleague = new DrugTemplate();
				vector = drugTemplates;
			}
			else if (tag.equals("Relationship"))
			{
				colleague = new Relationship();
				vector = relationships;
			}
			else if (tag.equals("Comm"))
			{
				colleague = new CommunicationRecord();
				vector = communications;
			}
			else if (tag.equals("MedicationChangeRequest"))
			{
				colleague = new MedicationChangeRequest();
				vector = medicationChangeRequests;
			}
			else if (tag.equals("Qualified"))
			{
				colleague = new QualifiedDiagnosis();
				vector = qualifiedCodes;
			}
			else if (tag.equals("Note"))
			{
				// Ignored here
			}
			else if (tag.equals("Attachment"))
			{
				colleague = new AttachmentRecord();
				vector = attachments;
			}
			else if (tag.equals("EventActivity"))
			{
				colleague = new EventActivity();
				vector = eventActivities;
			}
			else if (tag.equals("Referral"))
			{
				colleague = new Referral();
				vector = referrals;
			}
			else if (tag.equals("Questionnaire"))
			{
				colleague = new AnsweredQuestionnaire();
				vector = questionnaires;
			}
			else if (tag.equals("School"))
			{
				colleague = new SchoolEntry();
				vector = schools;
			}
			else if (tag.equals("MedicalDrawing"))
			{
				colleague = new MedicalDrawing();
				vector = medicalDrawings;
			}
			else if (tag.equals("CTV3ScoredAssessmentLink"))
			{
				colleague = new CTV3ScoredAssessmentLink();
				vector = scoredAssessmentLinks;
			}
			else if (tag.equals("Vacc"))
			{
				colleague = new Vaccination();
				vector = vaccinations;
			}
			else if (tag.equals("VaccConsent"))
			{
				colleague = new VaccinationConsent();
				vector = vaccinationConsents;
			}
			else if (tag.equals("ReferOut"))
			{
				colleague = new ReferOut();
				vector = referralsOut;
			}
			else if (tag.equals("PathReport"))
			{
				colleague = new PathologyReportEntry();
				vector = pathologyReports;
			}
			else if (tag.equals("SharingConsent"))
			{
				colleague = new SharingConsent();
				vector = sharingConsents;
			}
			else if (tag.equals("DrugEndReason"))
			{
				colleague = new DrugEndReason();
				vector = drugEndReasons;
			}
			else if (tag.equals("HospitalMed"))
			{
				colleague = new HospitalMedication();
				vector = hospitalMedications;
			}
			else if (tag.equals("HospitalMedAdmin"))
			{
				colleague = new HospitalMedicationAdministration();
				vector = hospitalMedicationAdministrations;
			}
			else if (tag.equals("TemplateLink"))
			{
				colleague = new TemplateLink();
				vector = templateLinks;
			}
			else if (tag.equals("CarePlanSkillset"))
			{
				colleague = new CarePlanSkillset();
				vector = carePlanSkillsets;
			}
			else if (tag.equals("IncorrectDataFlag"))
			{
				colleague = new IncorrectDataFlag();
				vector = incorrectDataFlags;
			}
			else if (tag.equals("ProblemHeader"))
			{
				colleague = new DiagnosisHeader();
				vector = problemHeaders;
			}
			else if (tag.equals("ProblemItem"))
			{
				// Ignored here
			}
			else if (tag.equals("DiagnosisScore"))
			{
				colleague = new DiagnosisScore();
				vector = diagnosisScores;
			}
			else if (tag.equals("ScoringGroupPerformItem"))
			{
				colleague = new ScoringGroupPerformItem();
				vector = scoringGroupPerformItems;
			}
			else if (tag.equals("HospitalNumber"))
			{
				colleague = new HospitalNumber();
				vector = hospitalNumbers;
			}
			else if (tag.equals("PatientObservation"))
			{
				colleague = new ProgressNote();
				vector = patientObservations;
			}
			else if (tag.equals("PatientObservationCarePlanLink"))
			{
				colleague = new ObservationCarePlanLink();
				vector = observationCarePlanLinks;
			}
			else if (tag.equals("PatientNumericBounds"))
			{
				colleague = new PatientNumericBounds();
				vector = numericBounds;
			}
			else if (tag.equals("RiskEvent"))
			{
				colleague = new RiskEvent();
				vector = riskEvents;
			}
			else if (tag.equals("RiskReview"))
			{
				colleague = new RiskReview();
				vector = riskReviews;
			}
			else if (tag.equals("RiskSummary"))
			{
				colleague = new RiskSummary();
				vector = riskSummaries;
			}
			else if (tag.equals("MentalHealthAssessment"))
			{
				colleague = new MentalHealthAssessment();
				vector = mentalHealthAssessments;
			}
			else if (tag.equals("ChildDevelopmentalFirst"))
			{
				colleague = new ChildDevelopmentalFirst();
				vector = childDevelopmentalRecords;
			}
			else if (tag.equals("PrescriptionRequestHeader"))
			{
				colleague = new PrescriptionRequestHeader();
				vector = prescriptionRequestHeaders;
			}
			else if (tag.equals("PatientScoringGroupItem"))
			{
				colleague = new PatientScoringGroupItem();
				vector = scoringGroupItems;
			}
			else if (tag.equals("PatientScoringGroupItemScore"))
			{
				colleague = new PatientScoringGroupItemScore();
				vector = scoringGroupItemScores;
			}
			else if (tag.equals("MatLabourOutcome"))
			{
				colleague = new LabourOutcome();
				vector = labourOutcomes;
			}
			else if (tag.equals("CarePlanAgreement"))
			{
				colleague = new CarePlanAgreement();
				vector = carePlanAgreements;
			}
			else if (tag.equals("FluidBalanceEntry"))
			{
				colleague = new FluidBalanceEntry2();
				vector = fluidBalanceEntries;
			}
			else if (tag.equals("FluidBalanceTarget"))
			{
				colleague = new FluidBalanceTarget();
				vector = fluidBalanceTargets;
			}
			else if (tag.equals("CallRecall"))
			{
				colleague = new CallRecall();
				vector = callRecalls;
			}
			else if (tag.equals("ChargeInvoice"))
			{
				colleague = new ChargeInvoice();
				vector = chargeInvoices;
			}
			else if (tag.equals("ChargedItem"))
			{
				colleague = new ChargedItem();
				vector = chargedItems;
			}
			else if (tag.equals("Goal"))
			{
				colleague = new ImprovementGoal();
				vector = goals;
			}
			else if (tag.equals("GoalMethod"))
			{
				colleague = new GoalMethod();
				vector = goalMethods;
			}
			else if (tag.equals("GoalMethodPerform"))
			{
				colleague = new GoalMethodPerform();
				vector = goalMethodPerforms;
			}
			else if (tag.equals("PatientAppMessage"))
			{
				colleague = new PatientAppMessage();
				vector = patientAppMessages;
			}
			else if (tag.equals("FluidBalanceEntryActive"))
			{
				colleague = new FluidBalanceEntryActive();
				vector = activeFluidBalanceEntries;
			}
			else if (tag.equals("PatientSignature"))
			{
				colleague = new PatientSignatureEntry();
				vector = patientSignatures;
			}
			else if (tag.equals("OnlineRecordVisibilityStatus"))
			{
				colleague = new OnlineRecordVisibilityStatus();
				vector = onlineRecordVisibilityStatuses;
			}
			else
			{
				ErrorReporter.log("Don't know how to parse type " + tag);
			}

			if (colleague != null)
			{
				// The event is set before parsing so that parseForPatient already sees it.
				colleague.setEvent(event);
				colleague.parseForPatient(t, this);

				// Kind 1 hospital medications are moved to admissionHospitalMedications after
				// parsing, because the kind is known only then.
				if (colleague instanceof HospitalMedication && ((HospitalMedication) colleague).getKind() == 1L)
				{
					vector = admissionHospitalMedications;
				}

				// A flagged event overrides both lists above, so even a kind 1 hospital medication
				// under a flagged event lands in flaggedEventEntities.
				if (event.isFlagged())
				{
					vector = flaggedEventEntities;
				}

				addToList(colleague, vector);
				// Indexing comes after the list add so the two indexes always cover entries that
				// are in a list.
				indexEntity(colleague);
			}
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private void addToList(AbstractClinicalEntry col, DataList vector)
	{
		vector.add(col);
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private void indexEntity(AbstractClinicalEntry col)
	{
		// Only scored assessment links and visibility statuses are indexed; other entries pass
		// through untouched. Any code that removes one of these two types must call unindexEntity,
		// or the index keeps the removed entry.
		if (col instanceof CTV3ScoredAssessmentLink)
		{
			CTV3ScoredAssessmentLink csl = (CTV3ScoredAssessmentLink) col;
			String linkId = csl.getLinkedEntityId();
			assessmentLinksById.addValue(linkId, csl);
		}
		else if (col instanceof OnlineRecordVisibilityStatus)
		{
			OnlineRecordVisibilityStatus status = (OnlineRecordVisibilityStatus) col;
			String linkId = status.getLinkedEntityId();
			visibilityStatusesByEntity.addValue(linkId, status);
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private void unindexEntity(AbstractClinicalEntry col)
	{
		if (col instanceof CTV3ScoredAssessmentLink)
		{
			CTV3ScoredAssessmentLink csl = (CTV3ScoredAssessmentLink) col;
			String linkId = csl.getLinkedEntityId();
			assessmentLinksById.removeValue(linkId, csl);
		}
		else if (col instanceof OnlineRecordVisibilityStatus)
		{
			OnlineRecordVisibilityStatus status = (OnlineRecordVisibilityStatus) col;
			String linkId = status.getLinkedEntityId();
			visibilityStatusesByEntity.removeValue(linkId, status);
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * The entity record's body is the patient's own XML: for the store the whole tree toSaveXml
	 * gives (collections, organisations, roles, care episodes and events, which readXml reads
	 * back); sent records carry the attributes, name and address.
	 */
	@Override
	protected void writeFields(XmlTag xmlTag, boolean z)
	{
		// With z true only attributes, name and address are written (writeXml with notSaving).
		// Otherwise the whole toSaveXml tree is merged in.
		if (z)
		{
			writeXml(xmlTag, z);
			return;
		}
		XmlTag tree = (XmlTag) toSaveXml();
		// Children are copied so the record tag does not share nodes with the temporary toSaveXml
		// tree.
		xmlTag.getAttributes2().putAll(tree.getAttributes2());
		for (Object child : tree.getChildren2())
		{
			xmlTag.addChild(((XmlTag) child).copy());
		}
	}

	@Override
	protected void readFields(XmlTag xmlTag)
	{
		readXml(xmlTag);
	}

	/**
	 * @param notSaving Don't write the large collections.
	 */
	@Override
	public void writeXml(XmlNode pNode, boolean notSaving)
	{
		// Attributes, name and address are always written. The standalone collections that follow
		// are written only when notSaving is false.
		writeAttributes(pNode, notSaving);

		if (!notSaving)
		{
			appendAll(pNode, tasks);
			appendAll(pNode, visits);
			appendAll(pNode, slots);
			appendAll(pNode, specialNotes);
			appendAll(pNode, qofAlerts);
			appendAll(pNode, dayCares);
			appendAll(pNode, shareInRules);
			appendAll(pNode, referralAllocations);
			appendAll(pNode, referralAllocationStaff);
			appendAll(pNode, scoringGroupPerforms);
			appendAll(pNode, escalations);
			appendAll(pNode, scheduledActions);
			// Environments have their own static writer rather than going through appendAll.
			PatientEnvironment.appendAll(pNode, environments);
			appendAll(pNode, scheduledActionAmendments);
			appendAll(pNode, accounts);
			appendAll(pNode, pricingSchemes);
			appendAll(pNode, onlineAccesses);
			appendAll(pNode, wardStays);
			appendAll(pNode, alertIndicators);
			appendAll(pNode, questionnaireItems);
			appendAll(pNode, taskNotifications);
			appendAll(pNode, escalationStepStatuses);
			appendAll(pNode, locations);
			appendAll(pNode, onlineConsultationRequests);
			appendAll(pNode, smsMessages);
			appendAll(pNode, emails);
			appendAll(pNode, patientReplies);
			appendAll(pNode, unmatchedComms);
			appendAll(pNode, theatreBookings);

			// These four parts are written only when isAirmidApp holds, but readXml reads them
			// back whatever the app.
			if (AppContext.isAirmidApp())
			{
				appendAgreements(pNode);
				appendValidTaskRecipients(pNode);
				appendProps(pNode);
				appendAirmidReports(pNode);
			}
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private void writeAttributes(XmlNode xmlRet, boolean fragmentOnly)
	{
		// Attribute names here must match readAttributes and readXml. HomeTelephone, Deducted,
		// DirtyPatient, PassportNumber, Spine, PharmCode, PatientLockWarning and CareEndDate are
		// read back by readXml, not readAttributes.
		xmlRet.setDate("DateOfBirth", dateOfBirth);
		xmlRet.setString("NhsNumber", nhsNumber);
		xmlRet.setString("Gender", gender);
		xmlRet.setString("Email", email);
		xmlRet.setBoolean("HasInvisibleConsultations", hasInvisibleConsultations);
		xmlRet.setBoolean("NewSharing", newSharing);

		// dateOfDeath starts blank and is read with getDateOrUnset, so it is written unless a
		// setter stored null.
		if (dateOfDeath != null)
		{
			xmlRet.setDate("DateOfDeath", dateOfDeath);
		}

		xmlRet.setOptionalString("PatientImage", imageFileId);
		xmlRet.setLongUnlessDefault("PatientImageFileSize", Long.valueOf(imageFileSize), -1);
		xmlRet.setLong("EnglishSpeaker", englishSpeaker);
		xmlRet.setOptionalString("RegisteredGpRoleId", registeredGpRoleId);
		xmlRet.setString("PreferredTelecom", preferredTelecom);
		xmlRet.setString("HomeTelephone", homeTelephone);
		xmlRet.setString("MobileTelephone", mobileTelephone);
		xmlRet.setBoolean("TestPatient", testPatient);
		xmlRet.setBoolean("DirtyPatient", dirtyPatient);
		xmlRet.setReference("LatestSharingInConsent", latestSharingInConsentId);
		xmlRet.setReference("LatestSharingOutConsent", latestSharingOutConsentId);
		xmlRet.setBoolean("EnhancedSharing", enhancedSharing);
		xmlRet.setBoolean("Deducted", deducted);
		xmlRet.setBoolean("EmailVerified", emailVerified);
		xmlRet.setReference("HospitalNumber", hospitalNumber);
		xmlRet.setReference("UserUniqueId", userUniqueId);
		xmlRet.setOptionalString("CustomGender", customGender);
		xmlRet.setOptionalString("PassportNumber", passportNumber);
		xmlRet.setBoolean("Spine", spine);
		xmlRet.setString("PharmCode", pharmCode);
		xmlRet.setOptionalString("PatientLockWarning", patientLockWarning);
		xmlRet.setString("AirmidStaffId", airmidStaffId);
		xmlRet.setString("AirmidOrganisationId", airmidOrganisationId);
		xmlRet.setOptionalString("HospNumberForMatching", hospNumberForMatching);
		xmlRet.setShortUnlessDefault("HospNumberTypeForMatching", hospNumberTypeForMatching, (short) -1);
		xmlRet.setOptionalString("UniqueIdForMatching", uniqueIdForMatching);

		// The end date is written only once set, and readXml reads it with getDateOrUnset, so an
		// unset date round-trips as unset.
		if (!careEndDate.equals(DateTime.unset()))
		{
			xmlRet.setDate("CareEndDate", careEndDate);
		}

		// fragmentOnly is passed on, so the name and address write their own reduced forms for a
		// fragment.
		xmlRet.addChild(name.toXml(fragmentOnly));
		xmlRet.addChild(address.toXml(fragmentOnly));
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private void appendValidTaskRecipients(XmlNode pNode)
	{
		// Leave the tag out if there is no data for it
		if (validTaskRecipientStaffIds == null || validTaskRecipientTeamIds == null)
		{
			return;
		}

		// Staff ids become StaffMember children and team ids Team children, each with an Id
		// attribute. parseValidTaskRecipients reads them back.
		XmlNode recipients = new XmlTag("ValidTaskRecipients", pNode);

		for (int i = 0; i < validTaskRecipientStaffIds.size(); i++)
		{
			String staffId = (String) validTaskRecipientStaffIds.get(i);
			new XmlTag("StaffMember", recipients).setString("Id", staffId);
		}

		for (int i = 0; i < validTaskRecipientTeamIds.size(); i++)
		{
			String teamId = (String) validTaskRecipientTeamIds.get(i);
			new XmlTag("Team", recipients).setString("Id", teamId);
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private void appendAgreements(XmlNode pNode)
	{
		XmlNode agreements = new XmlTag("Agreements", pNode);
		XmlNode agreement = new XmlTag("EULA", agreements);
		// Both versions are written every time, even at their -1 defaults.
		agreement.setInt("AgreedVersion", agreedEulaVersion);
		agreement.setInt("LatestVersion", latestEulaVersion);
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private void appendAll(XmlNode pNode, DataList vector)
	{
		int size = vector.size();
		for (int i = 0; i < size; i++)
		{
			pNode.addChild(((Entity) vector.get(i)).toXml(false));
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void readXml(XmlNode node)
	{
		// readXml adds to the lists it fills and clears none, so it expects a fresh Patient;
		// reading twice doubles the entries.
		if (cycleCheckDone.compareAndSet(false, true))
		{
			checkReferenceCycles(Patient.class);
		}

		readAttributes(node);

		// These fields are read here rather than in readAttributes, so updateFromXml leaves them
		// unchanged.
		this.homeTelephone = node.getString("HomeTelephone");
		careEndDate = node.getDateOrUnset("CareEndDate");
		this.deducted = node.getBoolean("Deducted");
		dirtyPatient = node.getBoolean("DirtyPatient");
		passportNumber = node.getString("PassportNumber");
		spine = node.getBooleanOr("Spine", false);
		pharmCode = node.getStringOr("PharmCode", "");
		patientLockWarning = node.getStringOr("PatientLockWarning", "");

		// Arguments are evaluated left to right, so organisations and roles are parsed before care
		// episodes are linked to them. The result maps episode id to episode for the events.
		HashMap eMap = parseCareEpisodes(node, parseOrganisations(node), parseRoles(node));

		// Teams come after organisations because each one looks up its organisation by OrgId.
		parseTeams(node);

		DataList kids = node.getChildren();
		for (int i = 0; i < kids.size(); i++)
		{
			XmlNode k = (XmlNode) kids.get(i);
			String tag = k.getName();

			if (tag.equals("Event"))
			{
				parseEvent(k, eMap);
			}
			else if (tag.equals("ReferenceData"))
			{
				// Reference data is imported into the shared ReferenceData store, not kept on the
				// patient.
				ReferenceData.importReferences((XmlTag) k);
			}
			else if (tag.equals("Task"))
			{
				Task task = new Task();
				task.parse(k);
				task.setPatient(this);
				tasks.add(task);
			}
			else if (tag.equals("Rota"))
			{
				// A Rota tag holds a slot in each child, and all of them are added to slots.
				DataList slotElms = k.getChildren();
				int sSize = slotElms.size();
				for (int slotI = 0; slotI < sSize; slotI++)
				{
					XmlNode slotElm = (XmlNode) slotElms.get(slotI);
					Appointment5 slot = new Appointment5();
					slot.parse(slotElm);
					slots.add(slot);
				}
			}
			else if (tag.equals("Slot"))
			{
				Appointment5 slot = new Appointment5();
				slot.parse(k);
				slots.add(slot);
			}
			else if (tag.equals("Visit"))
			{
				Visit visit = new Visit();
				visit.parse(k);
				visits.add(visit);
			}
			else if (tag.equals("ChildAtRiskStatus"))
			{
				ChildAtRiskStatus status = new ChildAtRiskStatus();
				status.read(k);
				childAtRiskStatuses.add(status);
			}
			else if (tag.equals("HospitalAdmission"))
			{
				HospitalAdmissionEvent admission = new HospitalAdmissionEvent();
				admission.fromData((XmlTag) k);
				hospitalAdmissions.add(admission);
			}
			else if (tag.equals(ExtraPatientRecord.TAG_NAME))
			{
				ExtraPatientRecord record = new ExtraPatientRecord();
				record.parse(k);
				extraRecords.add(record);
			}
			else if (tag.equals("SpecialNote"))
			{
				SpecialNote note = new SpecialNote();
				note.parse(k);
				specialNotes.add(note);
			}
			else if (tag.equals("QofAlert"))
			{
				QofAlert alert = new QofAlert();
				alert.parse(k);
				qofAlerts.add(alert);
			}
			else if (tag.equals("DayCare"))
			{
				DayCareAttendance d = new DayCareAttendance();
				d.parse(k);
				dayCares.add(d);
			}
			else if (tag.equals("ShareInRule"))
			{
				ShareInRule d = new ShareInRule();
				d.parse(k);
				shareInRules.add(d);
			}
			else if (tag.equals("ReferralAllocation"))
			{
				ReferralAllocation allocation = new ReferralAllocation();
				allocation.parse(k);
				referralAllocations.add(allocation);
			}
			else if (tag.equals("ReferralAllocationStaff"))
			{
				ReferralAllocationStaff staff = new ReferralAllocationStaff();
				staff.parse(k);
				referralAllocationStaff.add(staff);
			}
			else if (tag.equals("ScoringGroupPerform"))
			{
				ScoringGroupPerform d = new ScoringGroupPerform();
				d.parse(k);
				scoringGroupPerforms.add(d);
			}
			else if (tag.equals("Escalation"))
			{
				Escalation d = new Escalation();
				d.parse(k);
				escalations.add(d);
			}
			else if (tag.equals("ScheduledAction"))
			{
				ScheduledAction d = new ScheduledAction();
				d.parse(k);
				scheduledActions.add(d);
			}
			else if (tag.equals("Address") ||
					tag.equals("Name") ||
					tag.equals("FamilyRecords") ||
					tag.equals("CareEpisode") ||
					tag.equals("Organisation") ||
					tag.equals("Role"))
			{
				// Already handled above
			}
			else if (tag.equals("env"))
			{
				PatientEnvironment env = new PatientEnvironment();
				env.read(k);
				environments.add(env);
			}
			else if (tag.equals("ScheduledActionAmendment"))
			{
				ScheduledActionAmendment d = new ScheduledActionAmendment();
				d.parse(k);
				scheduledActionAmendments.add(d);
			}
			else if (tag.equals("Agreements"))
			{
				parseAgreements(k);
			}
			else if (tag.equals("Account"))
			{
				Account d = new Account();
				d.parse(k);
				accounts.add(d);
			}
			else if (tag.equals("PricingScheme"))
			{
				PricingScheme d = new PricingScheme();
				d.parse(k);
				this.pricingSchemes.add(d);
			}
			else if (tag.equals("ValidTaskRecipients"))
			{
				parseValidTaskRecipients(k);
			}
			else if (tag.equals("ConsentsNotVisibleHere"))
			{
				parseConsentsNotVisibleHere(k, eMap);
			}
			else if (tag.equals("OnlinePatientAccess"))
			{
				OnlinePatientAccess d = new OnlinePatientAccess();
				d.parse(k);
				onlineAccesses.add(d);
			}
			else if (tag.equals("ExtraCars") ||
					tag.equals("Team"))
			{
				// Already handled above
			}
			else if (tag.equals("WardStay"))
			{
				WardStay d = new WardStay();
				d.parse(k);
				wardStays.add(d);
			}
			else if (tag.equals("Props"))
			{
				parseProps(k);
			}
			else if (tag.equals("AirmidReportsIncludedIn"))
			{
				parseAirmidReports(k);
			}
			else if (tag.equals("HospitalPatientAlertIndicator"))
			{
				PatientAlertIndicator d = new PatientAlertIndicator();
				d.parse(k);
				alertIndicators.add(d);
			}
			else if (tag.equals("QItem"))
			{
				QueueItem d = new QueueItem();
				d.parse(k);
				questionnaireItems.add(d);
			}
			else if (tag.equals("DevCx"))
			{
				parseDeviceConnection(k);
			}
			else if (tag.equals("TaskNotification"))
			{
				TaskNotification d = new TaskNotification();
				d.parse(k);
				taskNotifications.add(d);
			}
			else if (tag.equals("EscalationStepStatus"))
			{
				EscalationStepStatus d = new EscalationStepStatus();
				d.parse(k);
				escalationStepStatuses.add(d);
			}
			else if (tag.equals("Location"))
			{
				Location4 d = new Location4();
				d.parse(k);
				locations.add(d);
				// Locations resolve their organisation by unique id, unlike teams, which use
				// OrgId. Both need organisations already parsed.
				d.setOrganisation(findOrganisationByUniqueId(d.getOrganisationId()));
			}
			else if (tag.equals("OnlineConsultationRequest"))
			{
				OnlineConsultationRequest d = OnlineConsultationRequest.fromXml(k);
				onlineConsultationRequests.add(d);
			}
			else if (tag.equals("SmsMessage"))
			{
				SmsMessage d = SmsMessage.fromXml(k);
				smsMessages.add(d);
			}
			else if (tag.equals("Email"))
			{
				Email d = Email.fromXml(k);
				emails.add(d);
			}
			else if (tag.equals("PatientReply"))
			{
				PatientReply d = PatientReply.fromXml(k);
				patientReplies.add(d);
			}
			else if (tag.equals("UnmatchedComm"))
			{
				UnmatchedCommunication d = UnmatchedCommunication.fromXml(k);
				unmatchedComms.add(d);
			}
			else if (tag.equals("TheatreBooking"))
			{
				TheatreBooking d = TheatreBooking.fromXml(k);
				theatreBookings.add(d);
			}
			else
			{
				// Unknown top-level tags are logged and skipped, so newer data does not stop the
				// read.
				Log.info("Unexpected tag " + tag);
			}

			if (markParsedNodes)
			{
				k.markParsed();
			}
		}

		if (!DataList.isNullOrEmpty(events))
		{
			Log.info("Linked up patient " + getUniqueId());
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public void parseEvent(XmlNode node, HashMap uapMap)
	{
		// The event's children are parsed before the event is added to events. An episode id
		// missing from uapMap leaves the event without a care episode.
		Event event = createEvent(node, uapMap);
		parseEventChildren(node, event);
		events.add(event);
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public void readAttributes(XmlNode node)
	{
		// NHS number, gender and registered GP role id are read as required strings. The remaining
		// attributes fall back to the given defaults when missing.
		dateOfBirth = node.getDate(DATE_OF_BIRTH);
		nhsNumber = node.getRequiredString(NHS_NUMBER);
		gender = node.getRequiredString(GENDER);
		email = node.getString("Email");
		dateOfDeath = node.getDateOrUnset(DATE_OF_DEATH);
		imageFileId = node.getString("PatientImage");
		imageFileSize = node.getLongOr("PatientImageFileSize", -1L);
		englishSpeaker = node.getLongOr(ENGLISH_SPEAKER, 0L);
		registeredGpRoleId = node.getRequiredString(REGISTERED_GP_ROLE_ID);
		hasInvisibleConsultations = node.getBoolean(HAS_INVISIBLE_CONSULTATIONS);
		newSharing = node.getBoolean(NEW_SHARING);
		preferredTelecom = node.getString(PREFERRED_TELECOM);
		mobileTelephone = node.getString("MobileTelephone");
		testPatient = node.getBoolean(TEST_PATIENT);
		latestSharingInConsentId = node.getString(LATEST_SHARING_IN_CONSENT);
		latestSharingOutConsentId = node.getString(LATEST_SHARING_OUT_CONSENT);
		enhancedSharing = node.getBoolean(ENHANCED_SHARING);
		hospitalNumber = node.getString(HOSPITAL_NUMBER);
		userUniqueId = node.getString(USER_UNIQUE_ID);
		customGender = node.getString("CustomGender");
		emailVerified = node.getBooleanOr("EmailVerified", false);
		airmidStaffId = node.getStringOr("AirmidStaffId", "");
		airmidOrganisationId = node.getStringOr("AirmidOrganisationId", "");
		hospNumberForMatching = node.getStringOr("HospNumberForMatching", "");
		hospNumberTypeForMatching = node.getShortOr("HospNumberTypeForMatching", (short) -1);
		uniqueIdForMatching = node.getStringOr("UniqueIdForMatching", "");

		// The name is replaced before parsing, so a missing Name tag leaves an empty name. The
		// address is parsed into the existing object, so a missing Address tag keeps the old one.
		name = new PersonName();

		XmlNode n = node.getChild("Address");
		if (n != null)
		{
			address.parse(n);
		}

		n = node.getChild("Name");
		if (n != null)
		{
			name.parse(n);
		}

		// HospitalNumber children are appended to hospitalNumbers. With none, the method returns
		// here.
		DataList nodes = node.getChildrenNamed("HospitalNumber");
		if (DataList.isNullOrEmpty(nodes))
		{
			return;
		}

		for (int i = 0; i < nodes.size(); i++)
		{
			XmlNode hn = (XmlNode) nodes.get(i);
			// A placeholder number with no event, an empty value and type -1, filled in by read.
			HospitalNumber temp = HospitalNumber.create(null, "", (short) -1);
			temp.read(hn);
			hospitalNumbers.add(temp);
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private void parseConsentsNotVisibleHere(XmlNode list, HashMap eMap)
	{
		DataList consentsNotHere = list.getChildren();
		for (int i = 0; i < consentsNotHere.size(); i++)
		{
			XmlNode conNode = (XmlNode) consentsNotHere.get(i);
			SharingConsent consent = new SharingConsent();
			consent.parse(conNode);
			// The consent's event comes from its nested Event tag and uses the same care-episode
			// map as ordinary events.
			consent.setEvent(createEvent(conNode.getChild("Event"), eMap));
			consentsNotVisibleHere.add(consent);
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private Event createEvent(XmlNode node, HashMap uapMap)
	{
		// The new event is tied to this patient before parsing. Its care episode is looked up by
		// id, and a missing id gives null.
		Event event = new Event(this, true);
		event.parseForPatient(node, this);
		event.setCareEpisode((CareEpisode) uapMap.get(event.getCareEpisodeId()));
		return event;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private void parseValidTaskRecipients(XmlNode list)
	{
		// Both lists are replaced even when the tag is empty, so an empty tag yields empty lists
		// rather than null.
		validTaskRecipientStaffIds = new DataList();
		validTaskRecipientTeamIds = new DataList();

		DataList kids = list.getChildren();
		for (int i = 0; i < kids.size(); i++)
		{
			XmlNode kid = (XmlNode) kids.get(i);
			String tag = kid.getName();
			if (tag.equals("StaffMember"))
			{
				// Child tags other than StaffMember and Team are logged and skipped.
				String id = kid.getRequiredString("Id");
				validTaskRecipientStaffIds.add(id);
			}
			else if (tag.equals("Team"))
			{
				String id = kid.getRequiredString("Id");
				validTaskRecipientTeamIds.add(id);
			}
			else
			{
				Log.info("Unexpected child tag of [ValidTaskRecipients]: " + kid.toXmlString());
			}
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private void parseProps(XmlNode node)
	{
		// The attribute is spelled "EnableLinkeOrgsScreen" and appendProps writes the same
		// spelling, so the value round-trips.
		useOnlineAccessForSummaryView = node.getBooleanOr("UseOnlineAccessForSummaryView", true);
		linkedOrgsScreenEnabled = node.getBooleanOr("EnableLinkeOrgsScreen", true);
		emisPfsEnabled = node.getBooleanOr("EmisPfsEnabled", false);
		showPatientAndProxyNamesInJournal = node.getBooleanOr("ShowPatientAndProxyNamesInJournal", false);
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private void appendProps(XmlNode xmlRet)
	{
		XmlNode props = new XmlTag("Props");
		props.setBoolean("UseOnlineAccessForSummaryView", useOnlineAccessForSummaryView);
		props.setBoolean("EnableLinkeOrgsScreen", linkedOrgsScreenEnabled);
		props.setBoolean("EmisPfsEnabled", emisPfsEnabled);
		props.setFlag("ShowPatientAndProxyNamesInJournal", showPatientAndProxyNamesInJournal);
		xmlRet.addChild(props);
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private void parseAirmidReports(XmlNode list)
	{
		// Replaces the whole list with the ReportId child texts.
		airmidReportIds = list.getChildTexts("ReportId");
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private void appendAirmidReports(XmlNode xmlRet)
	{
		XmlNode reportIncludes = new XmlTag("AirmidReportsIncludedIn", xmlRet);
		for (int i = 0; i < airmidReportIds.size(); i++)
			reportIncludes.addTextChild("ReportId", (String) airmidReportIds.get(i));
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public boolean isIncludedInAirmidReport(String reportId)
	{
		return airmidReportIds.contains(reportId);
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private void parseAgreements(XmlNode list)
	{
		// A missing EULA child leaves both versions as they were. Otherwise the defaults are
		// agreed -1 and latest 1, a legacy Agreed flag sets agreed to 1, and explicit versions
		// override both.
		XmlNode eula = list.getChild("EULA");
		if (eula != null)
		{
			agreedEulaVersion = -1;
			latestEulaVersion = 1;
			if (eula.getBoolean("Agreed"))
				agreedEulaVersion = 1;
			// <EULA Agreed="true"/> gives agreed 1 and latest 1, which counts as agreed. <EULA
			// AgreedVersion="2" LatestVersion="3"/> does not.
			agreedEulaVersion = eula.getIntOr("AgreedVersion", agreedEulaVersion);
			latestEulaVersion = eula.getIntOr("LatestVersion", latestEulaVersion);
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private void parseDeviceConnection(XmlNode node)
	{
		DeviceConnection connection = DeviceConnection.fromXml(node);
		deviceConnections.add(connection);
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public DataList getDeviceConnections()
	{
		return deviceConnections;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public DataList getUsableDeviceConnections() {
		// A connection is usable when it has an expiry and is not archived. Connections with an
		// empty expiry are left out.
		DataList available = new DataList();
		int devCxCount = deviceConnections.size();
		for (int i = 0; i < devCxCount; i++) {
			DeviceConnection dev = (DeviceConnection) deviceConnections.get(i);
			boolean inArchive = dev.isArchived();
			if (!StringUtils.isEmpty(dev.getExpiry()) && !inArchive)
				available.add(dev);
		}
		return available;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public void runReadCodeNotifications()
	{
		// The read codes are mapped to their codes before notifications are built.
		ReadCode.showNotifications(ReadCode.createNotifications((Collection) DataList.map(readCodes, Ctv3Code.CODE_MAPPER)), true, true);
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public XmlNode toSummaryXml()
	{
		// Gives the UniqueId, attributes, name and address without any collections. toRootXml
		// lists patients this way, and parsePatients reads them back.
		XmlNode retval = new XmlTag(getTagName());
		retval.setReference("UniqueId", getUniqueId());
		writeAttributes(retval, false);
		return retval;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private HashMap parseRoles(XmlNode node)
	{
		// Roles are added to roles and keyed in the map by role id. Role.linkUp runs once after
		// all of them are read.
		DataList roleNodes = node.getChildrenNamed("Role");
		HashMap roleMap = new HashMap<>();

		int size = roleNodes.size();
		for (int i = 0; i < size; i++)
		{
			XmlNode roleEl = (XmlNode) roleNodes.get(i);
			Role role = new Role();
			role.parse(roleEl);
			String id = role.getRoleId();
			roles.add(role);
			roleMap.put(id, role);
		}

		Role.linkUp(roles);

		return roleMap;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private void parseTeams(XmlNode node)
	{
		DataList ts = node.getChildrenNamed("Team");

		for (int i = 0; i < ts.size(); i++)
		{
			XmlNode teamNode = (XmlNode) ts.get(i);
			Team team = new Team();
			team.parse(teamNode);
			teams.add(team);
			team.setOrganisation(findOrganisationByOrgId(team.getOrganisationId()));
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private HashMap parseCareEpisodes(XmlNode node, HashMap orgs, HashMap roles)
	{
		// Top-level episodes are read into careEpisodes first, then copied into allCareEpisodes
		// before the ExtraCars episodes are added there. Both share one id map.
		HashMap uapMap = new HashMap<>();

		parseCareEpisodeNodes(careEpisodes, node, orgs, roles, uapMap);

		XmlNode extraCarsNode = node.getChild("ExtraCars");

		allCareEpisodes.addAll(careEpisodes);
		parseCareEpisodeNodes(allCareEpisodes, extraCarsNode, orgs, roles, uapMap);

		return uapMap;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private void parseCareEpisodeNodes(DataList target, XmlNode node, HashMap orgs, HashMap roles, HashMap uapMap)
	{
		// A missing ExtraCars node arrives as null and adds nothing.
		if (node == null)
		{
			return;
		}

		DataList uaps = node.getChildrenNamed("CareEpisode");

		int size = uaps.size();
		for (int i = 0; i < size; i++)
		{
			XmlNode uapEl = (XmlNode) uaps.get(i);

			CareEpisode uap = new CareEpisode();
			uap.parse(uapEl);

			String uapId = uap.getUniqueId();

			// Each episode that isCurrentRegistration replaces the previous one, so the last one
			// read becomes current.
			if (uap.isCurrentRegistration())
			{
				currentCareEpisode = uap;
			}

			String orgId = uap.getOrganisationId();
			String addOrgId = uap.getAdditionalOrganisationId();

			// The organisation is looked up by OrgId and is null when no Organisation tag carried
			// that id. The additional organisation and the role are set only when their ids are
			// non-empty.
			uap.setOrganisation((Organisation) orgs.get(orgId));

			if (!StringUtils.isEmpty(addOrgId))
			{
				uap.setAdditionalOrganisation((Organisation) orgs.get(addOrgId));
			}

			String roleId = uap.getRoleId();
			if (!StringUtils.isEmpty(roleId))
			{
				uap.setRole((Role) roles.get(roleId));
			}

			target.add(uap);
			uapMap.put(uapId, uap);
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private HashMap parseOrganisations(XmlNode node)
	{
		// Organisations are keyed by OrgId, not unique id. Care episodes and teams both look them
		// up that way.
		HashMap map = new HashMap<>();

		DataList orgs = node.getChildrenNamed("Organisation");

		int size = orgs.size();
		for (int i = 0; i < size; i++)
		{
			XmlNode orgEl = (XmlNode) orgs.get(i);
			Organisation org = new Organisation();
			org.parse(orgEl);
			String id = org.getOrgId();
			organisations.add(org);
			map.put(id, org);
		}

		return map;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public CareEpisode getCurrentCareEpisode()
	{
		return currentCareEpisode;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public void setCurrentCareEpisode(CareEpisode uap)
	{
		currentCareEpisode = uap;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public String getCurrentOrganisationId()
	{
		// Needs a current care episode; with none the call throws NullPointerException.
		return getCurrentCareEpisode().getOrganisationId();
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public Event getCurrentEvent()
	{
		return getOrCreateCurrentEvent(false);
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public Event getOrCreateCurrentEvent(boolean forceNew)
	{
		// A new event is made when there is none or when forceNew is set. A forced one replaces
		// currentEvent, but the earlier event stays in events.
		if (currentEvent == null || forceNew)
		{
			currentEvent = Event.create(this, (Event) null);

			// A missing episode id is reported and the event is still created. A null
			// currentCareEpisode throws here instead.
			if (currentCareEpisode.getUniqueId() == null)
			{
				ErrorReporter.report("Null careEpisodeUniqueId");
			}

			// The event takes its time from the current role's clock rather than the device clock.
			long eventTime = AppContext.getCurrentRole().getCurrentTime();
			currentEvent.setTime(eventTime);

			// Referral, visit and appointment ids set by addContextValues are copied onto each new
			// event.
			String refId = (String) getContextValue(REFERRAL);
			if (refId != null)
			{
				currentEvent.setReferralId(refId);
			}

			String visitId = (String) getContextValue(VISIT);
			if (visitId != null)
			{
				currentEvent.setVisitId(visitId);
			}

			String apptId = (String) getContextValue(APPT);
			if (apptId != null)
			{
				currentEvent.setAppointmentId(apptId);
			}

			events.add(currentEvent);
		}

		return currentEvent;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public Event getCachedCurrentEvent()
	{
		// Returns the current event without creating one, so it may be null.
		return currentEvent;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public boolean isActive()
	{
		// Inactive means a care end date is set or the patient is deducted.
		return !isInactive();
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public boolean isDeceased()
	{
		return !DateTime.isEmpty(dateOfDeath);
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public String getGenderDisplay()
	{
		// A custom gender is shown only for code U with non-blank custom text, for example "Custom
		// (x)". Otherwise the standard display name is used.
		if (gender.equals(GENDER_UNKNOWN) && !StringUtils.isBlank(customGender))
		{
			return TranslationCalls.format("Custom ({0})", (Object) customGender);
		}

		return getGenderDisplayName(gender);
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public static String getGenderDisplayName(String gender)
	{
		// An unrecognised code gives "". Under isAirmidApp, code U shows as "Custom" instead of
		// "Unknown".
		String retval = "";

		if (gender.equals(GENDER_MALE))
		{
			retval = TranslationCalls.translate("Male");
		}
		else if (gender.equals(GENDER_FEMALE))
		{
			retval = TranslationCalls.translate("Female");
		}
		else if (gender.equals(GENDER_UNKNOWN))
		{
			retval = TranslationCalls.translate("Unknown");
			if (AppContext.isAirmidApp())
			{
				retval = TranslationCalls.translate("Custom");
			}
		}
		else if (gender.equals(GENDER_INDETERMINATE))
		{
			retval = TranslationCalls.translate("Indeterminate");
		}

		return retval;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public static String getGenderCode(String displayString)
	{
		// Matches only the untranslated English names, so "Female" gives "F" and any translated
		// text gives "".
		String retval = "";

		if (displayString.equals("Male"))
		{
			retval = GENDER_MALE;
		}
		else if (displayString.equals("Female"))
		{
			retval = GENDER_FEMALE;
		}
		else if (displayString.equals("Unknown"))
		{
			retval = GENDER_UNKNOWN;
		}
		else if (displayString.equals("Indeterminate"))
		{
			retval = GENDER_INDETERMINATE;
		}

		return retval;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public String getFormattedNhsNumber()
	{
		// Ten-character numbers are grouped 3-3-4, so "1234567890" becomes "123 456 7890". Other
		// lengths are returned unchanged.
		String retval = getNhsNumber();

		if (!StringUtils.isEmpty(retval))
		{
			if (retval.length() == 10)
			{
				String p1 = retval.substring(0, 3);
				String p2 = retval.substring(3, 6);
				String p3 = retval.substring(6);

				retval = p1 + " " + p2 + " " + p3;
			}
		}

		return retval;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public String getAge()
	{
		return DateTime.formatAge(dateOfBirth, dateOfDeath);
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public String getAgeAt(FuzzyDate dtNow)
	{
		return DateTime.formatAgeAt(dateOfBirth, dateOfDeath, dtNow);
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public MedicationRecord findDrug(String drugUniqueId)
	{
		// Unique ids are compared ignoring case, and the first match wins.
		int size = drugs.size();
		for (int i = 0; i < size; i++)
		{
			MedicationRecord drug = (MedicationRecord) drugs.get(i);
			if (drug.getUniqueId().equalsIgnoreCase(drugUniqueId))
			{
				return drug;
			}
		}

		return null;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public String getNhsNumber()
	{
		return nhsNumber;
	}

	public void setNhsNumber(String nhsNumber)
	{
		this.nhsNumber = nhsNumber;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public PersonName getName()
	{
		return name;
	}

	public String getDisplayName()
	{
		return name.getDisplayName();
	}

	public String getFormalName()
	{
		return name.getFormalName();
	}

	public String getInformalName()
	{
		return name.getInformalName();
	}

	public String getFullName()
	{
		return name.getFullName();
	}

	public void setName(PersonName name)
	{
		this.name = name;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public FuzzyDate getDateOfBirth()
	{
		return dateOfBirth;
	}

	public void setDateOfBirth(FuzzyDate dob)
	{
		dateOfBirth = dob;
	}

	public FuzzyDate getDateOfDeath()
	{
		return dateOfDeath;
	}

	public void setDateOfDeath(FuzzyDate dod)
	{
		dateOfDeath = dod;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public String getGender()
	{
		return gender;
	}

	public void setGender(String gender)
	{
		this.gender = gender;
	}

	@Override
	public String getSex()
	{
		return gender;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	/**
	 * An unverified address gives "", never the raw address.
	 */
	public String getVerifiedEmail()
	{
		if (emailVerified)
		{
			return getEmail();
		}
		return "";
	}

	/**
	 * An unverified "a@b" gives "a@b (unverified)" with the word translated. A blank unverified
	 * address gives "".
	 */
	public String getEmailWithVerification()
	{
		if (emailVerified)
		{
			return email;
		}

		if (StringUtils.isBlank(email))
		{
			return "";
		}

		return email + " (" + TranslationCalls.translate("unverified", "whether an email address is verified or not") + ")";
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public String getPreferredTelecom()
	{
		return preferredTelecom;
	}

	public void setPreferredTelecom(String preferred)
	{
		preferredTelecom = preferred;
	}

	public String getHomeTelephone()
	{
		return homeTelephone;
	}

	public void setHomeTelephone(String home)
	{
		homeTelephone = home;
	}

	public String getMobileTelephone()
	{
		return mobileTelephone;
	}

	public void setMobileTelephone(String mobile)
	{
		mobileTelephone = mobile;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public boolean getHasInvisibleConsultations()
	{
		return hasInvisibleConsultations;
	}

	public void setHasInvisibleConsultations(boolean invs)
	{
		hasInvisibleConsultations = invs;
	}

	public boolean isNewSharing()
	{
		return newSharing;
	}

	public void setNewSharing(boolean ns)
	{
		newSharing = ns;
	}

	public boolean isEnhancedSharing()
	{
		return enhancedSharing;
	}

	public void setEnhancedSharing(boolean es)
	{
		enhancedSharing = es;
	}

	public String getHospitalNumber()
	{
		return hospitalNumber;
	}

	public void setHospitalNumber(String hospitalNumber)
	{
		this.hospitalNumber = hospitalNumber;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public DataList getEvents()
	{
		return events;
	}

	/** The record's scoring group perform items, to which the current event's new ones are added. */
	@Override
	public List getEventList()
	{
		return scoringGroupPerformItems;
	}

	public DataList getCarePlans()
	{
		return carePlans;
	}

	public DataList getReadCodes()
	{
		return readCodes;
	}

	public DataList getSensitivities()
	{
		return sensitivities;
	}

	public DataList getDrugs()
	{
		return drugs;
	}

	/**
	 * A new list of drugs followed by hospital medications. Admission hospital medications are not
	 * included.
	 */
	public DataList getDrugsIncludingHospitalMedications()
	{
		DataList retval = new DataList(getDrugs());
		retval.appendAll(getHospitalMedications());
		return retval;
	}

	public DataList getQuestionnaires()
	{
		return questionnaires;
	}

	public DataList getSchools()
	{
		return schools;
	}

	public DataList getMedicalDrawings()
	{
		return medicalDrawings;
	}

	public DataList getScoredAssessmentLinks()
	{
		return scoredAssessmentLinks;
	}

	/**
	 * Adding directly to getScoredAssessmentLinks() would leave the index by linked id without the
	 * new link.
	 */
	public void addScoredAssessmentLink(CTV3ScoredAssessmentLink link) {
		scoredAssessmentLinks.add(link);
		indexEntity((AbstractClinicalEntry) link);
	}

	/**
	 * Reads the index by linked entity id, which only the add, remove and parse paths keep up to
	 * date.
	 */
	public DataList getScoredAssessmentLinksFor(String linkId)
	{
		return assessmentLinksById.getList(linkId);
	}

	public DataList getVaccinations()
	{
		return vaccinations;
	}

	public DataList getVaccinationList() {
		return getVaccinations();
	}

	public DataList getVaccinationConsents()
	{
		return vaccinationConsents;
	}

	public DataList getTemplateLinks()
	{
		return templateLinks;
	}

	public DataList getCarePlanSkillsets()
	{
		return carePlanSkillsets;
	}

	public void setCarePlanSkillsets(DataList skillsets)
	{
		carePlanSkillsets = skillsets;
	}

	public String getCustomGender()
	{
		return customGender;
	}

	public void setCustomGender(String customGender)
	{
		this.customGender = customGender;
	}

	public String getPassportNumber()
	{
		return passportNumber;
	}

	public void setPassportNumber(String passportNumber)
	{
		this.passportNumber = passportNumber;
	}

	public DataList getIncorrectDataFlags()
	{
		return incorrectDataFlags;
	}

	public DataList getFlaggedEventEntities()
	{
		return flaggedEventEntities;
	}

	public DataList getProblemHeaders()
	{
		return problemHeaders;
	}

	public DataList getScoringGroupPerforms()
	{
		return scoringGroupPerforms;
	}

	/**
	 * Loads afresh through ScoringGroupLoader on every call and returns a copy, unlike
	 * getScoringGroupPerforms.
	 */
	public DataList getAllScoringGroupPerforms()
	{
		DataList thisList = ScoringGroupLoader.load(this);
		return new DataList(thisList);
	}

	public DataList getDiagnosisScores()
	{
		return diagnosisScores;
	}

	public DataList getScoringGroupPerformItems()
	{
		return scoringGroupPerformItems;
	}

	public DataList getHospitalNumbers()
	{
		return hospitalNumbers;
	}

	public DataList getPatientObservations()
	{
		return patientObservations;
	}

	/**
	 * The progress notes are the patient observations.
	 */
	public DataList getProgressNotes()
	{
		return patientObservations;
	}

	public DataList getObservationCarePlanLinks()
	{
		return observationCarePlanLinks;
	}

	public DataList getNumericBounds()
	{
		return numericBounds;
	}

	public DataList getRiskEvents()
	{
		return riskEvents;
	}

	public DataList getRiskReviews()
	{
		return riskReviews;
	}

	public DataList getRiskSummaries() {
		return riskSummaries;
	}

	public DataList getMentalHealthAssessments() {
		return mentalHealthAssessments;
	}

	public DataList getChildDevelopmentalRecords() {
		return childDevelopmentalRecords;
	}

	public DataList getOnlineAccesses() {
		return onlineAccesses;
	}

	public DataList getScoringGroupItems() {
		return scoringGroupItems;
	}

	public void setScoringGroupItems(DataList items) {
		scoringGroupItems = items;
	}

	public DataList getScoringGroupItemScores() {
		return scoringGroupItemScores;
	}

	public void setScoringGroupItemScores(DataList scores) {
		scoringGroupItemScores = scores;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public DataList getLabourOutcomes(boolean showInvalid) {
		// Without invalid entries a new filtered list is returned. With them the live list is
		// returned, and changes to it change the record.
		if (!showInvalid) {
			DataList retval = new DataList();
			for (int i = 0; i < labourOutcomes.size(); i++) {
				LabourOutcome outcome = (LabourOutcome) labourOutcomes.get(i);
				retval.addIf(outcome, !outcome.isInvalid());
			}
			return retval;
		}
		return labourOutcomes;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public void setCarePlanAgreements(DataList agreements)
	{
		carePlanAgreements = agreements;
	}

	public DataList getCarePlanAgreements()
	{
		return carePlanAgreements;
	}

	public DataList getFluidBalanceEntries() {
		return fluidBalanceEntries;
	}

	public void setFluidBalanceEntries(DataList values) {
		fluidBalanceEntries = values;
	}

	public DataList getFluidBalanceTargets() {
		return fluidBalanceTargets;
	}

	public void setFluidBalanceTargets(DataList fluidBalanceTargets) {
		this.fluidBalanceTargets = fluidBalanceTargets;
	}

	public DataList getCallRecalls() {
		return callRecalls;
	}

	public void setCallRecalls(DataList callRecalls) {
		this.callRecalls = callRecalls;
	}

	public DataList getWardStays() {
		return wardStays;
	}

	public String getPharmCode()
	{
		return pharmCode;
	}

	public void setPharmCode(String psc)
	{
		pharmCode = psc;
	}

	public DataList getAlertIndicators() {
		return alertIndicators;
	}

	public void setAlertIndicators(DataList items) {
		alertIndicators = items;
	}

	public DataList getQuestionnaireItems() {
		return questionnaireItems;
	}

	public void setQuestionnaireItems(DataList ks) {
		questionnaireItems = ks;
	}

	public DataList getOnlineConsultationRequests() {
		return onlineConsultationRequests;
	}

	public void setOnlineConsultationRequests(DataList vector) {
		onlineConsultationRequests = vector;
	}

	public DataList getSmsMessages() {
		return smsMessages;
	}

	public void setSmsMessages(DataList smsMessages) {
		this.smsMessages = smsMessages;
	}

	public DataList getEmails() {
		return emails;
	}

	public void setEmails(DataList emails) {
		this.emails = emails;
	}

	public DataList getPatientReplies() {
		return patientReplies;
	}

	public void setPatientReplies(DataList patientReplies) {
		this.patientReplies = patientReplies;
	}

	public DataList getChargeInvoices() {
		return chargeInvoices;
	}

	public void setChargeInvoices(DataList chargeInvoices) {
		this.chargeInvoices = chargeInvoices;
	}

	public DataList getChargedItems() {
		return chargedItems;
	}

	public void setChargedItems(DataList items) {
		chargedItems = items;
	}

	public DataList getGoals() {
		return goals;
	}

	public void setGoals(DataList goals) {
		this.goals = goals;
	}

	public DataList getGoalMethods() {
		return goalMethods;
	}

	public void setGoalMethods(DataList goalMethods) {
		this.goalMethods = goalMethods;
	}

	public DataList getGoalMethodPerforms() {
		return goalMethodPerforms;
	}

	public void setGoalMethodPerforms(DataList data) {
		goalMethodPerforms = data;
	}

	public DataList getPatientAppMessages() {
		return patientAppMessages;
	}

	public void setPatientAppMessages(DataList messages) {
		patientAppMessages = messages;
	}

	public DataList getPatientSignatures() {
		return patientSignatures;
	}

	public void setPatientSignatures(DataList signatures) {
		patientSignatures = signatures;
	}

	public String getPatientLockWarning() {
		return patientLockWarning;
	}

	public void setPatientLockWarning(String lockWarning) {
		patientLockWarning = lockWarning;
	}

	public DataList getActiveFluidBalanceEntries()
	{
		return activeFluidBalanceEntries;
	}

	public void setActiveFluidBalanceEntries(DataList items)
	{
		activeFluidBalanceEntries = items;
	}

	public DataList getOnlineRecordVisibilityStatuses()
	{
		return onlineRecordVisibilityStatuses;
	}

	public void setOnlineRecordVisibilityStatuses(DataList statuses)
	{
		onlineRecordVisibilityStatuses = statuses;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public boolean isUseOnlineAccessForSummaryView()
	{
		return useOnlineAccessForSummaryView;
	}

	public boolean isLinkedOrgsScreenEnabled()
	{
		return linkedOrgsScreenEnabled;
	}

	public boolean isEmisPfsEnabled()
	{
		return emisPfsEnabled;
	}

	public boolean isShowPatientAndProxyNamesInJournal()
	{
		return showPatientAndProxyNamesInJournal;
	}

	public boolean isSpine() {
		return spine;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public DataList getDocumentsAndForms() {
		// Collected once from the date-sorted read codes. Later read-code changes do not show
		// until the record is reloaded.
		if (documentsAndForms == null) {
			documentsAndForms = DocumentFormCollector.collect(this, getReadCodesSorted());
		}
		return documentsAndForms;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public DataList getCurrentDrugs() {
		// getCurrentDrugs and getPastDrugs split the drug list by isPast. Each entry is cast to
		// Drug.
		int size = drugs.size();
		DataList retval = new DataList(size);
		for (int i = 0; i < size; i++) {
			Drug drug = (Drug) drugs.get(i);
			if (!drug.isPast()) {
				retval.add(drug);
			}
		}
		return retval;
	}

	public DataList getPastDrugs() {
		int size = drugs.size();
		DataList retval = new DataList(size);
		for (int i = 0; i < size; i++) {
			Drug drug = (Drug) drugs.get(i);
			if (drug.isPast()) {
				retval.add(drug);
			}
		}
		return retval;
	}

	public DataList getDrugTemplates() {
		return drugTemplates;
	}

	/**
	 * Template ids are compared case-sensitively, unlike findDrug.
	 */
	public DrugTemplate findDrugTemplate(String drugTemplateId) {
		int size = drugTemplates.size();
		for (int i = 0; i < size; i++) {
			DrugTemplate template = (DrugTemplate) drugTemplates.get(i);
			if (template.getUniqueId().equals(drugTemplateId)) {
				return template;
			}
		}
		return null;
	}

	public DataList getReminders() {
		return reminders;
	}

	public DataList getActiveRelationships() {
		DataList retval = new DataList();
		DataList res = getRelationships();
		for (int i = 0; i < res.size(); i++) {
			Relationship re = (Relationship) res.get(i);
			if (re.isActive()) {
				retval.add(re);
			}
		}
		return retval;
	}

	public DataList getRelationships() {
		return relationships;
	}

	public DataList getCommunications() {
		return communications;
	}

	public DataList getMedicationChangeRequests() {
		return medicationChangeRequests;
	}

	public DataList getAttachments() {
		return attachments;
	}

	public String getImageFileId() {
		return imageFileId;
	}

	public void setImageFileId(String imageFileId) {
		this.imageFileId = imageFileId;
	}

	public long getImageFileSize() {
		return imageFileSize;
	}

	public void setImageFileSize(long imageFileSize) {
		this.imageFileSize = imageFileSize;
	}

	public long getEnglishSpeaker() {
		return englishSpeaker;
	}

	public void setEnglishSpeaker(long es) {
		englishSpeaker = es;
	}

	public AddressEntity getAddress() {
		return address;
	}

	public void setAddress(AddressEntity addr) {
		address = addr;
	}

	public DataList getCareEpisodes() {
		return careEpisodes;
	}

	public DataList getAllCareEpisodes() {
		return allCareEpisodes;
	}

	public DataList getCarePlanInstructions() {
		return carePlanInstructions;
	}

	public void setCarePlanInstructions(DataList carePlanInstructions) {
		this.carePlanInstructions = carePlanInstructions;
	}

	public DataList getCarePlanComponents() {
		return carePlanComponents;
	}

	public void setCarePlanComponents(DataList carePlanComponents) {
		this.carePlanComponents = carePlanComponents;
	}

	public DataList getCarePlanReviews() {
		return carePlanReviews;
	}

	public void setCarePlanReviews(DataList carePlanReviews) {
		this.carePlanReviews = carePlanReviews;
	}

	public DataList getCarePlanPerformances() {
		return carePlanPerformances;
	}

	public void setCarePlanPerformances(DataList carePlanPerformances) {
		this.carePlanPerformances = carePlanPerformances;
	}

	public DataList getCarePlanSchedules() {
		return carePlanSchedules;
	}

	public void setCarePlanSchedules(DataList carePlanSchedules) {
		this.carePlanSchedules = carePlanSchedules;
	}

	public DataList getQualifiedCodes() {
		return qualifiedCodes;
	}

	public void setQualifiedCodes(DataList qualifiedCodes) {
		this.qualifiedCodes = qualifiedCodes;
	}

	public DataList getEventActivities() {
		return eventActivities;
	}

	public void setEventActivities(DataList eventActivities) {
		this.eventActivities = eventActivities;
	}

	public DataList getReferrals() {
		return referrals;
	}

	public void setReferrals(DataList referrals) {
		this.referrals = referrals;
	}

	public DataList getVisits() {
		return visits;
	}

	public void setVisits(DataList visits) {
		this.visits = visits;
	}

	public DataList getSlots() {
		return slots;
	}

	public void setSlots(DataList slots) {
		this.slots = slots;
	}

	public DataList getHospitalAdmissions() {
		return hospitalAdmissions;
	}

	public void setHospitalAdmissions(DataList hospitalAdmissions) {
		this.hospitalAdmissions = hospitalAdmissions;
	}

	public DataList getChildAtRiskStatuses() {
		return childAtRiskStatuses;
	}

	public boolean isTestPatient() {
		return testPatient;
	}

	public void setTestPatient(boolean t) {
		testPatient = t;
	}

	public boolean isDirtyPatient() {
		return dirtyPatient;
	}

	public void setDirtyPatient(boolean flag) {
		dirtyPatient = flag;
	}

	public boolean isNameOrAddressChanged() {
		return nameOrAddressChanged;
	}

	public void setNameOrAddressChanged(boolean changed)
	{
		nameOrAddressChanged = changed;
	}

	public DataList getReferralsOut() {
		return referralsOut;
	}

	public void setReferralsOut(DataList referralsOut) {
		this.referralsOut = referralsOut;
	}

	public DataList getPathologyReports() {
		return pathologyReports;
	}

	public void setPathologyReports(DataList pathologyReports) {
		this.pathologyReports = pathologyReports;
	}

	public DataList getSharingConsents() {
		return sharingConsents;
	}

	public void setSharingConsents(DataList sharingConsents) {
		this.sharingConsents = sharingConsents;
	}

	public DataList getDrugEndReasons() {
		return drugEndReasons;
	}

	public void setDrugEndReasons(DataList drugEndReasons) {
		this.drugEndReasons = drugEndReasons;
	}

	public DataList getHospitalMedications() {
		return hospitalMedications;
	}

	public void setHospitalMedications(DataList hospitalMedications) {
		this.hospitalMedications = hospitalMedications;
	}

	public DataList getHospitalMedicationAdministrations() {
		return hospitalMedicationAdministrations;
	}

	public void setHospitalMedicationAdministrations(DataList administrations) {
		this.hospitalMedicationAdministrations = administrations;
	}

	public DataList getAdmissionHospitalMedications() {
		return admissionHospitalMedications;
	}

	public void setAdmissionHospitalMedications(DataList medications) {
		this.admissionHospitalMedications = medications;
	}

	public PracticeDetails getPracticeDetails() {
		return practiceDetails;
	}

	public void setPracticeDetails(PracticeDetails pcp) {
		this.practiceDetails = pcp;
	}

	public RegisteredGpDetails getRegisteredGpDetails() {
		return registeredGpDetails;
	}

	public void setRegisteredGpDetails(RegisteredGpDetails registeredGp) {
		this.registeredGpDetails = registeredGp;
	}

	public DataList getQofAlerts() {
		return qofAlerts;
	}

	public void setQofAlerts(DataList qofAlerts) {
		this.qofAlerts = qofAlerts;
	}

	public String getUserUniqueId() {
		return userUniqueId;
	}

	public void setUserUniqueId(String userUniqueId) {
		this.userUniqueId = userUniqueId;
	}

	public String getAirmidStaffId() {
		return airmidStaffId;
	}

	public void setAirmidStaffId(String airmidStaffId) {
		this.airmidStaffId = airmidStaffId;
	}

	public String getAirmidOrganisationId() {
		return airmidOrganisationId;
	}

	public void setAirmidOrganisationId(String airmidOrganisationId) {
		this.airmidOrganisationId = airmidOrganisationId;
	}

	public DataList getReviewPeriods() {
		// An empty list counts as not built, so a patient without reviews rebuilds on every call.
		if (DataList.isNullOrEmpty(reviewPeriods)) {
			reviewPeriods = ReviewPeriod.build(carePlanReviews, this);
		}
		return reviewPeriods;
	}

	public void setReviewPeriods(DataList reviewPeriods) {
		this.reviewPeriods = reviewPeriods;
	}

	public DataList getReferralAllocations() {
		return referralAllocations;
	}

	public void setReferralAllocations(DataList referralAllocations) {
		this.referralAllocations = referralAllocations;
	}

	public DataList getReferralAllocationStaff() {
		return referralAllocationStaff;
	}

	public void setReferralAllocationStaff(DataList referralAllocationStaff) {
		this.referralAllocationStaff = referralAllocationStaff;
	}

	public DataList getProblemItems() {
		return problemItems;
	}

	public DataList getScheduledActionAmendments() {
		return scheduledActionAmendments;
	}

	public void setScheduledActionAmendments(DataList amendments) {
		this.scheduledActionAmendments = amendments;
	}

	public int getAgreedEulaVersion() {
		return agreedEulaVersion;
	}

	public void setAgreedEulaVersion(int agreedVersion) {
		agreedEulaVersion = agreedVersion;
	}

	public int getLatestEulaVersion() {
		return latestEulaVersion;
	}

	public void setLatestEulaVersion(int latestVersion) {
		latestEulaVersion = latestVersion;
	}

	public boolean hasAgreedLatestEula() {
		return agreedEulaVersion >= latestEulaVersion;
	}

	public void agreeLatestEula() {
		agreedEulaVersion = latestEulaVersion;
	}

	public String getHospNumberForMatching() {
		return hospNumberForMatching;
	}

	public void setHospNumberForMatching(String hospNumberForMatching) {
		this.hospNumberForMatching = hospNumberForMatching;
	}

	public short getHospNumberTypeForMatching() {
		return hospNumberTypeForMatching;
	}

	public void setHospNumberTypeForMatching(short hospNumberTypeForMatching) {
		this.hospNumberTypeForMatching = hospNumberTypeForMatching;
	}

	public String getUniqueIdForMatching() {
		return uniqueIdForMatching;
	}

	public void setUniqueIdForMatching(String uniqueIdForMatching) {
		this.uniqueIdForMatching = uniqueIdForMatching;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Sharing consents, optionally including those whose events are not visible here.
	 */
	public DataList getSharingConsentsIncludingHidden(boolean includeHidden)
	{
		// Including hidden consents gives a new concatenated list. Otherwise the live list is
		// returned.
		if (includeHidden)
		{
			return DataList.concat(new Collection[]{sharingConsents, consentsNotVisibleHere});
		}
		return sharingConsents;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * A patient shouldn't have more than one share-in rule; log if they do and use the first one.
	 */
	public ShareInRule getShareInRule()
	{
		// With several rules, a warning is logged and the first is used. With none, first()
		// decides the result.
		if (shareInRules.size() > 1)
		{
			Log.warn("Retrieved more than 1 ShareInRule for Patient " + getUniqueId()
					+ ", this shouldn't happen - Will just use the first one");
		}
		return (ShareInRule) shareInRules.first();
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public void addReviewPeriodFor(CarePlanReview review)
	{
		// The period replaces any equal one already held. A null from ReviewPeriod.create adds
		// nothing.
		ReviewPeriod period = ReviewPeriod.create(review, this);
		if (period != null) {
			reviewPeriods.addOrReplace(period);
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public boolean hasPendingData() {
		// A set care end date counts as pending at once. Otherwise any changed entry or event note
		// not yet uploaded counts.
		if (!careEndDate.equals(DateTime.unset())) {
			return true;
		}

		// getChangedEntities builds a new list, so adding the notes to it leaves the record
		// unchanged.
		DataList entities = getChangedEntities();
		entities.addAll(getAllNotes());

		for (int i = 0; i < entities.size(); i++) {
			if (!((AbstractClinicalEntry) entities.get(i)).isUploaded()) {
				return true;
			}
		}

		return false;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public DataList getDirtyEntities() {
		// Covers every clinical entry, flagged ones included, and every event. Each dirty item is
		// followed by its dirty notes.
		DataList retval = new DataList();
		DataList all = getAllClinicalEntities();
		all.addAll(events);

		int size = all.size();
		for (int i = 0; i < size; i++) {
			AbstractClinicalEntry col = (AbstractClinicalEntry) all.get(i);
			if (col.getDirty()) {
				retval.add(col);
			}

			DataList notes = col.getNotes();
			int noteSize = notes.size();
			for (int noteI = 0; noteI < noteSize; noteI++) {
				PxNote note = (PxNote) notes.get(noteI);
				if (note.getDirty()) {
					retval.add(note);
				}
			}
		}

		return retval;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public void applySavedIds(HashMap delta)
	{
		// Saved ids from the server delta are applied to dirty entries and changed standalone
		// items. Each one leaves dirty state only once it is out of insert mode.
		DataList colleagues = new DataList(getDirtyEntities());
		colleagues.addAll(getChangedStandaloneEntities());

		int size = colleagues.size();
		for (int i = 0; i < size; i++)
		{
			Entity col = (Entity) colleagues.get(i);
			col.applySavedIds(delta);
			if (!col.getInsertMode())
			{
				col.setDirty(false);
			}
		}

		// The image id is mapped under the "CachedData" key, so an unsaved image id is swapped for
		// its saved one.
		imageFileId = Entity.mapSavedId("CachedData", imageFileId, delta);

		// The address is updated only when it has an id and is still in insert mode.
		if (address != null && address.getUniqueId() != null && address.getInsertMode())
		{
			address.applySavedIds(delta);
			if (!address.getInsertMode())
			{
				address.setDirty(false);
			}
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public DataList getChangedEntities()
	{
		// Uses hasChanges rather than the dirty flag, and does not include events.
		DataList retval = new DataList();
		DataList all = getAllClinicalEntities();

		int size = all.size();
		for (int i = 0; i < size; i++)
		{
			AbstractClinicalEntry col = (AbstractClinicalEntry) all.get(i);
			if (col.hasChanges())
			{
				retval.add(col);
			}

			DataList notes = col.getNotes();
			int noteSize = notes.size();
			for (int noteI = 0; noteI < noteSize; noteI++)
			{
				PxNote note = (PxNote) notes.get(noteI);
				if (note.hasChanges())
				{
					retval.add(note);
				}
			}
		}

		return retval;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public DataList getChangedStandaloneEntities() {
		// Only these eight standalone lists are checked for changes after a save.
		DataList retval = new DataList();
		DataList colleagues = new DataList();

		colleagues.addAll(scoringGroupPerforms);
		colleagues.addAll(tasks);
		colleagues.addAll(escalations);
		colleagues.addAll(scheduledActions);
		colleagues.addAll(scheduledActionAmendments);
		colleagues.addAll(wardStays);
		colleagues.addAll(taskNotifications);
		colleagues.addAll(escalationStepStatuses);

		for (int i = 0; i < colleagues.size(); i++) {
			Entity col = (Entity) colleagues.get(i);
			if (col.hasChanges()) {
				retval.add(col);
			}
		}

		return retval;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public void addEscalation(Escalation escalation)
	{
		// Tasks, escalations, notifications and step statuses use addUnique, while scheduled
		// actions use addOrReplace, so an equal action replaces the held one.
		escalations.addUnique(escalation);
	}

	public void addTask(Task task)
	{
		tasks.addUnique(task);
	}

	public void addTaskNotification(TaskNotification notification)
	{
		taskNotifications.addUnique(notification);
	}

	public void addEscalationStepStatus(EscalationStepStatus escalationStepStatus)
	{
		escalationStepStatuses.addUnique(escalationStepStatus);
	}

	public void addScheduledAction(ScheduledAction schedAct)
	{
		scheduledActions.addOrReplace(schedAct);
	}

	public DataList getEscalations()
	{
		return escalations;
	}

	public DataList getScheduledActions()
	{
		return scheduledActions;
	}

	public DataList getAccounts()
	{
		return accounts;
	}

	public DataList getPricingSchemes()
	{
		return pricingSchemes;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public DataList getCurrentAccountsSorted() {
		DataList cs = getCurrentAccounts();
		cs.sort(Account.SORTER);
		return cs;
	}

	/**
	 * Keeps open accounts whose organisation, found by unique id, is held and has an active care
	 * episode. The loop runs backwards so removals do not skip items.
	 */
	public DataList getCurrentAccounts()
	{
		DataList cs = getOpenAccounts();

		for (int i = cs.size() - 1; i >= 0; i--)
		{
			Organisation org = findOrganisationByUniqueId(((Account) cs.get(i)).getOrganisationId());
			if (org == null || !hasActiveCareEpisodeAt(org))
			{
				cs.remove(i);
			}
		}

		return cs;
	}

	public DataList getOpenAccounts()
	{
		// Closed accounts that still have a balance stay in the list.
		DataList retval = new DataList(getAccounts());

		for (int i = retval.size() - 1; i >= 0; i--)
		{
			Account account = (Account) retval.get(i);
			if (account.isClosed() && !account.hasBalance())
			{
				retval.remove(i);
			}
		}

		return retval;
	}

	/**
	 * Current escalations
	 */
	public DataList getCurrentEscalations()
	{
		return Escalation.current(escalations);
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private DataList filterDirty(DataList list)
	{
		// Returns a new list of the dirty entities, in input order.
		DataList retval = new DataList();

		int size = list.size();
		for (int i = 0; i < size; i++)
		{
			Entity col = (Entity) list.get(i);
			if (col.getDirty())
			{
				retval.add(col);
			}
		}

		return retval;
	}

	public DataList getDirtyEvents() {
		return filterDirty(events);
	}

	public DataList getDirtyCareEpisodes() {
		return filterDirty(careEpisodes);
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private DataList getAllClinicalEntities()
	{
		return getClinicalEntities(true);
	}

	/**
	 * The lists are gathered in a fixed order, with flagged-event entries last and only when asked
	 * for. The result is a new list.
	 */
	public DataList getClinicalEntities(boolean includeFlagged)
	{
		DataList all = new DataList();

		all.addAll(carePlans);
		all.addAll(readCodes);
		all.addAll(sensitivities);
		all.addAll(drugs);
		all.addAll(drugTemplates);
		all.addAll(reminders);
		all.addAll(relationships);
		all.addAll(communications);
		all.addAll(carePlanInstructions);
		all.addAll(carePlanComponents);
		all.addAll(carePlanReviews);
		all.addAll(carePlanPerformances);
		all.addAll(carePlanSchedules);
		all.addAll(medicationChangeRequests);
		all.addAll(qualifiedCodes);
		all.addAll(attachments);
		all.addAll(eventActivities);
		all.addAll(referrals);
		all.addAll(questionnaires);
		all.addAll(schools);
		all.addAll(medicalDrawings);
		all.addAll(scoredAssessmentLinks);
		all.addAll(vaccinations);
		all.addAll(vaccinationConsents);
		all.addAll(referralsOut);
		all.addAll(pathologyReports);
		all.addAll(sharingConsents);
		all.addAll(drugEndReasons);
		all.addAll(hospitalMedications);
		all.addAll(hospitalMedicationAdministrations);
		all.addAll(admissionHospitalMedications);
		all.addAll(templateLinks);
		all.addAll(carePlanSkillsets);
		all.addAll(incorrectDataFlags);
		all.addAll(problemHeaders);
		all.addAll(diagnosisScores);
		all.addAll(scoringGroupPerformItems);
		all.addAll(hospitalNumbers);
		all.addAll(patientObservations);
		all.addAll(observationCarePlanLinks);
		all.addAll(numericBounds);
		all.addAll(riskEvents);
		all.addAll(riskReviews);
		all.addAll(riskSummaries);
		all.addAll(mentalHealthAssessments);
		all.addAll(childDevelopmentalRecords);
		all.addAll(prescriptionRequestHeaders);
		all.addAll(scoringGroupItems);
		all.addAll(scoringGroupItemScores);
		all.addAll(labourOutcomes);
		all.addAll(carePlanAgreements);
		all.addAll(fluidBalanceEntries);
		all.addAll(fluidBalanceTargets);
		all.addAll(callRecalls);
		all.addAll(chargeInvoices);
		all.addAll(chargedItems);
		all.addAll(goals);
		all.addAll(goalMethods);
		all.addAll(goalMethodPerforms);
		all.addAll(patientAppMessages);
		all.addAll(activeFluidBalanceEntries);
		all.addAll(patientSignatures);
		all.addAll(onlineRecordVisibilityStatuses);

		if (includeFlagged)
		{
			all.addAll(flaggedEventEntities);
		}

		return all;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public DataList getStandaloneEntities()
	{
		// Scoring group performs come from a fresh load here rather than from the
		// scoringGroupPerforms field.
		DataList all = new DataList();

		all.addAll(tasks);
		all.addAll(visits);
		all.addAll(slots);
		all.addAll(hospitalAdmissions);
		all.addAll(extraRecords);
		all.addAll(specialNotes);
		all.addAll(qofAlerts);
		all.addAll(dayCares);
		all.addAll(shareInRules);
		all.addAll(referralAllocations);
		all.addAll(referralAllocationStaff);
		all.addAll(getAllScoringGroupPerforms());
		all.addAll(escalations);
		all.addAll(onlineConsultationRequests);
		all.addAll(smsMessages);
		all.addAll(emails);
		all.addAll(patientReplies);
		all.addAll(unmatchedComms);
		all.addAll(theatreBookings);

		return all;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public DataList getAllNotes() {
		// Only event notes are collected, not notes attached to individual entries.
		DataList retval = new DataList();
		for (int i = 0; i < events.size(); i++) {
			retval.addAll(((Event) events.get(i)).getNotes());
		}
		return retval;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public HashMap getEntitiesByEvent() {
		// An entry without an event is reported but still grouped under the null key.
		DataList levelData = getAllClinicalEntities();
		HashMap retval = new HashMap<>();

		int size = levelData.size();
		for (int i = 0; i < size; i++) {
			AbstractClinicalEntry col = (AbstractClinicalEntry) levelData.get(i);
			Event event = col.getEvent();
			if (event == null) {
				ErrorReporter.report("event not set on " + col.getClass().getName());
			}

			DataList v = (DataList) retval.get(event);
			if (v == null) {
				v = new DataList();
				retval.put(event, v);
			}
			v.add(col);
		}

		return retval;
	}

	/**
	 * These copy one list and group it with groupByEvent.
	 */
	public HashMap getReadCodesByEvent() {
		DataList collections = new DataList();
		collections.addAll(readCodes);
		return groupByEvent(collections);
	}

	public HashMap getDrugsByEvent() {
		DataList collections = new DataList();
		collections.addAll(drugs);
		return groupByEvent(collections);
	}

	public HashMap getDrugTemplatesByEvent() {
		DataList collections = new DataList();
		collections.addAll(drugTemplates);
		return groupByEvent(collections);
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public DataList getAllAllergies() {
		// Sensitivities come first, followed by read codes marked as allergies.
		DataList retval = new DataList();
		retval.addAll(sensitivities);
		for (int i = 0; i < readCodes.size(); i++) {
			ClinicalEvent code = (ClinicalEvent) readCodes.get(i);
			if (code.isAllergy()) {
				retval.add(code);
			}
		}
		return retval;
	}

	public DataList getAllergyReadCodes() {
		DataList retval = new DataList();
		for (int i = 0; i < readCodes.size(); i++) {
			ClinicalEvent code = (ClinicalEvent) readCodes.get(i);
			if (code.isAllergy()) {
				retval.add(code);
			}
		}
		return retval;
	}

	public HashMap getRemindersByEvent() {
		DataList collections = new DataList();
		collections.addAll(reminders);
		return groupByEvent(collections);
	}

	public HashMap getCommunicationsByEvent() {
		DataList collections = new DataList();
		collections.addAll(communications);
		return groupByEvent(collections);
	}

	public HashMap getRelationshipsByEvent()
	{
		DataList collections = new DataList();
		collections.addAll(relationships);
		return groupByEvent(collections);
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public DataList getVisibleCarePlans()
	{
		DataList retval = new DataList();
		int size = carePlans.size();
		for (int i = 0; i < size; i++)
		{
			CarePlan cp = (CarePlan) carePlans.get(i);
			if (!cp.isHidden())
			{
				retval.add(cp);
			}
		}
		return retval;
	}

	public CarePlan getLatestVisibleCarePlan()
	{
		// Among the visible plans, the one greatest under START_DATE_SORTER.
		return (CarePlan) getVisibleCarePlans().findMax(CarePlan.START_DATE_SORTER);
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public static HashMap groupByEvent(DataList cols)
	{
		// Keys are Event objects, so grouping relies on Event's equals and hashCode. Each list
		// keeps input order, and entries without an event share the null key.
		HashMap retval = new HashMap<>();

		int size = cols.size();
		for (int i = 0; i < size; i++)
		{
			AbstractClinicalEntry col = (AbstractClinicalEntry) cols.get(i);
			Event event = col.getEvent();
			DataList v = (DataList) retval.get(event);
			if (v == null)
			{
				v = new DataList();
				retval.put(event, v);
			}
			v.add(col);
		}

		return retval;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Convert readcode to displayable text via reference data.
	 */
	public String getReadCodeDescription(String readcode)
	{
		return ReferenceData.lookupDescription(readcode);
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public void addContextValues(HashMap h)
	{
		// Later values overwrite earlier ones with the same key. A null map is ignored.
		if (h != null)
		{
			contextValues.putAll(h);
		}
	}

	public Object getContextValue(String k)
	{
		return contextValues.get(k);
	}

	public boolean isMarked()
	{
		return marked;
	}

	public void setMarked(boolean b)
	{
		marked = b;
	}

	public String getExternalId()
	{
		return externalId;
	}

	public void setExternalId(String id)
	{
		externalId = id;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public static LoadOptions createBasicLoadOptions()
	{
		// Basic loads read only the patient with its Address and Name children.
		LoadOptions ob = new LoadOptions("Patient");
		ob.include("Address");
		ob.include("Name");
		return ob;
	}

	/**
	 * Loads basic details, addresses and names.
	 */
	public static Patient loadBasic(String uniqueId)
	{
		LoadOptions ob = createBasicLoadOptions();
		return (Patient) EntityStore.getInstance().load(0, uniqueId, ob);
	}

	public static DataList loadAllBasic()
	{
		LoadOptions ob = createBasicLoadOptions();

		DataList ids = EntityStore.getInstance().getIds(0);
		DataList out = new DataList(ids.size());

		// With 12 stored ids the partitions are 5, 5 and 2, loaded one batch at a time.
		DataList qs = DataList.partition(ids, LOAD_BATCH_SIZE);
		int qsSize = qs.size();
		for (int i = 0; i < qsSize; i++)
		{
			DataList patientIds = (DataList) qs.get(i);
			out.addAll(EntityStore.getInstance().loadAll(0, patientIds, ob));
		}

		return out;
	}

	/**
	 * Every record is loaded through FullLoadOptions.
	 */
	public static Patient loadFull(String uniqueId) {
		FullLoadOptions oc = new FullLoadOptions();
		return (Patient) EntityStore.getInstance().load(0, uniqueId, oc);
	}

	public static Patient findByUniqueId(String uniqueId)
	{
		// findByUniqueId and load give the full record, while find and byUniqueId give only basic
		// details.
		return loadFull(uniqueId);
	}

	public static Patient load(String uniqueId)
	{
		return loadFull(uniqueId);
	}

	/**
	 * The basic details only (see loadBasic).
	 */
	public static Patient find(String uniqueId)
	{
		return loadBasic(uniqueId);
	}

	public static Patient byUniqueId(String uniqueId)
	{
		return loadBasic(uniqueId);
	}

	public static DataList loadLocalPatients()
	{
		// These three all load every stored patient with basic details.
		return loadAllBasic();
	}

	public static DataList getAllPatients()
	{
		return loadAllBasic();
	}

	public static DataList getAllLoaded()
	{
		return loadAllBasic();
	}

	public static String genderToDisplay(String gender)
	{
		return getGenderDisplayName(gender);
	}

	public static String displayToGender(String display)
	{
		return getGenderCode(display);
	}

	/**
	 * Records that the user has just viewed the patient.
	 */
	public static void markAccessed(Patient patient)
	{
		patient.setLastViewed(FuzzyDate.now());
	}

	/**
	 * A new record that carries only the given unique id.
	 */
	public static Patient fromUniqueId(String uniqueId)
	{
		// Only the id is set; the record is neither loaded nor stored.
		Patient patient = new Patient();
		patient.setUniqueId(uniqueId);
		return patient;
	}

	/**
	 * Returns an empty list when the patient cannot be loaded. Otherwise it returns the ids of
	 * care plans whose active period includes now.
	 */
	public static DataList getCarePlanIdsActiveToday(String uniqueId) {
		Patient p = loadWithCarePlans(uniqueId);
		if (p == null) {
			return new DataList(0);
		}

		DataList t = new DataList();
		DataList cps = p.getCarePlans();
		if (!CollectionUtil.isEmpty((Collection) cps)) {
			for (int i = 0; i < cps.size(); i++) {
				CarePlan cp = (CarePlan) cps.get(i);
				if (cp.getActivePeriod().includes(DateTime.now())) {
					t.add(cp.getCarePlanId());
				}
			}
		}
		return t;
	}

	public static Patient loadWithCarePlans(String uniqueId) {
		// Loads the events, care plans, care episodes, instructions and schedules a care-plan
		// check needs.
		LoadOptions ob = new LoadOptions("Patient");
		ob.include("Event");
		ob.include("CarePlan");
		ob.include("CareEpisode");
		ob.include("CarePlanInstruction");
		ob.include("CPSchedule");
		return (Patient) EntityStore.getInstance().load(0, uniqueId, ob);
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public PatientPresenter createPresenter() {
		return new PatientPresenterImpl(this);
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public DataList getFlaggedReadCodeDescriptions() {
		// Each flagged code is listed once, at its first entry in readCodes order, as "date:
		// code.".
		DataList diseaseCodes = new DataList();
		ObjectSet seenCodes = new ObjectSet();

		int readsSize = readCodes.size();
		for (int i = 0; i < readsSize; i++) {
			ClinicalEvent rc = (ClinicalEvent) readCodes.get(i);
			String code = rc.getReadCode();
			ReadCode d = ReadCode.find(code);
			FuzzyDate dtEvent = rc.getDtEvent();
			if (ReadCode.isFlaggedForReview(d) && !seenCodes.contains(code)) {
				seenCodes.add(code);
				diseaseCodes.add(DateTime.format(dtEvent, 1) + ": " + code + ".");
			}
		}

		return diseaseCodes;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public DataList getUnknownDrugWarnings() {
		DataList retval = new DataList();
		addUnknownDrugWarnings(retval, drugs, "Acute");
		addUnknownDrugWarnings(retval, drugTemplates, "Repeat Template");
		return retval;
	}

	/**
	 * Adds warnings for drugs whose category/template code is not in the master drug list.
	 */
	private static void addUnknownDrugWarnings(DataList retval, DataList drugs, String templateName)
	{
		// Entries are grouped by category and template key. Keys of unknown drugs and keys the
		// drug dictionary knows are skipped, and every other key gives one line per entry.
		HashMap catTempMap = new DrugCategoryGrouper().group(drugs);

		for (String catTempCode : (Set<String>) catTempMap.keySet()) {
			if (catTempCode.startsWith("-1;-1;-1;")
					|| DrugDictionary.find(Medication.parseCategory(catTempCode), Medication.parseTemplateNumber(catTempCode), Medication.parseRevision(catTempCode)) != null) {
				continue;
			}
			addWarningsForKey(retval, templateName, catTempMap, catTempCode);
		}
	}

	private static void addWarningsForKey(DataList retval, String templateName, HashMap catTempMap, String catTemp)
	{
		DataList n = (DataList) catTempMap.get(catTemp);
		// The grouped list is sorted in place by date before the lines are written.
		n.sort(AbstractClinicalEntry.DATE_SORTER);

		int size = n.size();
		for (int j = 0; j < size; j++)
		{
			FuzzyDate dtEvent = ((AbstractClinicalEntry) n.get(j)).getDtEvent();
			retval.add(DateTime.format(dtEvent, 1) + ": " + templateName + ".");
		}
	}

	public DataList getUnknownSensitivityWarnings() {
		DataList retval = new DataList();

		int size = sensitivities.size();
		for (int i = 0; i < size; i++) {
			DrugSensitivity contra = (DrugSensitivity) sensitivities.get(i);
			String code = contra.getDrugCode();
			FuzzyDate dtEvent = contra.getDtEvent();
			// Sensitivities whose drug code is not in the dictionary give "date: description.".
			if (DrugDictionary.findByCode(code) == null) {
				retval.add(DateTime.format(dtEvent, 1) + ": " + contra.getDescription() + ".");
			}
		}

		return retval;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public void appendPatientDetails(StringBuilder builder) {
		String displayName = name.getDisplayName();
		String formattedNhsNumber = getFormattedNhsNumber();
		String dateWords = DateTime.format(dateOfBirth, 1);
		// The name and NHS number are HTML-escaped before being appended.
		String escapedName = HtmlText.escapeHtml(displayName);
		String escapedNhsNumber = HtmlText.escapeHtml(formattedNhsNumber);

		builder.append("<BR><BR><U>");
		builder.append(TranslationCalls.translate("Patient Details"));
		builder.append("</U><BR>");
		builder.append(escapedName);
		builder.append("<BR>");
		builder.append(escapedNhsNumber);
		builder.append("<BR>");
		builder.append(dateWords);
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public String getReferralLinkDescription()
	{
		// Finds the referral whose id equals the REFERRAL context value. With no context value or
		// no match, the text stays "Not linked to a referral".
		String referralId = (String) getContextValue(REFERRAL);
		DataList referralList = getReferrals();
		String retval = "Not linked to a referral";

		int rSize = referralList.size();
		for (int i = 0; i < rSize; i++)
		{
			Referral referral = (Referral) referralList.get(i);
			if (referral.getUniqueId().equals(referralId))
			{
				retval = "Linked to referral: " + referral.getDescription();
				break;
			}
			retval = "Not linked to a referral";
		}

		return retval;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public String getTagName()
	{
		return TAG_PATIENT;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public Event findEvent(String eventId)
	{
		int size = events.size();
		for (int i = 0; i < size; i++)
		{
			Event event = (Event) events.get(i);
			if (event.getUniqueId().equals(eventId))
			{
				return event;
			}
		}
		return null;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public ClinicalEvent getLatestCarePlanCode()
	{
		// The read codes are sorted by date and scanned from the newest, so the latest CARE_PLAN
		// member is returned, or null.
		DataList sorted = getReadCodesSorted();
		for (int i = sorted.size() - 1; i >= 0; i--)
		{
			ClinicalEvent code = (ClinicalEvent) sorted.get(i);
			if (code.isMemberOf("CARE_PLAN"))
			{
				return code;
			}
		}
		return null;
	}

	private DataList getReadCodesSorted()
	{
		// Sorts a copy, so the order of readCodes itself is not changed.
		DataList sorted = new DataList(readCodes);
		sorted.sort(AbstractClinicalEntry.DATE_SORTER);
		return sorted;
	}

	public ClinicalEvent getLatestRecordSummary()
	{
		DataList sorted = getReadCodesSorted();
		for (int i = sorted.size() - 1; i >= 0; i--)
		{
			ClinicalEvent code = (ClinicalEvent) sorted.get(i);
			if (code.isMemberOf("PATIENT_RECORD_SUMMARY"))
			{
				return code;
			}
		}
		return null;
	}

	public ClinicalEvent getLatestPatientSummary()
	{
		DataList sorted = getReadCodesSorted();
		for (int i = sorted.size() - 1; i >= 0; i--)
		{
			ClinicalEvent code = (ClinicalEvent) sorted.get(i);
			if (code.isMemberOf("PATIENT_SUMMARY"))
			{
				return code;
			}
		}
		return null;
	}

	public ClinicalEvent getLatestRecordDocument()
	{
		DataList sorted = getReadCodesSorted();
		for (int i = sorted.size() - 1; i >= 0; i--)
		{
			ClinicalEvent code = (ClinicalEvent) sorted.get(i);
			if (code.isMemberOf("RECORD_DOCUMENT"))
			{
				return code;
			}
		}
		return null;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public String getEnglishSpeakerDescription()
	{
		// Values other than 0, 1 and 2 are reported and give "".
		String retval = "";

		if (englishSpeaker == 1L)
		{
			retval = "Speaks English";
		}
		else if (englishSpeaker == 2L)
		{
			retval = "Does not speak English";
		}
		else if (englishSpeaker == 0L)
		{
			retval = "English speaking status unknown";
		}
		else
		{
			ErrorReporter.report("Unexpected englishSpeaker " + englishSpeaker);
		}

		return retval;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public CareEpisode getLatestOpenCareEpisode()
	{
		// Episodes are sorted by their natural order and scanned from the end for one that is
		// registered or referred.
		DataList sorted = new DataList(careEpisodes);
		CollectionUtil.sort(sorted);
		for (int i = sorted.size() - 1; i >= 0; i--)
		{
			CareEpisode uap = (CareEpisode) sorted.get(i);
			if (uap.isRegistered() || uap.isReferred())
			{
				return uap;
			}
		}
		return null;
	}

	public Relationship getLatestCurrentRelationship()
	{
		// The newest relationship that is both active and current, or null.
		DataList sorted = new DataList(relationships);
		sorted.sort(AbstractClinicalEntry.DATE_SORTER);
		for (int i = sorted.size() - 1; i >= 0; i--)
		{
			Relationship re = (Relationship) sorted.get(i);
			if (re.isActive() && re.isCurrent())
			{
				return re;
			}
		}
		return null;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public Organisation findOrganisationByOrgId(String orgId)
	{
		// Matches OrgId. findOrganisationByUniqueId matches unique id, and the two ids are not
		// interchangeable.
		int size = organisations.size();
		for (int i = 0; i < size; i++)
		{
			Organisation org = (Organisation) organisations.get(i);
			if (org.getOrgId().equals(orgId))
			{
				return org;
			}
		}
		return null;
	}

	/**
	 * Missing ids are logged and skipped, so the result can be shorter than the input.
	 */
	public DataList getOrganisations(DataList ids)
	{
		DataList retval = new DataList();

		int size = ids.size();
		for (int i = 0; i < size; i++)
		{
			String id = (String) ids.get(i);
			Organisation org = findOrganisationByOrgId(id);
			if (org == null)
			{
				Log.warn("Failed to find an organisation on the patient for OrgId: " + id);
			}
			else
			{
				retval.add(org);
			}
		}

		return retval;
	}

	public DataList getOrganisations()
	{
		return organisations;
	}

	public Organisation findOrganisationByUniqueId(String uniqueId)
	{
		int size = organisations.size();
		for (int i = 0; i < size; i++)
		{
			Organisation org = (Organisation) organisations.get(i);
			if (org.getUniqueId().equals(uniqueId))
			{
				return org;
			}
		}
		return null;
	}

	public Location4 findLocation(String uniqueId)
	{
		for (int i = 0; i < locations.size(); i++)
		{
			Location4 location = (Location4) locations.get(i);
			if (location.getUniqueId().equals(uniqueId))
			{
				return location;
			}
		}
		return null;
	}

	public Role getRegisteredGpRole()
	{
		// A blank id returns null without searching the roles.
		if (StringUtils.isEmpty(registeredGpRoleId))
		{
			return null;
		}

		int size = roles.size();
		for (int i = 0; i < size; i++)
		{
			Role role = (Role) roles.get(i);
			if (role.getRoleId().equals(registeredGpRoleId))
			{
				return role;
			}
		}
		return null;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public DataList getVaccineCodes()
	{
		// Any code missing from reference data makes the whole method return null, so callers must
		// handle null. Codes may repeat.
		DataList codes = new DataList();
		FuzzyDate now = DateTime.now();

		for (int i = 0; i < readCodes.size(); i++)
		{
			ClinicalEvent colleague = (ClinicalEvent) readCodes.get(i);
			String code = colleague.getReadCode();
			if (code != null)
			{
				ReadCode rc = ReadCode.find(code);
				if (rc == null)
				{
					ErrorReporter.report("null readcode for code " + code);
					return null;
				}
				if (rc.isVaccine())
				{
					if (rc.isTimeLimited())
					{
						// Units of 30 days
						if (DateTime.unitsBetween(colleague.getDtEvent(), now, 2592000000L) <= 10L)
						{
							codes.add(code);
						}
					}
					else
					{
						codes.add(code);
					}
				}
			}
		}

		return codes;
	}

	/**
	 * Like getVaccineCodes, this returns null when any read code is unknown, but it returns
	 * entries rather than codes.
	 */
	public DataList getFluVaccinationCodes()
	{
		DataList retval = new DataList();
		for (int i = 0; i < readCodes.size(); i++)
		{
			ClinicalEvent cp = (ClinicalEvent) readCodes.get(i);
			String readCode = cp.getReadCode();
			if (readCode != null)
			{
				ReadCode rc = ReadCode.find(readCode);
				if (rc == null)
				{
					ErrorReporter.report("null readcode for code " + readCode);
					return null;
				}
				if (rc.isFlu())
				{
					retval.add(cp);
				}
			}
		}
		return retval;
	}

	public DataList getPneumococcalVaccinationCodes()
	{
		DataList retval = new DataList();
		for (int i = 0; i < readCodes.size(); i++)
		{
			ClinicalEvent cp = (ClinicalEvent) readCodes.get(i);
			String readCode = cp.getReadCode();
			if (readCode != null)
			{
				ReadCode rc = ReadCode.find(readCode);
				if (rc == null)
				{
					ErrorReporter.report("null readcode for code " + readCode);
					return null;
				}
				if (rc.isPneumococcal())
				{
					retval.add(cp);
				}
			}
		}
		return retval;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Age in years to 2 decimal places.
	 */
	public float getAgeInYears()
	{
		// Example: 3652 days / 365 = 10.005…, which rounds to 10.01 years.
		return MathUtils.roundFloat(getAgeInDays() / 365.0F, 2);
	}

	/**
	 * Days run from birth to now, or to death when a date of death is set, in 86400000 ms steps.
	 */
	public long getAgeInDays()
	{
		long days;
		if (DateTime.isEmpty(dateOfDeath))
		{
			days = DateTime.unitsBetween(dateOfBirth, DateTime.now(), 86400000L);
		}
		else
		{
			days = DateTime.unitsBetween(dateOfBirth, dateOfDeath, 86400000L);
		}
		return days;
	}

	@Override
	public long getAgeInDaysFromDates()
	{
		// The same as getAgeInDays, but on the date parts of birth and death.
		long days;
		if (DateTime.isEmpty(dateOfDeath))
		{
			days = DateTime.unitsBetween(getDateOfBirthDate(), DateTime.now(), 86400000L);
		}
		else
		{
			days = DateTime.unitsBetween(getDateOfBirthDate(), getDateOfDeathDate(), 86400000L);
		}
		return days;
	}

	public long getAgeValue() {
		long retval;
		if (DateTime.isEmpty(dateOfDeath)) {
			retval = DateTime.difference(dateOfBirth, DateTime.now());
		} else {
			retval = DateTime.difference(dateOfBirth, dateOfDeath);
		}
		return retval;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public DataList getEntitiesForAction(short action) {
		// Wraps one action code in a list for getEntitiesForActions.
		return getEntitiesForActions(DataList.ofShorts(new short[]{action}));
	}

	/**
	 * Actions are gathered one after another, so an entry shared by two actions appears twice
	 * before EntityFilter.filter runs.
	 */
	public DataList getEntitiesForActions(DataList actions) {
		DataList retval = new DataList();
		for (int i = 0; i < actions.size(); i++) {
			retval.addAll(getEntitiesForActionType(actions.getShort(i)));
		}
		return EntityFilter.filter(retval);
	}

	/**
	 * Action codes: 0 all, 1 read codes, 14 disorder codes, 2 allergies, 3 current and hospital
	 * drugs, 4 reminders, 5 templates, 6 tasks, 7 past drugs, 8 communications, 9 relationships,
	 * 10 care plan reviews, 11 visits and slots, 12 vaccinations, 13 attachments, 15 pathology. An
	 * ObjectSet holds each entry once.
	 */
	public DataList getEntitiesForActionType(short action)
	{
		ObjectSet retval = new ObjectSet();

		if (action == 0)
		{
			addDisplayable(retval, getClinicalEntities(false));
			addDisplayable(retval, getStandaloneEntities());
			addDisplayable(retval, getAllNotes());
			addTemplateResponses(retval);
			addDisplayable(retval, getReviewPeriods());

			// In clinical-only mode, tasks, pathology templates and slots are removed again from
			// the full view.
			if (AppContext.getConfig().isClinicalOnly())
			{
				removeAdminEntities(retval);
			}
		}
		else if (action == 1)
		{
			addDisplayable(retval, getReadCodes());
		}
		else if (action == 14)
		{
			addDisplayable(retval, Ctv3Code.filterByCodeGroup(getReadCodes(), "DISORDER_SYMPTOM_PARENT_CODE"));
		}
		else if (action == 2)
		{
			addDisplayable(retval, getAllAllergies());
		}
		else if (action == 3)
		{
			addDisplayable(retval, getCurrentDrugs());
			addDisplayable(retval, getHospitalMedications());
		}
		else if (action == 4)
		{
			addDisplayable(retval, getReminders());
		}
		else if (action == 5)
		{
			addDisplayable(retval, getDrugTemplates());
		}
		else if (action == 6)
		{
			addDisplayable(retval, getAllTasks());
		}
		else if (action == 7)
		{
			addDisplayable(retval, getPastDrugs());
		}
		else if (action == 8)
		{
			addDisplayable(retval, getCommunications());
		}
		else if (action == 9)
		{
			addDisplayable(retval, getRelationships());
		}
		else if (action == 10)
		{
			addDisplayable(retval, getCarePlanPerformances());
			addDisplayable(retval, getCarePlanReviews());
			addDisplayable(retval, getReviewPeriods());
		}
		else if (action == 11)
		{
			addDisplayable(retval, getVisits());
			addDisplayable(retval, getSlots());
			addDisplayable(retval, dayCares);
		}
		else if (action == 12)
		{
			addDisplayable(retval, getVaccinations());
			addDisplayable(retval, getVaccinationConsents());
		}
		else if (action == 13)
		{
			addDisplayable(retval, getAttachments());
		}
		else if (action == 15)
		{
			addDisplayable(retval, getPathologyReports());
		}
		else
		{
			// An unknown action is reported and gives an empty list.
			ErrorReporter.report("Unexpected action " + action);
		}

		return retval.toList();
	}

	private void addTemplateResponses(ObjectSet set)
	{
		DataList responses = getTemplateResponses();
		addDisplayable(set, responses);
		// The entries a response contains are removed after the responses are added, so they do
		// not show twice.
		set.removeAll(TemplateEntryItem.entriesOf(responses));
	}

	private void removeAdminEntities(ObjectSet set)
	{
		set.removeAll(getAllTasks());
		set.removeAll(PathologyReportEntry.templatesOf(getPathologyReports()));
		set.removeAll(getSlots());
	}

	public DataList getTemplateResponses()
	{
		return TemplateResponseCollector.collect(this, events);
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public Entity createInstance()
	{
		return new Patient();
	}

	public boolean isReloadAllowed()
	{
		return reloadAllowed;
	}

	public void setReloadAllowed(boolean b)
	{
		reloadAllowed = b;
	}

	/**
	 * Returns null when reload is not allowed, a freshly loaded copy when stale, and otherwise
	 * this same object.
	 */
	public Patient reload()
	{
		if (reloadAllowed)
		{
			if (isStale())
			{
				return (Patient) EntityStore.getInstance().loadDefault(0, getUniqueId());
			}
			return this;
		}
		return null;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public TemplateUsage getTemplateUsage(Template template)
	{
		String templateId = template.getTemplateUniqueId();
		// Builds the usages if needed. A template never used by this patient gives null.
		ensureTemplateUsages();

		TemplateUsage info;
		synchronized (templateUsagesLock)
		{
			info = (TemplateUsage) templateUsages.get(templateId);
		}
		return info;
	}

	public void ensureTemplateUsages()
	{
		synchronized (templateUsagesLock)
		{
			if (templateUsages == null)
			{
				buildTemplateUsages();
			}
		}
	}

	public DataList getTemplateUsages()
	{
		ensureTemplateUsages();

		DataList retval;
		synchronized (templateUsagesLock)
		{
			// A copy is returned, so callers may iterate it without the lock.
			retval = new DataList(templateUsages.values());
		}
		return retval;
	}

	public DataList refreshTemplateUsages()
	{
		synchronized (templateUsagesLock)
		{
			// Drops the cache under the lock; getTemplateUsages then rebuilds it.
			templateUsages = null;
		}
		return getTemplateUsages();
	}

	public HashMap getTemplateUsageMap()
	{
		HashMap retval;
		synchronized (templateUsagesLock)
		{
			if (this.templateUsages == null)
			{
				buildTemplateUsages();
			}
			// The live map is returned, so callers use it outside the lock.
			retval = this.templateUsages;
		}
		return retval;
	}

	private void buildTemplateUsages()
	{
		synchronized (templateUsagesLock)
		{
			// Read codes, drawings, signatures and event notes feed the usages.
			templateUsages = new HashMap<>();
			addTemplateUsages(readCodes);
			addTemplateUsages(medicalDrawings);
			addTemplateUsages(patientSignatures);
			addTemplateUsages(getAllNotes());
		}
	}

	private void addTemplateUsages(DataList entities)
	{
		for (int i = 0; i < entities.size(); i++)
		{
			AbstractClinicalEntry col = (AbstractClinicalEntry) entities.get(i);
			// Entries whose template entry key does not resolve to a Template are skipped.
			Pair templateEntry = col.getTemplateEntry();
			if (templateEntry != null)
			{
				Template template = Template.findByEntryKey((String) templateEntry.getFirst());
				if (template != null)
				{
					TemplateUsage info = getOrCreateTemplateUsage(template);
					if (info != null)
					{
						info.add(col, template);
					}
				}
			}
		}
	}

	private TemplateUsage getOrCreateTemplateUsage(Template template)
	{
		String templateId = template.getTemplateUniqueId();
		// Usages are keyed by template unique id. The caller already holds templateUsagesLock.
		TemplateUsage retval = (TemplateUsage) templateUsages.get(templateId);
		if (retval == null)
		{
			retval = new TemplateUsage(templateId);
			templateUsages.put(templateId, retval);
		}
		return retval;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public PatientExtension getOrCreateExtension(Class c)
	{
		PatientExtension retval = findExtension(c);
		if (retval == null)
		{
			try
			{
				// Needs a public no-argument constructor. Any failure is reported and the method
				// returns null.
				retval = (PatientExtension) c.getConstructor().newInstance();
				extensions.add(retval);
			}
			catch (Throwable t)
			{
				ErrorReporter.reportThrowable(t);
			}
		}
		return retval;
	}

	public void addExtension(PatientExtension extension) {
		extensions.add(extension);
	}

	public PatientExtension findExtension(Class c)
	{
		PatientExtension retval = null;
		int size = extensions.size();
		for (int i = 0; i < size; i++)
		{
			PatientExtension extension = (PatientExtension) extensions.get(i);
			// Matches the exact class, so a subclass instance is not found for its parent class.
			if (extension.getClass().equals(c))
			{
				retval = extension;
				break;
			}
		}
		return retval;
	}

	public DataList getExtensions()
	{
		return extensions;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public boolean hasChildAtRiskStatus()
	{
		return !DataList.isNullOrEmpty(childAtRiskStatuses);
	}

	public boolean hasOpenRiskReview()
	{
		int size = riskReviews.size();
		for (int i = 0; i < size; i++)
		{
			if (!((RiskReview) riskReviews.get(i)).isClosed())
			{
				return true;
			}
		}
		return false;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public String getDebugDescription()
	{
		// The NHS part is omitted when empty, giving for example " Name: Smith Jo DoB: …".
		String nhs = getNhsNumber();
		PersonName personName = getName();
		String surname = personName.getSurname();
		String forename = personName.getForename();
		String dob = DateTime.format(getDateOfBirth(), 0);

		StringBuilder sb = new StringBuilder();

		if (!StringUtils.isEmpty(nhs))
		{
			sb.append("Nhs number: ");
			sb.append(nhs);
		}

		sb.append(" Name: ");
		sb.append(surname);
		sb.append(" ");
		sb.append(forename);
		sb.append(" DoB: ");
		sb.append(dob);

		return sb.toString();
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public DataList getTasks()
	{
		return tasks;
	}

	public ObjectSet getDirtyTasks()
	{
		return dirtyTasks;
	}

	public DataList getOpenTasks()
	{
		return getTasksByCompletion(false);
	}

	/**
	 * Keeps visible tasks with a last update whose state is not "Deleted" and whose completion
	 * matches. The result is sorted by Task.SORTER.
	 */
	public DataList getTasksByCompletion(boolean completed)
	{
		DataList all = getAllTasks();
		DataList retval = new DataList();

		for (int i = 0; i < all.size(); i++)
		{
			Task task = (Task) all.get(i);
			if (TaskFilter.isVisible(task.getStatus()))
			{
				TaskUpdate update = task.getLastUpdate();
				if (update == null)
				{
					// Tasks without a last update are logged and left out of the list.
					Log.warn("Found a task without a last update on the patient. Will not display this in the task list. UniqueId: "
							+ task.getUniqueId());
				}
				else if (!update.getState().equals("Deleted") && completed == task.isCompleted())
				{
					retval.add(task);
				}
			}
		}

		retval.sortBy(Task.SORTER, true);
		return retval;
	}

	public DataList getSpecialNotes()
	{
		return specialNotes;
	}

	public DataList getAllTasks()
	{
		// Loads this patient's cached tasks on first use. The union runs through a HashSet, so
		// each task appears once in no fixed order.
		if (dirtyTasks == null || cleanTasks == null)
		{
			loadTasks();
		}

		HashSet set = new HashSet<>();
		set.addAll(dirtyTasks);
		set.addAll(tasks);
		set.addAll(cleanTasks);

		TaskExtension extension = (TaskExtension) findExtension(TaskExtension.class);
		if (extension != null)
		{
			set.addAll(extension.getTasks());
		}

		return new DataList(set);
	}

	public Task findTask(String uid)
	{
		// Searches only the patient's own task list, not the cached or extension tasks.
		return (Task) Entity.findById(uid, tasks);
	}

	private void loadTasks()
	{
		ObjectSet dirty = new ObjectSet();
		ObjectSet clean = new ObjectSet();

		String patientUid = getUniqueId();
		// Takes a one-off snapshot of this patient's tasks in LocalCache, split by dirty flag.
		// Later cache changes arrive only through addDirtyTask.
		DataList cached = LocalCache.getTasks();

		int size = cached.size();
		for (int i = 0; i < size; i++)
		{
			Task t = (Task) cached.get(i);
			if (t.getPatientId().equals(patientUid))
			{
				if (t.getDirty())
				{
					dirty.add(t);
				}
				else
				{
					clean.add(t);
				}
			}
		}

		dirtyTasks = dirty;
		cleanTasks = clean;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public DataList getCurrentTemplateCodes(TemplateComponent item)
	{
		return getTemplateCodesInCurrentEvent(item, false);
	}

	public DataList getTemplateCodesInCurrentEvent(TemplateComponent item, boolean single)
	{
		return findTemplateEntitiesInCurrentEvent(readCodes, item, single);
	}

	/**
	 * Asking for the current event creates one if there is none. An entry matches on the event id
	 * or the event's registration event id.
	 */
	public DataList getCurrentEventReadCodes()
	{
		DataList retval = new DataList();
		String currentEventUid = getCurrentEvent().getUniqueId();

		int size = readCodes.size();
		for (int i = 0; i < size; i++)
		{
			ClinicalEvent rc = (ClinicalEvent) readCodes.get(i);
			Event event = rc.getEvent();
			String eventId = event.getUniqueId();
			String regEventId = event.getRegistrationEventId();
			if (currentEventUid.equals(eventId) || currentEventUid.equals(regEventId))
			{
				retval.add(rc);
			}
		}

		return retval;
	}

	public ObjectSet getCurrentEventCodeValues()
	{
		DataList current = getCurrentEventReadCodes();
		int size = current.size();
		ObjectSet values = new ObjectSet();
		for (int i = 0; i < size; i++)
		{
			values.add(((ClinicalEvent) current.get(i)).getReadCode());
		}
		return values;
	}

	public ClinicalEvent findCurrentEventReadCode(String code)
	{
		String currentEventUid = getCurrentEvent().getUniqueId();

		int size = readCodes.size();
		for (int i = 0; i < size; i++)
		{
			ClinicalEvent rc = (ClinicalEvent) readCodes.get(i);
			if (rc.getReadCode().equals(code))
			{
				Event event = rc.getEvent();
				String eventId = event.getUniqueId();
				String regEventId = event.getRegistrationEventId();
				if (currentEventUid.equals(eventId) || currentEventUid.equals(regEventId))
				{
					return rc;
				}
			}
		}

		return null;
	}

	/**
	 * Links are keyed by getKey, and a later link with the same key replaces an earlier one.
	 */
	public HashMap getScoredAssessmentLinksByKey(TemplateComponent item)
	{
		DataList v = findTemplateEntitiesInCurrentEvent(scoredAssessmentLinks, item, false);
		HashMap rv = new HashMap<>();
		int size = v.size();
		for (int i = 0; i < size; i++)
		{
			CTV3ScoredAssessmentLink link = (CTV3ScoredAssessmentLink) v.get(i);
			rv.put(link.getKey(), link);
		}
		return rv;
	}

	public MedicalDrawing getCurrentMedicalDrawing(TemplateComponent item)
	{
		return (MedicalDrawing) findTemplateEntitiesInCurrentEvent(medicalDrawings, item, true).first();
	}

	/**
	 * Matches template version uid, sequence number and current event. A null version uid on the
	 * entry never matches.
	 */
	public DataList findTemplateEntitiesInCurrentEvent(DataList v, TemplateComponent item, boolean single)
	{
		DataList retval = new DataList();

		String templateVersionUid = item.getTemplateVersionUid();
		long seq = item.getSequenceNumber();
		String currentEventId = getCurrentEvent().getUniqueId();

		for (int i = 0; i < v.size(); i++)
		{
			AbstractClinicalEntry col = (AbstractClinicalEntry) v.get(i);
			String entityVersionUid = col.getTemplateEntryTemplateVersionUid();
			Event event = col.getEvent();
			String eventId = event.getUniqueId();
			String regEventId = event.getRegistrationEventId();
			boolean inCurrentEvent = currentEventId.equals(eventId) || currentEventId.equals(regEventId);
			if (entityVersionUid != null && entityVersionUid.equals(templateVersionUid)
					&& col.getTemplateEntryTemplateSequenceNumber() == seq && inCurrentEvent)
			{
				retval.add(col);
			}
		}

		// With single set and several matches, the list is logged and reported but still returned
		// whole. Callers take first().
		if (single && retval.size() > 1)
		{
			Log.info("Multiple retvals, vector dump follows. SequenceNumber=" + seq + ", EventUid=" + currentEventId);
			DataList.dump(retval);
			String description = EntityDescriber.describe((AbstractClinicalEntry) retval.first());
			String msg = "Found more than one current " + description +
					" under the current event for template version [" +
					templateVersionUid + "]." + " Using the first one I found.";
			ErrorReporter.report(msg);
		}

		return retval;
	}

	public static void addDisplayable(Collection target, DataList entities)
	{
		int size = entities.size();
		for (int i = 0; i < size; i++)
		{
			Entity col = (Entity) entities.get(i);
			// Entities that are not SummaryProvider, or that say they should not be shown, are
			// skipped.
			if (col instanceof SummaryProvider)
			{
				SummaryProvider ad = (SummaryProvider) col;
				if (ad.getShouldBeDisplayed())
				{
					target.add(ad);
				}
			}
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public static void unlinkAdminOnlyPatients() {
		// Each stored patient is taken from PatientCache, stripped of admin data and released. Ids
		// the cache cannot give are skipped.
		DataList ids = EntityStore.getInstance().getIds(0);
		int size = ids.size();
		for (int i = 0; i < size; i++) {
			Patient patient = PatientCache.get((String) ids.get(i));
			if (patient != null) {
				removeAdminData(patient);
				PatientCache.release(patient);
			}
		}
	}

	public static void removeAdminData(Patient patient) {
		// A patient still in insert mode is left alone.
		if (patient.getInsertMode()) {
			return;
		}
		if (!AppContext.isAirmidApp()) {
			PatientDataPurger.purge(patient);
		}
		if (AppContext.isAttachmentCleanupEnabled()) {
			AttachmentRecord.unlinkAll(patient);
			CommunicationRecord.unlinkAll(patient);
		}
		// Template data is unlinked for both modes, 1 and 0.
		Template.unlinkTemplateData(patient, 1);
		Template.unlinkTemplateData(patient, 0);
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public void checkUnlink()
	{
		// Unlinks at most once and returns quietly if already unlinked, unlike unlink.
		if (unlinkTrace != null)
		{
			return;
		}
		unlink();
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Adds the classes that could be referenced via 'type'.
	 */
	private static void collectClasses(Type type, ObjectSet types, String path)
	{
		if (type instanceof Class)
		{
			types.add((Class) type);
		}
		else if (type instanceof ParameterizedType)
		{
			ParameterizedType pt = (ParameterizedType) type;
			Type rawType = pt.getRawType();

			// WeakReference parameters are not followed, so weak references never count as cycle
			// edges.
			boolean isWeakRef = false;
			if (rawType instanceof Class)
			{
				isWeakRef = ((Class) rawType).equals(WeakReference.class);
			}

			if (!isWeakRef)
			{
				collectClasses(rawType, types, path);

				Type[] typeArgs = pt.getActualTypeArguments();
				for (int i = 0; i < typeArgs.length; i++)
				{
					collectClasses(typeArgs[i], types, path);
				}
			}
		}
		else if (type instanceof GenericArrayType)
		{
			collectClasses(((GenericArrayType) type).getGenericComponentType(), types, path);
		}
		else if (type instanceof TypeVariable)
		{
			// Ignored
		}
		else if (type instanceof WildcardType)
		{
			WildcardType wildcard = (WildcardType) type;

			Type[] lowerBounds = wildcard.getLowerBounds();
			for (int i = 0; i < lowerBounds.length; i++)
			{
				collectClasses(lowerBounds[i], types, path);
			}

			Type[] upperBounds = wildcard.getUpperBounds();
			for (int i = 0; i < upperBounds.length; i++)
			{
				collectClasses(upperBounds[i], types, path);
			}
		}
		else
		{
			Log.warn(path + ": Unhandled type " + type.getClass() + " - not able to check it's been unlinked if required");
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private static void checkReferenceCycles(Class clazz)
	{
		try
		{
			// Runs only in debug builds that are not release builds. Problems are logged as
			// warnings, and any exception is caught and logged.
			if (Platform.isRelease())
			{
				return;
			}

			if (!AppContext.isDebugBuild())
			{
				return;
			}

			ListMap map = new ListMap();
			// Builds a map from each reachable class to its field types, starting from Patient.
			collectFieldClasses(clazz, map, clazz.getSimpleName());

			boolean errorFound = false;

			DataList keys = map.keys();
			for (int j = 0; j < keys.size(); j++)
			{
				Class key = (Class) keys.get(j);
				// Each class in the graph is checked for a path that leads back to a type
				// assignable to itself.
				if (hasCycle(key, key, map, key.getSimpleName(), key.getSimpleName(), new ObjectSet()))
				{
					errorFound = true;
				}
			}

			if (errorFound)
			{
				Log.warn("Things on PxPatient contain reference cycles. Could cause memory leaks on iOS. See logging for details. Fix or add to ignoreReferenceForCycleCheck()");
			}
		}
		catch (Throwable t)
		{
			Log.errorWithMessage(t, "Had error checking for reference cycles");
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private static boolean hasCycle(Class root, Class clazz1, ListMap map, String path1, String path1Flattened, ObjectSet refs)
	{
		boolean didError = false;

		// Field types recorded for the class and for each of its superclasses are all checked.
		ObjectSet classRefs = (ObjectSet) map.get(clazz1);
		if (classRefs != null && hasCycleInRefs(root, clazz1, map, classRefs, path1, path1Flattened, refs))
		{
			didError = true;
		}

		for (Class superclass = clazz1.getSuperclass(); superclass != null; superclass = superclass.getSuperclass())
		{
			ObjectSet superRefs = (ObjectSet) map.get(superclass);
			if (superRefs != null && hasCycleInRefs(root, clazz1, map, superRefs, path1, path1Flattened + "[" + superclass.getSimpleName() + "]", refs))
			{
				didError = true;
			}
		}

		return didError;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * @param refs The types already visited.
	 */
	private static boolean hasCycleInRefs(Class root, Class clazz1, ListMap map, ObjectSet classRefs1, String path1, String path1Flattened, ObjectSet refs)
	{
		boolean didError = false;

		for (Pair pair : (Iterable<Pair>) classRefs1)
		{
			Class fieldClazz = (Class) pair.getFirst();
			String fieldName = (String) pair.getSecond();

			// A cycle is reported when a field's type is assignable to root but the holding class
			// is not; that is a reference from a child back to the root.
			boolean isRootDown = root.isAssignableFrom(fieldClazz);
			boolean isRootUp = root.isAssignableFrom(clazz1);

			if (isRootDown && !isRootUp)
			{
				Log.info(path1 + "." + fieldName + " (" + path1Flattened + " > " + fieldClazz.getSimpleName() + ")" +
						" : Possible reference cycle for " + root.getSimpleName() + " - will cause memory leaks on iOS if genuine cycle");
				return true;
			}

			// refs.add fails for a class already visited, so each class is expanded once per root
			// and the walk ends.
			if (!refs.add(fieldClazz)
					|| !hasCycle(root, fieldClazz, map, path1 + "." + fieldName, path1Flattened + " > " + fieldClazz.getSimpleName(), refs))
			{
				continue;
			}

			didError = true;
		}

		return didError;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private static void collectFieldClasses(Class clazz, ListMap map, String path)
	{
		// The class goes into the map before its fields are walked, so cyclic references stop at
		// the map check.
		if ((ObjectSet) map.get(clazz) != null)
		{
			return;
		}

		ObjectSet loggedClasses = new ObjectSet();

		// Put it in now to stop recursion on cycles
		map.put(clazz, loggedClasses);

		Field[] fields = clazz.getDeclaredFields();
		for (int i = 0; i < fields.length; i++)
		{
			Field field = fields[i];

			if (Modifier.isStatic(field.getModifiers()))
			{
				continue;
			}

			ObjectSet fieldClasses = new ObjectSet();
			collectClasses(field.getGenericType(), fieldClasses, path + "." + field.getName());

			for (Class classToAdd : (Iterable<Class>) fieldClasses)
			{
				// Array fields count as their component type, and primitive fields are skipped.
				if (classToAdd.isArray())
				{
					classToAdd = classToAdd.getComponentType();
				}

				if (classToAdd.isPrimitive())
				{
					continue;
				}

				Package classPackage = classToAdd.getPackage();
				// Only classes in packages whose name starts with "px", or with no package, are
				// followed. Pairs listed by isIgnoredReference are skipped too.
				if (classPackage != null && !classPackage.getName().startsWith("px") || isIgnoredReference(clazz, field.getName()))
				{
					continue;
				}

				loggedClasses.add(new Pair(classToAdd, field.getName()));
				collectFieldClasses(classToAdd, map, path + "." + field.getName());
			}
		}

		// Check superclasses too
		for (Class superClass = clazz.getSuperclass(); superClass != null; superClass = superClass.getSuperclass())
		{
			Package superPackage = superClass.getPackage();
			if (superPackage != null && !superPackage.getName().startsWith("px"))
			{
				break;
			}

			collectFieldClasses(superClass, map, path + "[" + superClass.getSimpleName() + "]");
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	private static boolean isIgnoredReference(Class clazz, String fieldName)
	{
		// Holder and field pairs exempt from the cycle check.
		if (clazz == Task.class && fieldName.equals("patientStrongRef"))
		{
			return true;
		}

		if (clazz == PatientLinkedEntity.class && fieldName.equals("patient"))
		{
			return true;
		}

		if (clazz == AbstractClinicalEntry.class && fieldName.equals("notes"))
		{
			return true;
		}

		if (clazz == Role.class && fieldName.equals("cachedOrganisation"))
		{
			return true;
		}

		if (clazz == Event.class && fieldName.equals("patientStrongRef")
				|| clazz == PxNote.class && fieldName.equals("patientStrongRef")
				|| clazz == PxNote.class && fieldName.equals("targetEntityStrongRef")
				|| clazz == CarePlanDetail.class && fieldName.equals("patientStrongRef")
				|| clazz == CarePlanPerformance.class && fieldName.equals("patientStrongRef")
				|| clazz == CarePlanLink.class && fieldName.equals("patientStrongRef")
				|| clazz == HospitalMedicationSchedule.class && fieldName.equals("medicationStrongRef")
				|| clazz == AbstractClinicalEntry.class && fieldName.equals("problemItemStrongRefs"))
		{
			return true;
		}

		return false;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public boolean isUnlinked()
	{
		return unlinkTrace != null;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public void unlink()
	{
		// A second call reports both the earlier unlink trace and this attempt, then returns
		// without doing anything.
		if (unlinkTrace != null)
		{
			ErrorReporter.reportThrowable(unlinkTrace);
			ErrorReporter.report("Unlinking patient twice " + getUniqueId());
			return;
		}

		ErrorReporter.log("About to unlink patient " + getUniqueId());

		// The trace records when and where the unlink happened. getDebugLog prints it.
		unlinkTrace = new Throwable("Patient unlinked " + DateTime.nowString());

		// Entries and events are unlinked before the lists are dropped, while the lists can still
		// be walked.
		DataList all = getAllClinicalEntities();
		int size = all.size();
		for (int i = 0; i < size; i++)
		{
			((AbstractClinicalEntry) all.get(i)).unlink();
		}

		int eventCount = events.size();
		for (int i = 0; i < eventCount; i++)
		{
			((Event) events.get(i)).unlink();
		}

		// After this, the list getters return null and most methods throw NullPointerException.
		// visitLists logs and returns instead.
		careEpisodes = null;
		events = null;
		carePlans = null;
		readCodes = null;
		sensitivities = null;
		drugs = null;
		drugTemplates = null;
		reminders = null;
		relationships = null;
		communications = null;
		carePlanInstructions = null;
		carePlanComponents = null;
		carePlanReviews = null;
		carePlanPerformances = null;
		carePlanSchedules = null;
		qualifiedCodes = null;
		medicationChangeRequests = null;
		attachments = null;
		eventActivities = null;
		referrals = null;
		questionnaires = null;
		schools = null;
		medicalDrawings = null;
		extensions = null;
		tasks = null;
		visits = null;
		slots = null;
		hospitalAdmissions = null;
		extraRecords = null;
		roles = null;
		organisations = null;
		childAtRiskStatuses = null;
		scoredAssessmentLinks = null;
		assessmentLinksById = null;
		vaccinations = null;
		vaccinationConsents = null;
		referralsOut = null;
		pathologyReports = null;
		sharingConsents = null;
		drugEndReasons = null;
		hospitalMedications = null;
		hospitalMedicationAdministrations = null;
		admissionHospitalMedications = null;
		templateLinks = null;
		specialNotes = null;
		dayCares = null;
		shareInRules = null;
		carePlanSkillsets = null;
		reviewPeriods = null;
		incorrectDataFlags = null;
		flaggedEventEntities = null;
		referralAllocations = null;
		referralAllocationStaff = null;
		problemHeaders = null;
		problemItems = null;
		scoringGroupPerforms = null;
		diagnosisScores = null;
		scoringGroupPerformItems = null;
		hospitalNumbers = null;
		escalations = null;
		environments = null;
		patientObservations = null;
		observationCarePlanLinks = null;
		numericBounds = null;
		riskEvents = null;
		riskReviews = null;
		riskSummaries = null;
		mentalHealthAssessments = null;
		accounts = null;
		pricingSchemes = null;
		teams = null;
		locations = null;
		onlineAccesses = null;
		childDevelopmentalRecords = null;
		scoringGroupItems = null;
		scoringGroupItemScores = null;
		labourOutcomes = null;
		carePlanAgreements = null;
		fluidBalanceEntries = null;
		fluidBalanceTargets = null;
		callRecalls = null;
		wardStays = null;
		consentsNotVisibleHere = null;
		alertIndicators = null;
		questionnaireItems = null;
		chargeInvoices = null;
		chargedItems = null;
		goals = null;
		goalMethods = null;
		goalMethodPerforms = null;
		patientAppMessages = null;
		patientSignatures = null;
		taskNotifications = null;
		escalationStepStatuses = null;
		activeFluidBalanceEntries = null;
		onlineRecordVisibilityStatuses = null;
		onlineConsultationRequests = null;
		smsMessages = null;
		emails = null;
		patientReplies = null;
		unmatchedComms = null;
		theatreBookings = null;
		name = null;
		address = null;
		contextValues = null;
		templateUsages = null;
		allCareEpisodes = null;
		currentCareEpisode = null;
		currentEvent = null;
		dirtyTasks = null;
		cleanTasks = null;
		documentsAndForms = null;
		qofAlerts = null;
		prescriptionRequestHeaders = null;
		careContacts = null;
		scheduledActions = null;
		scheduledActionAmendments = null;
		numericBoundsByCode = null;
		visibilityStatusesByEntity = null;

		ErrorReporter.log("Finished unlinking patient " + getUniqueId());
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public void addDirtyTask(Task task)
	{
		// Ignored until loadTasks has built the sets.
		if (dirtyTasks != null)
		{
			dirtyTasks.add(task);
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void setLastViewed(FuzzyDate dt)
	{
		super.setLastViewed(dt);
	}

	@Override
	public FuzzyDate getLastViewed()
	{
		return super.getLastViewed();
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public String getDebugLog()
	{
		StringBuilder textSb = new StringBuilder();

		textSb.append("\r\n***********************************\r\n");
		textSb.append("*** PATIENT DEBUG LOGGING START ***\r\n");
		textSb.append("***********************************\r\n");

		textSb.append("PatientUniqueId = ");
		textSb.append(getUniqueId());
		textSb.append("\r\n");

		textSb.append("NHS Number = ");
		textSb.append(nhsNumber);
		textSb.append("\r\n");

		textSb.append("\r\nUnlink stack:\r\n");
		// The unlink stack is included so that use after unlink can be traced.
		textSb.append(ErrorReporter.stackTraceOf(unlinkTrace));
		textSb.append("\r\n");

		textSb.append("***********************************\r\n");
		textSb.append("***  PATIENT DEBUG LOGGING END  ***\r\n");
		textSb.append("***********************************\r\n");

		return textSb.toString();
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public String getDateOfBirthString()
	{
		return dateOfBirth.toDobString();
	}

	public String getDateOfBirthDisplay()
	{
		return DateTime.format(dateOfBirth, 1);
	}

	public String getAddressHtml()
	{
		// Address lines are joined with <BR> without escaping.
		return DataList.join((Collection) address.getLines(false), "<BR>");
	}

	public AddressEntity getAddressOrEmpty()
	{
		// After unlink the address is null, and a fresh empty address is returned instead.
		if (address == null)
		{
			return new AddressEntity();
		}
		return address;
	}

	public AddressEntity copyAddress()
	{
		return (AddressEntity) getAddressOrEmpty().copy();
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Removes entities created by this template during this save that are not linked to one of its items.
	 */
	public void removeUnsavedTemplateData(Template template)
	{
		// Read codes from this template version, created in this save, whose sequence number is no
		// longer linked are removed. Their ids are kept so that dependent qualified codes go too.
		String versionUid = template.getVersionUid();
		HashSet sequenceNumbers = getTemplateSequenceNumbers(template);
		ObjectSet removedIds = new ObjectSet();

		// Loops run backwards so removals do not shift the items still to be visited.
		for (int i = readCodes.size() - 1; i >= 0; i--)
		{
			ClinicalEvent code = (ClinicalEvent) readCodes.get(i);
			String entityVersionUid = code.getTemplateVersionUniqueId();
			if (!sequenceNumbers.contains(code.getTemplateSequenceNumber()) && code.getInsertModeCreatedThisSave() && versionUid.equals(entityVersionUid))
			{
				readCodes.remove(i);
				removedIds.add(code.getUniqueId());
			}
		}

		for (int i = qualifiedCodes.size() - 1; i >= 0; i--)
		{
			if (removedIds.contains(((QualifiedDiagnosis) qualifiedCodes.get(i)).getCodeId()))
			{
				qualifiedCodes.remove(i);
			}
		}

		// Scored links of this version created this save are removed whatever their sequence
		// number, and are dropped from the index.
		for (int i = scoredAssessmentLinks.size() - 1; i >= 0; i--)
		{
			CTV3ScoredAssessmentLink link = (CTV3ScoredAssessmentLink) scoredAssessmentLinks.get(i);
			String entityVersionUid = link.getTemplateVersionUid();
			if (link.getInsertModeCreatedThisSave() && entityVersionUid.equals(versionUid))
			{
				scoredAssessmentLinks.remove(i);
				unindexEntity(link);
			}
		}

		removeUnsavedTemplateEntities(medicalDrawings, versionUid);
		removeUnsavedTemplateEntities(patientSignatures, versionUid);

		for (int i = 0; i < events.size(); i++)
		{
			// Event notes are removed when their template entry key equals the version uid and
			// they were created in this save.
			removeUnsavedTemplateNotes(((Event) events.get(i)).getNotes(), versionUid);
		}
	}

	private void removeUnsavedTemplateEntities(DataList v, String versionUid)
	{
		for (int i = v.size() - 1; i >= 0; i--)
		{
			AbstractClinicalEntry colleague = (AbstractClinicalEntry) v.get(i);
			String colVersionUid = colleague.getTemplateEntryTemplateVersionUid();
			if (colleague.getInsertModeCreatedThisSave() && versionUid.equals(colVersionUid))
			{
				v.remove(i);
			}
		}
	}

	private void removeUnsavedTemplateNotes(DataList v, String versionUid)
	{
		for (int i = v.size() - 1; i >= 0; i--)
		{
			PxNote note = (PxNote) v.get(i);
			Pair templateEntry = note.getTemplateEntry();
			if (note.getInsertModeCreatedThisSave() && templateEntry != null
					&& StringUtils.objectsEqual((Object) versionUid, (Object) (String) templateEntry.getFirst()))
			{
				v.remove(i);
			}
		}
	}

	private HashSet getTemplateSequenceNumbers(Template template)
	{
		HashSet retval = new HashSet<>();

		DataList items = template.getItems();
		int size = items.size();
		for (int i = 0; i < size; i++)
		{
			TemplateComponent item = (TemplateComponent) items.get(i);
			// Only linked items count, so entries for unlinked items fall out in
			// removeUnsavedTemplateData.
			if (item.isLinked())
			{
				retval.add(item.getSequenceNumber().longValue());
			}
		}

		return retval;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public String getLatestSharingInConsentId()
	{
		return latestSharingInConsentId;
	}

	public void setLatestSharingInConsentId(String uniqueId)
	{
		latestSharingInConsentId = uniqueId;
	}

	public String getLatestSharingOutConsentId()
	{
		return latestSharingOutConsentId;
	}

	public void setLatestSharingOutConsentId(String uniqueId)
	{
		latestSharingOutConsentId = uniqueId;
	}

	public SharingConsent getLatestSharingInConsent()
	{
		// Table 12 is the incoming consent and 11 the outgoing one; getSharingConsent reads the
		// stored latest id for each.
		return getSharingConsent(12L);
	}

	public SharingConsent getLatestSharingOutConsent()
	{
		return getSharingConsent(11L);
	}

	public SharingConsent getSharingConsent(long table)
	{
		String consentUid;

		// Tables 12 and 11 look up the stored latest id in sharingConsents, not among hidden
		// consents. Any other table takes the newest consent of that table by date.
		if (table == 12L)
		{
			consentUid = getLatestSharingInConsentId();
		}
		else if (table == 11L)
		{
			consentUid = getLatestSharingOutConsentId();
		}
		else
		{
			return findLatestSharingConsent(table);
		}

		int size = sharingConsents.size();
		for (int i = 0; i < size; i++)
		{
			SharingConsent c = (SharingConsent) sharingConsents.get(i);
			if (c.getUniqueId().equals(consentUid))
			{
				return c;
			}
		}

		return null;
	}

	private SharingConsent findLatestSharingConsent(long table)
	{
		// Consents are filtered by table and the newest by DATE_SORTER is taken.
		return (SharingConsent) DataList.filter((Collection) sharingConsents, (Object) Long.valueOf(table), SharingConsent.TABLE_MATCHER).findLast(AbstractClinicalEntry.DATE_SORTER);
	}

	public void setLatestSharingInConsent(SharingConsent consent)
	{
		setLatestSharingInConsentId(consent.getUniqueId());
	}

	public void setLatestSharingOutConsent(SharingConsent consent)
	{
		setLatestSharingOutConsentId(consent.getUniqueId());
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public MedicationChangeRequest findOpenMedicationChangeRequest(String drugId) {
		DataList reqs = getMedicationChangeRequests();
		int size = reqs.size();
		for (int i = 0; i < size; i++) {
			MedicationChangeRequest request = (MedicationChangeRequest) reqs.get(i);
			// Open means status 0. The first match is returned.
			if (request.getDrugId().equals(drugId) && request.getStatus() == 0L) {
				return request;
			}
		}
		return null;
	}

	public boolean hasTemplateRecalls() {
		if (hasTemplateRecalls) {
			// Only queried while true. An empty result sets it false and it is never queried
			// again.
			hasTemplateRecalls = !CollectionUtil.isEmpty((Collection) Template.getRecalls(this));
		}
		return hasTemplateRecalls;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public void removeFromDevice(Runnable onRemoved)
	{
		// Deletes the record, reloads the screen, then runs the callback if one was given.
		delete();
		ScreenNavigator.reload();
		if (onRemoved != null)
		{
			onRemoved.run();
		}
	}

	public void confirmRemoveFromDevice(Runnable onRemoved)
	{
		if (getDirty())
		{
			// A dirty record asks for confirmation before deleting. A clean one is removed at
			// once.
			Messages.showConfirm(new RemovePatientCallback(this, onRemoved), "",
					Messages.translateWithArg("There is data waiting to upload for {0}; are you sure you want to remove them from this device?",
					getFullName()), "Delete", "Cancel", 5L);
		}
		else
		{
			removeFromDevice(onRemoved);
		}
	}

	public boolean shouldRemoveOnSave()
	{
		// Only in device mode 3, with the RemovePatientOnSave flag set, for a clean patient not
		// loaded in PatientCache.
		if (AppContext.getDeviceMode() != 3)
		{
			return false;
		}
		String uniqueId = getUniqueId();
		return AppContext.getFlag("RemovePatientOnSave") && !getDirty() && !PatientCache.isLoaded(uniqueId);
	}

	public void delete() {
		String uid = getUniqueId();
		EntityStore.getInstance().delete(this);
		ErrorReporter.log("Deleted patient with uniqueId = " + uid);
		// Blocks the deleted id so it is not downloaded again.
		DownloadBlocker.block(uid);
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public FuzzyDate getCareEndDate() {
		return careEndDate;
	}

	public void setCareEndDate(FuzzyDate careEndDate) {
		this.careEndDate = careEndDate;
	}

	public boolean isInactive() {
		if (!DateTime.isEmpty(careEndDate)) {
			return true;
		}
		return deducted;
	}

	public void setDeducted(boolean deducted) {
		this.deducted = deducted;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public void removeReadCode(ClinicalEvent code)
	{
		// Scored links pointing at the code are removed and unindexed first. Qualified codes that
		// refer to it are left in place.
		String codeId = code.getUniqueId();
		for (int i = scoredAssessmentLinks.size() - 1; i >= 0; i--)
		{
			CTV3ScoredAssessmentLink link = (CTV3ScoredAssessmentLink) scoredAssessmentLinks.get(i);
			if (codeId.equals(link.getLinkedEntityId()))
			{
				scoredAssessmentLinks.remove(i);
				unindexEntity(link);
			}
		}
		readCodes.remove(code);
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public static void loadPatientsSplit(DataList matching, DataList others)
	{
		// Every stored id is loaded with basic details, and PatientListFilter decides which list
		// it joins. Ids that fail to load are skipped.
		DataList uids = EntityStore.getInstance().getAllIds(0);
		int size = uids.size();
		for (int i = 0; i < size; i++)
		{
			String uid = (String) uids.get(i);
			Patient patient = loadBasic(uid);
			if (patient != null)
			{
				if (PatientListFilter.matches(uid))
				{
					matching.add(patient);
				}
				else
				{
					others.add(patient);
				}
			}
		}
	}

	final String getNameKey() {
		// Forename, surname and middle names joined by "_".
		return name.getForename() + "_" + name.getSurname() + "_" + name.getMiddleNames();
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public HashMap getHospitalMedicationDoses(FuzzyDate asAt)
	{
		// Only active medications contribute doses at asAt, and the doses are then grouped by
		// HospitalMedication.
		DataList medList = new DataList();
		int size = hospitalMedications.size();
		for (int i = 0; i < size; i++) {
			HospitalMedication hospMed = (HospitalMedication) hospitalMedications.get(i);
			if (hospMed.isActive()) {
				medList.addAll(hospMed.getDosesAt(asAt));
			}
		}
		return HospitalMedication.groupDoses(medList);
	}

	public HospitalMedicationSchedule findHospitalMedicationSchedule(String scheduleUniqueId)
	{
		for (int i = 0; i < hospitalMedications.size(); i++)
		{
			DataList schedules = ((HospitalMedication) hospitalMedications.get(i)).getSchedules();
			for (int j = 0; j < schedules.size(); j++)
			{
				HospitalMedicationSchedule s = (HospitalMedicationSchedule) schedules.get(j);
				if (scheduleUniqueId.equals(s.getUniqueId()))
				{
					return s;
				}
			}
		}

		// A missing schedule is reported and gives null.
		ErrorReporter.report("Couldn't find HospitalMedSchedule for ID " + scheduleUniqueId);
		return null;
	}

	public PatientMessageThread findMessageThread()
	{
		PatientMessageThread retval = null;
		DataList threads = LocalCache.getMessageThreads();
		for (int i = 0; i < threads.size(); i++)
		{
			PatientMessageThread thread = (PatientMessageThread) threads.get(i);
			String threadPatientId = thread.getPatientId();
			if (threadPatientId != null && threadPatientId.equals(getUniqueId()))
			{
				retval = thread;
				break;
			}
		}
		return retval;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public String getEventSummary(Event event)
	{
		// Takes the displayable entries of this event and gives one line per entry of its
		// diagnosis code texts joined by ", ", skipping empty texts.
		DataList all = getEntitiesForActionType((short) 0);

		DataList matching = new DataList();
		for (int i = 0; i < all.size(); i++)
		{
			SummaryProvider entity = (SummaryProvider) all.get(i);
			if (event.equals(entity.getEvent()))
			{
				matching.add(entity);
			}
		}

		StringBuilder sb = new StringBuilder();
		for (int j = 0; j < matching.size(); j++)
		{
			if (j > 0)
			{
				sb.append("\n");
			}

			DataList codes = ((DisplayableEntity) matching.get(j)).getDiagnosisCodes(this);
			int size = codes.size();
			DataList texts = new DataList(size);
			for (int i = 0; i < size; i++)
			{
				String text = DisplayTextLookup.lookup((String) codes.get(i));
				if (!StringUtils.isEmpty(text))
				{
					texts.add(text);
				}
			}
			sb.append(DataList.join((Collection) texts, ", "));
		}

		return sb.toString();
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public void removeFlaggedEvents()
	{
		// Removes flagged events only. Their entries stay in flaggedEventEntities.
		for (int i = events.size() - 1; i >= 0; i--)
		{
			Event event = (Event) events.get(i);
			if (event.isFlagged())
			{
				events.remove(event);
			}
		}
	}

	@Override
	public boolean isPatient()
	{
		return true;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public static DataList getGenderOptions()
	{
		// Options are M, F, I (left out under isAirmidApp) and U, in that order, each with its
		// display name.
		DataList genders = new DataList();

		addGenderOption(genders, "M");
		addGenderOption(genders, "F");

		if (!AppContext.isAirmidApp())
		{
			addGenderOption(genders, "I");
		}

		addGenderOption(genders, "U");

		return genders;
	}

	private static void addGenderOption(DataList options, String code)
	{
		String display = getGenderDisplayName(code);
		options.add(new CodeDisplayPair(code, display));
	}

	public static String toRootXml(DataList patients)
	{
		XmlNode rs = new XmlTag("RootPatients");
		int size = patients.size();
		for (int i = 0; i < size; i++)
		{
			rs.addChild(((Patient) patients.get(i)).toSummaryXml());
		}
		return rs.toXmlString();
	}

	/**
	 * Empty XML gives an empty list. Each child of the root is read into a new Patient.
	 */
	public static DataList parsePatients(String xml)
	{
		DataList retval = new DataList();
		if (!StringUtils.isEmpty(xml))
		{
			DataList nodes = XmlParser.getInstance().parse(xml).getChildren();
			int size = nodes.size();
			for (int i = 0; i < size; i++)
			{
				XmlNode node = (XmlNode) nodes.get(i);
				Patient patient = new Patient();
				patient.parse(node);
				retval.add(patient);
			}
		}
		return retval;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public DataList getFlaggedMedications() {
		// Current and hospital medications whose MedicationEntity flag is set.
		DataList medications = getEntitiesForActionType((short) 3);
		DataList retval = new DataList();
		for (int i = 0; i < medications.size(); i++) {
			DisplayableEntity ad = (DisplayableEntity) medications.get(i);
			if (((MedicationEntity) ad).isFlagged()) {
				retval.add(ad);
			}
		}
		return retval;
	}

	public DataList getSortedHighlightedReadCodes()
	{
		DataList retval = new DataList();
		DataList sorted = getReadCodesSorted();
		for (int i = 0; i < sorted.size(); i++)
		{
			ClinicalEvent code = (ClinicalEvent) sorted.get(i);
			if (code.hasFlagEight())
			{
				retval.add(code);
			}
		}
		return retval;
	}

	/**
	 * Repeatedly takes the latest entry and drops every entry of the same kind. With max 3 and
	 * codes A(2020), A(2021), B(2019), the result is A(2021) then B(2019).
	 */
	public DataList getLatestDistinctEntities(int max) {
		ObjectSet set = new ObjectSet();
		set.addAll(getHighlightedReadCodes());
		addTemplateResponses(set);

		DataList sorted = set.toList();
		sorted.sort(AbstractClinicalEntry.DATE_SORTER);

		DataList retval = new DataList();
		for (int i = 0; i < max; i++) {
			AbstractClinicalEntry latest = (AbstractClinicalEntry) sorted.last();
			// Stops early when the sorted list is empty.
			if (latest == null) {
				break;
			}
			retval.add((DisplayableEntity) latest);

			// Drop everything of the same kind
			for (int j = sorted.size() - 1; j >= 0; j--) {
				if (isSameKind(latest, (AbstractClinicalEntry) sorted.get(j))) {
					sorted.remove(j);
				}
			}
		}
		return retval;
	}

	private static boolean isSameKind(AbstractClinicalEntry first, AbstractClinicalEntry second)
	{
		// Read codes are the same kind when their codes match, and template items when their
		// template ids match. Mixed types never are.
		if (first instanceof ClinicalEvent && second instanceof ClinicalEvent)
		{
			return ((ClinicalEvent) first).getReadCode().equals(((ClinicalEvent) second).getReadCode());
		}
		if (first instanceof TemplateEntryItem && second instanceof TemplateEntryItem)
		{
			return ((TemplateEntryItem) first).getTemplateId() == ((TemplateEntryItem) second).getTemplateId();
		}
		return false;
	}

	public void setGenderWithCustom(String gender, String custom) {
		setGender(gender);
		// Custom text is kept only for code U and cleared for every other code.
		if (gender.equals(GENDER_UNKNOWN)) {
			setCustomGender(custom);
		} else {
			setCustomGender("");
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Pricing schemes for each account.
	 */
	public ListMap getPricingSchemesByAccount()
	{
		// Active schemes are grouped by account id or, failing that, by membership template id.
		// Each account then receives both its own schemes and its template's.
		ListMap retval = new ListMap();
		ListMap byAccount = new ListMap();
		ListMap byMembership = new ListMap();

		int size = pricingSchemes.size();
		for (int i = 0; i < size; i++)
		{
			PricingScheme scheme = (PricingScheme) pricingSchemes.get(i);
			// Deleted (inactive) schemes are ignored.
			if (scheme.isActive())
			{
				String accountUid = scheme.getAccountId();
				if (!StringUtils.isBlank(accountUid))
				{
					byAccount.addValue(accountUid, scheme);
				}
				else
				{
					String membershipTemplateId = scheme.getMembershipTemplateId();
					if (!StringUtils.isBlank(membershipTemplateId))
					{
						byMembership.addValue(membershipTemplateId, scheme);
					}
					else
					{
						// Schemes with neither id are logged and skipped.
						String patUid = getUniqueId();
						String schUid = scheme.getUniqueId();
						Log.warn("Scheme UID '" + schUid + "' for patient UID '" + patUid
								+ "' hasn't got an account UID or a membership template UID");
					}
				}
			}
		}

		int accountCount = accounts.size();
		for (int i = 0; i < accountCount; i++)
		{
			Account account = (Account) accounts.get(i);
			retval.addValues(account, (DataList) byAccount.get(account.getUniqueId()));
			retval.addValues(account, (DataList) byMembership.get(account.getMembershipTemplateId()));
		}

		return retval;
	}

	public DataList getScoringGroupPerformsFor(String groupId)
	{
		return ScoringGroupPerform.indexByGroup(getAllScoringGroupPerforms()).getList(groupId);
	}

	/**
	 * Scheduled actions active at the moment.
	 */
	public DataList getActiveScheduledActions() {
		DataList retval = new DataList();
		for (int i = 0; i < scheduledActions.size(); i++) {
			ScheduledAction sa = (ScheduledAction) scheduledActions.get(i);
			FuzzyDate startTime = sa.getStartTime();
			FuzzyDate endTime = sa.getEndTime();
			// An action counts as active when both its start and end time pass
			// DateTime.allowsCurrent.
			if (DateTime.allowsCurrent(startTime) && DateTime.allowsCurrent(endTime)) {
				retval.add(sa);
			}
		}
		return retval;
	}

	public DataList getActiveScheduledActionsByKey(ScheduledActionKey key) {
		DataList retval = new DataList();
		DataList active = getActiveScheduledActions();
		for (int i = 0; i < active.size(); i++) {
			ScheduledAction sa = (ScheduledAction) active.get(i);
			if (sa.getKey().equals(key)) {
				retval.add(sa);
			}
		}
		return retval;
	}

	public ScheduledAction findScheduledAction(String scheduledActionUniqueId)
	{
		ScheduledAction retval = null;
		for (int i = 0; i < scheduledActions.size(); i++)
		{
			ScheduledAction sa = (ScheduledAction) scheduledActions.get(i);
			if (sa.getUniqueId().equals(scheduledActionUniqueId))
			{
				retval = sa;
				break;
			}
		}
		return retval;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public DataList getCareContacts()
	{
		// Loaded once per record and cached.
		if (careContacts == null)
		{
			careContacts = loadCareContacts(getUniqueId());
		}
		return careContacts;
	}

	public static DataList loadCareContacts(String patientId)
	{
		// Keeps only active contacts that belong to the current user.
		DataList contacts = EntityStore.getInstance().loadByPatient(82, patientId);
		if (DataList.isNullOrEmpty(contacts))
		{
			return new DataList();
		}

		DataList retval = new DataList();
		for (int i = 0; i < contacts.size(); i++)
		{
			PatientCareContact contact = (PatientCareContact) contacts.get(i);
			if (contact.isActive() && contact.isCurrentUser())
			{
				retval.add(contact);
			}
		}
		return retval;
	}

	public static PatientCareContact loadCareContact(String patientId)
	{
		// getSingleLabeled takes the single contact and uses the label to describe it.
		return (PatientCareContact) loadCareContacts(patientId).getSingleLabeled("PatientUid = " + patientId);
	}

	public DataList getEnvironments()
	{
		return environments;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public DataList getValidTaskRecipientRoles()
	{
		// Recipient roles are kept only when their organisation has an active care episode, and
		// each kept role gets that organisation set on it.
		ObjectSet orgIds = ObjectSet.mapFrom(getActiveCareEpisodes(), new CareEpisodeOrgIdMapper(this));
		DataList recipientRoles = Entity.findAllByIds(validTaskRecipientStaffIds, roles);

		for (int i = recipientRoles.size() - 1; i >= 0; i--)
		{
			Role role = (Role) recipientRoles.get(i);
			String orgId = role.getOrganisationId();
			if (!orgIds.contains(orgId))
			{
				recipientRoles.remove(i);
			}
			else
			{
				role.setOrganisation(findOrganisationByOrgId(orgId));
			}
		}

		return recipientRoles;
	}

	public DataList getValidTaskRecipientTeams()
	{
		return Entity.findAllByIds(validTaskRecipientTeamIds, teams);
	}

	public DataList getValidTaskRecipients() {
		DataList retval = new DataList();
		retval.addAll(getValidTaskRecipientRoles());
		retval.addAll(getValidTaskRecipientTeams());
		// Roles and teams are merged and ordered by ROLE_TEAM_COMPARATOR.
		retval.sort(ROLE_TEAM_COMPARATOR);
		return retval;
	}

	public Role findRole(String roleUid)
	{
		return (Role) Entity.findById(roleUid, roles);
	}

	public Team findTeam(String teamUid)
	{
		return (Team) Entity.findById(teamUid, teams);
	}

	public void addRole(Role role)
	{
		roles.addUnique(role);
	}

	public void addOrganisation(Organisation org)
	{
		organisations.addUnique(org);
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public PatientSummary toPatientSummary()
	{
		PatientSummary retval = new PatientSummary();
		retval.setSurname(name.getSurname());
		retval.setMiddleNames(name.getMiddleNames());
		retval.setForename(name.getForename());
		retval.setTitle(name.getTitle());
		retval.setDateOfBirth(dateOfBirth);
		retval.setGender(gender);
		retval.setNhsNumber(nhsNumber);
		retval.setUniqueId(getUniqueId());
		retval.setImageFileId(imageFileId);
		return retval;
	}

	public DataList getActiveCareEpisodes()
	{
		// Uses allCareEpisodes, so ExtraCars episodes count.
		DataList retval = new DataList();
		for (int i = 0; i < allCareEpisodes.size(); i++)
		{
			CareEpisode uap = (CareEpisode) allCareEpisodes.get(i);
			if (uap.isActive())
			{
				retval.add(uap);
			}
		}
		return retval;
	}

	public DataList getActiveCareEpisodesAt(Organisation org)
	{
		// Matches active episodes on the organisation's OrgId through CareEpisodeOrgMatcher.
		return DataList.filter((Collection) getActiveCareEpisodes(), (Object) org.getOrgId(), (Matcher) new CareEpisodeOrgMatcher(this));
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public DataEntryChain createDataEntryChain(Runnable onDone)
	{
		// Only data-entry rules that apply to this patient join the chain, in the order Template
		// lists them.
		DataEntryChain retval = new DataEntryChain(onDone);
		DataList rules = Template.getDataEntryRules();
		for (int i = 0; i < rules.size(); i++)
		{
			DataEntryRule rule = (DataEntryRule) rules.get(i);
			if (rule.appliesTo(this))
			{
				retval.add(rule);
			}
		}
		return retval;
	}

	public void runDataEntryChain(Runnable onDone)
	{
		DataEntryLauncher.launch(createDataEntryChain(onDone));
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public DataList getRunnableSlots()
	{
		// Slots of types 0, 1, 3, 12 and 13 that SlotFilter accepts, sorted by
		// PatientLinkedEntity.SORTER.
		ObjectSet types = new ObjectSet();
		types.add((short) 0);
		types.add((short) 1);
		types.add((short) 3);
		types.add((short) 12);
		types.add((short) 13);

		SlotFilter filter = new SlotFilter(this, types);
		DataList retval = DataList.filter((Collection) slots, (Object) Boolean.TRUE, (Matcher) filter);
		retval.sort(PatientLinkedEntity.SORTER);
		return retval;
	}

	public DataList getOutstandingItems() {
		DataList slotList = getRunnableSlots();
		DataList items = getOpenQuestionnaireItems();
		// Open questionnaire items come before runnable slots.
		return DataList.concat(new Collection[]{items, slotList});
	}

	public DataList getOpenQuestionnaireItems() {
		DataList retval = new DataList();
		for (int i = 0; i < questionnaireItems.size(); i++) {
			QueueItem item = (QueueItem) questionnaireItems.get(i);
			// An item is open while it is neither completed nor cancelled. The list is sorted with
			// QuestionnaireItemComparator.
			if (!item.isCompleted() && !item.isCancelled()) {
				retval.add(item);
			}
		}
		retval.sort(new QuestionnaireItemComparator(this));
		return retval;
	}

	public DataList getPendingEntitiesOfType(Class cls)
	{
		return getPendingEntities().ofType(cls);
	}

	public DataList getPendingEntities()
	{
		// Dirty entries that have not been uploaded yet.
		DataList retval = new DataList();
		DataList dirty = getDirtyEntities();
		for (int i = 0; i < dirty.size(); i++)
		{
			AbstractClinicalEntry col = (AbstractClinicalEntry) dirty.get(i);
			if (!col.isUploaded())
			{
				retval.add(col);
			}
		}
		return retval;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public void loadImageInto(PatientImageView view)
	{
		// A blank id shows the "person" placeholder. An uncached image shows the placeholder and
		// queues a download, while a cached one is shown at once.
		if (StringUtils.isBlank(imageFileId))
		{
			view.setImage("person");
			return;
		}

		BinaryData cachedFile = (BinaryData) EntityStore.getInstance().loadDefault(50, imageFileId);
		if (cachedFile == null)
		{
			view.setImage("person");
			ImageDownloadTask download = new ImageDownloadTask(getUniqueId(), imageFileId, view);
			DownloadQueue.getInstance().enqueue(download);
		}
		else
		{
			view.setImageFromCachedDataAndRefresh(cachedFile);
		}
	}

	public Appointment5 findSlot(String slotUid)
	{
		DataList ss = getSlots();
		for (int i = 0; i < ss.size(); i++)
		{
			Appointment5 s = (Appointment5) ss.get(i);
			if (s.getUniqueId().equals(slotUid))
			{
				return s;
			}
		}
		return null;
	}

	public boolean hasActiveCareEpisodeAt(Organisation org)
	{
		// Organisations are compared with equals, and the episode must also be active.
		for (int i = 0; i < allCareEpisodes.size(); i++)
		{
			CareEpisode uap = (CareEpisode) allCareEpisodes.get(i);
			if (org.equals(uap.getOrganisation()) && uap.isActive())
			{
				return true;
			}
		}
		return false;
	}

	public PatientNumericBounds findNumericBounds(String readCode)
	{
		// Built once by sorting numericBounds by date and keeping bounds with no end reason, keyed
		// by read code. The sort changes the order of the record's own list.
		if (numericBoundsByCode == null)
		{
			ListMap bounds = new ListMap();
			numericBounds.sort(AbstractClinicalEntry.DATE_SORTER);
			for (int i = 0; i < numericBounds.size(); i++)
			{
				PatientNumericBounds bound = (PatientNumericBounds) numericBounds.get(i);
				if (StringUtils.isBlank(bound.getEndReason()))
				{
					bounds.put(bound.getReadCode(), bound);
				}
			}
			numericBoundsByCode = bounds;
		}
		return (PatientNumericBounds) numericBoundsByCode.get(readCode);
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public boolean hasCodeGroupEntry(String codeGroup)
	{
		return !CollectionUtil.isEmpty((Collection) getCodeGroupEntries(codeGroup));
	}

	/**
	 * For every group with this name, each "Read" code's entries are collected and the result is
	 * sorted by date.
	 */
	public DataList getCodeGroupEntries(String codeGroup)
	{
		DataList retval = new DataList();
		DataList groups = CodeGroup.find(codeGroup);
		for (int i = 0; i < groups.size(); i++)
		{
			DataList codes = ((CodeGroup) groups.get(i)).getCodes("Read");
			for (int j = 0; j < DataList.sizeOf(codes); j++)
			{
				retval.addAll(Ctv3Code.findForPatient(this, (String) codes.get(j)));
			}
		}
		retval.sort(AbstractClinicalEntry.DATE_SORTER);
		return retval;
	}

	public DataList getCodeGroupEntriesFor(DataList codeGroups)
	{
		DataList retval = new DataList();
		for (int j = 0; j < codeGroups.size(); j++)
		{
			retval.addAll(getCodeGroupEntries((String) codeGroups.get(j)));
		}
		retval.sort(AbstractClinicalEntry.DATE_SORTER);
		return retval;
	}

	/**
	 * A no-known-allergy entry, any sensitivity, or any allergy code each counts as a recorded
	 * allergy status.
	 */
	public boolean hasAllergyStatus()
	{
		if (hasCodeGroupEntry("NO_KNOWN_ALLERGY"))
		{
			return true;
		}
		if (!DataList.isNullOrEmpty(sensitivities))
		{
			return true;
		}
		for (int i = 0; i < readCodes.size(); i++)
		{
			if (((ClinicalEvent) readCodes.get(i)).isAllergy())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * These status checks accept either the "none to record" code group or an entry of the kind
	 * itself.
	 */
	public boolean hasVaccinationStatus()
	{
		if (hasCodeGroupEntry("NO_VACCINATIONS_TO_RECORD"))
		{
			return true;
		}
		return !DataList.isNullOrEmpty(getVaccinations());
	}

	public boolean hasMedicationStatus() {
		if (hasCodeGroupEntry("NOT_ON_MEDICATION")) {
			return true;
		}
		return !DataList.isNullOrEmpty(getDrugs());
	}

	public boolean hasProcedureStatus()
	{
		if (hasCodeGroupEntry("NO_PROCEDURES_TO_RECORD"))
		{
			return true;
		}
		for (int i = 0; i < readCodes.size(); i++)
		{
			if (((ClinicalEvent) readCodes.get(i)).isProcedureRoot())
			{
				return true;
			}
		}
		return false;
	}

	public boolean hasConditionStatus()
	{
		if (hasCodeGroupEntry("NO_CONDITIONS_TO_RECORD"))
		{
			return true;
		}
		for (int i = 0; i < readCodes.size(); i++)
		{
			if (((ClinicalEvent) readCodes.get(i)).isDisorderSymptom())
			{
				return true;
			}
		}
		return false;
	}

	public boolean hasDocumentStatus()
	{
		if (hasCodeGroupEntry("NO_DOCUMENTS_TO_RECORD"))
		{
			return true;
		}
		return !DataList.isNullOrEmpty(communications) || !DataList.isNullOrEmpty(attachments);
	}

	/**
	 * True when any read code came from this template's version.
	 */
	public boolean usesTemplate(Template template)
	{
		String versionUid = template.getVersionUid();
		for (int i = 0; i < readCodes.size(); i++)
		{
			if (versionUid.equals(((ClinicalEvent) readCodes.get(i)).getTemplateVersionUid()))
			{
				return true;
			}
		}
		return false;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public DataList getOnlineAccessesForCurrentUser()
	{
		// Filters by the current role and by the patient PatientCache.getCurrent() returns, not
		// necessarily this one.
		StaffRole role = AppContext.getCurrentRole();
		Patient current = PatientCache.getCurrent();
		String staffId = role.getUniqueIdValue();
		String uniqueId = current.getUniqueId();
		return OnlinePatientAccess.filterFor(onlineAccesses, staffId, uniqueId);
	}

	public DataList getCurrentOnlineAccessesForCurrentUser() {
		// Current accesses mapped to their organisation ids.
		return DataList.map(DataList.filter((Collection) getOnlineAccessesForCurrentUser(), (Object) Boolean.valueOf(true), OnlinePatientAccess.CURRENT_MATCHER), OnlinePatientAccess.ORGANISATION_ID);
	}

	public OnlinePatientAccess findOnlineAccessAt(Organisation org) {
		// No match gives null. Otherwise single() is taken.
		DataList retval = DataList.filter((Collection) getOnlineAccessesForCurrentUser(), (Object) org.getUniqueId(), OnlinePatientAccess.ORGANISATION_ID);
		if (DataList.isNullOrEmpty(retval)) {
			return null;
		}
		return (OnlinePatientAccess) retval.single();
	}

	public boolean hasOnlineAccess()
	{
		return !DataList.isNullOrEmpty(onlineAccesses);
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public DataList getHospitalNumbersOfTypeSorted(int type) {
		return getHospitalNumbersOfType(type, true);
	}

	/**
	 * A copy is sorted by date if asked, then filtered by type.
	 */
	public DataList getHospitalNumbersOfType(int type, boolean sorted) {
		DataList numbers = new DataList(hospitalNumbers);
		if (sorted) {
			numbers.sortByDate();
		}

		DataList retval = new DataList();
		int size = numbers.size();
		for (int i = 0; i < size; i++) {
			HospitalNumber number = (HospitalNumber) numbers.get(i);
			if (number.getType() == type) {
				retval.add(number);
			}
		}
		return retval;
	}

	public String getNhsNumberOrFallback()
	{
		// With a blank NHS number, the newest type 28 hospital number is used, or "" when there is
		// none.
		if (StringUtils.isBlank(nhsNumber))
		{
			DataList numbers = getHospitalNumbersOfTypeSorted(28);
			if (DataList.isNullOrEmpty(numbers))
			{
				return "";
			}
			return ((HospitalNumber) numbers.last()).getNumber();
		}
		return nhsNumber;
	}

	public void addHospitalNumber(String number, short type)
	{
		// The number is recorded under the current event, which is created if needed, and marked
		// for saving.
		HospitalNumber temp = HospitalNumber.create(getCurrentEvent(), number, type);
		hospitalNumbers.add(temp);
		temp.markForSave();
	}

	public String getSecondaryIdentifier()
	{
		// The newest type 22 hospital number, or "".
		DataList numbers = getHospitalNumbersOfTypeSorted(22);
		if (DataList.isNullOrEmpty(numbers))
		{
			return "";
		}
		return ((HospitalNumber) numbers.last()).getNumber();
	}

	public boolean isVerifiedPatient()
	{
		// Outside the patient app the call is reported, and the answer is still given.
		if (!AppMode.isPatientApp())
		{
			ErrorReporter.report("PxPatient.isVerifiedSystmOnePatient() should only on the Patient App, as it checks if they have cars at multiple units.");
		}
		return !StringUtils.isBlank(nhsNumber) || allCareEpisodes.size() > 1;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public int getGestationWeeks() {
		ClinicalEvent code = findLatestReadCode(CodeGroup.firstCode("LENGTH_OF_GESTATION"));
		if (code == null) {
			return DEFAULT_GESTATION_WEEKS;
		}
		// The latest gestation code's score is truncated to int, so 38.6 gives 38.
		return (int) code.getScore();
	}

	public ClinicalEvent findLatestReadCode(String readCode)
	{
		// A null code, such as from a missing code group, returns null.
		if (readCode == null)
		{
			return null;
		}

		DataList sorted = getReadCodesSorted();
		for (int i = sorted.size() - 1; i >= 0; i--)
		{
			ClinicalEvent code = (ClinicalEvent) sorted.get(i);
			if (code.getReadCode().equals(readCode))
			{
				return code;
			}
		}
		return null;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public LinkResult getLinkResult(LinkContext context)
	{
		return null;
	}

	@Override
	public void applyLink(LinkContext context, LinkResult result)
	{
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public DataList getCachedList(String key)
	{
		return (DataList) cachedLists.get(key);
	}

	public void setCachedList(String key, DataList list)
	{
		cachedLists.put(key, list);
	}

	public OnlinePatientAccess findOnlineAccessForCurrentOrg(String staffId)
	{
		String orgId = AppContext.getCurrentOrganisation().getUniqueId();
		return OnlinePatientAccess.find(onlineAccesses, staffId, getUniqueId(), orgId);
	}

	public boolean isRegisteredAfterAge(int amount)
	{
		// Adds amount in unit 1 to the date of birth and compares the current care episode's start
		// date with it. Needs a current care episode.
		FuzzyDate ageDate = DateTime.add(getDateOfBirth(), amount, 1);
		return getCurrentCareEpisode().getStartDate().isAfter(ageDate);
	}

	public FuzzyDate getDateOfBirthDate()
	{
		return DateTime.dateOf(getDateOfBirth());
	}

	public FuzzyDate getDateOfDeathDate()
	{
		return DateTime.dateOf(getDateOfDeath());
	}

	@Override
	public void completeScheduledAction(String scheduledActionId)
	{
		// An unknown id is ignored. Otherwise the action is completed now and marked dirty.
		ScheduledAction sa = findScheduledAction(scheduledActionId);
		if (sa != null)
		{
			sa.setCompletion(ActionCompletion.now());
			sa.setDirty(true);
		}
	}

	@Override
	public FuzzyDate getCurrentEventDate()
	{
		return getCurrentEvent().getDtEvent();
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void visitFields(EntityVisitor visitor)
	{
		// Lists go through PatientFieldVisitor, while teams and roles go straight to the visitor.
		visitLists(new PatientFieldVisitor(this, visitor));
		visitor.visit(teams);
		visitor.visit(roles);
	}

	public void visitLists(CollectionVisitor visitor)
	{
		// After unlink the lists are null, so the visit logs the debug log and stops.
		if (unlinkTrace != null)
		{
			Log.info(getDebugLog());
			Log.warn("Patient is unlinked!");
			return;
		}

		visitor.visit(careEpisodes);
		visitor.visit(events);
		visitor.visit(carePlans);
		visitor.visit(readCodes);
		visitor.visit(sensitivities);
		visitor.visit(drugs);
		visitor.visit(drugTemplates);
		visitor.visit(reminders);
		visitor.visit(relationships);
		visitor.visit(communications);
		visitor.visit(carePlanInstructions);
		visitor.visit(carePlanComponents);
		visitor.visit(carePlanReviews);
		visitor.visit(carePlanPerformances);
		visitor.visit(carePlanSchedules);
		visitor.visit(qualifiedCodes);
		visitor.visit(medicationChangeRequests);
		visitor.visit(attachments);
		visitor.visit(eventActivities);
		visitor.visit(referrals);
		visitor.visit(questionnaires);
		visitor.visit(schools);
		visitor.visit(medicalDrawings);
		visitor.visit(scoredAssessmentLinks);
		visitor.visit(vaccinations);
		visitor.visit(vaccinationConsents);
		visitor.visit(referralsOut);
		visitor.visit(pathologyReports);
		visitor.visit(sharingConsents);
		visitor.visit(drugEndReasons);
		visitor.visit(hospitalMedications);
		visitor.visit(hospitalMedicationAdministrations);
		visitor.visit(admissionHospitalMedications);
		visitor.visit(templateLinks);
		visitor.visit(carePlanSkillsets);
		visitor.visit(incorrectDataFlags);
		visitor.visit(problemHeaders);
		visitor.visit(problemItems);
		visitor.visit(diagnosisScores);
		visitor.visit(scoringGroupPerformItems);
		visitor.visit(hospitalNumbers);
		visitor.visit(patientObservations);
		visitor.visit(observationCarePlanLinks);
		visitor.visit(riskEvents);
		visitor.visit(riskReviews);
		visitor.visit(riskSummaries);
		visitor.visit(mentalHealthAssessments);
		visitor.visit(numericBounds);
		visitor.visit(onlineAccesses);
		visitor.visit(childDevelopmentalRecords);
		visitor.visit(prescriptionRequestHeaders);
		visitor.visit(scoringGroupItems);
		visitor.visit(scoringGroupItemScores);
		visitor.visit(labourOutcomes);
		visitor.visit(carePlanAgreements);
		visitor.visit(fluidBalanceEntries);
		visitor.visit(fluidBalanceTargets);
		visitor.visit(callRecalls);
		visitor.visit(chargeInvoices);
		visitor.visit(chargedItems);
		visitor.visit(goals);
		visitor.visit(goalMethods);
		visitor.visit(goalMethodPerforms);
		visitor.visit(patientAppMessages);
		visitor.visit(activeFluidBalanceEntries);
		visitor.visit(patientSignatures);
		visitor.visit(onlineRecordVisibilityStatuses);
		visitor.visit(tasks);
		visitor.visit(visits);
		visitor.visit(slots);
		visitor.visit(hospitalAdmissions);
		visitor.visit(extraRecords);
		visitor.visit(specialNotes);
		visitor.visit(qofAlerts);
		visitor.visit(dayCares);
		visitor.visit(shareInRules);
		visitor.visit(referralAllocations);
		visitor.visit(referralAllocationStaff);
		visitor.visit(scoringGroupPerforms);
		visitor.visit(escalations);
		visitor.visit(scheduledActions);
		visitor.visit(environments);
		visitor.visit(scheduledActionAmendments);
		visitor.visit(accounts);
		visitor.visit(pricingSchemes);
		visitor.visit(childAtRiskStatuses);
		visitor.visit(wardStays);
		visitor.visit(alertIndicators);
		visitor.visit(questionnaireItems);
		visitor.visit(onlineConsultationRequests);
		visitor.visit(smsMessages);
		visitor.visit(emails);
		visitor.visit(patientReplies);
		visitor.visit(unmatchedComms);
		visitor.visit(theatreBookings);
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public DataList getScoresForForm(ScoringGroupForm form, boolean includeDrafts) {
		// Takes the form's scoring items, drops drafts unless they are wanted, then returns their
		// scores.
		String formId = form.getUniqueId();
		DataList items = DataList.filter((Collection) getScoringGroupItems(), (Object) formId, PatientScoringGroupItem.FORM_ID_MATCHER);
		if (!includeDrafts) {
			items = PatientScoringGroupItem.withoutDrafts(items);
		}
		return getScoresForGroups((List) items);
	}

	/**
	 * Scores belonging to any of the passed groups, excluding archived ones.
	 */
	public DataList getScoresForGroups(List groups) {
		// Scores whose group item is among the groups and that are not archived.
		DataList retval = new DataList();
		DataList groupIds = DataList.map(groups, UNIQUE_ID_MAPPER);
		for (int i = 0; i < scoringGroupItemScores.size(); i++) {
			PatientScoringGroupItemScore score = (PatientScoringGroupItemScore) scoringGroupItemScores.get(i);
			retval.addIf(score, groupIds.contains(score.getGroupItemId()) && !score.isArchived());
		}
		return retval;
	}

	public DataList getScoresForGroup(ScoringGroup group, boolean includeDrafts) {
		return getScoringItemsForGroup(group.getUniqueId(), includeDrafts);
	}

	/**
	 * Returns the scoring items of the group, not their scores.
	 */
	public DataList getScoringItemsForGroup(String groupId, boolean includeDrafts) {
		DataList retval = DataList.filter((Collection) getScoringGroupItems(), (Object) groupId, (Matcher) new ScoringGroupMatcher(this));
		if (!includeDrafts) {
			return PatientScoringGroupItem.withoutDrafts(retval);
		}
		return retval;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public DataList getSortedActiveCareEpisodes()
	{
		return getActiveCareEpisodeList(true);
	}

	public DataList getActiveCareEpisodeList(boolean sorted)
	{
		return DataList.filter((Collection) getAllCareEpisodes(), (Object) Boolean.valueOf(true), (Matcher) new ActiveCareEpisodeFilter(this, sorted));
	}

	/**
	 * One care episode per organisation.
	 */
	public DataList getLatestCareEpisodePerArea(boolean sorted) {
		ObjectSet set = ObjectSet.mapFrom(getActiveCareEpisodeList(sorted), CareEpisode.ORGANISATION);
		return new DataList(set);
	}

	public DataList getPrescriptionRequestHeaders()
	{
		return prescriptionRequestHeaders;
	}

	public DataList getRequestsForPrescription(PrescriptionRequestHeader prescription) {
		DataList retval = new DataList();
		String prescUid = prescription.getUniqueId();
		for (int i = 0; i < medicationChangeRequests.size(); i++) {
			MedicationChangeRequest request = (MedicationChangeRequest) medicationChangeRequests.get(i);
			if (request.getPrescriptionRequestId().equals(prescUid)) {
				retval.add(request);
			}
		}
		return retval;
	}

	public CareEpisode getActiveCareEpisodeAt(Organisation org)
	{
		// Several active episodes at one organisation are logged, and the first is used.
		DataList uaps = DataList.filter((Collection) getActiveCareEpisodes(), (Object) org, CareEpisode.ORGANISATION);
		if (uaps.size() > 1)
		{
			String orgId = org.getUniqueId();
			Log.warn("We have multiple active care episodes at the same organisation. OrgUniqueId: " + orgId + " Patient: "
					+ getUniqueId());
		}
		return (CareEpisode) uaps.first();
	}

	@Override
	public DataList getHospitalAdmissionView()
	{
		return getHospitalAdmissions();
	}

	public DataList getHighlightedReadCodes()
	{
		DataList retval = new DataList(readCodes.size());
		for (int i = 0; i < readCodes.size(); i++)
		{
			ClinicalEvent code = (ClinicalEvent) readCodes.get(i);
			if (code.hasFlagEight())
			{
				retval.add(code);
			}
		}
		return retval;
	}

	public PatientCareContact getCurrentCareContact()
	{
		DataList contacts = getCareContacts();
		if (DataList.isNullOrEmpty(contacts))
		{
			return null;
		}
		return (PatientCareContact) contacts.single();
	}

	@Override
	public String getHospitalNumberOfType(short type)
	{
		// Takes the first number of the type in stored order (unsorted), or "".
		String retval = "";
		if (!DataList.isNullOrEmpty(hospitalNumbers))
		{
			DataList numbers = getHospitalNumbersOfType(type, false);
			if (!DataList.isNullOrEmpty(numbers))
			{
				retval = ((HospitalNumber) numbers.first()).getNumber();
			}
		}
		return retval;
	}

	@Override
	public String getNhsNumberValue() {
		return nhsNumber;
	}

	@Override
	public String getNameDisplay() {
		return getDisplayName();
	}

	@Override
	public String getIdentifier() {
		return getUniqueId();
	}

	@Override
	public String getNameKeyValue() {
		return getNameKey();
	}

	@Override
	public String getSecondaryKey() {
		return null;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public Organisation getAirmidOrganisation()
	{
		// Builds a fresh Organisation with both ids set to the stored id instead of finding one in
		// organisations.
		if (StringUtils.isBlank(airmidOrganisationId))
		{
			return null;
		}
		Organisation org = new Organisation();
		org.setUniqueId(airmidOrganisationId);
		org.setOrgId(airmidOrganisationId);
		return org;
	}

	/**
	 * A fresh Role with the stored id, the user id and this patient's own PersonName object.
	 */
	public Role getAirmidStaffRole()
	{
		if (StringUtils.isBlank(airmidStaffId))
		{
			return null;
		}
		Role role = new Role();
		role.setUniqueId(airmidStaffId);
		role.setRoleId(airmidStaffId);
		role.setStaffUserId(userUniqueId);
		role.setName(name);
		return role;
	}

	public DataList getFluidBalanceTargetsForCurrentOrg() {
		Organisation org = AppContext.getCurrentOrganisation();
		return DataList.filter((Collection) fluidBalanceTargets, (Object) org, AbstractClinicalEntry.ORGANISATION_MATCHER);
	}

	/**
	 * Each recurring code is kept once, as soon as any of its entries falls within the code's
	 * validity days of now.
	 */
	public ObjectSet getRecentRecurringCodes() {
		FuzzyDate now = DateTime.now();
		ObjectSet ids = new ObjectSet();

		int size = readCodes.size();
		for (int i = 0; i < size; i++) {
			ClinicalEvent rc = (ClinicalEvent) readCodes.get(i);
			ReadCode r = rc.getReadCodeObject();
			String code = r.getCode();
			if (r.isRecurring() && !ids.contains(code)) {
				FuzzyDate conDate = rc.getConDateUdk();
				long validityDays = r.getValidityDays();
				if (DateTime.unitsBetween(conDate, now, 86400000L) <= validityDays) {
					ids.add(code);
				}
			}
		}

		return ids;
	}

	public void addEscalationWithTask(Pair pair)
	{
		Escalation escalation = (Escalation) pair.getFirst();
		Task task = (Task) pair.getSecond();
		addEscalation(escalation);
		addTask(task);
	}

	public ScheduledAction findScheduledActionByKey(String templateId, String keyValue)
	{
		// A copy is refreshed from the store before matching, and the first match by template id
		// and key value is returned.
		DataList list = getScheduledActions().copy();
		EntityStore.getInstance().refresh(list);

		DataList retval = new DataList();
		for (int i = 0; i < list.size(); i++)
		{
			ScheduledAction sa = (ScheduledAction) list.get(i);
			ScheduledActionKey key = sa.getKey();
			if (key.getTemplateId().equals(templateId) && key.getValue().equals(keyValue))
			{
				retval.add(sa);
			}
		}
		return (ScheduledAction) retval.first();
	}

	public DataList getDiagnosisScoresInRange(FuzzyDate startTime, FuzzyDate endTime, DataList scoreGroups)
	{
		ObjectSet groups = new ObjectSet(scoreGroups);
		DataList retval = new DataList();
		for (int i = 0; i < diagnosisScores.size(); i++)
		{
			DiagnosisScore score = (DiagnosisScore) diagnosisScores.get(i);
			// Scores whose event date lies in the range and whose perform is one of the given
			// groups.
			if (score.getDtEvent().isBetween(startTime, endTime) && groups.contains((ScoringGroupPerform) score.getScoringGroupPerform()))
			{
				retval.add(score);
			}
		}
		return retval;
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public static Patient fromSearchResult(PatientSearchResult result)
	{
		// Builds a new unsaved record from a search result, with one current care episode at the
		// current organisation.
		Patient rv = new Patient();
		rv.initNew();
		rv.setGender(result.getGender());
		rv.setName(PersonName.fromParts(NameParser.split(result.getName())));
		rv.setDateOfBirth(result.getDateOfBirth());
		rv.setAddress(result.getAddress());
		// The id is kept for matching only when it is a saved id, not "UNSAVED_…".
		if (!result.getUniqueId().startsWith("UNSAVED_"))
		{
			rv.setUniqueIdForMatching(result.getUniqueId());
		}

		short numberType = (short) (int) result.getNumberType();
		String number = result.getNumber();
		// Number type -2 carries an NHS number. Any other type is stored as a hospital number for
		// matching.
		if (numberType == -2)
		{
			rv.setNhsNumber(number);
		}
		else
		{
			rv.setHospNumberTypeForMatching(numberType);
			rv.setHospNumberForMatching(number);
		}

		CareEpisode uap = new CareEpisode();
		uap.initialise();
		uap.setStartDate(DateTime.now());
		uap.setCurrent(true);
		String orgId = AppContext.getCurrentOrganisationId();
		uap.setOrganisationId(orgId);
		uap.setOwningOrganisationId(orgId);
		uap.setFlags(4096L);
		// The episode goes into careEpisodes only, not allCareEpisodes, so getActiveCareEpisodes
		// does not see it.
		rv.setCurrentCareEpisode(uap);
		rv.getCareEpisodes().add(uap);
		return rv;
	}

	public void setMarkParsedNodes(boolean markParsedNodes)
	{
		this.markParsedNodes = markParsedNodes;
	}

	public String getIdentity()
	{
		// The first identity stored for this patient, or "".
		Identity identity = (Identity) IdentityStore.findForPatient(getUniqueId()).first();
		if (identity != null)
		{
			return identity.getValue();
		}
		return "";
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public DataList getVisibilityStatuses(String entityId)
	{
		return (DataList) visibilityStatusesByEntity.get(entityId);
	}

	public void addVisibilityStatus(OnlineRecordVisibilityStatus status)
	{
		// Adding and removing through these keeps the visibility index in step with the list.
		onlineRecordVisibilityStatuses.add(status);
		indexEntity((AbstractClinicalEntry) status);
	}

	public void removeVisibilityStatus(OnlineRecordVisibilityStatus status)
	{
		onlineRecordVisibilityStatuses.remove(status);
		unindexEntity((AbstractClinicalEntry) status);
	}

	public DataList getTheatreBookings()
	{
		return theatreBookings;
	}

	public DataList getActiveTheatreBookings()
	{
		// Bookings that are not cancelled, completed or deleted.
		DataList retval = new DataList();
		for (int i = 0; i < theatreBookings.size(); i++)
		{
			TheatreBooking booking = (TheatreBooking) theatreBookings.get(i);
			if (!booking.isCancelled() && !booking.isCompleted() && !booking.isDeleted())
			{
				retval.add(booking);
			}
		}
		return retval;
	}

	public DataList getSortedCarePlans() {
		return DataList.of(CarePlanSorter.sort(getVisibleCarePlans()));
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public void addFocused(String uniqueId)
	{
		focusedIds.add(uniqueId);
	}

	public void removeFocused(String uniqueId)
	{
		focusedIds.remove(uniqueId);
	}

	public boolean isFocused(String uniqueId)
	{
		return focusedIds.contains(uniqueId);
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public Presenter getPresenter() {
		// A new presenter is built on each call.
		return createPresenter();
	}

	@Override
	public DataList getActiveTheatreBookingList()
	{
		return getActiveTheatreBookings();
	}

	@Override
	public DataList getTheatreBookingList()
	{
		return getTheatreBookings();
	}

	@Override
	public DataList getScoringGroupPerformList()
	{
		return getScoringGroupPerforms();
	}

	@Override
	public DataList getScoringGroupPerformItemList()
	{
		return getScoringGroupPerformItems();
	}

	@Override
	public DataList getDiagnosisScoreList()
	{
		return getDiagnosisScores();
	}

	@Override
	public List getHighlightedReadCodeList()
	{
		return getHighlightedReadCodes();
	}

	@Override
	public List getWardStayList()
	{
		return getWardStays();
	}

	@Override
	public List getLabourOutcomeList(boolean showInvalid)
	{
		return getLabourOutcomes(showInvalid);
	}

	@Override
	public DataList getScheduledActionList()
	{
		return getScheduledActions();
	}

	@Override
	public DataList getScoresForGroupView(ScoringGroup group, boolean includeDrafts)
	{
		return getScoresForGroup(group, includeDrafts);
	}

	@Override
	public List getScoresForFormList(ScoringGroupForm form, boolean includeDrafts)
	{
		return getScoresForForm(form, includeDrafts);
	}

	@Override
	public List getVaccinationsList()
	{
		return getVaccinationList();
	}

	@Override
	public List getScheduledActionAmendmentList()
	{
		return getScheduledActionAmendments();
	}

	@Override
	public List getDocumentsAndFormsList()
	{
		return getDocumentsAndForms();
	}

	@Override
	public List getSensitivityList()
	{
		return getSensitivities();
	}

	/**
	 * The drug list for this interface includes hospital medications.
	 */
	@Override
	public List getDrugList()
	{
		return getDrugsIncludingHospitalMedications();
	}

	@Override
	public List getReadCodeList()
	{
		return getReadCodes();
	}

	@Override
	public List getTemplateResponseList()
	{
		return getTemplateResponses();
	}

	@Override
	public CareContactInfo getCareContactView()
	{
		return getCurrentCareContact();
	}

	@Override
	public FuzzyDate getDateOfBirthValue()
	{
		// The date part of the date of birth.
		return getDateOfBirthDate();
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	// Names the callers use for members above.

	/**
	 * LabelSource: the patient is listed by display name, with the NHS number under it.
	 */
	public String getTitle()
	{
		return getDisplayName();
	}

	public String getItemIdentifier()
	{
		return getUniqueId();
	}

	public String getSortKey()
	{
		return getTitle();
	}

	public String getQuaternaryText()
	{
		// The LabelSource detail line is the NHS number in 3-3-4 form.
		return getFormattedNhsNumber();
	}

	/**
	 * PatientEntity: true when the patient is included in the named (Airmid) report.
	 */
	public boolean matchesName(String reportId)
	{
		return isIncludedInAirmidReport(reportId);
	}

	public String getPatientName()
	{
		return getFullName();
	}

	public String getFirstName()
	{
		return name.getFirstName();
	}

	public String getLastName()
	{
		return name.getSurname();
	}

	public PersonName getPersonName()
	{
		return getName();
	}

	public String getMobilePhone()
	{
		return getMobileTelephone();
	}

	public String getPhoneNumber()
	{
		// Both phone getters return the mobile number; the home number is not consulted.
		return getMobileTelephone();
	}

	public String getEmailForDisplay()
	{
		return getEmailWithVerification();
	}

	public FuzzyDate getBirthDate()
	{
		return getDateOfBirth();
	}

	public String getBirthDateFormatted()
	{
		return getDateOfBirthDisplay();
	}

	public String getAgeDescription()
	{
		return getAge();
	}

	public String describeAgeAt(FuzzyDate date)
	{
		return getAgeAt(date);
	}

	/**
	 * Milliseconds from the date of birth until now.
	 */
	public long getAgeInMillis()
	{
		// Ignores any date of death.
		return FuzzyDate.nowMillis() - dateOfBirth.toMillis();
	}

	public String getNhsNumberOrHospitalNumber()
	{
		return getNhsNumberOrFallback();
	}

	public String getGuid()
	{
		return getUniqueId();
	}

	public String getDebugSummary()
	{
		return getDebugDescription();
	}

	public AddressEntity getAddressCopy()
	{
		return copyAddress();
	}

	public boolean isDeducted()
	{
		return deducted;
	}

	/** The care end date; maxValue while care is active (an unset end date). */
	public FuzzyDate getInactiveDate()
	{
		return careEndDate.equals(DateTime.unset()) ? FuzzyDate.maxValue() : careEndDate;
	}

	public void setInactiveDate(FuzzyDate date)
	{
		setCareEndDate(date);
	}

	public boolean hasUnsavedChanges()
	{
		// The same test as hasPendingData and isPending.
		return hasPendingData();
	}

	public boolean isAgreementsAccepted()
	{
		// Agreed when the agreed version is at least the latest; setAgreementsConfirmed raises it
		// to the latest.
		return hasAgreedLatestEula();
	}

	public void setAgreementsConfirmed()
	{
		agreeLatestEula();
	}

	public int getAgreementVersion()
	{
		return getAgreedEulaVersion();
	}

	public void deletePatient()
	{
		delete();
	}

	public void remove(Runnable onRemoved)
	{
		removeFromDevice(onRemoved);
	}

	public Event getEvent()
	{
		// These event getters create the current event when none exists.
		return getCurrentEvent();
	}

	public Event getPatientEvent()
	{
		return getCurrentEvent();
	}

	public Event getActiveEvent()
	{
		return getCurrentEvent();
	}

	public Event getActiveEvent(boolean forceNew)
	{
		return getOrCreateCurrentEvent(forceNew);
	}

	public Event findCurrentEvent()
	{
		return getCurrentEvent();
	}

	public Event getNewEvent()
	{
		// getNewEvent and newEvent force a new current event on every call.
		return getOrCreateCurrentEvent(true);
	}

	public Event newEvent()
	{
		return getOrCreateCurrentEvent(true);
	}

	public Event getEventById(String eventId)
	{
		// Event lookups by id return the first event with that unique id, or null.
		return findEvent(eventId);
	}

	public Event getEventByUniqueId(String eventId)
	{
		return findEvent(eventId);
	}

	public Event findEventByUniqueId(String eventId)
	{
		return findEvent(eventId);
	}

	public Event findEventById(String eventId)
	{
		return findEvent(eventId);
	}

	/**
	 * The patient's notes grouped by their event.
	 */
	public HashMap getNotesByEvent()
	{
		// Event notes grouped by their event.
		return groupByEvent(getAllNotes());
	}

	public DataList getAllEventActivities()
	{
		return getEventActivities();
	}

	public DataList getActivities()
	{
		return getEventActivities();
	}

	public DataList getClinicalEntries()
	{
		// Leaves out entries of flagged events; getAllEntries and getEntries include them.
		return getClinicalEntities(false);
	}

	/** Every entity of the record: its clinical entries and its care episodes (MedicationBundle finds episodes among them by id). */
	public DataList getAllEntities()
	{
		DataList all = getClinicalEntities(true);
		all.addAll(allCareEpisodes);
		return all;
	}

	public DataList getClinicalEvents()
	{
		return getReadCodes();
	}

	public DataList getReadCodeEntries()
	{
		return getReadCodes();
	}

	public void removeClinicalEvent(ClinicalEvent code)
	{
		// Both remove the code together with its scored assessment links.
		removeReadCode(code);
	}

	public void removeEvent(ClinicalEvent code)
	{
		removeReadCode(code);
	}

	public DataList getAllergies()
	{
		return getAllAllergies();
	}

	public DataList getDrugSensitivities()
	{
		return getSensitivities();
	}

	public DataList getQualifiedDiagnoses()
	{
		return getQualifiedCodes();
	}

	/** The medical drawings (the drawing screens read and add them here). */
	public DataList getObservations()
	{
		return getMedicalDrawings();
	}

	public DataList getAnsweredQuestionnaires()
	{
		return getQuestionnaires();
	}

	public DataList getProblems()
	{
		return getProblemHeaders();
	}

	public DataList getCarePlanList()
	{
		return getCarePlans();
	}

	public DataList getCarePlanRecords()
	{
		return getCarePlans();
	}

	/**
	 * The care plan notes are held as the care plan components.
	 */
	public DataList getCarePlanNotes()
	{
		return getCarePlanComponents();
	}

	public DataList getSchedules()
	{
		return getCarePlanSchedules();
	}

	public DataList getSkillsets()
	{
		return getCarePlanSkillsets();
	}

	public DataList getTasksList()
	{
		return getTasks();
	}

	public DataList getEscalationsList()
	{
		return getEscalations();
	}

	public DataList getAllScheduledActions()
	{
		return getScheduledActions();
	}

	public ScheduledAction getScheduledAction(String uniqueId)
	{
		return findScheduledAction(uniqueId);
	}

	public DataList getRelationshipList()
	{
		return getRelationships();
	}

	public DataList getMedications()
	{
		return getDrugs();
	}

	public DataList getMedicationList()
	{
		return getDrugs();
	}

	/** The patient's hospital medication orders, whose administrations are recorded. */
	public DataList getAllMedications()
	{
		return getHospitalMedications();
	}

	/**
	 * Matches drugs only by unique id, ignoring case.
	 */
	public MedicationRecord findMedication(String drugUniqueId)
	{
		return findDrug(drugUniqueId);
	}

	public DataList getRepeatTemplates()
	{
		return getDrugTemplates();
	}

	public DrugTemplate findRepeatDrug(String drugTemplateId)
	{
		return findDrugTemplate(drugTemplateId);
	}

	public DataList getChangeRequests()
	{
		return getMedicationChangeRequests();
	}

	public DataList getImmunisations()
	{
		return getVaccinations();
	}

	public DataList getRecalls()
	{
		return getCallRecalls();
	}

	public DataList getWardStayRecords()
	{
		return getWardStays();
	}

	public DataList getAdmissionRecords()
	{
		return getHospitalAdmissions();
	}

	public DataList getReferralList()
	{
		return getReferrals();
	}

	public DataList getIncomingReferrals()
	{
		return getReferrals();
	}

	public DataList getOutgoingReferrals()
	{
		return getReferralsOut();
	}

	public DataList getFluidRecords()
	{
		return getFluidBalanceEntries();
	}

	/** The active fluids (FluidBalanceView lists a day's by their start). */
	public DataList getFluidEntryRecords()
	{
		return getActiveFluidBalanceEntries();
	}

	public DataList getActiveFluidEntries()
	{
		return getActiveFluidBalanceEntries();
	}

	public DataList getActiveFluids()
	{
		return getActiveFluidBalanceEntries();
	}

	public DataList getSignatureList()
	{
		return getPatientSignatures();
	}

	public DataList getDevelopmentalFirsts()
	{
		return getChildDevelopmentalRecords();
	}

	public DataList getRecordAttachments()
	{
		return getAttachments();
	}

	public DataList getImprovementGoals()
	{
		return getGoals();
	}

	public DataList getMethodPerforms()
	{
		return getGoalMethodPerforms();
	}

	public DataList getPatientScoringGroupItemScores()
	{
		return getScoringGroupItemScores();
	}

	public DataList getPerformItems()
	{
		return getScoringGroupPerformItems();
	}

	public PatientNumericBounds getBoundsFor(String readCode)
	{
		return findNumericBounds(readCode);
	}

	public DataList getAlerts()
	{
		return getAlertIndicators();
	}

	public DataList getOnlineAccessList()
	{
		return getOnlineAccesses();
	}

	public DataList getAccessRecords()
	{
		return getOnlineAccesses();
	}

	public DataList getOnlineAccess()
	{
		return getOnlineAccesses();
	}

	public boolean hasOnlinePatientAccess()
	{
		return hasOnlineAccess();
	}

	/**
	 * Both find the current user's single online access at the organisation.
	 */
	public OnlinePatientAccess findByOrganisation(Organisation org)
	{
		return findOnlineAccessAt(org);
	}

	public OnlinePatientAccess getOnlineAccessFor(Organisation org)
	{
		return findOnlineAccessAt(org);
	}

	public CareEpisode getCurrentEpisode()
	{
		return getCurrentCareEpisode();
	}

	public CareEpisode getEpisodeForOrganisation(Organisation org)
	{
		return getActiveCareEpisodeAt(org);
	}

	public CareEpisode findActivePeriodOfCare(Organisation org)
	{
		return getActiveCareEpisodeAt(org);
	}

	public boolean isRegisteredWith(Organisation org)
	{
		return hasActiveCareEpisodeAt(org);
	}

	public boolean hasCareEpisodes()
	{
		// Counts only top-level care episodes.
		return !getCareEpisodes().isEmpty();
	}

	public String getOrganisationId()
	{
		// Needs a current care episode.
		return getCurrentOrganisationId();
	}

	public DataList getRelatedOrganisations()
	{
		return getOrganisations();
	}

	public Organisation findOrganisation(String uniqueId)
	{
		// These four match organisations by unique id, while the two ODS forms below match by
		// OrgId.
		return findOrganisationByUniqueId(uniqueId);
	}

	public Organisation getOrganisationById(String uniqueId)
	{
		return findOrganisationByUniqueId(uniqueId);
	}

	public Organisation getOrganisation(String uniqueId)
	{
		return findOrganisationByUniqueId(uniqueId);
	}

	public Organisation getOrganisationFor(String uniqueId)
	{
		return findOrganisationByUniqueId(uniqueId);
	}

	public Organisation getOrganisationByOdsId(String orgId)
	{
		return findOrganisationByOrgId(orgId);
	}

	public Organisation getOrganisationByOds(String orgId)
	{
		return findOrganisationByOrgId(orgId);
	}

	public SharingConsent getSharingInConsent()
	{
		return getLatestSharingInConsent();
	}

	public SharingConsent getSharingOutConsent()
	{
		return getLatestSharingOutConsent();
	}

	public SharingConsent getConsentRecord(long table)
	{
		// Tables 12 and 11 give the stored latest in and out consents; other tables give the
		// newest of that table.
		return getSharingConsent(table);
	}

	public SharingConsent getConsent(long table)
	{
		return getSharingConsent(table);
	}

	public SharingConsent getSetting(long table)
	{
		return getSharingConsent(table);
	}

	public DataList getConsents(boolean includeHidden)
	{
		return getSharingConsentsIncludingHidden(includeHidden);
	}

	public void setIncomingConsent(SharingConsent consent)
	{
		setLatestSharingInConsent(consent);
	}

	public void setOutgoingConsent(SharingConsent consent)
	{
		setLatestSharingOutConsent(consent);
	}

	public String getConsentIdIn()
	{
		return getLatestSharingInConsentId();
	}

	public void setConsentIdIn(String uniqueId)
	{
		setLatestSharingInConsentId(uniqueId);
	}

	public String getConsentIdOut()
	{
		return getLatestSharingOutConsentId();
	}

	/**
	 * Finishes the patient (saving it) and then runs the callback.
	 */
	public void finishPatient(Runnable callback)
	{
		// PatientCache finishes the patient with the flag true and then runs the callback.
		PatientCache.finishPatientWithCallback(this, true, callback);
	}

	public void appendTo(StringBuilder builder)
	{
		appendPatientDetails(builder);
	}

	public DataList getErroneousEntries()
	{
		return erroneousEntries;
	}

	/**
	 * The full name of the staff member with the given staff role id, or "" when unknown.
	 */
	public String getStaffName(String staffRoleId)
	{
		// An unknown staff role gives "".
		StaffRole staff = StaffRole.findStaffRole(staffRoleId);
		return staff == null ? "" : staff.getFullName();
	}

	public boolean hasNoKnownAllergy()
	{
		return hasCodeGroupEntry("NO_KNOWN_ALLERGY");
	}

	public boolean hasNoConditions()
	{
		return hasCodeGroupEntry("NO_CONDITIONS_TO_RECORD");
	}

	public boolean hasNoDocuments()
	{
		return hasCodeGroupEntry("NO_DOCUMENTS_TO_RECORD");
	}

	public boolean hasNotOnMedication()
	{
		return hasCodeGroupEntry("NOT_ON_MEDICATION");
	}

	public boolean hasNoProcedures()
	{
		return hasCodeGroupEntry("NO_PROCEDURES_TO_RECORD");
	}

	public boolean hasNoVaccinations()
	{
		return hasCodeGroupEntry("NO_VACCINATIONS_TO_RECORD");
	}

	public boolean isDirty()
	{
		// The entity dirty flag, which is separate from the dirtyPatient attribute.
		return getDirty();
	}

	public void markDirty()
	{
		setDirty(true);
	}

	/**
	 * Each add overload forwards to its typed adder and keeps the same no-duplicate rule.
	 */
	public void add(Task task)
	{
		addTask(task);
	}

	public void add(Escalation escalation)
	{
		addEscalation(escalation);
	}

	public void add(EscalationStepStatus status)
	{
		addEscalationStepStatus(status);
	}

	public void add(TaskNotification notification)
	{
		addTaskNotification(notification);
	}

	public void add(Pair escalationWithTask)
	{
		addEscalationWithTask(escalationWithTask);
	}

	public void saveScheduledAction(ScheduledAction action)
	{
		addScheduledAction(action);
	}

	public DataList getAllEntries()
	{
		return getClinicalEntities(true);
	}

	public DataList getEndReasons()
	{
		return getDrugEndReasons();
	}

	public boolean hasWardStays()
	{
		return !getWardStays().isEmpty();
	}

	public String getBirthDateShort()
	{
		return getDateOfBirthString();
	}

	/**
	 * Asks for the patient to be fetched again (see PatientCache.refreshPatient).
	 */
	public void refresh()
	{
		PatientCache.refreshPatient(this);
	}

	public boolean isThinMode()
	{
		return thinMode;
	}

	public void setThinMode(boolean thinMode)
	{
		this.thinMode = thinMode;
	}

	public boolean isFullyLoaded()
	{
		return fullyLoaded;
	}

	public void setFullyLoaded(boolean fullyLoaded)
	{
		this.fullyLoaded = fullyLoaded;
	}

	public boolean isSummaryOnly()
	{
		return summaryOnly;
	}

	public void setSummaryOnly(boolean summaryOnly)
	{
		this.summaryOnly = summaryOnly;
	}

	/**
	 * The event new entries are recorded under (the current event).
	 */
	public Event getEventSource()
	{
		return getCurrentEvent();
	}

	public DataList getPerformsForGroup(String groupId)
	{
		return getScoringGroupPerformsFor(groupId);
	}

	public DataList getActionAmendments()
	{
		return getScheduledActionAmendments();
	}

	public DataList getDevices()
	{
		return getDeviceConnections();
	}

	/**
	 * The patient's CTV3 entries with the given read code.
	 */
	public DataList getEntriesForCode(String readCode)
	{
		return Ctv3Code.findForPatient(this, readCode);
	}

	public String getNationality()
	{
		return nationality;
	}

	public void setNationality(String nationality)
	{
		// Null is stored as "".
		this.nationality = nationality == null ? "" : nationality;
	}

	public boolean isDownloaded()
	{
		return downloaded;
	}

	public void setDownloaded(boolean downloaded)
	{
		this.downloaded = downloaded;
	}

	public boolean isBackground()
	{
		return background;
	}

	public void setBackground(boolean background)
	{
		this.background = background;
	}

	/**
	 * False when the store holds a newer copy (see isStale).
	 */
	public boolean isUpToDate()
	{
		// The opposite of isStale.
		return !isStale();
	}

	/**
	 * The warning shown with the record (the patient lock warning), or "".
	 */
	public String getDataWarning()
	{
		return getPatientLockWarning();
	}

	public void setDtLastAccessed(FuzzyDate date)
	{
		setLastViewed(date);
	}

	public void setValueMaps(HashMap valueMaps)
	{
		addContextValues(valueMaps);
	}

	public String getEventDescription(Event event)
	{
		return getEventSummary(event);
	}

	public boolean canRemoveOnSave()
	{
		return shouldRemoveOnSave();
	}

	/**
	 * Removes the patient from the device, then runs the follow-up (may be null).
	 */
	public void discard(Runnable onRemoved)
	{
		removeFromDevice(onRemoved);
	}

	/**
	 * Unlinks the record so its memory can be released.
	 */
	public void dispose()
	{
		// Same as unlink: a second call is reported rather than silently ignored.
		unlink();
	}

	public Event getLastEventCreatedInSave()
	{
		return lastEventCreatedInSave;
	}

	public void setLastEventCreatedInSave(Event event)
	{
		lastEventCreatedInSave = event;
	}

	public boolean isReadOnlyCopy()
	{
		return readOnlyCopy;
	}

	public void setReadOnlyCopy(boolean readOnlyCopy)
	{
		this.readOnlyCopy = readOnlyCopy;
	}

	public void setConsentIdOut(String uniqueId)
	{
		setLatestSharingOutConsentId(uniqueId);
	}

	public Event getCurrentEncounter()
	{
		return getCurrentEvent();
	}

	public String getTitle4()
	{
		return getTitle();
	}

	/**
	 * The name of the patient's organisation with this unique id, or "Unknown" when the patient
	 * holds none.
	 */
	public String getOrganisationName(String uniqueId)
	{
		// A missing organisation gives "Unknown" through Organisation.nameOf.
		return Organisation.nameOf(findOrganisationByUniqueId(uniqueId), "Unknown");
	}

	/** Reads a patient a list reply carries, with its unique id. */
	public void readFromXml(XmlTag tag)
	{
		fromData(tag);
	}

	/**
	 * The thin record a task carries (id, attributes, name and address), which fromData reads back;
	 * the whole record would hold the task again.
	 */
	public XmlTag toRecord()
	{
		// writeXml with notSaving true writes only id, attributes, name and address, so no
		// collection goes with the task.
		XmlTag tag = new XmlTag(getTagName());
		tag.setAttributeIfNotNull("UniqueId", getUniqueId());
		writeXml(tag, true);
		return tag;
	}

	/** A value from the maps given when the record was retrieved (see setValueMaps). */
	public Object getAttribute(String key)
	{
		return getContextValue(key);
	}

	public AddressEntity getAddressRecord()
	{
		return getAddress();
	}

	/** The patient's current care episodes, in a new list the caller may sort. */
	public DataList getPatientPlanStatuses()
	{
		// A new list, so sorting it leaves careEpisodes alone.
		return new DataList(careEpisodes);
	}

	/** The sensitivities and the allergy codes, as getAllAllergies gives them. */
	public DataList getSensitivityAllergies()
	{
		return getAllAllergies();
	}

	public DataList getSearchTokens()
	{
		return getSearchValues();
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	// Members the rest of the client calls on a patient, mostly delegating to the ones above.

	/** Orders patients by display name, ignoring case. */
	public static final Comparator BY_NAME = new Comparator()
	{
		@Override
		public int compare(Object a, Object b)
		{
			// Compares display names ignoring case. Both names must be non-null.
			return ((Patient) a).getName().getDisplayName().compareToIgnoreCase(((Patient) b).getName().getDisplayName());
		}
	};

	/** The A&amp;E booking of a patient read from a patient list reply; null when there is none. */
	private ResultEntry bookings = null;
	/** The acute ward details of a patient read from a patient list reply; null when there are none. */
	private LabelledText wardDetails = null;
	/** Checks run on the dirty entries when the record is prepared for saving. */
	private DataList saveChecks = new DataList();
	/** Handlers run before the record is finished (see PatientCache.runPreFinishChecks). */
	private DataList resultHandlers = new DataList();
	/** Centile series by coded term, cached by CentileSeries. */
	private HashMap centilesByTerm = new HashMap<>();
	/** Ids of the templates currently being entered for this patient. */
	private ObjectSet templatesInProgress = new ObjectSet();
	/** Report rows cached for this patient by JoinedReportRunner. */
	private HashMap reportRows = new HashMap<>();
	/**
	 * Client-side state not written by writeXml or toSaveXml.
	 */
	private QueueItemList queueItems = new QueueItemList();
	private DataList pendingPerforms = new DataList();
	private DataList pendingSaves = new DataList();
	private String storedKey = null;
	private boolean storedLocally = false;
	private boolean saving = false;
	private boolean searchResult = true;
	private boolean allocated = true;
	private boolean newPatient = false;
	private boolean unlinkTags = false;
	private String nominatedPharmacyCode = "";
	private Organisation nominatedOrganisation = null;
	private StaffRole bookedStaffRole = null;

	public ResultEntry getBookings()
	{
		return bookings;
	}

	public void addAdmission(ResultEntry admission)
	{
		// Replaces any earlier booking rather than adding to it.
		bookings = admission;
	}

	public LabelledText getWardDetails()
	{
		return wardDetails;
	}

	public void addWardDetails(LabelledText ward)
	{
		wardDetails = ward;
	}

	public void addEntry(CTV3ScoredAssessmentLink link)
	{
		addScoredAssessmentLink(link);
	}

	public void addSaveCheck(Callback check)
	{
		saveChecks.add(check);
	}

	/** Runs the save checks on the entries still to be saved, then drops them. */
	public void prepareForSave()
	{
		// Each check runs once with the current dirty list, and the checks are cleared afterwards.
		DataList dirty = getDirtyEntities();
		for (int i = 0; i < saveChecks.size(); i++)
		{
			((Callback) saveChecks.get(i)).accept(dirty);
		}
		saveChecks.clear();
	}

	/** Marks the record dirty while it holds data not yet saved. */
	public void updateSaveState()
	{
		// Sets the dirtyPatient flag from hasPendingData.
		setDirtyPatient(hasPendingData());
	}

	public DataList getResultHandlers()
	{
		return resultHandlers;
	}

	/** The result handler of the given class, created and added on first use. */
	public ResultHandler2 getComponent(Class type)
	{
		// The first handler that is an instance of the type wins, subclasses included. Otherwise
		// one is built through its no-argument constructor and added, and a failure is reported
		// and gives null.
		for (int i = 0; i < resultHandlers.size(); i++)
		{
			if (type.isInstance(resultHandlers.get(i)))
				return (ResultHandler2) resultHandlers.get(i);
		}
		try
		{
			ResultHandler2 handler = (ResultHandler2) type.getConstructor().newInstance();
			resultHandlers.add(handler);
			return handler;
		}
		catch (ReflectiveOperationException e)
		{
			ErrorReporter.reportThrowable(e);
			return null;
		}
	}

	public ResultHandler2 getService(Class type)
	{
		return getComponent(type);
	}

	public ResultHandler2 getHelper(Class type)
	{
		return getComponent(type);
	}

	/** Records that a template was launched from a template link, under the current event. */
	public void addTemplateLink(String templateUniqueId)
	{
		// The link goes under the current event, which is created if needed, with an empty
		// template version id.
		TemplateLink link = new TemplateLink();
		link.initNew();
		link.setEvent(getCurrentEvent());
		link.setTemplateVersionUniqueId("");
		link.setLinkedItemType("Template");
		link.setLinkedItemUniqueId(templateUniqueId);
		templateLinks.add(link);
	}

	public void appendDescription(StringBuilder builder)
	{
		appendPatientDetails(builder);
	}

	public void applyAssignedIds(KeyValueMap ids)
	{
		applySavedIds(ids);
	}

	/** Reads an event from XML into the matching event of the record, or adds it as a new one. */
	public void applyEventXml(XmlTag eventTag, KeyValueMap eventsById)
	{
		// An existing event's children are added to the lists without replacing earlier entries. A
		// new event gets an empty care-episode map, so its care episode is null.
		Event existing = (Event) eventsById.get(eventTag.getAttribute(StaffRole.UNIQUE_ID_TAG));
		if (existing != null)
			parseEventChildren(eventTag, existing);
		else
			parseEvent(eventTag, new HashMap());
	}

	/** Reads the attributes, name and address of the record from XML. */
	public void updateFromXml(XmlTag tag)
	{
		// Fields read only by readXml, such as HomeTelephone and CareEndDate, are left unchanged.
		readAttributes(tag);
	}

	public void loadFromTag(XmlTag tag)
	{
		fromData(tag);
	}

	/** The patient image is held as a blob with this id. */
	public void setBlobId(String blobId)
	{
		setImageFileId(blobId);
	}

	public String getImageFilename()
	{
		return getImageFileId();
	}

	/** Shows the patient's image in the view, downloading it when not yet cached. */
	public void loadImage(ImageView view)
	{
		// A plain ImageView is wrapped in ImageViewTarget so the download path can use it.
		loadImageInto(view instanceof PatientImageView ? (PatientImageView) view : new ImageViewTarget(view));
	}

	public void loadPhoto(ImageView view)
	{
		loadImage(view);
	}

	public void loadPhotoInto(ImageView view)
	{
		loadImage(view);
	}

	public void setImage(ImageView view)
	{
		loadImage(view);
	}

	public void attachCard(ImageView card)
	{
		loadImage(card);
	}

	public void requestImage(ImageView card)
	{
		loadImage(card);
	}

	public void attachTemplate(Template template)
	{
		markTemplateInProgress(template.getTemplateUniqueId());
	}

	public void markTemplateInProgress(String templateId)
	{
		// Ids are held in a set, so marking twice still needs only one clear.
		templatesInProgress.add(templateId);
	}

	public void clearTemplateInProgress(String templateId)
	{
		templatesInProgress.remove(templateId);
	}

	public boolean isInProgress(String templateId)
	{
		return templatesInProgress.contains(templateId);
	}

	public DataList getCachedCentiles(String codeTerm)
	{
		return (DataList) centilesByTerm.get(codeTerm);
	}

	public void cacheCentiles(String codeTerm, DataList centiles)
	{
		centilesByTerm.put(codeTerm, centiles);
	}

	/** The entries the templates made, as one group per template (see TemplateGroup). */
	public DataList getTemplateEntries()
	{
		// One TemplateGroup per usage, with each of its entries registered against the usage's
		// template.
		DataList usages = getTemplateUsages();
		DataList groups = new DataList();
		for (int i = 0; i < usages.size(); i++)
		{
			TemplateUsage usage = (TemplateUsage) usages.get(i);
			TemplateGroup group = new TemplateGroup(usage.getTemplateId());
			DataList entries = usage.getEntries();
			for (int j = 0; j < entries.size(); j++)
			{
				group.register((AbstractClinicalEntry) entries.get(j), usage.getTemplate());
			}
			groups.add(group);
		}
		return groups;
	}

	/** Drops the cached template usages and gives the template groups built afresh. */
	public DataList clearTemplateCache()
	{
		refreshTemplateUsages();
		return getTemplateEntries();
	}

	public void recordTemplate(Template template)
	{
		// Clears the in-progress mark and rebuilds the usages, which then include this template's
		// new entries.
		clearTemplateInProgress(template.getTemplateUniqueId());
		refreshTemplateUsages();
	}

	public boolean matchesTemplate(Template template)
	{
		return template != null && usesTemplate(template);
	}

	public String describe()
	{
		return getDebugDescription();
	}

	/** The items of the list this record holds (by unique id). */
	public DataList filterByList(DataList items)
	{
		// Keeps items whose unique id the record holds among its entries and care episodes. Items
		// that are not UniqueEntity are dropped.
		DataList held = getAllEntities();
		DataList retval = new DataList();
		for (int i = 0; i < items.size(); i++)
		{
			Object item = items.get(i);
			if (item instanceof UniqueEntity && UniqueEntity.findByUniqueId(((UniqueEntity) item).getUniqueId(), held) != null)
				retval.add(item);
		}
		return retval;
	}

	/** The item scores (DiagnosisScore) of the record recorded within the dates for one of the performs. */
	public DataList filterWithinDates(FuzzyDate from, FuzzyDate to, DataList performs)
	{
		DataList scores = new DataList();
		for (int i = 0; i < diagnosisScores.size(); i++)
			if (performs.contains(((DiagnosisScore) diagnosisScores.get(i)).getScoringGroupPerform()))
				scores.add(diagnosisScores.get(i));
		return AbstractClinicalEntry.filterByDateRange(scores, from, to);
	}

	public OnlinePatientAccess findAccessFor(String patientId)
	{
		DataList accesses = getOnlineAccesses();
		for (int i = 0; i < accesses.size(); i++)
		{
			OnlinePatientAccess access = (OnlinePatientAccess) accesses.get(i);
			// A null patientId gives null.
			if (patientId != null && patientId.equals(access.getPatientUniqueId()))
				return access;
		}
		return null;
	}

	public OnlinePatientAccess findOrganisationPreference(Organisation organisation)
	{
		return findOnlineAccessAt(organisation);
	}

	/** The hospital admission records stored for this patient. */
	public DataList getAdmissionWrappers()
	{
		// Stored records of this patient of type 82, narrowed to HospitalAdmissionRecord. A null
		// result becomes an empty list.
		DataList records = EntityStore.getInstance().loadByPatient(82, getUniqueId());
		return records == null ? new DataList() : records.ofType(HospitalAdmissionRecord.class);
	}

	/** The patient's admission (the first by admission date), or null. */
	public static HospitalAdmissionRecord findAdmissionForPatient(String patientUid)
	{
		// Passes a bare record carrying only the id to ObservationUtil.
		return ObservationUtil.findWrapper(fromUniqueId(patientUid));
	}

	public SortableRecord getMetadata()
	{
		return ObservationUtil.findWrapper(this);
	}

	public DataList getAppointments()
	{
		return getSlots();
	}

	public DataList getAppointmentList()
	{
		return getSlots();
	}

	public Appointment5 getAppointmentById(String appointmentId)
	{
		return findSlot(appointmentId);
	}

	/** The appointment or visit with this unique id, or null. */
	public PatientEvent findAppointment(String appointmentId)
	{
		// Searches slots first, then visits.
		PatientEvent found = findSlot(appointmentId);
		return found != null ? found : (PatientEvent) UniqueEntity.findByUniqueId(appointmentId, getVisits());
	}

	public DataList getOpenScheduledRecords()
	{
		return getRunnableSlots();
	}

	public void setStaffRole(StaffRole role)
	{
		bookedStaffRole = role;
	}

	public StaffRole getStaffRole()
	{
		return bookedStaffRole;
	}

	/** Adds the organisation of a booking to the patient's organisations when not yet held. */
	public void setOrganisation(Organisation organisation)
	{
		// Null or an organisation already held by unique id is ignored.
		if (organisation != null && findOrganisationByUniqueId(organisation.getUniqueId()) == null)
			addOrganisation(organisation);
	}

	/** True once the record is matched to a clinical record (NHS number or care at several units). */
	public boolean isRecordMatched()
	{
		// Matched means an NHS number is present or there are several care episodes, counting
		// ExtraCars episodes.
		return !StringUtils.isBlank(getNhsNumber()) || allCareEpisodes.size() > 1;
	}

	/** An online account can be linked only to a record not yet matched. */
	public boolean canLinkAccount()
	{
		return !isRecordMatched();
	}

	/** The open change request for the repeat with this id, or null. */
	public MedicationChangeRequest findByOwnerId(String ownerId)
	{
		return findOpenMedicationChangeRequest(ownerId);
	}

	public MedicationChangeRequest findChangeRequest(String repeatId)
	{
		return findOpenMedicationChangeRequest(repeatId);
	}

	private boolean isInEvent(AbstractClinicalEntry col, Event event)
	{
		// Null-safe. An entry belongs to the event when its event's id or registration event id
		// equals the event's id.
		Event own = col.getEvent();
		if (own == null || event == null)
			return false;
		String eventId = event.getUniqueId();
		return eventId.equals(own.getUniqueId()) || eventId.equals(own.getRegistrationEventId());
	}

	/**
	 * The entries of the list the template component recorded: same template version and sequence
	 * number, and with currentEventOnly only those under the current event.
	 */
	private DataList entriesFor(DataList source, TemplateComponent component, boolean currentEventOnly)
	{
		DataList retval = new DataList();
		// Matches on the component's template code as version uid. A null code matches nothing, a
		// null sequence accepts any, and non-entry items are skipped.
		String versionUid = component.getTemplateCode();
		Long seq = component.getSequenceNumber();
		Event current = currentEventOnly ? getCurrentEvent() : null;
		for (int i = 0; i < source.size(); i++)
		{
			if (!(source.get(i) instanceof AbstractClinicalEntry))
				continue;
			AbstractClinicalEntry col = (AbstractClinicalEntry) source.get(i);
			if (versionUid == null || !versionUid.equals(col.getTemplateEntryTemplateVersionUid()))
				continue;
			if (seq != null && col.getTemplateEntryTemplateSequenceNumber() != seq.longValue())
				continue;
			if (current != null && !isInEvent(col, current))
				continue;
			retval.add(col);
		}
		return retval;
	}

	private DataList getEntriesAndNotes()
	{
		// Unflagged entries plus event notes.
		DataList all = getClinicalEntities(false);
		all.addAll(getAllNotes());
		return all;
	}

	/** The entries the template component recorded (see entriesFor). */
	public DataList findEntries(TemplateComponent component, boolean currentEventOnly)
	{
		return entriesFor(getEntriesAndNotes(), component, currentEventOnly);
	}

	public DataList getEventsFor(TemplateComponent component, boolean currentEventOnly)
	{
		return entriesFor(getEntriesAndNotes(), component, currentEventOnly);
	}

	/** The entries of the context event the component (a template component) recorded. */
	public DataList findEntriesFor(Event context, Object component, boolean single)
	{
		DataList retval = new DataList();
		if (!(component instanceof TemplateComponent))
			return retval;
		// Matches across all events first, then keeps those of the context event. With single and
		// several matches this is reported, and all are returned.
		DataList all = entriesFor(getEntriesAndNotes(), (TemplateComponent) component, false);
		for (int i = 0; i < all.size(); i++)
		{
			if (isInEvent((AbstractClinicalEntry) all.get(i), context))
				retval.add(all.get(i));
		}
		if (single && retval.size() > 1)
			ErrorReporter.report("Found more than one entry for template version [" + ((TemplateComponent) component).getTemplateCode() + "]");
		return retval;
	}

	public Event getCurrentContext()
	{
		return getCurrentEvent();
	}

	/** The entries of the list the component (a template component) recorded. */
	public DataList findMatch(DataList entries, Object component, boolean currentEventOnly)
	{
		if (!(component instanceof TemplateComponent))
			return new DataList();
		return entriesFor(entries, (TemplateComponent) component, currentEventOnly);
	}

	/** The diagnoses (read codes) of the current event the template component recorded. */
	public DataList getDiagnosesFor(TemplateComponent component)
	{
		return entriesFor(readCodes, component, true);
	}

	/** The scored assessment links of the current event the component recorded, by key. */
	public HashMap getResultLinks(TemplateComponent component)
	{
		// A later link with the same key replaces an earlier one.
		DataList links = entriesFor(scoredAssessmentLinks, component, true);
		HashMap retval = new HashMap<>();
		for (int i = 0; i < links.size(); i++)
		{
			CTV3ScoredAssessmentLink link = (CTV3ScoredAssessmentLink) links.get(i);
			retval.put(link.getKey(), link);
		}
		return retval;
	}

	public DataList getResultLinks()
	{
		return getScoredAssessmentLinks();
	}

	public DataList getScoredAssessmentAnswers(String eventUniqueId)
	{
		return getScoredAssessmentLinksFor(eventUniqueId);
	}

	/** The drawing of the current event the drawing component recorded, or null. */
	public MedicalDrawing findMedicalDrawing(MedicalDrawingItem item)
	{
		// Only a drawing the item matches in the current event, which is created if needed.
		Event current = getCurrentEvent();
		for (int i = 0; i < medicalDrawings.size(); i++)
		{
			MedicalDrawing drawing = (MedicalDrawing) medicalDrawings.get(i);
			if (item.matches(drawing) && isInEvent(drawing, current))
				return drawing;
		}
		return null;
	}

	/**
	 * The patient's scores for the scoring definition: with codeMatch those whose code is one of
	 * the definition's item codes, otherwise those of the definition's group item.
	 */
	public List findMatches(ScoreDefinition definition, boolean codeMatch)
	{
		// Deleted scores are skipped. With codeMatch a score matches on code, otherwise on the
		// definition's id as group item id.
		ObjectSet codes = new ObjectSet();
		List items = definition.getItems();
		for (int i = 0; items != null && i < items.size(); i++)
		{
			if (items.get(i) instanceof ScoredItem2)
				codes.add(((ScoredItem2) items.get(i)).getCode());
		}
		DataList retval = new DataList();
		DataList scores = getScoringGroupItemScores();
		for (int i = 0; i < scores.size(); i++)
		{
			PatientScoringGroupItemScore score = (PatientScoringGroupItemScore) scores.get(i);
			if (score.isDeleted())
				continue;
			if (codeMatch ? codes.contains(score.getCode()) : definition.getUniqueId().equals(score.getScoringGroupItemId()))
				retval.add(score);
		}
		return retval;
	}

	/** The active scheduled actions keyed by the action's tag name and unique id. */
	public DataList findScheduledActions(UniqueTag action)
	{
		return getActiveScheduledActionsByKey(new ScheduledActionKey(action.getTagName(), action.getUniqueId()));
	}

	public ScheduledAction findScheduledAction(String tagName, String uniqueId)
	{
		return findScheduledActionByKey(tagName, uniqueId);
	}

	/** Removes the patient from the device, then runs the follow-up (may be null). */
	public void refresh(Runnable callback)
	{
		removeFromDevice(callback);
	}

	/** Deletes the patient, then runs the follow-up (may be null). */
	public void delete(Runnable onDeleted)
	{
		// The callback runs only when it is not null.
		delete();
		if (onDeleted != null)
			onDeleted.run();
	}

	public Event createEvent(boolean forceNew)
	{
		return getOrCreateCurrentEvent(forceNew);
	}

	/** The organisation of the current care episode, or null. */
	public Organisation getOrganisation()
	{
		// Null-safe, unlike getCurrentOrganisationId.
		CareEpisode episode = getCurrentCareEpisode();
		return episode == null ? null : episode.getOrganisation();
	}

	public void setName(PersonName2 personName)
	{
		setPersonName(personName);
	}

	public StaffRole findStaffMember(String staffId)
	{
		return StaffRole.findStaffRole(staffId);
	}

	/** The staff role among the record's own roles (StaffRole.findStaffRole asks here when the device holds none), or null. */
	public StaffRole getStaffRoleById(String staffRoleId)
	{
		// Matches the role's unique id, and builds a new StaffRole from that role's XML on each
		// call.
		for (Object each : roles)
			if (staffRoleId.equals(((Role) each).getUniqueId()))
			{
				StaffRole staff = new StaffRole();
				staff.readFrom((XmlTag) ((Role) each).createXmlNode());
				return staff;
			}
		return null;
	}

	/** The staff member this patient's record names as its registered GP, or null. */
	public StaffRole getStaffFromPatient()
	{
		return StaffRole.findStaffRole(registeredGpRoleId);
	}

	public DataList getAccountHistory()
	{
		return getAccounts();
	}

	public Map getPricingMap()
	{
		return getPricingSchemesByAccount();
	}

	/** The read code values of the patient's current drugs' and highlighted codes. */
	public ObjectSet getActiveCodes()
	{
		// Only highlighted read codes contribute, each code once.
		ObjectSet retval = new ObjectSet();
		DataList codes = getHighlightedReadCodes();
		for (int i = 0; i < codes.size(); i++)
		{
			retval.add(((ClinicalEvent) codes.get(i)).getReadCode());
		}
		return retval;
	}

	public String getAddressLines()
	{
		return getAddressHtml();
	}

	public AddressEntity getAddresses()
	{
		return getAddress();
	}

	/** The teams the patient may send messages to. */
	public DataList getAssignedTeams()
	{
		return getValidTaskRecipientTeams();
	}

	public DataList getEpisodes(boolean sorted)
	{
		return getActiveCareEpisodeList(sorted);
	}

	/** The score forms performed for the patient (open and complete). */
	public ExtendedList getAverages()
	{
		return getScoringGroupPerforms();
	}

	/** The scheduled actions of the record. */
	public ExtendedList getSelection()
	{
		return getScheduledActions();
	}

	/** The escalation of this action has been processed: its scheduled action is complete. */
	public void setRecordId(String scheduledActionId)
	{
		completeScheduledAction(scheduledActionId);
	}

	/** The record's blood pressures, each systolic reading paired with its diastolic one. */
	public DataList getBloodPressureEntries()
	{
		return BloodPressurePairer.buildPairs(this, getReadCodes());
	}

	/** The passport number (the newest hospital number of type 22). */
	public String getCareEpisodeNumber()
	{
		return getSecondaryIdentifier();
	}

	/** Records an identifier of the given hospital number type. */
	public void setShortValue(String value, short type)
	{
		addHospitalNumber(value, type);
	}

	public DataList getIdentifiers(int type)
	{
		return getHospitalNumbersOfType(type, true);
	}

	/** The place of the patient's latest ward stay, or null. */
	public String getCareGroup()
	{
		// The last stay in stored order, or null when there are none.
		WardStay stay = (WardStay) getWardStays().last();
		return stay == null ? null : stay.getLocationUniqueId();
	}

	/** The care plans' instructions, which a plan started from a template adds to. */
	public DataList getCarePlanItems()
	{
		return getCarePlanInstructions();
	}

	public DataList getCurrentRecords()
	{
		return getCurrentEventReadCodes();
	}

	/** The date new entries are recorded at: the date of the current event. */
	public FuzzyDate getDateUdk()
	{
		return getCurrentEventDate();
	}

	public FuzzyDate getEventStartDate()
	{
		// Returns the date of birth.
		return getDateOfBirth();
	}

	public DataList getDiagnoses()
	{
		return getReadCodes();
	}

	public DataList getDiagnosisItems()
	{
		return getEntitiesForActionType((short) 1);
	}

	public DataList getPrescriptions()
	{
		return getDrugs();
	}

	public DataList getPrescriptionsSince()
	{
		return getEntitiesForActionType((short) 3);
	}

	public DataList getMedicationItems()
	{
		return getCurrentDrugs();
	}

	public DataList getSecondaryCareMedications()
	{
		return getHospitalMedications();
	}

	public HashMap getDueAdministrationsByDay(FuzzyDate day)
	{
		return getHospitalMedicationDoses(day);
	}

	public DataList getEntityIndex()
	{
		return getAllEntities();
	}

	public DataList getEntries()
	{
		return getClinicalEntities(true);
	}

	public DataList getOtherEntries()
	{
		return getStandaloneEntities();
	}

	public DataList getEntriesOfType(Class type)
	{
		return getClinicalEntities(false).ofType(type);
	}

	public DataList getEventsByAction(short action)
	{
		return getEntitiesForActionType(action);
	}

	/** The timeline rows of the action's entries (the record-section grid opens them). */
	public DataList getEventsForAction(short action)
	{
		// These wrap the action's entries into EventSummaryRow rows.
		return EventSummaryRow.buildRows(getEntitiesForActionType(action));
	}

	public DataList getEventsOfType(short action)
	{
		return getEntitiesForActionType(action);
	}

	public DataList getItemsOfType(short action)
	{
		return getEntitiesForActionType(action);
	}

	/** The journal rows of the action's entries: one EventSummaryRow per event. */
	public DataList getHistoryEntries(short action)
	{
		return EventSummaryRow.buildRows(getEntitiesForActionType(action));
	}

	public DataList getSummaryRows(short action)
	{
		return getEntitiesForActionType(action);
	}

	/** The summary page's rows of the action's entries: one EventSummaryRow per event. */
	public DataList getSummaryRowsOfType(short action)
	{
		return EventSummaryRow.buildRows(getEntitiesForActionType(action));
	}

	/** The coded entries recorded in the current event: the readings a scoring group's new perform scores. */
	public DataList getEventsForCurrentEpisode()
	{
		return getCurrentEventReadCodes();
	}

	public DataList getHistory()
	{
		return getEvents();
	}

	public DataList getJournalEntries()
	{
		return getAllNotes();
	}

	public DataList getLinks()
	{
		return getTemplateLinks();
	}

	public DataList getTags()
	{
		return getDrugs();
	}

	public DataList getSummaries()
	{
		return getCareEpisodes();
	}

	public ExtendedList getTotals()
	{
		return getHospitalAdmissions();
	}

	public DataList getRecords()
	{
		return getChildDevelopmentalRecords();
	}

	public DataList getRecentReadings(int max)
	{
		return getLatestDistinctEntities(max);
	}

	public DataList getReadCodeEntriesWithParents()
	{
		return getAllergyReadCodes();
	}

	/** The patient's read code entries whose code is one of the given code group names. */
	public DataList getRecordsByCodes(DataList codeGroups)
	{
		return getCodeGroupEntriesFor(codeGroups);
	}

	public DataList getObservationsByCode(String codeGroup)
	{
		return getCodeGroupEntries(codeGroup);
	}

	/** The diagnosis scores and scoring group items with an exception for this group. */
	public DataList getExceptionsFor(ScoringGroup group, boolean includeDrafts)
	{
		return getScoresForGroup(group, includeDrafts);
	}

	public String getFriendlyName(ReadCode code)
	{
		// Null in gives null.
		return code == null ? null : code.getDescription();
	}

	/** The patient's item scores of the given scoring group items. */
	public DataList getItemsFor(DataList selected)
	{
		// Scores whose scoring group item id is among the ids of the selected items.
		ObjectSet ids = new ObjectSet();
		for (int i = 0; i < selected.size(); i++)
		{
			ids.add(((UniqueEntity) selected.get(i)).getUniqueId());
		}
		DataList retval = new DataList();
		DataList scores = getScoringGroupItemScores();
		for (int i = 0; i < scores.size(); i++)
		{
			if (ids.contains(((PatientScoringGroupItemScore) scores.get(i)).getScoringGroupItemId()))
				retval.add(scores.get(i));
		}
		return retval;
	}

	public DataList getPatientItemList()
	{
		return getScoringGroupItems();
	}

	public DataList getPatientItems()
	{
		return getScoringGroupItems();
	}

	/** The entries of all the given action types (Short values), each once. */
	public DataList getItemsForSection(DataList actionTypes)
	{
		// Each action's entries go into one set, so an entry shared by several actions appears
		// once.
		ObjectSet retval = new ObjectSet();
		for (int i = 0; i < actionTypes.size(); i++)
		{
			retval.addAll(getEntitiesForActionType(((Number) actionTypes.get(i)).shortValue()));
		}
		return retval.toList();
	}

	/** The NHS number line shown under the summary line, or "". */
	public String getIdentifierLine()
	{
		return getFormattedNhsNumber();
	}

	/** The name, date of birth and age shown in a queue row. */
	public String getSummaryLine()
	{
		// For example "Jo Smith 01-Jan-1990 (34y)", with the date and age as their own formatters
		// give them.
		return getFullName() + " " + getDateOfBirthString() + " (" + getAge() + ")";
	}

	/** The summary of the current event, or "" when there is none. */
	public String getSummary()
	{
		// Asking for the current event creates one when none exists.
		Event event = getCurrentEvent();
		return event == null ? "" : getEventSummary(event);
	}

	/** The latest summary note entry (code group SUMMARY_NOTE), or null. */
	public ClinicalEvent getSummaryNote()
	{
		// The newest SUMMARY_NOTE entry, since the entries are sorted by date.
		return (ClinicalEvent) getCodeGroupEntries("SUMMARY_NOTE").last();
	}

	public DataList getLinkedDevices()
	{
		return getUsableDeviceConnections();
	}

	/** Each read code entry with the entries linked to it. */
	public HashMap getLinkedEntries()
	{
		HashMap retval = new HashMap<>();
		for (int i = 0; i < readCodes.size(); i++)
		{
			ClinicalEvent code = (ClinicalEvent) readCodes.get(i);
			retval.put(code, code.getLinkedEntries());
		}
		return retval;
	}

	/** The out-of-hours case of this patient, or null. */
	public OohCase getLinkedOrganisation()
	{
		DataList cases = EntityCache.listOohCases();
		for (int i = 0; i < cases.size(); i++)
		{
			OohCase oohCase = (OohCase) cases.get(i);
			// OohCase.getLocationName gives the case's patient id.
			if (getUniqueId() != null && getUniqueId().equals(oohCase.getLocationName()))
				return oohCase;
		}
		return null;
	}

	/** True when the record is a shared record, seen from another organisation. */
	public boolean isLinked()
	{
		return isSharedRecord();
	}

	/** The record this one is linked to: the stored copy of the patient, or this one. */
	public Patient getLinkedPatient()
	{
		// Loads the full record from the store on every call and falls back to this object.
		Patient stored = loadFull(getUniqueId());
		return stored != null ? stored : this;
	}

	/** The ids of the patient's tasks. */
	public ItemSet getLinkedTaskSet()
	{
		return ItemSet.collectBy(getAllTasks(), UniqueEntity.UNIQUE_ID_MAPPER);
	}

	/** The description of the current drug with this key (its unique id), or null. */
	public String getMedicationByKey(String key)
	{
		// Any drug, current or past, found by unique id.
		MedicationRecord drug = findDrug(key);
		return drug == null ? null : drug.getDescription();
	}

	public String lookupValue(String drugId)
	{
		return getMedicationByKey(drugId);
	}

	public String lookupCode(String code)
	{
		ReadCode readCode = ReadCode.find(code);
		return readCode == null ? null : readCode.getDescription();
	}

	public String getNominatedPharmacyCode()
	{
		return nominatedPharmacyCode;
	}

	public void setNominatedPharmacyCode(String code)
	{
		// Null becomes "", and the same code is also stored as pharmCode, which is written to XML.
		nominatedPharmacyCode = code == null ? "" : code;
		setPharmCode(nominatedPharmacyCode);
	}

	public Organisation getNominatedOrganisation()
	{
		return nominatedOrganisation;
	}

	public void setNominatedOrganisation(Organisation organisation)
	{
		nominatedOrganisation = organisation;
	}

	/** The pharmacy can be changed only from the patient app, on a matched record. */
	public boolean supportsPharmacyChange()
	{
		return AppMode.isPatientApp() && isRecordMatched();
	}

	/** The special notes of the patient. */
	public ItemSet getNotes()
	{
		return new ItemSet(getSpecialNotes());
	}

	/** The organisation whose ODS id is the owner given, or null. */
	public Organisation getOrganisationByOwner(String owner)
	{
		return findOrganisationByOrgId(owner);
	}

	/** The patient's organisations with the given unique ids. */
	public DataList organisationsFor(DataList uniqueIds)
	{
		return Entity.findAllByIds(uniqueIds, organisations);
	}

	/** The organisations where the patient has a current care episode. */
	public DataList getRequestableOrganisations(boolean includeInactive)
	{
		// With includeInactive, only top-level episodes are used; otherwise active ones from all
		// episodes. Each organisation appears once.
		DataList episodes = includeInactive ? getCareEpisodes() : getActiveCareEpisodes();
		ObjectSet retval = new ObjectSet();
		for (int i = 0; i < episodes.size(); i++)
		{
			Organisation org = ((CareEpisode) episodes.get(i)).getOrganisation();
			if (org != null)
				retval.add(org);
		}
		return retval.toList();
	}

	/** The online accesses of the patient at the organisation. */
	public DataList getSummariesFor(Organisation organisation)
	{
		DataList retval = new DataList();
		DataList accesses = getOnlineAccesses();
		for (int i = 0; i < accesses.size(); i++)
		{
			OnlinePatientAccess access = (OnlinePatientAccess) accesses.get(i);
			// A null organisation gives an empty list.
			if (organisation != null && organisation.getUniqueId().equals(access.getOrganisationUid()))
				retval.add(access);
		}
		return retval;
	}

	/** True when the patient has an online access at every organisation of a care episode. */
	public boolean hasFullAccess()
	{
		DataList orgs = getRequestableOrganisations(false);
		for (int i = 0; i < orgs.size(); i++)
		{
			if (findOnlineAccessAt((Organisation) orgs.get(i)) == null)
				return false;
		}
		// A patient with no such organisations is not counted as having full access.
		return !orgs.isEmpty();
	}

	public DataList getPatientRequests()
	{
		return medicationChangeRequests;
	}

	/** Entries saved by the client and not yet confirmed by the server. */
	public DataList getPendingItems()
	{
		return pendingSaves;
	}

	public DataList getPendingSaves()
	{
		return pendingSaves;
	}

	/** Score forms performed while the record could not be saved, kept until the next save. */
	public DataList getPendingPerforms()
	{
		return pendingPerforms;
	}

	public String getPersonUniqueId()
	{
		return getUserUniqueId();
	}

	public DataList getPrescriptionTypes()
	{
		return getFluidBalanceTargets();
	}

	public QueueItemList getQItems()
	{
		return queueItems;
	}

	public QueueItemList getQueues()
	{
		return queueItems;
	}

	/** The lock warning of the record, or "". */
	public String getRecordStatus()
	{
		return getPatientLockWarning();
	}

	public void setRecordText(String text)
	{
		setPatientLockWarning(text);
	}

	/** The appointments, visits and tasks of the patient. */
	public DataList getRelatedItems()
	{
		// A new list of slots, then visits, then all tasks.
		DataList retval = new DataList(getSlots());
		retval.addAll(getVisits());
		retval.addAll(getAllTasks());
		return retval;
	}

	public DataList getSafeguardingEvents()
	{
		return getChildAtRiskStatuses();
	}

	public boolean hasSafeguardingInfo()
	{
		return hasChildAtRiskStatus();
	}

	public boolean hasRisks()
	{
		return !getRiskEvents().isEmpty() || hasOpenRiskReview();
	}

	/** The event scores are recorded under: the current event. */
	public Event getScoringEvent()
	{
		return getCurrentEvent();
	}

	public Event getUniqueEvent()
	{
		return getCurrentEvent();
	}

	/** The text a search index matches: the search values joined. */
	public String getSearchableText()
	{
		// The search values joined by ";".
		return DataList.join(getSearchValues(), ";");
	}

	/** Age in days, compared with the day counts of a time span. */
	public long getSequenceNumber()
	{
		return getAgeInDaysFromDates();
	}

	/** The date of birth, which age rules compare against. */
	public FuzzyDate getStatusFlags()
	{
		return getDateOfBirth();
	}

	public SharingConsent getSharingStatus()
	{
		return getLatestSharingOutConsent();
	}

	public boolean isSharingEnabled()
	{
		return isNewSharing() || isEnhancedSharing();
	}

	/** True for a record of a patient not registered at the user's organisation. */
	public boolean isSharedRecord()
	{
		// Shared means there is no active care episode at Session2.getCurrentUser().
		return !hasActiveCareEpisodeAt(Session2.getCurrentUser());
	}

	public String getStoredKey()
	{
		return storedKey;
	}

	public void setStoredKey(String key)
	{
		storedKey = key;
	}

	public boolean isStoredLocally()
	{
		return storedLocally;
	}

	/** A copy of the record held on this device is a downloaded record (see isDownloaded). */
	public void setStoredLocally(boolean stored)
	{
		// Also sets downloaded, so isDownloaded follows this flag.
		storedLocally = stored;
		downloaded = stored;
	}

	/** True when a copy of the record is held on this device. */
	public boolean isSaved()
	{
		// True if flagged locally or if the database has a type 0 entity with this id.
		return storedLocally || EntityDatabase.getInstance().entityExists(0, getUniqueId());
	}

	public String getSuffix()
	{
		return getFullName();
	}

	public DataList getTasksByArchived(boolean archived)
	{
		DataList retval = new DataList();
		DataList all = getAllTasks();
		for (int i = 0; i < all.size(); i++)
		{
			if (((Task) all.get(i)).isArchived() == archived)
				retval.add(all.get(i));
		}
		return retval;
	}

	public String getUniqueKey()
	{
		return getUniqueId();
	}

	/** Descriptions of the read codes that cannot be shown correctly (flagged for review). */
	public DataList getUnsupportedReadCodes()
	{
		return getFlaggedReadCodeDescriptions();
	}

	public DataList getUnsupportedDrugs()
	{
		return getUnknownDrugWarnings();
	}

	public DataList getUnsupportedSensitivities()
	{
		return getUnknownSensitivityWarnings();
	}

	/** The qualifiers recorded for the patient. */
	public DataList getWarnings()
	{
		return getQualifiedCodes();
	}

	/** The record as XML to send. */
	public XmlNode getXmlData()
	{
		return toSaveXml();
	}

	/** True when one of the patient's online accesses allows the service with this bit number. */
	public boolean hasFeatureFlag(int flag)
	{
		DataList accesses = getOnlineAccesses();
		for (int i = 0; i < accesses.size(); i++)
		{
			// Tests bit number flag of each access's service mask, so flag 3 checks the value 8.
			if (((OnlinePatientAccess) accesses.get(i)).hasService(1L << flag))
				return true;
		}
		return false;
	}

	/** The record has data waiting to be saved. */
	public boolean isPending()
	{
		return hasPendingData();
	}

	/** The record is fully loaded and has nothing waiting to be saved. */
	public boolean isComplete()
	{
		return isFullyLoaded() && !hasPendingData();
	}

	public boolean isRetrievedOnline()
	{
		return isDownloaded();
	}

	/** Reads the unsaved patients of the store: those marked as dirty patients into the first list, the other unsent ones into the second. */
	public static void loadUnsaved(DataList dirty, DataList others)
	{
		// Patients with the dirtyPatient flag go first. Other dirty entities go to the second
		// list, and clean ones are skipped.
		DataList all = loadAllBasic();
		for (int i = 0; i < all.size(); i++)
		{
			Patient patient = (Patient) all.get(i);
			if (patient.isDirtyPatient())
				dirty.add(patient);
			else if (patient.getDirty())
				others.add(patient);
		}
	}

	public PatientEvaluation lookupRow(CacheKey key)
	{
		return (PatientEvaluation) reportRows.get(key);
	}

	public void putRow(CacheKey key, PatientEvaluation value)
	{
		reportRows.put(key, value);
	}

	/** The record is saved: clears the pending items and runs the follow-up (may be null). */
	public void notifySaved(Runnable onSaved)
	{
		// Clears pending items and the dirtyPatient flag before running the callback.
		pendingSaves.clear();
		pendingPerforms.clear();
		setDirtyPatient(false);
		if (onSaved != null)
			onSaved.run();
	}

	/** Rebuilds what is worked out from the record's lists after it is loaded. */
	public void recalculate()
	{
		// Rebuilds template usages and drops the numeric bounds cache so that it is rebuilt on the
		// next lookup.
		refreshTemplateUsages();
		numericBoundsByCode = null;
	}

	/** Tells the listeners of the local store that the downloaded record arrived. */
	public static void register(Patient patient)
	{
		EntityDatabase.getInstance().notifyChanged(patient);
	}

	public void registerEntry(CarePlanReview review)
	{
		addReviewPeriodFor(review);
	}

	/** Removes the read code entry (or note) with this id; gives the removed entry, or null. */
	public AbstractClinicalEntry removeEntryById(String uniqueId)
	{
		// Searches readCodes only. A found code is removed along with its scored assessment links.
		AbstractClinicalEntry entry = (AbstractClinicalEntry) UniqueEntity.findByUniqueId(uniqueId, readCodes);
		if (entry != null)
			removeReadCode((ClinicalEvent) entry);
		return entry;
	}

	public void removeEventsFlagged()
	{
		removeFlaggedEvents();
	}

	/** Runs the action now that the record is at hand. */
	public void runAfterLoad(Runnable action)
	{
		// Runs the action at once on the calling thread.
		action.run();
	}

	public void setAllocated(boolean allocated)
	{
		this.allocated = allocated;
	}

	public boolean isAllocated()
	{
		return allocated;
	}

	public void setCareEpisode(CareEpisode episode)
	{
		setCurrentCareEpisode(episode);
	}

	public void setNewPatient(boolean newPatient)
	{
		this.newPatient = newPatient;
	}

	public boolean isNewPatient()
	{
		return newPatient;
	}

	public void setPersonName(PersonName2 personName)
	{
		// Copies the parts into the existing PersonName. Roles built by getAirmidStaffRole share
		// that object and see the change.
		name.setTitle(personName.getTitle());
		name.setFirstName(personName.getFirstName());
		name.setMiddleNames(personName.getMiddleNames());
		name.setSurname(personName.getSurname());
		setNameOrAddressChanged(true);
	}

	public void setSaving(boolean saving)
	{
		this.saving = saving;
	}

	public boolean isSaving()
	{
		return saving;
	}

	public void setSearchResult(boolean searchResult)
	{
		this.searchResult = searchResult;
	}

	public boolean isSearchResult()
	{
		return searchResult;
	}

	public void setUnlinkTags(boolean unlinkTags)
	{
		this.unlinkTags = unlinkTags;
	}

	public boolean getUnlinkTags()
	{
		return unlinkTags;
	}

	/** Marks the record as needing a fresh copy from the server. */
	public void setUpToDate(boolean upToDate)
	{
		setDownloaded(upToDate);
	}

	/** Shows an ImageView in place of the PatientImageView the image download needs. */
	private static final class ImageViewTarget implements PatientImageView
	{
		/**
		 * Forwards both image calls to the wrapped ImageView.
		 */
		private final ImageView view;

		ImageViewTarget(ImageView view)
		{
			this.view = view;
		}

		@Override
		public void setImage(String path)
		{
			view.setImage(path);
		}

		@Override
		public void setImageFromCachedDataAndRefresh(BinaryDataSource source)
		{
			view.setImageFromCachedDataAndRefresh(source);
		}
	}
}
