package app.clinical;

import java.io.Serializable;
import java.util.Comparator;

/*
	Wraps a patient source together with its scoring-group results, and
	provides loading, filtering and sorting of lists of such wrappers.
*/
public class ObsWrapper implements Serializable, PatientDetailsReceiver {
	private final static int COLOR_RED = 0xFFFF0000;
	private final static int COLOR_BLACK = 0xFF000000;
	/**
	 * Only the constructor sets the source, and other methods use it without a null check, so a
	 * wrapper must not be built with null.
	 */
	private Described source 			= null;
	/**
	 * Starts as PatientDetails.EMPTY so the name and birth-date getters work before setDetails is called.
	 */
	private PatientDetails status 		= PatientDetails.EMPTY;
	private KeyValueMap scoringGroups = new KeyValueMap();
	private String location 					= null;
	/**
	 * assignLocations replaces this list. Until then findPrimaryGroup sees no ids and returns
	 * AssessmentResult.EMPTY.
	 */
	private DataList scoringGroupIds 	= new DataList();
	private DataList extras 					= new DataList();

	/**
	 * Package-visible so ObsTextKey can read it. It stays null unless the source is a WardStay
	 * with a set admission uid.
	 */
	HospitalAdmissionRecord comment = null;

	public ObsWrapper(Described described) {
		source = described;
	}

	/*
		Instantiates a new ObsWrapper for the given source, with one
		result per scheduled action of the patient.
	*/
	private static ObsWrapper wrap(Described described) {
		ObsWrapper wrapper = new ObsWrapper(described);
		// Builds one result per scheduled action, keyed by the action's tag. addGroup replaces an
		// earlier result with the same tag, so only the last action for a tag survives.
		DataList actions = ScheduledAction.findByUid(described.getPatientUniqueId());
		for(int i = 0; i < actions.size(); i++ ) {
			ScheduledAction action = (ScheduledAction)actions.get(i);
			FuzzyDate dueDate = action.getDueDate();
			AssessmentResult obsScore = new AssessmentResult(action.getActionToPerform());
			// The due date becomes the result value, so RESULT_VALUE_ORDER in getPrimaryGroup
			// orders by due date.
			obsScore.setResultValue(dueDate);
			obsScore.setComments(action.getActionDescription());
			obsScore.setNotes(action.getUniqueId());
			wrapper.addGroup(obsScore);
		}

		// Set the comments.
		if (described instanceof WardStay) {
			WardStay wardStay = (WardStay) described;
			String admissionUid = wardStay.getHospitalAdmissionUid();
			if (!UniqueEntity.isUniqueIdUnset(admissionUid)) {
				HospitalAdmissionRecord record = 
					(HospitalAdmissionRecord)
					EntityDatabase
					.getInstance()
					.findEntity(
					82,
					admissionUid
					);
				// ObsTextKey reads this record when filtering by lead consultant.
				wrapper.comment = record;
			}
		}
		return wrapper;
	}

	public void addGroup(AssessmentResult group) {
		UniqueTag tag = group.getRecord();
		scoringGroups.put(tag, group);
	}

	public PatientDetails getStatus() {
		return status;
	}

	@Override
	public void setDetails( PatientDetails status ) {
		this.status = status;
	}

	public AssessmentResult getGroup( UniqueTag scoringGroupDetails ) {
		return (AssessmentResult)
			scoringGroups.get( scoringGroupDetails );
	}

	public DataList getGroups() {
		return scoringGroups.valueList();
	}


	/**
	 * Picks the lowest result by RESULT_VALUE_ORDER across all groups, or AssessmentResult.EMPTY
	 * when there are none.
	 */
	public AssessmentResult getPrimaryGroup() {
		DataList groups = getGroups();
		if (DataList.isNullOrEmpty(groups)) {
			return AssessmentResult.EMPTY;
		}
		return (AssessmentResult)
			groups.min( AssessmentResult.RESULT_VALUE_ORDER );
	}



	@Override
	public String getPatientUniqueId() {
		return source.getPatientUniqueId();
	}

	/* Getter Functions -- Patient Details */
	public String getStatusText() {
		return status.formatName(false);
	}

	public String getStatusName() {
		return status.getBirthDate().toDayMonthOrEmpty();
	}

	public String getGroupName() {
		return getPrimaryGroup().getValueText();
	}

	public String getGroupCode() {
		return getPrimaryGroup().getValueLabel();
	}

	/**
	 * Red whenever the primary group has a value, otherwise black.
	 */
	public int getColor() {
		if (getPrimaryGroup().hasValue()) {
			return COLOR_RED;
		}
		return COLOR_BLACK;
	}

	public String getTitle() {
		return findPrimaryGroup().getScoreTrendText();
	}
	public String getDescription() {
		return findPrimaryGroup().getResultCodeText();
	}
	public String getLocation() {
		return location;
	}

	public void setLocation( String s ) {
		location = s;
	}
	public DataList getExtras() {
		return extras;
	}

	public void setExtras( DataList list ) {
		extras = list;
	}


	public Score getScore() {
		return findPrimaryGroup().getScore();
	}

	public String getScoreText() {
		if (getScore().isNoResult()) {
			return "";
		}
		return ScoringGroup.getDisplayName(
			findPrimaryGroup().getScoringGroup()
		);
	}

	public Colours getLevel() {
		int colorClass = getScore().getColour();
		return new Colours(colorClass);
	}

	/**
	 * Unlike getPrimaryGroup, this only considers groups whose ids are in scoringGroupIds. Ids
	 * without a matching group are skipped, and AssessmentResult.EMPTY is returned if none match.
	 */
	public AssessmentResult findPrimaryGroup() {
		DataList vals = new DataList();
		for( int i = 0; i < scoringGroupIds.size(); i++ ) {
			String scoreID = (String)scoringGroupIds.get(i);
			vals.addNonNull(
				getGroup(
					new UniqueTag(scoreID,"ScoringGroup")
				)
			);
		}

		AssessmentResult group =
			(AssessmentResult)vals.min(AssessmentResult.RESULT_VALUE_ORDER);
		if (group == null) {
			return AssessmentResult.EMPTY;
		}
		return group;
	}


	/* Function for refreshing the state of this wrapper. */
	public void refresh() {
		// The patient is only retrieved on the UI thread (BackgroundTasks.isIdle).
		if (!BackgroundTasks.isIdle()) {
			ObservationUtil.retrievePatient(getPatientUniqueId());
		}
	}

	/* Function for returning a map of patient ids to the relevant wrapper. */
	public static KeyValueMap mapByUniqueId( DataList patients ) {
		// A later wrapper with the same patient id overwrites an earlier one, so the map holds one
		// wrapper per patient.
		KeyValueMap map = new KeyValueMap();
		for( int i = 0; i < patients.size(); i++ ) {
			ObsWrapper wrapper = (ObsWrapper)patients.get(i);
			map.put(wrapper.getPatientUniqueId(), wrapper);
		}
		return map;
	}

	/*****************
	  Initialization Code
	*****************/

	/* Instantiates the given lists of known patients*/
	private static DataList wrapAll( DataList src ) {
		DataList dest = new DataList();
		for( int i = 0; i < src.size(); i++ ) {
			dest.add(
				wrap( (Described)src.get(i) )
			);
		}
		return dest;
	}

	/* Separates the known lists into those appearing in escalated and non
	   lists and partitions according to this. PxNote that the Escalations
	   data structure carries additional info that is lost.*/
	private static Pair partitionBySpecialty( DataList allPatients ) {
		// Patients with any escalation go into the first list and get the escalation unique ids as
		// extras. All others go into the second list unchanged.
		KeyValueMap map = Escalation.collectByPatient( "All" );
		ValueSet ids = new ValueSet( map.keySet() );
		DataList myPatients = new DataList();
		DataList otherPatients = new DataList();
		for( int i = 0; i < allPatients.size(); i++ ) {
			ObsWrapper wrapper = (ObsWrapper)allPatients.get(i);
			String uniqueId = wrapper.getPatientUniqueId();
			if (ids.contains(uniqueId)) {
				myPatients.add( wrapper );
				DataList esc = (DataList)map.get(uniqueId);
				wrapper.setExtras(UniqueEntity.getUniqueIds(esc));
			}else {
				otherPatients.add( wrapper );
			}
		}
		return new Pair(myPatients, otherPatients);
	}

	/*
		Function for extracting the ids of the patient in the given
		list.
	*/
	public static DataList getUniqueIds(
		DataList patients
	){
		DataList ids = new DataList();
		int n = patients.size();
		for( int i = 0; i < n; i++ ){
			ObsWrapper patient = (ObsWrapper)patients.get(i);
			ids.add( patient.getPatientUniqueId() );
		}
		return ids;
	}

	/*****************
	  Main Loading Calls
	*****************/
	/*
		Retrieve the latest patient observations for the location and
		specialty in the search settings.
	*/
	public static Pair loadForLocation( SearchCriteria searchSettings ) {
		String folderId = searchSettings.getValue("Locationuid");
		String specialtyUid = searchSettings.getValue("SpecialtyUid");

		if (UniqueEntity.isUniqueIdUnset(folderId)) {
			// An unset location becomes "" so fetchObsByTypes can read from the local database in
			// an A&E setting.
			folderId = "";
		}
		DataList allObs = fetchObsByTypes(folderId);
		// Wrapping runs before filtering, so scheduled actions are looked up for every fetched
		// entity.
		DataList wardObs = filterByLocation(specialtyUid, wrapAll(allObs));
		// Locations must be set before sorting, because BedNumber order compares them.
		assignLocations(wardObs, folderId);

		// Partitioning and sorting go ahead even when loading fails; the failure only shows a
		// message afterwards.
		boolean loadSuccess = isLoaded(wardObs);
		Pair p = partitionBySpecialty(wardObs);


		DataList myPatients = (DataList)p.getFirstValue();
		DataList otherPatients = (DataList)p.getSecondValue();

		// Sort the patients.
		sortWrappers(searchSettings, myPatients, otherPatients);
		if (!loadSuccess) {
			Messages.showMessage("Unable to update, check you are online.");
		}
		return new Pair(
			myPatients,
			otherPatients
		);
	}




	/*
		Retrieve the latest patient observations for the location and
		specialty in the search settings, restricted to the lead
		consultant if one is set. Returns null if loading failed.
	*/
	public static Pair loadLeadConsultantObs(
		SearchCriteria searchSettings
	){
		String folderId = searchSettings.getValue("Locationuid");

		String specialtyUid = searchSettings.getValue("SpecialtyUid");
		if (UniqueEntity.isUniqueIdUnset(folderId)) {
			folderId = "";
		}

		DataList allObs = fetchObsByTypes(folderId);

		DataList wardObs = filterByLocation(specialtyUid, wrapAll(allObs));

		String searchText = searchSettings.getValueOrDefault(
			"LeadConsultantId",
			""
		);
		if (!UniqueEntity.isUniqueIdUnset(searchText)) {
			// Keeps wrappers whose admission record text equals the lead consultant id. Wrappers
			// without a record give "" and are dropped.
			wardObs = DataList.filterEqual(wardObs, searchText, ObsWrapper.keyText);
		}

		assignLocations(wardObs, folderId);

		boolean loadSuccess = isLoaded(wardObs);

		Pair p = partitionBySpecialty(wardObs);

		DataList firstValue = (DataList)p.getFirstValue();
		DataList secondValue = (DataList)p.getSecondValue();

		// Any Throwable from sorting logs the criteria class and is rethrown unchecked.
		try {
			sortWrappers(searchSettings, firstValue, secondValue);
		} catch (Throwable t){
			Log.info(
				"Settings after calling sortObsWrappers is " +
				ReflectionUtil.classOf(searchSettings)
			);
			ReportException.rethrowUnchecked(t);
		}

		// Unlike loadForLocation, a failed load returns null instead of showing a message. Sorting
		// has already run.
		if (!loadSuccess) {
			return null;
		}
		return new Pair(firstValue, secondValue);
	}

	public static void sortWrappers(
		SearchCriteria searchSettings,
		DataList firstValue,
		DataList secondValue
	) {

		String sortType = searchSettings.getValue("SortType");
		// Only IllegalArgumentException is logged and swallowed, and the lists are returned as
		// they stand.
		try {
			applySort(
				firstValue,
				secondValue,
				sortType
			);
		} catch (IllegalArgumentException ex){
			Log.info(
				"Trying to sort obs wrappers, but had error. SortType: " +
				sortType + "."
			);
			Log.error(ex);
		}
	}

	/*
		Loads the entities of the observation classes: from the local
		database when no location is given in an A&E setting, otherwise
		for the given location.
	*/
	private static DataList fetchObsByTypes(String locationUid) {
		// Reads from the local database only with no location in an A&E setting. Otherwise each
		// class is retrieved for the location scope.
		boolean canReadFromCache =
			StringUtils.isBlank(locationUid) && ObservationUtil.isAndELocation();
		int[] wardClasses = new int[] {
			72,
			85,
			96,
		};
		DataList all = new DataList();
		for( int i = 0; i < wardClasses.length; i++ ) {
			DataList value = null;
			int clsId = wardClasses[i];
			if (canReadFromCache) {
				value =
					EntityDatabase.getInstance().loadEntities(clsId);
			}else{
				value = ObservationUtil.retrieveForScope(
					clsId,
					locationUid,
					true,
					true
				);
			}
			// Results of all classes are joined in the order of wardClasses.
			all.addAll(value);
		}
		return all;
	}

	/*
		Determine whether or not the list has loaded successfully.
		This is only the case where both the patient details and the
		latest observations have been retrieved.
	*/
	private static boolean isLoaded( DataList list ) {
		// Patient details are refreshed first; if that fails, no score request is made.
		boolean loadedPatients =
			PatientDetailsCache.refreshDetails(list);
		if (!loadedPatients) {
			return false;
		}
		DataList  myHandler = resolveHandler( list );
		if (myHandler == null) {
			return false;
		}
		return true;
	}

	/**
	 * Returns null only when the score request fails or its reply has no payload. An empty list
	 * counts as loaded without any request.
	 */
	private static DataList resolveHandler( DataList patients ) {
		DataList handler = null;
		if (patients.isEmpty()) {
			handler = patients;
		}else{
			if (
				ClientProperties.getBoolean(
					ConfigKey.UseRefreshableVitalObservations
				)
			) {
				// With refreshable observations switched on, scores come from locally loaded vital
				// observations rather than the server.
				applyRefreshable(patients);
				handler = patients;
			}else{
				KeyValueMap latestObsLists = ObsWrapper.mapByUniqueId( patients );
				ServerCallResult result = ApiRequests.sendRequest(new LatestObsScoresRequest(latestObsLists));
				if (!result.isSuccess()){
					return null;
				}

				RetrieveLatestObsScoresReply apiReply =
					(RetrieveLatestObsScoresReply)
					result.getPayload();

				if (apiReply == null) {
					Log.debug(
						"handler is null. CR: 928269 " +
						result.getStatus()
					);
					return null;
				}
				handler = apiReply.getLatestObsScores();
			}
		}
		return handler;
	}

	private static void applyRefreshable(DataList patients) {
		// First, get the ward scoring groups, and translate them.
		DataList wardGroups = ObservationUtil.wardScoringGroups();
		KeyValueMap wardGroupMap = new KeyValueMap();
		for (int i = 0; i < wardGroups.size(); i++){
			String id = (String)wardGroups.get(i);
			ScoringGroup group = ScoringGroup.getById(id);
			// Maps each scoring-group code to its ward group id. If two ids share a code, the
			// later id wins.
			wardGroupMap.put(group.getCode(), id);
		}
		ValueSet groupCodes = new ValueSet(wardGroupMap.keySet());

		for (int i = 0; i < patients.size(); i++){
			ObsWrapper wrapper = (ObsWrapper)patients.get(i);
			wrapper.applyScoringGroups(groupCodes, wardGroupMap);
		}
	}

	private void applyScoringGroups(
		ValueSet groupCodes,
		KeyValueMap wardGroupByCode
	) {
		String patientUniqueId = getPatientUniqueId();
		DataList observations =
			VitalObservation.loadObservationsForCodes(
				patientUniqueId,
				new DelimitedSet(groupCodes)
			);
		for (int j = 0; j < observations.size(); j++){
			VitalObservation obs = (VitalObservation)observations.get(j);
			String scoringGroupCode = obs.getScoringGroupCode();
			// Translates the observation's code back to a ward group id. updateGroup ignores tags
			// with no matching result.
			String newScoringGroup = (String)wardGroupByCode.get(scoringGroupCode);

			FuzzyDate performedDate = obs.getDtPerformed();
			// The observation's value as a recorded score, with the default colour and no skip reason.
			LocalizedTextValue localizedText = new LocalizedTextValue(obs.getValue(), true, ScoreGroup2.DEFAULT_FREQUENCY, "");
			// On this path the previous score is always Score.NO_SCORE.
			updateGroup(
				new UniqueTag(newScoringGroup, "ScoringGroup"),
				performedDate,
				localizedText,
				Score.NO_SCORE
			);
		}
	}

	/*
		Function for updating a scoring group based on information
		retrieved from the server.
	*/
	public void updateGroup(
		UniqueTag scoringGroupTag,
		FuzzyDate resultCode,
		Score score,
		Score previousScore
	){
		AssessmentResult result = getGroup(scoringGroupTag);
		// Groups this wrapper does not hold are ignored; no new group is created.
		if (result != null) {
			result.setResultCode(resultCode);
			result.setScore(score);
			result.setPreviousScore(previousScore);
			result.setLabel(getPatientUniqueId());
		}
	}

	/*******************
	  Sorting Code
	*******************/
   /* Sorts both lists by the given sort type.*/
	private static void applySort(
		DataList myPatients,
		DataList otherPatients,
		String sortValue
	){
		applySortKeys(sortValue, myPatients);
		applySortKeys(sortValue, otherPatients);
	}

	private static void applySortKeys(String sortValue, DataList list) {
		// A null sort type falls back to BedNumber. Unknown values are logged and sorted in ObsDue
		// order.
		if( sortValue==null ) {
			sortValue = "BedNumber";
		}
		if( sortValue.equals("PatientName") ) {
			list.sortBy(keyDescription);
		}else if( sortValue.equals("BedNumber") ) {
			list.sortBy(orderByLocation);
		}else if( sortValue.equals("LatestScore") ){
			// Names are sorted first and then scores, so names break score ties only if sortBy is
			// stable.
			list.sortBy(keyDescription, true);
			list.sortBy(keyScore, true);
		}else if( sortValue.equals("ObsDue") ) {
			list.sortBy(orderByGroup);
		}else {
			// default cases.
			Log.debug("Unexpected sortType: [" + sortValue + "]");
			list.sortBy(orderByGroup);
		}
	}


	private static DataList filterByLocation(String folderId, DataList src) {
		// With an unset id every wrapper is kept. Otherwise only wrappers whose source subtitle
		// equals the id, or is empty, are kept.
		if (UniqueEntity.isUniqueIdUnset(folderId)) {
			return src;
		}

		DataList dest = new DataList();
		for( int i = 0; i < src.size(); i++ ) {
			ObsWrapper wrapper = (ObsWrapper)src.get(i);
			String locationUid = wrapper.getSourceName();
			if (StringUtils.isNullOrEmpty(locationUid)) {
				// Entries without a uid are kept.
				dest.add(wrapper);
			} else if (locationUid.equals(folderId)) {
				dest.add(wrapper);
			}
		}
		return dest;
	}

	private static void assignLocations(
		DataList patients,
		String locationType
	){
		DataList keys = ObservationUtil.wardScoringGroups();
		for( int i = 0; i < patients.size(); i++ ) {
			ObsWrapper wrapper = (ObsWrapper)patients.get(i);
			// All wrappers share this same list instance.
			wrapper.scoringGroupIds = keys;

			wrapper.resolveLocation(locationType);
		}
	}

	private String getSourceName() {
		return source.getSubtitle();
	}

	private void resolveLocation(
		String locationType
	) {
		location = ObservationUtil.describeLocation(source, locationType);
	}



	/**
	 * Shared instances used by applySortKeys and by DataList.filterEqual.
	 */
	final public static Comparator orderByGroup        = new ObsWrapperComparator();
	final public static FieldComparator keyDescription = new ObsDescriptionKey();
	final public static Comparator orderByLocation  = new BedLocationComparator();
	final public static FieldComparator keyScore    = new ObsScoreKey();
	final public static Transformer keyStatus         = new ObsStatusKey();
	final public static Transformer keyText = new ObsTextKey();
}
