/*
 * Represents a task as an entity that holds a list of TaskUpdate records, oldest first, along with
 * static queries, filters and choice lists built over the cached tasks. Most answers about a task,
 * such as its status, deadline, assignee and date, come from the last update, while the original
 * sender and recipient come from the first one. New updates go through addUpdate, which stamps
 * dates, picks a recipient in applyRecipient, appends the update and marks the task dirty.
 * saveUpdate wraps that step with validateUpdate and an immediate save. writeTo and readFrom carry
 * the fields, patient, extra details and updates as XML attributes and children, and a static
 * readCounts map shares per-task read counts across all tasks.
 */
package app.clinical;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;

public class Task extends RefreshableEntity implements SummaryProvider, TemplateUniqueIdentifiable, MovableItemList, Searchable, DatedItem3, PatientMessageThread {

	/**
	 * Shared by all tasks and parsed lazily by getReadCountStore from misc entry 11, it maps a
	 * task's unique id to the number of content updates already read. resetReadCounts sets it back
	 * to null, so the next read parses the stored entry again.
	 */
	private static KeyValueMap readCounts = null;

	public static final String TASK_LABEL = "Task";
	/**
	 * initForType appends the type code to this prefix, so type 16 gives "TaskDesc_16", and
	 * getTemplateCode parses the number back out through TaskListCodec.parseTaskId.
	 */
	public static final String DESCRIPTION_KEY_PREFIX = "TaskDesc_";

	public static final String PATIENT_ID_PREFIX = "PatientId_";
	/**
	 * Default subject for code-16 tasks in addUpdate and for system updates, and always offered as
	 * a category by getCategoryOptions.
	 */
	public static final String MISCELLANEOUS = "Miscellaneous";
	/**
	 * Filter modes compared exactly in matchesFilter; queryTasks only fetches TaskNotification ids
	 * for ONLY_ME and ME_OR_MY_TEAMS, and those ids let a task match without being assigned
	 * directly.
	 */
	public static final String ONLY_ME = "Only me";
	public static final String MY_GROUPS = "My group(s)";
	public static final String MY_TEAMS = "My team(s)";
	public static final String ALL = "All";
	public static final String HAVE_DEADLINE = "Have a deadline";
	public static final String CREATED_BY_ME = "Created by me";
	public static final String ME_OR_MY_TEAMS = "Me or my teams";

	/**
	 * Recipient declarations that applyRecipient, buildRecipientChoices and
	 * getRecipientOrganisation switch on; getRecipientPair also returns them as the type half of
	 * its pair.
	 */
	public static final String UNASSIGNED = "Unassigned";
	public static final String USER_GROUP = "User group";
	public static final String STAFF_MEMBER = "Staff member";
	public static final String SENDER = "Sender";
	public static final String ME = "Me";
	public static final String RETURN_TO_LAST_RECIPIENT = "Return to last recipient";
	/**
	 * Unlike ME and SENDER, these two are choice keys: buildRecipientChoices uses them as entry
	 * keys and addSystemUpdate passes them as recipient codes.
	 */
	public static final String ME_RECIPIENT = "ME";
	public static final String SENDER_RECIPIENT = "SENDER";
	public static final String TEAM = "Team";

	/**
	 * Sentinel values for the list filters: filterByGroup returns its input untouched for
	 * ANY_GROUP, and matchesType and matchesStatus accept every task for ANY_TYPE and ANY_STATUS.
	 */
	public static final String ANY_GROUP = "Any Group";
	public static final String ANY_TYPE = "Any Type";
	public static final String ANY_STATUS = "Any Status";
	public static final String ANY_TEAM = "Any Team";
	public static final String ANY_TEAM_OR_GROUP = "Any Team or Group";

	public static final String HTML_OPEN_PARAGRAPHS = "<HTML><P><P>";
	public static final String HTML_CLOSE_PARAGRAPHS = "</P></P></HTML>";
	/**
	 * buildHtmlSummary wraps each update row in HTML_OPEN and HTML_CLOSE.
	 */
	public static final String HTML_OPEN = "<HTML>";
	public static final String HTML_CLOSE = "</HTML>";

	private static final String GOALS_DOWNLOAD_ERROR = "There was an error downloading new goals. Please check you are online, and then refresh this screen.";

	/**
	 * Holds the template code and, for code-16 tasks, a subject suffix added by addUpdate, for
	 * example "TaskDesc_16_Miscellaneous". getTemplateCode and getDescriptionText both read it.
	 */
	private String descriptionKey = null;
	private FuzzyDate dtSent = null;
	private XmlTag extraDetails = null;
	private boolean finished = false;
	private boolean deleted = false;
	private FuzzyDate dtModified = null;
	/**
	 * Starts as an empty string rather than null, so writeTo writes the attribute even before a
	 * patient is set and getPatientName can check it with isUniqueIdUnset.
	 */
	private String patientUniqueId = "";
	private boolean notifyOnSave = false;
	private FuzzyDate dtStart = null;
	/**
	 * writeTo only writes this when it differs from 0, and readFrom falls back to 0 when the
	 * attribute is absent.
	 */
	private byte flag = 0;
	/**
	 * setPatient sets at most one of patient and patientRef; getPatient reads the weak reference
	 * first, so a patient held that way can come back as null once it has been collected.
	 */
	private Patient patient = null;
	private WeakReference patientRef = null;
	/**
	 * Kept oldest first: addUpdate appends to the end, so getLatestUpdate takes the last element
	 * and getFirstUpdate the first. readFrom replaces the whole list.
	 */
	private DataList updates = new DataList();
	/**
	 * getSummaryWeightings rebuilds this list with one "%1;%3" entry per update row.
	 * getExtraSummaryWeightings returns whatever the last call left, which is null before the
	 * first call.
	 */
	private DataList extraSummaryWeightingsList = null;
	/**
	 * Only setRecipient assigns this, and writeTo does not write it out.
	 */
	private LabelSource recipient = null;

	public static final Transformer DEFAULT_EXTRACTOR = new TaskDefaultExtractor();
	public static final Transformer DETAIL_EXTRACTOR = new TaskDetailExtractor();
	/** Maps a task to the unique id of its patient (whose name is cached). */
	public static final Transformer NAME_EXTRACTOR = new Transformer() {
		@Override
		public Object transform(Object task) {
			return ((Task) task).getPatientUniqueId();
		}
	};

	/**
	 * The unique id is assigned before the type is set. The new task has no updates until
	 * addUpdate runs, so status, date and assignee queries return their fallbacks until then.
	 */
	public static Task newOfType(int type) {
		Task task = new Task();
		task.assignNewUniqueId();
		task.initForType(type);
		return task;
	}

	public static DataList statusOptionsFor(Task task) {
		// Starts from the full status list, including Completed and Deleted, and removes whichever
		// of those two the task type may not use.
		DataList y = getStatusOptions();
		// Iterates backwards so that removing index i does not shift entries that have not been
		// visited yet.
		for (int i = y.size() - 1; i >= 0; i--) {
			String statusKey = (String)((ChoiceEntry)y.get(i)).getKey();
			if (!task.canBeCompletedLive() && statusKey.equals("Completed")) {
				y.remove(i);
			}
			if (!task.canBeDeletedLive() && statusKey.equals("Deleted")) {
				y.remove(i);
			}
		}
		// ensure there is one in the list...
		String key = task.getLocationName();
		String value = task.getLocalisedStatus();
		y.addIfAbsent(new ChoiceEntry(key, value));
		return y;
	}

	/**
	 * returns the status of the latest update
	 */
	public String getLocationName() {
		// Falls back to "Not Started", which matches the first built-in status in queryStatuses.
		TaskUpdate taskUpdate = getLatestUpdate();
		if (taskUpdate != null) {
			return taskUpdate.getTaskStatus();
		}
		return "Not Started";
	}

	public String getLocalisedStatus() {
		return TaskListCodec.localizeStatus(getLocationName());
	}
	
	public void initForType(int type) {
		// For example, type 308 stores "TaskDesc_308". The key is set even when the code is not
		// visible; that case is only logged.
		setDescriptionKey(DESCRIPTION_KEY_PREFIX + type);
		if (ItemCodes2.isVisibleCode(type) == false) {
			Log.debug("Creating a task of type "+type+" - this might not be allowed on the server.");
		}
	}

	public static void markAllSeen() {
		// getAllVisibleTasks also returns user notifications, so markSeen handles them through the
		// DatedItem3 interface.
		markSeen(getAllVisibleTasks());
	}

	public static void markSeen(DataList y) {
		for (int i = 0; i < y.size(); i++) {
			// Items are cast to DatedItem3 because the list may mix tasks and notifications.
			// Already read items are skipped, so Task.markAsRead does not add a second "Seen"
			// update.
			DatedItem3 item = (DatedItem3)y.get(i);
			if (!item.isReadOnly()) {
				item.markAsRead();
			}
		}
	}

	@Override
	public void writeTo(XmlTag xml, boolean forClientServer) {
		// The dump is only built on dev environments or debug devices, and only when the task has
		// no updates; the write goes ahead either way.
		if ((Session2.isDevEnvironment() || Session2.isDebugDeviceId()) && CollectionChecks.isEmpty((Collection) updates)) {
			StringBuilder dump = new StringBuilder();
			dump.append("Trying to write out a task without any updates. ");
			dump.append("TaskUniqueId = ");
			dump.append(getUniqueId());
			dump.append(", IsForClientServerMessage = ");
			dump.append(forClientServer);
			dump.append(", Dirty = ");
			dump.append(getDirty());
			dump.append(", ");
			dump.append("DescriptionKey = ");
			dump.append(descriptionKey);
			dump.append(", DtSent = ");
			dump.append(dtSent);
			Log.debug(dump.toString());
		}
		// Each attribute is read back by readFrom under the same name. Booleans are written only
		// when true and dates only when non-null, and readFrom's flag and raw date getters are
		// what turn the missing attributes back into those values.
		xml.setAttribute("Description", descriptionKey);
		xml.setDateTimeIfNotNull("Sent", dtSent);
		xml.setYesIfTrue("Finished", finished);
		xml.setYesIfTrue("Deleted", deleted);
		xml.setDateTimeIfNotNull("DtModified", dtModified);
		xml.setAttribute("PatientUniqueId", patientUniqueId);
		xml.setYesIfTrue("Notify", notifyOnSave);
		xml.setDateTimeIfNotNull("DtStart", dtStart);
		xml.setByteAttributeIfChanged("Flag", flag, (byte)0);
		// getPatient can return null after a weakly held patient has been collected, and then no
		// patient child is written.
		Patient p = getPatient();
		if (p != null) {
			xml.addChild(p.toRecord());
		}
		if (extraDetails != null) {
			xml.addChild(extraDetails.copy());
		}
		// Updates are written in list order, oldest first, each through TaskUpdate.toXml with the
		// same client/server flag.
		int size = updates.size();
		for (int i = 0; i < size; i++) {
			TaskUpdate t = (TaskUpdate) updates.get(i);
			xml.addChild(t.toXml(forClientServer));
		}
	}
	
	/**
	 * read state from a tag
	 * @param xml
	 */
	@Override
	public void readFrom(XmlTag xml) {
		// Missing text attributes become empty strings, not null, and a missing flag becomes 0.
		descriptionKey = xml.getAttributeOrEmpty("Description");
		dtSent = xml.getDateTimeRaw("Sent");
		finished = xml.getFlagAttribute("Finished");
		deleted = xml.getFlagAttribute("Deleted");
		dtModified = xml.getDateTimeRaw("DtModified");
		patientUniqueId = xml.getAttributeOrEmpty("PatientUniqueId");
		notifyOnSave = xml.getFlagAttribute("Notify");
		dtStart = xml.getDateTimeRaw("DtStart");
		flag = xml.getByteAttribute("Flag", (byte)0);
		// A fresh list replaces the old one, so reading the same tag twice does not duplicate
		// updates. The "Update" children are appended in document order, which keeps the latest
		// update last.
		updates = new DataList();
		DataList updateNodes = xml.getChildrenByName("Update");
		int size = updateNodes.size();
		for (int i = 0; i < size; i++) {
			XmlTag updateXml = (XmlTag)updateNodes.get(i);
			TaskUpdate update = new TaskUpdate();
			update.fromData(updateXml);
			updates.add(update);
		}
		// the patient is read in as a thin patient
		XmlTag patientXml = xml.getSingleChildByName("Patient");
		if (patientXml != null) {
			// Thin mode is set before fromData. setPatient then decides between a hard and a weak
			// reference.
			Patient p = new Patient();
			p.setThinMode(true);
			p.fromData(patientXml);
			setPatient(p);
		}
		// copyOrNull leaves extraDetails null when there is no ExtraDetails child; methods that
		// read it, such as getEscalationLink and getPatientAction, check for that null.
		extraDetails = XmlTag.copyOrNull(xml.getSingleChildByName("ExtraDetails"));
		// Read in any ReferenceData
		XmlTag referenceDataXml = xml.getSingleChildByName("ReferenceData");
		if (referenceDataXml != null) {
			// Imported reference entries go to the global ReferenceData store, which formatText
			// and getDescriptionText later read from.
			ReferenceData.importReferences(referenceDataXml);
		}
	}

	
	///// Fixed methods - every entity class should implement these /////

	@Override
	public String getTagName() {
		return "Task";
	}

	@Override
	public short getIcon() {
		return 7;
	}

	@Override
	public String getTypeDescription() {
		return TASK_LABEL;
	}

	@Override
	public int getTypeCode() {
		// The same code 5 is passed to EntityDatabase in swapItems and canSaveTask to find task
		// entities.
		return 5;
	}

	// minimal method for writing to disk
	@Override
	public XmlTag toData() {
		return toRecord(false);
	}

	// And to read it back again
	@Override
	public void loadFromData(XmlTag e) {
		fromData(e);
	}

	/**
	 * Deadline of the latest update
	 * @return the deadline, or null if there are no updates
	 */
	public FuzzyDate getLatestDeadline() {
		// Null when there are no updates or when the latest update has no deadline. hasUpdateDate
		// relies on this for the HAVE_DEADLINE filter.
		TaskUpdate taskUpdate = getLatestUpdate();
		if (taskUpdate != null) {
			return taskUpdate.getDeadline();
		}
		return null;
	}

	// call home - saving to the server
	@Override
	public SyncRequest createSyncTask() {
		// createJob near the end of the class also returns this request.
		return new SendTaskRequest(this);
	}

	/**
	 * Return the latest task update
	 * @return TaskUpdate
	 */
	public TaskUpdate getLatestUpdate() {
		// This only logs; the call to getLast below still runs.
		if (updates == null) {
			Log.debug("Updates vector is null for keyTask: " + getUniqueId());
		}
		return (TaskUpdate) updates.getLast();
	}

	/**
	 * Return the first task update
	 * @return TaskUpdate
	 */
	public TaskUpdate getFirstUpdate() {
		// In offline mode, moved codes take the update whose status is exactly "Original
		// Notification" instead of the first one in the list, and the result is null when no such
		// update exists.
		if (Session2.isOfflineMode() && ItemCodes2.isMovedCode(getTemplateCode())) {
			return findUpdate("Original Notification");
		}
		else {
			return (TaskUpdate) updates.getFirst();
		}
	}

	/**
	 * Determine if the latest update recipient matches the current org
	 * @return
	 */
	public boolean isDeadlineOwnedByMe() {
		// This method and the three assignment checks below only look at the latest update and
		// return false for a task with no updates.
		TaskUpdate taskUpdate = getLatestUpdate();
		if (taskUpdate == null) {
			return false;
		}
		return taskUpdate.isRecipientCurrentOrg();
	}

	/**
	 * Determine if the latest update is for the current user
	 * @return
	 */
	public boolean isAssignedToCurrentStaff() {
		TaskUpdate taskUpdate = getLatestUpdate();
		if (taskUpdate == null) {
			return false;
		}
		return taskUpdate.isAssignedToCurrentStaff();
	}

	/**
	 * Determine if the latest update is for the current group
	 * @return
	 */
	public boolean isAssignedToCurrentGroup() {
		TaskUpdate taskUpdate = getLatestUpdate();
		if (taskUpdate == null) {
			return false;
		}
		return taskUpdate.isAssignedToCurrentGroup();
	}

	/**
	 * Determine if the latest update is for the current team
	 * @return
	 */
	public boolean isAssignedToCurrentTeam() {
		TaskUpdate taskUpdate = getLatestUpdate();
		if (taskUpdate != null) {
			return taskUpdate.isAssignedToCurrentTeam();
		}
		return false;
	}

	/**
	 * Returns true if the latest update has a deadline
	 * @return
	 */
	public boolean hasUpdateDate() {
		return getLatestDeadline() != null;
	}

	public boolean isInIdList(ItemSet subcribed) {
		// A null set means the caller did not fetch notification ids, as filterOnlyMe does, so the
		// task is not matched through it.
		if (subcribed == null) {
			return false;
		}
		return subcribed.contains(getUniqueId());
	}

	public boolean isConversationType() {
		// Code 16 is the conversation type: addUpdate falls back to "TaskDesc_16", defaultTaskCode
		// returns it when online, and it is the only code that canBeDeletedLive allows.
		return (getTemplateCode() == 16L);
	}

	/**
	 * Determine the original sender text
	 * @return
	 */
	public String getOriginalSenderName() {
		// Both original-party lookups use getFirstUpdate, so in offline mode with a moved code
		// they read the "Original Notification" update, and they return null when there is none.
		TaskUpdate u = getFirstUpdate();
		if (u == null) {
			return null;
		}
		return u.getSenderName(this);
	}

	/**
	 * Determine the name of the original recipient
	 * @return
	 */
	public String getOriginalRecipientName() {
		TaskUpdate u = getFirstUpdate();
		if (u == null) {
			return null;
		}
		return u.getRecipientName(this);
	}

	/**
	 * Get name of assignee (staff, team or group) for the latest update.
	 * @return
	 */
	public String getAssigneeName() {
		// Unlike the original sender and recipient, the assignee comes from the latest update;
		// matchesGroup compares against this name.
		TaskUpdate u = getLatestUpdate();
		if (u == null) {
			return null;
		}
		return u.getAssigneeName(this);
	}

	/**
	 * @return String representation of the original sender id
	 */
	public String getOriginalSenderOrgId() {
		TaskUpdate u = getFirstUpdate();
		if (u == null) {
			return null;
		}
		return u.getSenderOrgId();
	}

	@Override
	public DataList getSummaryValues(Patient p) {
		// Gives two values: the description text, and the translated "Completed" or an empty
		// string when the task is not finished.
		DataList y = new DataList();
		y.add(getDescriptionText());
		String s = "";
		if (finished) {
			s += TranslationCalls.translate("Completed");
		}
		y.add(s);
		return y;
	}

	@Override
	public String getShortSummaryWeightings() {
		return "%3;%1";
	}

	public String getLatestText() {
		// Reads the latest update without a null check, unlike most lookups here.
		return getLatestUpdate().getDetail();
	}
	
	@Override
	public String getDetail() {
		TaskUpdate update = null;
		// Moved codes always read the "Original Notification" update here, whether or not the app
		// is offline, and return an empty string when it is missing. Other codes read the latest
		// update.
		if (ItemCodes2.isMovedCode(getTemplateCode())) {
			update = findUpdate("Original Notification");
			if (update == null) {
				Log.debug("Task does not have an original update, this should not happen. Task: " + getUniqueId());
				return "";
			}
		}
		else {
			update = getLatestUpdate();
		}
		return update.getDetail();
	}

	public TaskUpdate findUpdate(String status) {
		// Returns the earliest update, in oldest-first order, whose status equals the given one
		// exactly and case-sensitively; null when none matches.
		for (int i = 0; i < updates.size(); i++) {
			TaskUpdate update = (TaskUpdate) updates.get(i);
			if (update.getTaskStatus().equals(status)) {
				return update;
			}
		}
		return null;
	}

	public String getLatestDateText() {
		return FuzzyDate.formatDisplay(getLatestDateTime());
	}

	public FuzzyDate getLatestDateTime() {
		// A task without updates logs its fields and an error, then returns FuzzyDate.minValue()
		// so that sorting and display still get a date.
		TaskUpdate latestUpdate = getLatestUpdate();
		if (latestUpdate == null) {
			logDiagnostics();
			DiagnosticLog.logErrorMessage("Found a task without any task updates - Task UID: " + this.getUniqueId());
			return FuzzyDate.minValue();
		}
		else {
			return latestUpdate.getLocationName();
		}
	}

	/**
	 * find TaskUpdate by key
	 * @param key
	 * @return
	 */
	public TaskUpdate getUpdateByKey(String key) {
		for (int i = 0; i < updates.size(); i++) {
			// Returns the first update whose matchesKey accepts the key, or null; canOpenTask and
			// canSaveTask use this to check whether a given update is already held locally.
			TaskUpdate k = (TaskUpdate) updates.get(i);
			if (k.matchesKey(key)) {
				return k;
			}
		}
		return null;
	}

	// for diagnostics
	private void logDiagnostics() {
		// Called when a task has no updates and when its description key cannot be parsed, so the
		// entity state around the failure is logged.
		DiagnosticLog.logWithHeader("uniqueId " + getUniqueId());
		DiagnosticLog.logWithHeader("originalUniqueId " + getOriginalUniqueId());
		DiagnosticLog.logWithHeader("dirty " + getDirty());
		DiagnosticLog.logWithHeader("deletedFromDatabase " + isDeletedFromDatabase());
		DiagnosticLog.logWithHeader("dtCached " + getDtCached());
		DiagnosticLog.logWithHeader("dtLastActivity " + getDtLastActivity());
		DiagnosticLog.logWithHeader("insertMode " + getInsertMode());
		DiagnosticLog.logWithHeader("descriptionKey " + descriptionKey);
		DiagnosticLog.logWithHeader("dtSent " + dtSent);
		DiagnosticLog.logWithHeader("extraDetails " + extraDetails);
		DiagnosticLog.logWithHeader("complete " + finished);
		DiagnosticLog.logWithHeader("deleted " + deleted);
		DiagnosticLog.logWithHeader("dtModified " + dtModified);
		DiagnosticLog.logWithHeader("patientUniqueId " + patientUniqueId);
		DiagnosticLog.logWithHeader("notifyOnSaveToServer " + notifyOnSave);
		DiagnosticLog.logWithHeader("dtStart " + dtStart);
	}
	
	@Override
	public DataList getSummaryWeightings(Patient p) {
		// The list is reset before the emptiness check, so a task with no updates leaves an empty
		// list behind and returns null.
		extraSummaryWeightingsList = new DataList();
		if (CollectionChecks.isEmpty((Collection) updates)) {
			return null;
		}
		DataList y = new DataList();
		// Rows go newest first, each holding the HTML header and the plain detail text, with one
		// weighting added per row so both lists line up by index. For example, three updates give
		// three rows with the newest first and three "%1;%3" entries.
		for (int i = updates.size()-1; i >= 0; i--) {
			TaskUpdate update = (TaskUpdate)updates.get(i);
			String htmlSummary = buildHtmlSummary(update);
			String textValue = update.getDetail();
			DataList list = new DataList();
			list.add(htmlSummary);
			list.add(textValue);
			extraSummaryWeightingsList.add("%1;%3");
			y.add(list);
		}
		return y;
	}

	private String buildHtmlSummary(TaskUpdate update) {
		// TaskUpdate.getLocationName returns a date here, shown as the first paragraph.
		FuzzyDate locationName = update.getLocationName();
		String thisName = update.getCreatorName(this);
		String niceWhenName = locationName.toString();
		// The creator name is HTML-escaped before it is placed in the markup.
		String finalThisName = HtmlText.escapeHtml(thisName);
		StringBuilder result = new StringBuilder();
		
		result.append(HTML_OPEN);
		StringUtils.appendParagraph(result, niceWhenName, true);
		StringUtils.appendBreak(result);
		StringUtils.appendStyled(result, finalThisName, false, false, RestrictedEntry.GREY_COLOUR);
		// A "To ..." line is added only when the update went to another organisation and that
		// organisation's name is not blank.
		if (update.isRecipientCurrentOrg() == false) {
			String otherName = update.getRecipientName(this);
			if (StringUtils.isBlank(otherName) == false) {
				String finalOtherName = TranslationCalls.translateWithArg("To {0}", (Object) otherName);
				StringUtils.appendBreak(result);
				StringUtils.appendStyled(result, finalOtherName, false, false, RestrictedEntry.GREY_COLOUR);
			}
		}
		result.append(HTML_CLOSE);
		return result.toString();
	}
	
	public String formatText(String key) {
		// Returns whatever ReferenceData holds for the key; getDescriptionText turns a null into
		// an empty string.
		return ReferenceData.lookupDescription(key);
	}

	public void saveDescription(String key, String descriptionText) {
		ReferenceData.saveEntry(key, descriptionText);
	}

	/**
	 * recipient of any new task
	 * @param recipient
	 */
	public void setRecipient(LabelSource recipient) {
		// A Team is stored under "Team_" plus its identifier and a StaffRole under
		// "StaffMemberName_" plus its identifier. The title is saved only when the key is missing,
		// so an existing entry is kept. createStaffRecipient later reads the staff name back by
		// the same key.
		String prefix = null;
		if (recipient instanceof Team) {
			prefix = "Team_";
		}
		else if (recipient instanceof StaffRole) {
			prefix = "StaffMemberName_";
		}
		// add to reference data if not already loaded
		if (prefix != null) {
			String key = prefix + recipient.getItemIdentifier();
			String value = recipient.getTitle();
			if (!ReferenceData.exists(key)) {
				ReferenceData.saveEntry(key, value);
			}
		}
		// Other LabelSource kinds add no reference entry and are only kept in this field.
		this.recipient = recipient;
	}

	@Override
	public DataList getExtraSummaryWeightings() {
		return extraSummaryWeightingsList;
	}
	
	public DataList getDirtyUpdates() {
		// Collects updates whose dirty flag is set; addUpdate sets that flag on each update it
		// creates.
		DataList dirtyUpdates = new DataList();
		DataList allUpdates = getUpdates();
		int size = allUpdates.size();
		for (int i = 0; i < size; i++) {
			TaskUpdate update = (TaskUpdate) allUpdates.get(i);
			if (update.getDirty()) {
				dirtyUpdates.add(update);
			}
		}
		return dirtyUpdates;
	}
	
	public DataList copyUpdates() {
		// Reverses a new list, giving newest first, while updates keeps its oldest-first order.
		DataList result = new DataList(updates);
		result.reverse();
		return result;
	}
	
	public String getDescriptionKey() {
		return descriptionKey;
	}
	
	public void setDescriptionKey(String descriptionKey) {
		this.descriptionKey = descriptionKey;
	}
	
	/**
	 * Get the text corresponding to a task key, by looking up the task in configuration.
	 */
	public String getDescriptionText() {
		// Falls back to an empty string when the description key has no reference entry, so type
		// and category comparisons in matchesType never see null.
		String s = formatText(descriptionKey);
		if (s == null) {
			s = "";
		}
		return s;
	}
	
	public String getPatientName() {
		// An unset patient id gives an empty name.
		if (UniqueEntity.isUniqueIdUnset(patientUniqueId)) {
			return "";
		}
		else {
			Patient details = PatientDetailsCache.getDetails(patientUniqueId);
			if (details == null) {
				// When the name is not cached, a PatientNameCacheTask is queued and a translated
				// "Unknown patient" is returned for now. Each call made before the cache fills
				// queues another job.
				Log.debug("Trying to get the patient name that I haven't cached. Task [" + this.getUniqueId() + "] Patient [" + this.patientUniqueId + "]");
				// Start a job to cache the patient name
				PatientNameCacheTask cacheTask = new PatientNameCacheTask(DataList.singleton(patientUniqueId));
				JobQueue.getInstance().enqueue(cacheTask);
				return TranslationCalls.translate("Unknown patient");
			}
			else {
				return details.getDisplayName();
			}
		}
	}

	@Override
	public String getPatientUniqueId() {
		return patientUniqueId;
	}
	
	public void setPatientUniqueId(String patientUniqueId) {
		this.patientUniqueId = patientUniqueId;
	}

	@Override
	public FuzzyDate getDate() {
		return dtSent;
	}

	@Override
	public String getLabel() {
		// Reads the "Original Notification" update of the task.
		return getOriginalTextFor(this);
	}
	
	public void setDtSent(FuzzyDate dtSent) {
		this.dtSent = dtSent;
	}

	public XmlTag getExtraDetails() {
		return extraDetails;
	}

	public void setExtraDetails(XmlTag extraDetails) {
		this.extraDetails = extraDetails;
	}

	public boolean isFinished() {
		return finished;
	}
	
	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public boolean isDeleted() {
		return deleted;
	}
	
	/** Also marks the task as gone from the local store, which the entity caches read (isLoaded). */
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
		super.setDeleted(deleted);
	}

	public FuzzyDate getDtModified() {
		return dtModified;
	}

	public void setDtModified(FuzzyDate dtModified) {
		this.dtModified = dtModified;
	}

	@Override
	public Event getEvent() {
		return null;
	}

	@Override
	public FuzzyDate getDtEvent() {
		// Both event dates are the sent date that addUpdate stamps on a new task.
		return dtSent;
	}

	@Override
	public FuzzyDate getDtEventCreation() {
		return dtSent;
	}

	public DataList getUpdates() {
		return updates;
	}

	public boolean isFinishedOrDeleted() {
		return finished || deleted;
	}

	@Override
	public void setPatient(Patient p) {
		// Both references are cleared first, so a null argument leaves the task with no patient
		// and a later call never leaves a stale second reference.
		patient = null;
		patientRef = null;
		if (p != null) {
			// with this flag set, only loaded patients are held by a hard reference
			if (ClientProperties.getBoolean(ConfigKey.USE_WEAK_PATIENT_REFERENCE_IN_TASK)) {
				if (p.isLoaded()) {
					patient = p;
				}
				else {
					// A patient held only weakly can be collected, after which getPatient returns
					// null and writeTo omits the patient child.
					patientRef = new WeakReference(p);
				}
			}
			else {
				patient = p;
			}
		}
	}

	public Patient getPatient() {
		// The weak reference takes priority; when it is set, patient is null because setPatient
		// clears it.
		if (patientRef != null) {
			return (Patient)patientRef.get();
		}
		else {
			return patient;
		}
	}

	public FuzzyDate getDtStart() {
		return dtStart;
	}
	
	public void setDtStart(FuzzyDate dtStart) {
		this.dtStart = dtStart;
	}

	public LabelSource getRecipient() {
		return recipient;
	}

	public byte getFlag() {
		return flag;
	}
	
	public void setFlag(byte flag) {
		this.flag = flag;
	}
	
	public long getTemplateCode() {
		try {
			// A key that cannot be parsed is logged with the full diagnostics and the
			// NumberFormatException is rethrown, so every filter, selection check and getter that
			// calls this passes it on.
			return TaskListCodec.parseTaskId(descriptionKey);
		}
		catch (NumberFormatException ex) {
			Log.info("FAILED TO PARSE DESCRIPTION KEY, DUMP FOLLOWS:");
			logDiagnostics();
			throw ex;
		}
	}

	/**
	 * Get a list of all tasks with the given template code from the entity cache
	 * @param code
	 */
	public static DataList getByCode(long code) {
		// Searches the sorted task list of the entity cache, including finished tasks.
		return filterByCode(code, EntityCache.listSortedTasks());
	}
	
	public static DataList filterByCode(long code, DataList entityCacheTasks) {
		DataList all = entityCacheTasks;
		DataList result = new DataList();
		for (int i = 0; i < all.size(); i++) {
			Task task = (Task)all.get(i);
			if (task.getTemplateCode() == code) {
				result.add(task);
			}
		}
		return result;
	}

	public static DataList getPatientTasksByCode(Patient p, long code) {
		DataList all = p.getTasks();
		DataList result = new DataList();
		int size = all.size();
		for (int i = 0; i < size; i++) {
			Task task = (Task)all.get(i);
			// Finished tasks are left out here but deleted ones are not, unlike filterByCode,
			// which ignores status.
			if (task.isFinished() == false && task.getTemplateCode() == code) {
				result.add(task);
			}
		}
		return result;
	}
	
	//// Fixed implementations
	
	@Override
	public UniqueEntity getEntity() {
		// Returns a blank task with no unique id.
		return new Task();
	}
		
	@Override
	public boolean isNewRecord() {
		if (isFinished() || isDeleted()) {
			// finished / deleted always count as old entries
			return false;
		}
		// While offline, a task whose latest update went to an organisation other than the current
		// one also counts as old.
		if (Session2.isOfflineMode()) {
			TaskUpdate update = getLatestUpdate();
			if ((update != null) && (update.getRecipientOrgId().equals(Session2.getCurrentOrgId()) == false)) {
				// offline mode where this task relates to another organisation
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isSynced() { 
		// Always false, so a task is never treated as already synced.
		return false; 
	}
	
	public String getUniqueKey() {
		return getUniqueId();
	}
	
	@Override
	public String getEntityDisplayName() {
		return "Task";
	}
	
	public boolean isNotifyOnSave() {
		return notifyOnSave;
	}
	
	public void setNotifyOnSave(boolean notifyOnSave) {
		this.notifyOnSave = notifyOnSave;
	}
	
	public int getSortOrder() {
		return 2;
	}

	/**
	 * The stored-format version of tasks (same as getSortOrder); swapItems upgrades to it.
	 */
	public int getItemCount() {
		// Both return 2.
		return getSortOrder();
	}
	
	@Override
	public void swapItems(int oldVersion, int newVersion) {
		// Each step runs when the upgrade crosses its version. For example, going from 1 to 3
		// fills the patient name cache and then re-saves every task, going from 2 to 3 only
		// re-saves, and any target above 3 also goes to the interface default.
		if (oldVersion < 2 && newVersion >= 2) {
			// populate the patient name cache
			ItemSet allPatients = ItemSet.collectBy(EntityCache.listActiveTasks(), NAME_EXTRACTOR);
			if (!CollectionChecks.isEmpty(allPatients)) {
				PatientNameCacheTask patientNameCacheJob = new PatientNameCacheTask(allPatients);
				JobQueue.getInstance().enqueue(patientNameCacheJob);
			}
		}
		if (oldVersion < 3 && newVersion >= 3) {
			// Loads every stored entity of type 5 and saves them back, which rewrites them in the
			// current stored form.
			DataList y = EntityDatabase.getInstance().getAllEntities(5);
			if (!CollectionChecks.isEmpty((Collection) y)) {
				EntityDatabase.getInstance().saveEntities(y);
			}
		}
		if (newVersion > 3) {
			MovableItemList.super.swapItems(oldVersion, newVersion);
		}
	}

	private void refreshPatientRef() {
		// An unloaded patient is copied through toRecord and fromData into a new thin Patient and
		// set again, which replaces the instance passed to addUpdate. Loaded patients are left as
		// they are.
		Patient patient = getPatient();
		if (patient != null && !patient.isLoaded()) {
			XmlTag patientXml = patient.toRecord();
			patient = new Patient();
			patient.fromData(patientXml);
			patient.setThinMode(true);
			setPatient(patient);
		}
	}

	// end of fixed methods

	public boolean matchesFilter(String filter, ItemSet addTasksList) {
		// Modes are compared exactly; an unknown mode is logged and lets every task through.
		if (filter.equals(ONLY_ME)) {
			return isAssignedToCurrentStaff() || isInIdList(addTasksList);
		} else if (filter.equals(MY_GROUPS)) {
			return isAssignedToCurrentGroup();
		} else if (filter.equals(MY_TEAMS)) {
			return isAssignedToCurrentTeam();
		} else if (filter.equals(ALL)) {
			return true;
		} else if (filter.equals(HAVE_DEADLINE)) {
			return hasUpdateDate();
		} else if (filter.equals(CREATED_BY_ME)) {
			return isCreatedByMe();
		} else if (filter.equals(ME_OR_MY_TEAMS)) {
			return isAssignedToCurrentStaff() || isAssignedToCurrentTeam() || isInIdList(addTasksList);
		} else {
			DiagnosticLog.logErrorMessage("Unnexpected filter " + filter);
			return true;
		}
	}

	private boolean isCreatedByMe() {
		// Reads the first update, so for a moved code in offline mode this is the "Original
		// Notification" update.
		return getFirstUpdate().isCreatedByCurrentStaff();
	}

	private static DataList filterByTypeAndStatus(DataList y, String type, String status) {
		DataList result = new DataList();
		for (int i = 0; i < y.size(); i++) {
			Task task = (Task)y.get(i);
			// A task is kept only when both its type and its status match.
			if (task.matchesType(type) && task.matchesStatus(status)) {
				result.add(task);
			}
		}
		return result;
	}

	public static DataList filterOnlyMe(DataList y) {
		DataList result = new DataList();
		for (int i = 0; i < y.size(); i++) {
			Task task = (Task)y.get(i);
			// Passes a null id set, so only direct assignment to the current staff member counts.
			if (task.matchesFilter(ONLY_ME, null)) {
				result.add(task);
			}
		}
		return result;
	}

	/**
	 * Get all tasks matching specified filter
	 * Filters defined by constants in task class
	 * @return
	 */
	public static DataList queryTasks(String Mode) {
		ItemSet addTasksList = null;
		// Notification ids are only fetched when the session flag is set and the mode is one of
		// the two that take them.
		if (Session2.isFlagSet("UseTaskNotificationEntity")) {
			if (Mode.equals(ONLY_ME) || Mode.equals(ME_OR_MY_TEAMS)) {
				addTasksList = TaskNotification.getAll();
			}
		}
		DataList all = EntityCache.listActiveTasks();
		DataList result = new DataList();
		int size = all.size();
		for (int i = 0; i < size; i++) {
			Task task = (Task)all.get(i);
			if (task.matchesFilter(Mode, addTasksList)) {
				result.add(task);
			}
		}
		return result;
	}
	
	public static DataList queryTasks(String Mode, String group, String type, String status, String stringTeam, boolean onlyMe) {
		// Filters run in this order: mode, then only-me, group, team, and finally type and status
		// together. Group and team hand back their input list unchanged when not filtering, but
		// filterByTypeAndStatus always builds a new list.
		DataList y = queryTasks(Mode);
		if (onlyMe) {
			y = filterOnlyMe(y);
		}
		return filterByTypeAndStatus(filterByTeam(filterByGroup(y, group), stringTeam), type, status);
	}

	private static DataList filterByGroup(DataList y, String group) {
		// A null group or ANY_GROUP returns the same list instance rather than a copy.
		if (group != null && !group.equals(ANY_GROUP)) {
			DataList result = new DataList();
			int size = y.size();
			for (int i = 0; i < size; i++) {
				Task task = (Task)y.get(i);
				if (task.matchesGroup(group)) {
					result.add(task);
				}
			}
			return result;

		} else {
			return y;
		}
	}
	
	public static DataList filterByTeam(DataList y, String stringTeam) {
		if (StringUtils.isBlank(stringTeam)) {
			return y;
		}
		else {
			DataList result = new DataList();
			int size = y.size();
			for (int i = 0; i < size; i++) {
				Task task = (Task)y.get(i);
				if (task.matchesTeam(stringTeam)) {
					result.add(task);
				}
			}
			return result; 
		}
	}

	private boolean matchesTeam(String stringTeam) {
		TaskUpdate update = getLatestUpdate();
		String team = update.getRecipientTeam();
		// Every "Team_" in the recipient team is removed before comparing, so "Team_42" matches
		// the filter value "42".
		String teamName = team.replaceAll("Team_", "");
		return stringTeam.equals(teamName);
	}

	public boolean matchesGroup(String group) {
		if (group != null) {
			// Compares against the latest update's assignee name, which may be a staff member,
			// team or group name; a null group matches every task.
			return group.equals(getAssigneeName());
		} else {
			return true;
		}
	}

	public boolean matchesType(String type) {
		if (type.equals(ANY_TYPE)) {
			return true;
		} else {
			// Compares against the description text, which for code-16 tasks is the subject saved
			// by addUpdate.
			return type.equals(getDescriptionText());
		}
	}

	public boolean matchesStatus(String status) {
		if (status.equals(ANY_STATUS)) {
			return true;
		} else {
			// Compares with the raw status of the latest update, not its localised text.
			return status.equals(getLatestUpdate().getTaskStatus());
		}
	}

	/**
	 * Add an update to the task
	 * @param subject The subject, used for internal tasks
	 * @param updateText The free text notes, maybe zero length
	 * @param isComplete Whether the task update signals that the task is now complete
	 * @param isDeleted Whether the task update signals that the task is now deleted
	 * @param updateLocation The update status
	 * @param notifyOnSave Whether the server should create a notification
	 * @param newDeadlineRecipientDeclaration The new deadline recipient type
	 * @param newDeadlineRecipientSkillCode The new deadline recipient
	 * @param newDeadlineDate The new deadline date
	 * @param isNewTaskUpdate Whether the update should be treated as a new task
	 * @param isNewDeadline Whether the update is actually changing the deadline
	 */
	public void addUpdate(String subject, String updateText, boolean isComplete, 
							boolean isDeleted, String updateLocation, boolean notifyOnSave, 
							String newDeadlineRecipientDeclaration, String newDeadlineRecipientSkillCode, 
							FuzzyDate newDeadlineDate, boolean isNewTaskUpdate, boolean isNewDeadline, 
							Patient patient, DataList attachments, Organisation deadlineRecipientOrg) {
		// Passes null for both clinical-note flags.
		addUpdate(subject, updateText, isComplete, isDeleted, updateLocation, notifyOnSave, 
				newDeadlineRecipientDeclaration, newDeadlineRecipientSkillCode, 
				newDeadlineDate, isNewTaskUpdate, isNewDeadline, patient, attachments, deadlineRecipientOrg, null, null);
	}
	
	/**
	 * Add an update to the task
	 * @param subject The subject, used for internal tasks
	 * @param updateText The free text notes, maybe zero length
	 * @param isComplete Whether the task update signals that the task is now complete
	 * @param isDeleted Whether the task update signals that the task is now deleted
	 * @param updateLocation The update status
	 * @param notifyOnSave Whether the server should create a notification
	 * @param newDeadlineRecipientDeclaration The new deadline recipient type
	 * @param newDeadlineRecipientSkillCode The new deadline recipient
	 * @param newDeadlineDate The new deadline date
	 * @param isNewTaskUpdate Whether the update should be treated as a new task
	 * @param isNewDeadline Whether the update is actually changing the deadline
	 */
	public void addUpdate(String subject, String updateText, boolean isComplete, 
							boolean isDeleted, String updateLocation, boolean notifyOnSave, 
							String newDeadlineRecipientDeclaration, String newDeadlineRecipientSkillCode, 
							FuzzyDate newDeadlineDate, boolean isNewTaskUpdate, boolean isNewDeadline, 
							Patient patient, DataList attachments, Organisation deadlineRecipientOrg, 
							Boolean addClinicalNote, Boolean addExternalClinicalNote)
	{
		// A single timestamp is used, so dtSent, dtModified and the update's recorded time are
		// identical for a new task.
		FuzzyDate now = FuzzyDate.now();

		// Only the update that creates the task sets the dates, the patient link and the
		// description key; later updates leave them as they are.
		if (isNewTaskUpdate) {
			setDtSent(now);
			setDtModified(now);
			if (patient != null) {
				setPatient(patient);
				// Called right after setPatient so that an unloaded patient is replaced by a thin
				// copy before it is stored.
				refreshPatientRef();
				setPatientUniqueId(patient.getUniqueId());
			}
			if (StringUtils.isBlank(descriptionKey)) {
				// A task that has no type yet becomes a code-16 conversation.
				descriptionKey = "TaskDesc_16";
			}
			// The subject becomes part of the key and is saved as its reference text, so
			// getDescriptionText returns it. For example, subject "Bloods" gives key
			// "TaskDesc_16_Bloods" with text "Bloods", and an empty subject gives
			// "TaskDesc_16_Miscellaneous".
			if (descriptionKey.startsWith("TaskDesc_16")) {
				if (StringUtils.isNullOrEmpty(subject)) {
					subject = MISCELLANEOUS;
				}
				descriptionKey = descriptionKey + "_" + subject;
				saveDescription(descriptionKey, subject);
			}
			else if (!StringUtils.isBlank(subject)) {
				// For other types the subject is only logged; the key stays as it is.
				Log.debug("Trying to set a subject on a non-internal task. This subject will not be saved. Subject: " + subject + ". DescriptionKey: " + descriptionKey + ". Task: " + getUniqueId() );
			}
		}
		TaskUpdate u = new TaskUpdate();
		u.assignNewUniqueId();
		u.setRecorded(now);
		u.setUpdateText(updateText);
		// Sets the sender and recipient of the new update before its deadline and status.
		applyRecipient(u, isNewDeadline, patient, newDeadlineRecipientDeclaration, newDeadlineRecipientSkillCode, deadlineRecipientOrg);
		if (newDeadlineDate != null) {
			// take a copy as we may mutate!
			u.setDeadline(FuzzyDate.copyOf(newDeadlineDate));
		}
		else {
			// take pointer to same
			u.setDeadline(newDeadlineDate);
		}
		// The update's status is set, and then updateStatus moves dtStart to match it.
		u.setTaskStatus(updateLocation);
		// Update the start date according to the status
		updateStatus(updateLocation);
		
		u.addAttachments(this, attachments, addClinicalNote, addExternalClinicalNote);

		// The update is marked dirty and appended, so it becomes the latest update. The finished
		// and deleted flags are then overwritten with this call's values, so an update passed
		// isComplete false clears finished.
		u.setDirty(true);
		getUpdates().add(u);
		setFinished(isComplete);
		setDeleted(isDeleted);
		setDirty(true);

		// The task is only added to the patient's record when a patient id is set and a patient
		// object was passed.
		if (StringUtils_isPatientIdSet() && patient != null) {
			patient.addTask(this);
		}
		
		// Overwritten on every update, so only the most recent call decides whether the next save
		// notifies.
		setNotifyOnSave(notifyOnSave);
	}

	private boolean StringUtils_isPatientIdSet() {
		// True when the patient unique id is neither null nor empty.
		return !StringUtils.isNullOrEmpty(getPatientUniqueId());
	}

	private void applyRecipient(TaskUpdate u, boolean deadlineChanged, Patient patient, String newDeadlineRecipientDeclaration, String newDeadlineRecipientSkillCode, Organisation deadlineRecipientOrg) {
		// The update is first addressed to the current staff member, with the assigned flag false.
		// The branches below then replace or refine that recipient.
		StaffRole staffMember = Session2.getStaffMember();
		boolean isAssignedToNewStaff = false;
		TaskUpdate.setRecipientByStaff(this, u, staffMember, isAssignedToNewStaff, deadlineChanged);
		Organisation org = Session2.getCurrentUser();
		u.setSenderOrgFromName(this, org.getOdsId(), org.getName());
		// A missing recipient organisation falls back to the current one. The error is only logged
		// when the declaration is neither UNASSIGNED nor SENDER, because those branches set their
		// own recipient organisation.
		if (deadlineRecipientOrg == null) {
			// sometimes we don't pass in the recipient org - if in doubt, recipient will be here
			if (!UNASSIGNED.equals(newDeadlineRecipientDeclaration) && !SENDER.equals(newDeadlineRecipientDeclaration)) {
				DiagnosticLog.logErrorMessage("Not passing in a recipient organisation. Going to use the current unit but this might not be correct!");
			}
			deadlineRecipientOrg = org;
		}

		u.setRecipientOrgFromName(this, deadlineRecipientOrg.getOdsId(), deadlineRecipientOrg.getName());
		
		// Stays empty unless the declaration is USER_GROUP, so each update clears any earlier
		// group assignment.
		String groupAssigned = "";

		// if group feature is turned off, set up task assignment accordingly.
		if (newDeadlineRecipientDeclaration.equals(USER_GROUP) && Session2.isFlagSet("DisableUserGroups")) {
			// With user groups disabled, a group assignment warns and becomes UNASSIGNED, which
			// then takes the UNASSIGNED branch below.
			UserGroupRecipient.warnIfGroupsDisabled(newDeadlineRecipientSkillCode);
			newDeadlineRecipientDeclaration = UNASSIGNED;
		}
		
		if (newDeadlineRecipientDeclaration.equals(USER_GROUP)) {
			groupAssigned = newDeadlineRecipientSkillCode;
		}

		else if (newDeadlineRecipientDeclaration.equals(STAFF_MEMBER)) {
			TaskUpdate.setRecipientByStaffId(this, u, newDeadlineRecipientSkillCode, true, deadlineChanged);
		}

		else if (newDeadlineRecipientDeclaration.equals(SENDER)) {
			// The sender is only used when isRecipientNotSet holds. In that case the first
			// update's creator becomes the assigned staff member ("StaffMember_" plus the id) and
			// its sender organisation becomes the recipient; otherwise the default recipient set
			// above stays.
			if (isRecipientNotSet(patient)) {
				TaskUpdate firstUpdate = getFirstUpdate();
				String staffId = firstUpdate.getStaffCreatedId();
				u.setStaffAssigned("StaffMember_" + staffId);
				u.setRecipientOrgFromName(this, TaskUpdate.fromOdsOrgId(firstUpdate.getSenderOrg()), firstUpdate.getSenderName(this));
			}
		}

		else if (newDeadlineRecipientDeclaration.equals(ME)) {
			TaskUpdate.setRecipientByStaff(this, u, staffMember, true, deadlineChanged);
		}

		else if (newDeadlineRecipientDeclaration.equals(UNASSIGNED)) {
			// Clears the staff assignment. For a linked patient, the organisation is looked up on
			// the linked patient by the skill code; otherwise the current organisation is used.
			u.setStaffAssigned("");
			Organisation recipientOrg = Session2.getCurrentUser();
			if (patient != null  && patient.isLinked()) {
				recipientOrg = patient.getLinkedPatient().findOrganisation(newDeadlineRecipientSkillCode);
			}
			String recipientOrgName = recipientOrg.getName();
			u.setRecipientOrgFromName(this, recipientOrg.getOdsId(), recipientOrgName);
		}
		else if (newDeadlineRecipientDeclaration.equals(RETURN_TO_LAST_RECIPIENT)) {
			// Only a flag is set here; the recipient set earlier in this method stays on the
			// update.
			u.setReturnToPreviousRecipient(true);
		}
		
		else if (newDeadlineRecipientDeclaration.equals(TEAM)) {
			// The skill code becomes the recipient team with a "Team_" prefix; for example, "42"
			// gives "Team_42", which matchesTeam strips again.
			u.setRecipientTeam("Team_" + newDeadlineRecipientSkillCode);
		}
		else {
			DiagnosticLog.logErrorMessage("Unexpected recipient type " + newDeadlineRecipientDeclaration);
		}
	
		u.setGroupAssigned(groupAssigned);		

	}

	public boolean isRecipientNotSet(Patient p) {
		// Needs at least one update, because the first update is read without a null check.
		TaskUpdate firstUpdate = getFirstUpdate();
		String staffDisplayName = firstUpdate.getStaffCreated();
		/*
		 * if there is no patient or it is linked, and we do have a staff name, then the sender can be set as recipient
		 */
		return (p == null || p.isLinked()) && !StringUtils.isNullOrEmpty(staffDisplayName);
	}

	/**
	 * Get the recipient key and type for the last update, as a pair
	 * @return key, type
	 */
	public String[] getRecipientPair(boolean isMobileWorking) {
		// Returns null when there are no updates; otherwise it returns the pair as {key, type}.
		TaskUpdate mostRecentUpdate = getLatestUpdate();

		if (mostRecentUpdate == null){
			return null;
		}

		String recipientStaff = mostRecentUpdate.getStaffAssignedId();
		String recipientGroup = mostRecentUpdate.getGroupAssigned();
		String recipientTeam = mostRecentUpdate.getRecipientTeam();
		
		// check we still have that group
		DataList userGroups = null;
		// The group list is only loaded when user groups are enabled and preference 4 exists;
		// without it the group branch below can never be chosen.
		if (!Session2.isFlagSet("DisableUserGroups")) {
			Preference pref = Session2.getPreference(4L);
			if (pref != null) {
				userGroups = pref.getList();
			}			
		}

		String text = null;
		String key = null;

		StaffRole currentStaff = Session2.getStaffMember();
		StaffRole recipientStaffEntity = null;
		if (StringUtils.isBlank(recipientStaff) == false) {
			recipientStaffEntity = StaffRole.findStaffByUniqueId(recipientStaff);
		}
		Team team = null;
		// A team is looked up only on non-mobile working, or on mobile when the
		// MobileWorkingUseTeamsForTasks flag is set.
		if ((StringUtils.isBlank(recipientTeam) == false) && ((isMobileWorking == false) || Session2.isFlagSet("MobileWorkingUseTeamsForTasks"))) {
			team = Team.getTeamById(recipientTeam.replaceAll("Team_", ""));
		}
		String currentStaffId = currentStaff.getUniqueId();

		// The first match wins: the current staff member, then an active assigned staff member,
		// then a group still in the preference list, then a resolvable team, and finally the
		// recipient organisation as UNASSIGNED. For example, an update assigned to oneself gives
		// {"ME", "Me"}.
		if ((StringUtils.isNullOrEmpty(recipientStaff) == false) && (currentStaffId.equals(recipientStaff))) {
			text = ME;
			key = ME_RECIPIENT;
		}
		else if ((recipientStaffEntity != null) && (recipientStaffEntity.isActive())) {
			key = recipientStaff;
			text = STAFF_MEMBER;
		}
		else if (StringUtils.isNullOrEmpty(recipientGroup) == false && userGroups != null && userGroups.contains(recipientGroup)) {
			key = recipientGroup;
			text = USER_GROUP;
		}
		else if (team != null) {
			key = recipientTeam;
			text = TEAM;
		}
		else {
			// unassigned at the recipient organisation
			key = mostRecentUpdate.getRecipientOrgId();
			text = UNASSIGNED;
		}
		
		return new String[] { key, text };
	}

	/**
	 * Get team for a task. This is just the team assigned for the latest update
	 */
	public static Team getTeamOfTask(Task task) {
		// A null task gives null, and the pair is built with mobile working on, so a team is only
		// found when the mobile flag allows teams.
		if (task == null) {
			return null;
		}
		String[] pair = task.getRecipientPair(true);
		if (pair != null && pair[1].equals(TEAM)) {
			// The pair's key holds the full "Team_..." value, so the prefix is removed before the
			// lookup.
			return Team.getTeamById(pair[0].replaceAll("Team_", ""));
		}
		return null;
	}

	public StaffRole getStaffRecipient() {
		// Returns the creator of the latest update and does not check that an update exists.
		return getLatestUpdate().getCreatorStaff();
	}

	public boolean isTaskCodeMatch() {
		return isConversationType();
	}

	public static ValuePair buildRecipientChoices(String recipientType, Patient patient, Task task, boolean includeCareEpisodes) {
		// Returns the choice list paired with the key to preselect; the key stays null when no
		// option exists or the type is unknown.
		Organisation org = Session2.getCurrentUser();
		String orgShortName = org.getName();
		String orgOdsId = org.getOdsId();
		DataList names = new DataList();
		String firstCode = null;
		if (recipientType.equals(UNASSIGNED)) {
			names.add(new ChoiceEntry(orgOdsId, "Unassigned to " + orgShortName));
			firstCode = orgOdsId;
			// Extra organisations are only offered for enhanced-sharing patients whose latest
			// consent setting is 5 or 7, and only from open care episodes at organisations other
			// than the current one.
			if (includeCareEpisodes && patient != null && patient.isEnhancedSharing()) {
				SharingConsent consent = patient.getLatestSharingOutConsent();
				if (consent != null) {
					long currentSetting = consent.getSetting();
					if (currentSetting == 5L || currentSetting == 7L) {
						DataList careEpisodes = patient.getCareEpisodes();
						int size = careEpisodes.size();
						for (int i = 0; i < size; i++) {
							CareEpisode careEpisode = (CareEpisode)careEpisodes.get(i);
							Organisation organisation = careEpisode.getOrganisation();
							String odsId = organisation.getOdsId();
							if (careEpisode.isOpen() && !odsId.equals(orgOdsId)) {
								String shortName = organisation.getName();
								String label = "Unassigned to " + shortName;
								names.add(new ChoiceEntry(odsId, label));
							}
						}
					}
				}
			}
		}
		else if (recipientType.equals(USER_GROUP)) {
			Preference userGroups = Session2.getPreference(4L);
			if (userGroups != null) {
				DataList list = userGroups.getList();
				int size = list.size();
				for (int i = 0; i < size; i ++) {
					// Each group code is used as both key and label, and the first one is
					// preselected.
					String code = (String)list.get(i);
					names.add(new ChoiceEntry(code, code));
					if (i == 0) {
						firstCode = code;
					}
				}
			}
		}
		else if (recipientType.equals(STAFF_MEMBER)) {
			DataList staffOptions = StaffRole.getStaffOptions();
			names.addAll(staffOptions);
			// The first staff option is preselected; an empty list leaves no default.
			ChoiceEntry first = (ChoiceEntry)staffOptions.getFirst();
			if (first != null) {
				firstCode = (String)first.getKey();
			}
		}
		else if (recipientType.equals(TEAM)) {
			DataList teams = Team.toSummaries(Team.getAllTeams(), true);
			// Appends the team the task is currently with, when getTeamOfTask finds one, before
			// the first entry is chosen as default.
			teams.addIfNotNull(Team.toSummary(getTeamOfTask(task)));
			names.addAll(teams);
			ChoiceEntry first = (ChoiceEntry)teams.getFirst();
			if (first != null) {
				firstCode = (String)first.getKey();
			}
		}
		else if (recipientType.equals(SENDER)) {
			TaskUpdate firstUpdate = task.getFirstUpdate();
			String staffCreated = firstUpdate.getCreatorName(task);
			String odsId = firstUpdate.getSenderOrg();
			String currentUnitCode = Session2.getCurrentOrgId();
			// The sender's organisation is named only when the first update was sent from the
			// current organisation, that is when its sender org equals "ODS_ORG_" plus the current
			// org id.
			if (odsId.equals("ODS_ORG_" + currentUnitCode)) {
				names.add(new ChoiceEntry(SENDER_RECIPIENT, "Send to " + staffCreated + " at " + orgShortName));
			} else {
				names.add(new ChoiceEntry(SENDER_RECIPIENT, "Send to " + staffCreated));
			}
			firstCode = SENDER_RECIPIENT; 
		}
		else if (recipientType.equals(ME)) {
			names.add(new ChoiceEntry(ME_RECIPIENT, "Send to yourself at " + orgShortName));
			firstCode = ME_RECIPIENT;		
		}
		else {
			DiagnosticLog.logErrorMessage("Unknown task recipient " + recipientType);
		}
		return new ValuePair(names, firstCode);
	}

	public static DataList getGroupOptionsWithoutAny() {
		return Task.getGroupOptions(false);
	}
	
	public static DataList getGroupOptions(boolean includeAnyOption) {
		// A null team id list gives an empty list, without the "Any" entry even when one was asked
		// for.
		DataList groups = Session2.getSessionStore().getTeamIds();
		if (groups == null) {
			return new DataList();
		}
		DataList dataList = ChoiceEntry.fromStrings(groups);
		if (includeAnyOption)
		{
			dataList.add(0, ChoiceEntry.create(Task.ANY_GROUP, Task.ANY_GROUP));
		}
		return dataList;
	}

	public static DataList getCategoryOptions() {
		return getCategoryOptions(false);
	}
	
	public static DataList getCategoryOptions(boolean includeAnyOption) {
		DataList internalTasks = Session2.getCurrentUser().getPreferenceList("InternalTaskCategories");
		// Duplicate categories from the preference are collapsed. MISCELLANEOUS is appended when
		// its translation is missing from the list, and the "Any" entry goes first.
		DataList types = ChoiceEntry.fromStrings(TaskListCodec.toUniqueItems(internalTasks));
		if (!ChoiceEntry.hasEntry(types, (Object) TranslationCalls.translate(MISCELLANEOUS))) {
			types.add(ChoiceEntry.create(MISCELLANEOUS, MISCELLANEOUS));
		}
		if (includeAnyOption) {
			types.add(0,ChoiceEntry.createFormatted(Task.ANY_TYPE, Task.ANY_TYPE, "Task filter - any type of task"));
		}
		return types;
	}

	public static DataList getStatusOptions() {
		return getStatusOptions(false);
	}
	
	public static DataList getStatusOptions(boolean includeAnyOption) {
		return queryStatuses(includeAnyOption, true, true);
	}

	public static DataList queryStatuses(boolean anyStatus, boolean includeCompleted, boolean includeDeleted) {
		// Built in this order: optional "Any", then "Not Started" and "Started", then the user's
		// statuses (skipping blank ones and NOSTATUS in any case), then Completed and Deleted when
		// asked for. Keys are raw statuses and the built-in values are localised.
		DataList statusOptions = new DataList();
		if (anyStatus) {
			statusOptions.add(new ChoiceEntry(ANY_STATUS, TranslationCalls.translateWithContext(ANY_STATUS, "Task status filter - include all statuses")));
		}
		statusOptions.add(new ChoiceEntry("Not Started", TaskListCodec.localizeStatus("Not Started")));
		statusOptions.add(new ChoiceEntry("Started", TaskListCodec.localizeStatus("Started")));
		DataList preference = Session2.getCurrentUser().getPreferenceList("TaskStatuses");
		int size = preference.size();
		for (int i = 0; i < size; i++) {
			String usersStatus = (String)preference.get(i);
			if (StringUtils.isBlank(usersStatus) || usersStatus.equalsIgnoreCase("NOSTATUS")) continue;
			statusOptions.add(new ChoiceEntry(usersStatus, usersStatus));
		}		
		if (includeCompleted) {
			statusOptions.add(new ChoiceEntry("Completed", TaskListCodec.localizeStatus("Completed")));
		}
		if (includeDeleted) {
			statusOptions.add(new ChoiceEntry("Deleted", TaskListCodec.localizeStatus("Deleted")));				
		}	
		return statusOptions;
	}

	public static String resolveStatusFilter(String status) {
		// Maps a raw status key to its display value, and returns the input unchanged when there
		// is no entry or the value is blank.
		String value = ChoiceEntry.lookupValue(status, getStatusOptions());
		if (!StringUtils.isBlank(value)) return value;
		return status;
	}
	
	public static int countUnread() {
		// show only tasks assigned to self
		int unseen = 0;
		DataList all = EntityCache.listActiveTasks();
		int size = all.size();
		for (int i = 0; i < size; i++) {
			Task task = (Task) all.get(i);
			// Counts active tasks assigned to the current staff member that are neither deleted
			// nor finished, whether or not they have been seen.
			if (task.isAssignedToCurrentStaff() && !task.isDeleted() && !task.isFinished()) {
				unseen++;
			}
		}
		return unseen;
	}

	@Override
	public boolean getShouldBeDisplayed() {
		return true;
	}

	public static void refreshTasks() {
		// Without network access only an info message is shown. Otherwise a download job is put at
		// the front of the queue.
		if (!ApiRequests.canSendMessages()) {
			Messages.showInfo("You cannot refresh the screen because there is no network connection available.");
		}
		else {
			JobQueue.getInstance().enqueueFront(new TaskDownloadJob());
		}
	}

	@Override
	public boolean isSelectable() {
		// Code 309 is always selectable, and code 308 only when its patient action is 4.
		// getTemplateCode is parsed separately for each check.
		if (getTemplateCode() == 309L){
			return true;
		} else if (getTemplateCode() == 308L){
			return getPatientAction() == 4;
		}
		return false;
	}
	
	public boolean isPatientNotificationOnly() {
		return (getTemplateCode() == 308L);
	}

	@Override
	public void refresh() {
		// Adds a "Deleted" update addressed to the sender with the deleted flag set;
		// addSystemUpdate saves the task.
		addSystemUpdate("Deleted", TranslationCalls.translate("Deleted"), true, false, true);
	}

	/**
	 * Mark the task as seen, unless it is finished or deleted.
	 */
	@Override
	public void markAsRead() {
		// Finished or deleted tasks are left alone. Otherwise a "Seen" update addressed to the
		// current user is added and saved, after which isReadOnly returns true.
		if (isActive() == false) {
			return;
		}
		addSystemUpdate("Seen", TranslationCalls.translate("Seen"), false, false, false);
	}

	/**
	 * Mark the task complete - add a completed update for the sender
	 */
	public void markCompleted() {
		// Adds a "Completed" update to the sender with the complete flag set, which also sets
		// finished, and saves.
		addSystemUpdate("Completed", TranslationCalls.translate("Completed"), false, true, true);
	}
	
	/**
	 * Adds a status update addressed to the sender or to the current user
	 * @param updateLocation
	 * @param notes
	 */
	public void addSystemUpdate(String updateLocation, String notes, boolean isDeleted, boolean isComplete, boolean senderUpdate) {
		String subject = MISCELLANEOUS;
		// System updates use the maximum date as deadline and go to the current user, or to the
		// sender when senderUpdate is set.
		FuzzyDate deadline = FuzzyDate.maxValue();
		String newDeadlineRecipientDeclaration = ME;
		String newDeadlineRecipientSkillCode = ME_RECIPIENT;
		if (senderUpdate) {
			newDeadlineRecipientDeclaration = SENDER;
			newDeadlineRecipientSkillCode = SENDER_RECIPIENT;
		}
		// Returns null for SENDER, so applyRecipient falls back to the current organisation
		// without logging an error, and returns the current user's organisation for ME.
		Organisation deadlineRecipientOrg = getRecipientOrganisation(newDeadlineRecipientDeclaration, newDeadlineRecipientSkillCode);
		boolean bigTaskUpdate = false;
		boolean changingDeadline = false;
		
		Patient patientContext = getPatient();
		// The update is not treated as a new task update, so the subject and dates are left alone.
		// The patient context is the currently held patient, which may be null, and the task is
		// saved straight after.
		addUpdate(subject, notes, isComplete, isDeleted, updateLocation, false, newDeadlineRecipientDeclaration, newDeadlineRecipientSkillCode, deadline, bigTaskUpdate, changingDeadline, patientContext, new DataList(), deadlineRecipientOrg);
		SaveEntityJob.saveEntity(this);
	}

	/**
	 * Returns true if this task has been marked as seen.
	 */
	@Override
	public boolean isReadOnly() {
		// True once any "Seen" update exists, so a task stays read even after later updates;
		// hasUnreadUpdates uses the stored read counts instead.
		return (findUpdate("Seen") != null);		
	}

	/**
	 * Tasks are active as long as they are not finished or deleted
	 * @return
	 */
	public boolean isActive() {
		return isDeleted() == false && isFinished() == false;
	}
	
	// Patient notification
	@Override
	public String getTemplateUniqueId() {
		// Non-selectable tasks have no template. Code 308 uses its "params" attribute, and the
		// remaining selectable code reads the TemplateUniqueId attribute of the extra details.
		if (!isSelectable()) {
			return null;
		}
		if (getTemplateCode() == 308L) {
			return getPatientParams();
		}
		return getExtraDetails().getAttribute("TemplateUniqueId");
	}
	
	public boolean hasTemplate(String templateId) {
		// Only selectable tasks can match, and the comparison is exact.
		if (!isSelectable()) {
			return false;
		}
		return getTemplateUniqueId().equals(templateId);
	}

	public static DataList findByTemplate(String templateUniqueId) {
		DataList y = new DataList();
		DataList y1 = EntityCache.listSortedTasks();
		// Scans every sorted task in the cache, finished ones included.
		for (int i = 0; i < y1.size(); i++) {
			Task task = (Task)y1.get(i);
			if (task.hasTemplate(templateUniqueId)) {
				y.add(task);
			}
		}
		return y;
	}
	
	public static void completeByTemplate(String templateUniqueId) {
		DataList y = findByTemplate(templateUniqueId);
		for (int i = 0; i < y.size(); i++) {
			Task task = (Task)y.get(i);
			// Each markCompleted saves its task on its own.
			task.markCompleted();
		}
	}

	public String getEscalationLink() {
		// Only code-317 tasks with extra details carry an escalation link; the attribute name is
		// the same one setEscalationLink writes.
		if (getTemplateCode() != 317L) {
			return null;
		}
		if (extraDetails == null) {
			return null;
		}
		return extraDetails.getAttribute("TaskLinkedEscaltion");
	}

	/** The escalation link when it is the given one, else null. */
	public String getEscalationLink(String escalationLinkId) {
		String link = getEscalationLink();
		// Returns the link only when it equals the given id; otherwise null.
		return link != null && link.equals(escalationLinkId) ? link : null;
	}

	public Escalation getLinkedEscalation() {
		String uniqueId = getEscalationLink();
		// Looks up entity type 75 by the link only when the link is set.
		if (!UniqueEntity.isUniqueIdUnset(uniqueId)) {
			return (Escalation)EntityDatabase.getInstance().findEntity(75, uniqueId);
		}
		return null;
	}

	private void setEscalationLink(String uniqueId) {
		// Only remapIds calls this, after getEscalationLink returned a non-empty id, which already
		// means extraDetails is present.
		extraDetails.setAttribute("TaskLinkedEscaltion", uniqueId);
	}
	
	public String getLinkedScoringGroup() {
		// As with the escalation link, only code 317 with extra details is read.
		if (getTemplateCode() == 317L && extraDetails != null) {
			return extraDetails.getAttribute("TaskLinkedScoringGroup");
		}
		return null;
	}

	public Score getScoringGroupResult() {
		if (getTemplateCode() == 317L && extraDetails != null) {
			XmlTag detailsXml = extraDetails.getChildTag("TaskScoringGroupResult");
			if (detailsXml == null) {
				return null;
			}
			LocalizedTextValue item = new LocalizedTextValue();
			// The child tag is parsed into a LocalizedTextValue and returned as the Score.
			item.fromData(detailsXml);
			return item;
		}
		return null;
	}

	@Override
	public String getSubtitle() {
		long templateCode = getTemplateCode();
		String subTitle = "";
		// Selectable tasks say they launch a survey, or an online consultation when the latest
		// template version allows it. Code 308 picks its text by patient action, actions 10 and 11
		// being checked separately. Codes 317 and 334 return at once, and any other code gives an
		// empty subtitle.
		if (isSelectable()) {
			subTitle = TranslationCalls.translate("Tap to launch survey");
			Template template = Template.findLatestVersion(getTemplateUniqueId());
			if (template != null && template.canSubmitOnlineConsultation()) {
				subTitle = TranslationCalls.translate("Tap to start Online Consultation");
			}
		} else if (templateCode == 308L) {
			if (getPatientAction() == 5) {
				subTitle = TranslationCalls.translate("Tap to launch URL");
			} else if (getPatientAction() == 6) {
				subTitle = TranslationCalls.translate("Link Account");				
			}
			if (getPatientAction() == 10 || getPatientAction() == 11) {
				subTitle = TranslationCalls.translate("Tap to view goal");
			}
		} else if (templateCode == 317L) {
			return TranslationCalls.translate("View Escalation");
		} else if (templateCode == 334L){
			return TranslationCalls.translate("View Request");
		}
		return subTitle;
	}

	// Searchable interface
	public boolean matchesSearch(String name) {
		String patientName = getPatientName();
		String notes = getAllUpdateText();
		// Joins the patient name and every note with a space and matches case-insensitively, so a
		// term can span the name and the notes. getPatientName may queue a name-cache job while
		// doing this.
		return StringUtils.containsIgnoreCase(patientName + " " + notes, name);
	}

	/**
	 * Get all of the notes for all the updates
	 */
	public String getAllUpdateText() {
		DataList ups = getUpdates();
		StringBuilder s = new StringBuilder();
		int size = ups.size();
		for (int i = 0; i < size; i++) {
			// Each note is preceded by a space, so the result starts with one when there are
			// updates.
			String update = ((TaskUpdate)ups.get(i)).getNotes();
			s.append(" ");
			s.append(update);
		}
		return s.toString();
	}

	@Override
	public DataList getSearchTerms() {
		return DataList.of(new String[] { getPatientName(), getAllUpdateText() });
	}

	public static int countOutstanding() {
		DataList allTasks = getAllVisibleTasks();
		// Counts unread items among the visible tasks and user notifications.
		return countUnseen(allTasks);
	}

	public static int countUnseen(DataList allTasks) {
		int unseen = 0;
		for (int i = 0; i < allTasks.size(); i ++) {
			DatedItem3 item = (DatedItem3)allTasks.get(i);
			if (!item.isReadOnly()) {
				unseen ++;
			}
		}
		// Returns -1 rather than 0 when nothing is unseen; for example, three read items give -1
		// and two unread give 2.
		if (unseen > 0) {
			return unseen;
		}
		else {
			return -1;
		}
	}
	
	public DataList getUniqueIdList() {
		DataList y = new DataList();
		y.add(getUniqueId());
		return y;		
	}
	
	public static void markSeenById(String uniqueId) {
		// Does nothing unless database 2 is open, and only active cached tasks are searched.
		if (!EntityDatabase.getInstance().isOpenDatabaseId(2)) {
			return;
		}
		Task task = (Task)UniqueEntity.findByUniqueId(uniqueId, EntityCache.listActiveTasks());
		if (task != null) {
			task.markAsRead();
		}
	}

	public static void refreshSeen() {
		markSeenList(EntityCache.listSortedTasks());
	}
	
	public static void markSeenList(DataList y) {
		for (int i = 0; i < y.size(); i++) {
			Task task = (Task)y.get(i);
			// Dispatches notification 1 with each task's id list. The tasks themselves are not
			// changed here.
			NotificationDispatcher.showNotificationWithParams(1, task.getUniqueIdList());
		}
	}

	public String getLatestSender() {
		DataList data = new DataList(getUpdates());
		// get history from the other person
		StaffRole staff = Session2.getStaffMember();
		String selfId = staff.getUniqueIdValue();
		// Walks from the newest update back and returns the first creator id that is not blank and
		// differs from the current staff id, ignoring case; an empty string when none is found.
		for (int i = data.size() - 1; i >= 0; i--) {
			TaskUpdate o = (TaskUpdate)data.get(i);
			String staffCreatedId = o.getStaffCreatedId();
			if (!StringUtils.isBlank(staffCreatedId) && !staffCreatedId.equalsIgnoreCase(selfId)) {
				return staffCreatedId;
			}
		}
		return "";
	}

	public static DataList getOpenTasks() {
		boolean anyStatus = false;
		boolean includeCompleted = false;
		boolean includeDeleted = false;
		// Returns status choices without the "Any" entry, Completed or Deleted, not a list of
		// tasks.
		return queryStatuses(anyStatus, includeCompleted, includeDeleted);
	}

	/**
	 * Adds a text update that keeps the current status, deadline and recipient, and saves it
	 */
	public boolean addTextUpdate(String text) {
		// Carries over the current deadline, status and recipient fields from the latest update,
		// so only the text changes. The update goes through saveUpdate without a patient.
		FuzzyDate deadline = getLatestDeadline();
		boolean hasDeadline = FuzzyDate.isSet(deadline);
		TaskUpdate latestUpdate = getLatestUpdate();
		String status = latestUpdate.getTaskStatus();
		LabelSource recipientSource = latestUpdate.getRecipient();
		String recipientType = RecipientFields.getRecipientType(recipientSource);
		String group = RecipientFields.getGroup(recipientSource);
		String team = RecipientFields.getTeam(recipientSource);
		String staffId = RecipientFields.getStaffId(recipientSource);
		Organisation recipientOrg = RecipientFields.getOrganisation(recipientSource);
		return saveUpdate(this, hasDeadline, deadline, null, status, text, new DataList(), recipientType, group, team, staffId, recipientOrg, null, null);
	}

	public static boolean saveUpdate(Task task, boolean hasDeadline, FuzzyDate deadline, Patient patient, String status, String text,
			DataList attachments, String recipientType, String group, String team, String staffId, Organisation recipientOrg,
			Boolean addClinicalNote, Boolean addExternalClinicalNote) {
		// Validation failures have already shown their message, so this just returns false.
		if (!validateUpdate(task, text, staffId, group, team, status, hasDeadline, deadline, attachments)) {
			return false;
		}
		FuzzyDate newDeadline = null;
		if (hasDeadline) {
			newDeadline = FuzzyDate.copyOf(deadline);
		}
		// The task counts as deleted only when the status is exactly "Deleted".
		boolean isDeleted = status.equals("Deleted");
		// The patient is marked as out of date only when online.
		if (patient != null && !Session2.isOfflineMode()) {
			patient.setUpToDate(false);
		}
		// A task still in insert mode has this update treated as its first, which sets dtSent, the
		// patient link and the description key.
		boolean insertMode = task.getInsertMode();
		task.addUpdate("", text, false, isDeleted, status, false, recipientType,
				resolveRecipientCode(recipientType, group, staffId, recipientOrg, team), newDeadline, insertMode, false,
				patient, attachments, recipientOrg, addClinicalNote, addExternalClinicalNote);
		if (task.isFinished()) {
			task.setArchived(true);
		}
		// A failed immediate save shows an error and returns false; the update stays in the task's
		// list either way.
		if (!SaveEntityJob.saveNow(task, true)) {
			Messages.showError("There was a problem saving the task update.");
			return false;
		}
		return true;
	}

	// the recipient code to store for the given recipient type
	private static String resolveRecipientCode(String recipientType, String group, String staffId, Organisation recipientOrg, String team) {
		// With user groups disabled, a group becomes UNASSIGNED, matching applyRecipient. After
		// that, a group gives the group code, unassigned with an organisation gives its getOdsId,
		// a team gives the team code and every other case gives the staff id. For example, TEAM
		// with team "42" gives "42", which applyRecipient turns into "Team_42".
		if (recipientType.equals(USER_GROUP) && Session2.isFlagSet("DisableUserGroups")) {
			UserGroupRecipient.warnIfGroupsDisabled("User group");
			recipientType = UNASSIGNED;
		}
		String code;
		if (recipientType.equals(USER_GROUP)) {
			code = group;
		} else if (recipientType.equals(UNASSIGNED) && recipientOrg != null) {
			code = recipientOrg.getOdsId();
		} else if (recipientType.equals(TEAM)) {
			code = team;
		} else {
			code = staffId;
		}
		return code;
	}

	public static boolean validateUpdate(Task task, String text, String staffId, String group, String status, boolean hasDeadline, FuzzyDate deadline, DataList attachments) {
		// Passes an empty team, so the team counts as unchanged only when the latest update's team
		// is empty.
		return validateUpdate(task, text, staffId, group, "", status, hasDeadline, deadline, attachments);
	}

	public static boolean validateUpdate(Task task, String text, String staffId, String group, String team, String status, boolean hasDeadline, FuzzyDate deadline, DataList attachments) {
		// With no updates the current values stay null, and equalsIgnoreCase(null) is false, so a
		// task with no updates never fails the no-change check.
		TaskUpdate latestUpdate = task.getLatestUpdate();
		String currentStaffId = null;
		String currentGroup = null;
		String currentTeam = null;
		String currentStatus = null;
		if (latestUpdate != null) {
			currentStaffId = latestUpdate.getStaffAssignedId();
			currentGroup = latestUpdate.getGroupAssigned();
			currentTeam = latestUpdate.getRecipientTeam();
			currentStatus = latestUpdate.getTaskStatus();
		}
		// An update is rejected when nothing changes: no attachments, blank text, and the same
		// staff, group, team, status (all ignoring case) and deadline.
		if (DataList.isNullOrEmpty(attachments) && StringUtils.isBlank(text) && staffId.equalsIgnoreCase(currentStaffId) && group.equalsIgnoreCase(currentGroup)
				&& team.equalsIgnoreCase(currentTeam) && status.equalsIgnoreCase(currentStatus) && isDeadlineUnchanged(task, hasDeadline, deadline)) {
			Messages.showWarning("You must enter some text or modify the task before you can save an update.");
			return false;
		}
		// The encoded length must stay below 4000, so 3999 is the longest accepted.
		if (StringUtils.encodedLength(text, Session2.getEncoding()) >= 4000) {
			Messages.showAlert(TranslationCalls.translateWithArg("You may not enter an update longer than {0} characters", 4000));
			return false;
		}
		// Being offline outside offline mode only warns; the update is still accepted and saved
		// later.
		if (!Session2.getNetworkState().isOnline() && !Session2.isOfflineMode()) {
			Messages.showWarning("This task update will be saved when you next go online.");
		}
		// Only code 16, 332 and 333 tasks may be completed, and only code 16 tasks deleted,
		// through this path.
		if (!task.canBeCompletedLive() && status.equals("Completed")) {
			Messages.showWarning("This task type must be actioned through a Live SystmOne client to be marked as completed.");
			return false;
		}
		if (!task.canBeDeletedLive() && status.equals("Deleted")) {
			Messages.showWarning("This task type must be completed or deleted through a SystmOne client");
			return false;
		}
		return true;
	}

	private boolean canBeCompletedLive() {
		long templateCode = getTemplateCode();
		return isConversationType() || (templateCode == 332L) || (templateCode == 333L);
	}
	
	private boolean canBeDeletedLive() {
		return isConversationType();
	}

	private static boolean isDeadlineUnchanged(Task task, boolean deadlineChanged, FuzzyDate newDate) {
		// With a deadline given, it counts as unchanged only when the existing deadline is set and
		// neither date is after the other. Without one, it counts as unchanged only when there was
		// no deadline before. For example, no old deadline and no new one counts as unchanged.
		FuzzyDate date = task.getLatestUpdate().getDeadline();
		if (deadlineChanged) {
			return date != null && !newDate.isAfter(date) && !date.isAfter(newDate);
		}
		return date == null;
	}

	public String getOriginalTextFor(Task task) {
		// Reads the "Original Notification" update of the given task without a null check.
		TaskUpdate original = task.findUpdate("Original Notification");
		return original.getSenderName(task);
	}

	@Override
	public void remapIds(HashMap deletedMap) {
		// The inherited ids are remapped first, then the escalation link inside the extra details,
		// then each update's own ids.
		super.remapIds(deletedMap);
		String escalationId = getEscalationLink();
		if (StringUtils.isNullOrEmpty(escalationId) == false) {
			String newEscalationId = remapId("Escalation", escalationId, deletedMap);
			setEscalationLink(newEscalationId);
		}		
		for (int i = 0; i < updates.size(); i ++) {
			((TaskUpdate)updates.get(i)).remapIds(deletedMap);
		}
	}

	/**
	 * get list of tasks with the given template code for a patient
	 * @param patientId
	 * @param templateCode
	 * @return
	 */
	public static DataList getTasksFor(String patientId, long templateCode) {
		// special for active patient
		if (patientId.equals(PatientCache.getCurrentPatientId())) {
			// The current patient's own task list is used, filtered only by code. Other patients
			// are found by filtering the cache by code and then by patient id.
			return Task.filterByCode(templateCode, PatientCache.getCurrentPatient().getTasksList());
		}
		// for other patients use existing list and filter by patient
		else {
			DataList tasks = Task.getByCode(templateCode);
			return Task.filterByPatient(tasks, patientId);
		}
	}
	
	public static DataList filterByPatient(DataList tasks, String patientId) {
		DataList result = new DataList();
		for (int i = 0; i < tasks.size(); i++) {
			Task task = (Task)tasks.get(i);
			// Exact patient id match; tasks without a patient have an empty id and match only an
			// empty argument.
			if (patientId.equals(task.getPatientUniqueId())) {
				result.add(task);
			}
		}
		return result;
	}

	public boolean isPatientConversation() {
		// The template code is narrowed to int before the shared-code check.
		return ItemCodes2.isSharedCode((int)getTemplateCode());
	}

	/**
	 * check if task can be viewed by the current user
	 * @return
	 */
	public boolean canBeViewed() {
		if (isPatientConversation()) {
			// Only patient conversations need the right to retrieve patient records; every other
			// task can be viewed.
			return AccessRights.canRetrievePatientRecords();
		}
		return true;
	}

	public static final String getNoConversationsText() {
		return TranslationCalls.translate("No conversations");
	}

	private static int defaultTaskCode() {
		// Offline mode starts conversations as code 332; online ones use code 16.
		if (Session2.isOfflineMode()) {
			return 332;
		}
		return 16;
	}
	
	public static final Task newConversation() {
		return Task.newOfType(defaultTaskCode());
	}

	public LabelSource getConversationRecipient() {
		// Returns null, after logging, when the task is not a shared-code conversation, when there
		// is no active patient or when there is no first update.
		if (!ItemCodes2.isSharedCodeLong(getTemplateCode())) {
			Log.debug("Trying to find the recipient of a patient app conversation that... isn't a patient app conversation?");
			return null;
		}
		Patient currentPatient = PatientCache.getActivePatient();
		if (currentPatient == null) {
			Log.debug("Trying to find the recipient of a patient app conversation, but I don't have a patient available to do this?");
			return null;
		}
		TaskUpdate update = getFirstUpdate();
		if (update == null) {
			Log.debug("Trying to find the recipient of a patient app conversation, but I don't have the first update?");
			return null;
		}
		String organisationId = update.getRecipientOrgId();
		// When the first update went to the current organisation, the sender's organisation is the
		// other side.
		if (organisationId.equals(Session2.getCurrentOrgId())) {
			organisationId = update.getSenderOrgId();
		}
		Organisation organisation = currentPatient.findOrganisation(organisationId);
		// First check if it's a user group
		if (organisation != null && !organisation.isPreferenceEnabled("DisableUserGroups")) {
			String userGroup = update.getGroupAssigned();
			if (!StringUtils.isBlank(userGroup)) {
				return new UserGroupRecipient(organisation, userGroup);
			}
		}
		// Check if it's a team
		String teamId = update.getRecipientTeam();
		if (!StringUtils.isBlank(teamId)) {
			Team team = currentPatient.findTeam(teamId);
			if (team != null) {
				return team;
			}
			// This isn't a real team
			String teamName = update.getTeamName(this);
			if (!StringUtils.isBlank(teamName)) {
				team = new Team();
				team.setUniqueId(teamId);
				team.setTeamName(teamName);
				team.setOrg(organisation);
				return team;
			}
		}
		// It's not a team or a user group so fall back to the staff member
		String staffId = update.getStaffAssignedId();
		// If the update is unassigned or assigned to oneself, the creator is the other side
		// instead.
		if (StringUtils.isBlank(staffId) || staffId.equals(Session2.getStaffUniqueId())) {
			staffId = update.getStaffCreatedId();
		}
		if (!StringUtils.isBlank(staffId)) {
			StaffRole staff = currentPatient.findStaffMember(staffId);
			if (staff == null) {
				// It's not a real staff member
				staff = createStaffRecipient(staffId);
			}
			// When neither a real staff member nor a stored name exists, the null staff result is
			// returned rather than the organisation.
			if (staff != null) {
				staff.setRoleOrganisation(organisation);
			}
			return staff;
		}
		// It's not a team, user group or staff member. Fall back to the organisation
		return organisation;
	}

	/**
	 * When the task was completed: the date of its latest update when that completed it, otherwise
	 * the minimum date.
	 */
	public FuzzyDate getCompletionDate() {
		// Returns the latest update's date only when that update's status is "Completed".
		if (!isCompleted()) {
			return FuzzyDate.minValue();
		}
		return getLatestUpdate().getDate();
	}

	public boolean isCompleted() {
		TaskUpdate update = getLatestUpdate();
		if (update == null) {
			return false;
		}
		// The status check is exact, so a custom status spelled differently does not count.
		return update.getTaskStatus().equals("Completed");
	}

	public StaffRole createStaffRecipient(String staffId) {
		// Reads the name saved by setRecipient under "StaffMemberName_" plus the id. The
		// placeholder has only a surname and no id; null when no name is stored.
		String staffName = formatText("StaffMemberName_" + staffId);
		if (staffName != null) {
			// use the staff name to create a placeholder staff member
			PersonName2 personName2 = new PersonName2();
			personName2.setSurname(staffName);
			StaffRole staff = new StaffRole();
			staff.setPersonName(personName2);
			return staff;
		}
		return null;
	}

	public String getDisplayDate() {
		FuzzyDate date = getLatestDateTime();
		// Shows the time for today's tasks and the day and month otherwise.
		if (date.isToday()) {
			return date.toTimeString();
		} else {
			return date.toDayMonthString();
		}
	}
	
	public boolean isReadOnly2() {
		return false;
	}

	public String getLatestPlainText() {
		if (CollectionChecks.isEmpty((Collection) updates)) {
			Log.debug("Trying to get the latest update's plaintext, but there isn't a latest update.");
			return "";
		}
		// Walks from the newest update and returns the first non-blank note, so updates without
		// text, such as bare status changes, are skipped.
		for (int i = updates.size() - 1; i >= 0; i--) {
			TaskUpdate update = (TaskUpdate)updates.get(i);
			String text = update.getNotes();
			if (!StringUtils.isBlank(text)) {
				return text;
			}
		}
		return "";
	}

	/**
	 * Get a datalist of all visible tasks from task cache - note this includes notifications
	 * @return DataList of tasks
	 */
	public static DataList getAllVisibleTasks() {
		DataList tasks = new DataList();
		DataList allTasks = EntityCache.listSortedTasks();
		for (int i = 0; i < allTasks.size(); i++) {
			Task task = (Task)allTasks.get(i);
			// Only tasks with a moved code are kept, and the user error notifications are merged
			// in before everything is sorted by date.
			if (ItemCodes2.isMovedCode(task.getTemplateCode())) {
				tasks.add(task);				
			}
		}
		tasks.addAll(UserNotification.getUserErrors());
		tasks.sortBy(DatedItem3.DATE_ORDER, true);
		return tasks;
	}

	// START read updates store
	
	private KeyValueMap getReadCountStore() {
		if (readCounts == null) {
			// Loaded once and then shared by every task until resetReadCounts clears it.
			MiscellaneousEntry entry = Session2.getMiscEntry(11L);
			readCounts = KeyValueMap.parseKeyValues(entry.getString());
		}
		return readCounts;
	}

	public int getReadCount() {
		if (getInsertMode()) {
			// Counting every update as read means a task in insert mode never reports unread
			// updates.
			return updates.size(); // a new task has no unread updates
		}
		else {
			// A task with no stored count reads 0, so all its content updates count as unread.
			return getReadCountStore().getInt(getUniqueId(), 0);
		}
	}
	
	public void saveReadCount() {
		if (getInsertMode()) {
			return;
		}
		// Stores the number of updates with content, the same count hasUnreadUpdates compares
		// against. The whole map is written back to misc entry 11 and saved on each call.
		int size = getInsertedUpdates().size();
		KeyValueMap keyValueMap = getReadCountStore();
		keyValueMap.put(getUniqueId(), String.valueOf(size));
		MiscellaneousEntry entry = Session2.getMiscEntry(11L);
		entry.setString(keyValueMap.toKeyValueString());
		Session2.saveMiscEntry(entry);
	}

	// END read updates store
	
	///// Ensure any in-memory copies of objects are kept up to date /////
	
	public void removeFromCache() {
		// Only applies when this task belongs to the active patient; otherwise the patient's
		// cached record is left alone.
		Patient patient = PatientCache.getActivePatient();
		if (patient != null) {
			String currentPatientId = patient.getUniqueId();
			if (getPatientUniqueId().equals(currentPatientId)) {
				// Remove this task from the patient record's linked task set
				ItemSet allLinked = patient.getLinkedTaskSet();
				if (allLinked != null) {
					// Iterates over a copy so that entries can be removed from the set. Matching
					// on either the current or the original unique id removes entries left under
					// an id that has since been remapped.
					DataList all = new DataList(allLinked);
					for (int i = 0; i < all.size(); i++) {
						Task task = (Task)all.get(i);
						String uniqueId = task.getUniqueId();
						if (uniqueId.equals(getOriginalUniqueId()) || uniqueId.equals(getUniqueId())) {
							allLinked.remove(task);
						}
					}
				}
				// Then re-sync the tasks list
				DataList y = patient.getTasksList();
				// Open tasks are added or replaced in the patient's list and finished or deleted
				// ones are removed. The patient is then saved, and the task itself is updated
				// unless it counts as new.
				if (!isFinished() && !isDeleted()) {
					y.addOrReplace(this);
				} else {
					y.remove(this);
				}
				EntityDatabase.getInstance().saveEntity(patient);				
				if (!isNewRecord()) {
					EntityDatabase.getInstance().updateEntity(this);
				}
			}
		}
	}

	public void updateStatus(String updateLocation) {
		// A blank status leaves the start date alone.
		if (StringUtils.isBlank(updateLocation)) {
			return;
		}
	
		// Any status other than "Not Started" sets the start date once, when it is not yet valid,
		// and later statuses keep it. "Not Started" resets it. For example, "Started" on a new
		// task stamps now, and a later "Completed" keeps that start.
		boolean started = updateLocation.equals("Not Started") == false;
		FuzzyDate start = getDtStart();
		if (start == null) {
			start = FuzzyDate.defaultDate();
		}	
		if (started) {
			if (!start.isValid()) {
				setDtStart(FuzzyDate.now());
			}
		} else {
			// always overwrite value - the status may have changed back to not started
			setDtStart(FuzzyDate.defaultDate());
		}
	}

	/**
	 * Get a version of the updates list with only the updates that have content
	 * @return DataList of TaskUpdate objects
	 */
	public DataList getInsertedUpdates() {
		DataList trimmed = new DataList();
		DataList y = getUpdates();
		for (int i = 0; i < y.size(); i++) {
			TaskUpdate update = (TaskUpdate)y.get(i);
			// Only updates with content are kept; read counts are based on this filtered list.
			if (update.hasContent()) {
				trimmed.add(update);
			}
		}
		return trimmed;
	}

	@Override
	public boolean isStorable() {
		return false;
	}

	public int getPatientAction() {
		// Tasks that are not code 308, or that have no extra details, or that lack an "action"
		// attribute all give action 1.
		if (getTemplateCode() != 308L){
			Log.debug("Trying to get the patient notification action on a task which is not a patient notification.");
			return 1; // Default behaviour
		}
		XmlTag extra = getExtraDetails();
		if (extra == null) return 1;
		return extra.getIntAttribute("action", 1);
	}

	private String getPatientParams() {
		// Gives an empty string for tasks that are not code 308, or that have no extra details or
		// no "params" attribute.
		if (getTemplateCode() != 308L){
			Log.debug("Trying to get the patient notification parameters on a task which is not a patient notification.");
			return "";
		}
		XmlTag extra = getExtraDetails();
		if (extra == null) return "";
		return extra.getAttributeOrDefault("params", "");
	}

	public void launchAction() {
		long templateCode = getTemplateCode();
		// Selectable tasks launch the latest template version with the original sender's details
		// and are then marked as read; a template not downloaded yet only shows a message.
		if (isSelectable()) {
			Template template = Template.findLatestVersion(getTemplateUniqueId());
			if (template != null) {
				template.launch(getOriginalSenderOrgId(), getOriginalSenderName());
				markAsRead();
			}
			else{
				Messages.showUnavailable("You cannot launch this survey as it has not yet been downloaded.");
			}
		}
		else if (templateCode == 308L) {
			launchPatientNotification();
		}
		else if (templateCode == 317L) {
			Log.debug("Retrieved Escalation notification. This shouldn't be possible.");
		}
		else if (templateCode == 334L){
			// Code 334 opens the sharing access screen and completes the task.
			ScreenNavigator.show(new SharingAccessScreen());
			markCompleted();
		}
	}

	private void launchPatientNotification() {
		// Action 5 submits the URL in params asynchronously and action 6 opens account linking.
		// Actions 10 and 11 open a goal and then complete the task; any other action does nothing.
		int taskAction = getPatientAction();
		if (taskAction == 5){
			String url = getPatientParams();
			CacheFacade.getStore().submitJobAsync(url, null, true);
		}
		else if (taskAction == 6) {
			ScreenNavigator.show(new LinkAccountScreen());
		}
		else if (taskAction == 10) {
			openGoal(getPatientParams());
			markCompleted();
		}
		else if (taskAction == 11) {
			openGoalById(getPatientParams());
			markCompleted();
		}
	}

	private void openGoal(String goalUid) {
		// Finds the goal method whose unique id equals the params among the background patient's
		// goal methods, then opens the goal it points to. When it is missing, the goals menu is
		// selected and the download error is shown.
		GoalMethod goalMethod = (GoalMethod)DataList.filterEqual((Collection) PatientCache.getBackgroundPatient().getGoalMethods(), (Object) goalUid, UniqueEntity.UNIQUE_ID_MAPPER).getSingleOrNull();
		if (goalMethod == null) {
			MenuItems.goalsItem.select();
			Messages.showUnavailable(GOALS_DOWNLOAD_ERROR);
			return;
		}
		openGoalById(goalMethod.getGoalUid());
	}
	
	private void openGoalById(String goalUid) {
		Object screen = ScreenNavigator.currentScreen();
		// Leaves the screen alone when the same goal is already showing.
		if (screen instanceof GoalScreen && ((GoalScreen)screen).getGoal().getUniqueId().equals(goalUid)) {
			// The screen is already open so don't do anything
			return;
		}
		ImprovementGoal goal = (ImprovementGoal)DataList.filterEqual((Collection) PatientCache.getBackgroundPatient().getImprovementGoals(), (Object) goalUid, UniqueEntity.UNIQUE_ID_MAPPER).getSingleOrNull();
		if (goal == null) {
			MenuItems.goalsItem.select();
			Messages.showUnavailable(GOALS_DOWNLOAD_ERROR);
			return;
		}
		GoalScreen.open(goal);
	}
	
	public static boolean launchIfTask(DatedItem3 item) {
		if (item instanceof Task){
			((Task)item).launchAction();
			return true;
		}
		return false;
	}
	
	public static boolean canOpenTask(String uniqueTaskId, String uniqueUpdateId) {
		// A task is opened from local data when the active patient already has it with the
		// requested update.
		Task task = PatientCache.getActivePatient().findTask(uniqueTaskId);
		if (task != null && task.getUpdateByKey(uniqueUpdateId) != null) {
			return true;
		}
		DownloadTaskRequest downloadTasksRequest = new DownloadTaskRequest(uniqueTaskId);
		if (ServerCallResult.isSuccessful(ApiRequests.sendRequest(downloadTasksRequest))) {
			// After a successful download, the background patient becomes current, receives the
			// downloaded task and is then discarded from the patient cache.
			Patient patient = PatientCache.moveBackgroundToCurrent();			
			Task downloadedTask = downloadTasksRequest.getTask();
			patient.getTasksList().addOrReplace(downloadedTask);
			PatientCache.discardPatient(patient);
			return true;
		}
		return false;
	}

	public static boolean canSaveTask(String uniqueTaskId, String uniqueUpdateId) {
		// Checks the local database, not the active patient's record.
		Task task = (Task) EntityDatabase.getInstance().findEntity(5, uniqueTaskId);
		if (task != null && task.getUpdateByKey(uniqueUpdateId) != null) {
			return true;
		}
		// A dirty task counts as saveable even without the update, because only the local copy
		// holds its latest changes.
		if (task != null && task.getDirty()) {
			// If the task is dirty then it's just saved locally and not available on the server via a message
			return true;
		}
		// Download the task as we don't have it
		DownloadTaskRequest downloadTasksRequest = new DownloadTaskRequest(uniqueTaskId);
		if (!ServerCallResult.isSuccessful(ApiRequests.sendRequest(downloadTasksRequest))) {
			return false;
		}
		Task downloadedTask = downloadTasksRequest.getTask();
		// A downloaded task is saved only when it counts as new, and a failed save returns false.
		if (downloadedTask.isNewRecord() && !EntityDatabase.getInstance().saveEntity(downloadedTask)) {
			return false;
		}
		return true;
	}

	public boolean hasUnreadUpdates() {
		// Needs more content updates than were read, and a latest update made by someone else. For
		// example, four content updates against a read count of three give true if another user
		// wrote the latest one, and false if the current user did.
		if (getInsertedUpdates().size() <= getReadCount()) {
			return false;
		}
		TaskUpdate latestUpdate = getLatestUpdate();
		if (latestUpdate == null) {
			Log.debug("Null last update for task " + getUniqueId());
			return false;
		}
		return !latestUpdate.isCreatedByCurrentStaff();
	}

	public static void resetReadCounts() {
		// The next read parses the stored misc entry again.
		readCounts = null;
	}

	public DataList getLinkedRecords() {
		// Linked records are type-114 entities found by the key "T:" plus this task's unique id.
		String key = "T:" + getUniqueId();
		return EntityDatabase.getInstance().findEntities(114, key);
	}

	public DataList getRecipientEntries() {
		// put the updates first, followed by the tasknotification list
		DataList y = new DataList();
		// Updates come first, then one pair per notification marked false, and a second pair
		// marked true for each group entry. For example, two updates and one group notification
		// give four entries.
		y.addAll(getUpdates());
		DataList linked = getLinkedRecords();
		for (int i = 0; i < linked.size(); i++) {
			TaskNotification taskNotification = (TaskNotification)linked.get(i);
			y.add(new ValuePair(taskNotification, Boolean.valueOf(false)));
			if (taskNotification.isGroupEntry()) {
				y.add(new ValuePair(taskNotification, Boolean.valueOf(true)));
			}
		}
		return y;
	}

	public Organisation getRecipientOrganisation(String recipientType, String recipientCode) {
		Organisation organisation = null;
		// UNASSIGNED and SENDER give null, which makes applyRecipient fall back to the current
		// organisation. Groups and ME use the current user's organisation, a team or staff member
		// gives its own organisation or null when not found, and any other type is logged and
		// gives null.
		if (recipientType.equals(UNASSIGNED)) {
			return null;
		}
		if (recipientType.equals(USER_GROUP)) {
			organisation = Session2.getCurrentUser();
		} else if (recipientType.equals(TEAM)) {
			Team team = Team.getTeamById(recipientCode);
			if (team != null) {
				organisation = team.getOrg();
			}
		} else if (recipientType.equals(STAFF_MEMBER)) {
			StaffRole staff = StaffRole.findByStaffId(recipientCode);
			if (staff != null) {
				organisation = staff.getOrganisation();
			}
		} else {
			if (recipientType.equals(SENDER)) {
				return null;
			}
			if (recipientType.equals(ME)) {
				organisation = Session2.getCurrentUser();
			} else {
				DiagnosticLog.logErrorMessage("Unexpected recipientType " + recipientType + ", recipient " + recipientCode);
			}
		}
		return organisation;
	}

	public SyncJob createJob() {
		return createSyncTask();
	}

	/**
	 * Orders tasks by the date of their latest update.
	 */
	public static final FieldComparator SORTER = new FieldComparator() {
		@Override
		public Comparable getKey(Object o) {
			// Tasks without updates get the minimum date as their key instead of failing the
			// comparison.
			return ((Task) o).getLatestDateTime();
		}
	};

	/**
	 * The same comparator instance as SORTER.
	 */
	public static final FieldComparator PRIMARY_COMPARATOR = SORTER;

	/**
	 * The status of the latest update (same as getLocationName).
	 */
	public String getStatus() {
		return getLocationName();
	}

	public TaskUpdate getLastUpdate() {
		// Same lookup as getLatestUpdate, including its null and logging behaviour.
		return getLatestUpdate();
	}

	public String getPatientId() {
		return getPatientUniqueId();
	}

	/**
	 * The date of the task (same as getLatestDeadline); null when it has none.
	 */
	public FuzzyDate getUpdateDate() {
		return getLatestDeadline();
	}

	public String getDateText() {
		return getLatestDateText();
	}

	public boolean isCompletedOrDeleted() {
		return isFinishedOrDeleted();
	}

	public String getNote() {
		return getLatestText();
	}

	/** The tasks of the list that belong to the patient (same as filterByPatient). */
	public static DataList tasksForPatient(DataList tasks, String patientId) {
		return filterByPatient(tasks, patientId);
	}

	/** The cached tasks of the template code (same as getByCode). */
	public static DataList getTasksOfType(long code) {
		return getByCode(code);
	}

	public static DataList findByType(long code) {
		return getByCode(code);
	}

	/** The patient's tasks of the template code (same as getPatientTasksByCode). */
	public static DataList findByPatientAndCode(Patient patient, long code) {
		return getPatientTasksByCode(patient, code);
	}

	public static DataList getForPatient(Patient patient, long code) {
		return getPatientTasksByCode(patient, code);
	}

	/** Newest first when sorted in reverse: tasks by the date of their latest update. */
	public static final FieldComparator DEFAULT_ORDER = SORTER;

	/** A new task with a fresh unique id and no type yet (see setTypeId). */
	public static Task create() {
		Task task = new Task();
		task.assignNewUniqueId();
		return task;
	}

	/** Sets the task type, which is kept in the description key (see initForType). */
	public void setTypeId(byte typeId) {
		// The byte parameter limits the type to -128 to 127 before it is widened for initForType;
		// for example, 16 stores "TaskDesc_16".
		initForType(typeId);
	}

	/** Adds the first update of a new task; same as addUpdate. */
	public void initialise(String subject, String updateText, boolean isComplete, boolean isDeleted, String updateLocation,
			boolean notifyOnSave, String newDeadlineRecipientDeclaration, String newDeadlineRecipientSkillCode,
			FuzzyDate newDeadlineDate, boolean isNewTaskUpdate, boolean isNewDeadline, Patient patient, DataList attachments,
			Organisation deadlineRecipientOrg) {
		// Passes null for both clinical-note flags, as the shorter addUpdate overload does.
		addUpdate(subject, updateText, isComplete, isDeleted, updateLocation, notifyOnSave, newDeadlineRecipientDeclaration,
				newDeadlineRecipientSkillCode, newDeadlineDate, isNewTaskUpdate, isNewDeadline, patient, attachments, deadlineRecipientOrg);
	}

	/** Validates, applies and saves an update; same as saveUpdate. */
	public static boolean submit(Task task, boolean hasDeadline, FuzzyDate deadline, Patient patient, String status, String text,
			DataList attachments, String recipientType, String group, String team, String staffId, Organisation recipientOrg,
			Boolean addClinicalNote, Boolean addExternalClinicalNote) {
		return saveUpdate(task, hasDeadline, deadline, patient, status, text, attachments, recipientType, group, team, staffId,
				recipientOrg, addClinicalNote, addExternalClinicalNote);
	}

	/** As saveUpdate, but the staff id comes before the team. */
	public static boolean sendTask(Task task, boolean hasDeadline, FuzzyDate deadline, Patient patient, String status, String text,
			DataList attachments, String recipientType, String group, String staffId, String team, Organisation recipientOrg,
			Boolean addClinicalNote, Boolean addExternalClinicalNote) {
		return saveUpdate(task, hasDeadline, deadline, patient, status, text, attachments, recipientType, group, team, staffId,
				recipientOrg, addClinicalNote, addExternalClinicalNote);
	}

	/** Attributes of a task may only be changed while it is neither finished nor deleted. */
	public boolean isChangeRequired(String attributeName) {
		// The attribute name is ignored; only the finished and deleted flags decide.
		return !isFinishedOrDeleted();
	}

	/** True when the task was sent to this organisation (its latest recipient is the current org). */
	public boolean isReceived() {
		return isDeadlineOwnedByMe();
	}

	public boolean isIncoming() {
		return isReceived();
	}

	public String getSenderName() {
		// Both sender aliases read the first update, not the latest one.
		return getOriginalSenderName();
	}

	public String getRequesterName() {
		return getOriginalSenderName();
	}

	public String getRecipientName() {
		// Reads the first update's recipient; getRecipientPair describes the latest update
		// instead.
		return getOriginalRecipientName();
	}

	/** Recipient key and type of the latest update, as getRecipientPair. */
	public String[] getRecipientParts(boolean isMobileWorking) {
		return getRecipientPair(isMobileWorking);
	}

	public String[] getRecipientNames(boolean isMobileWorking) {
		// Returns the same {key, type} pair as getRecipientPair, not display names.
		return getRecipientPair(isMobileWorking);
	}

	public static Team getOwningTeam(Task task) {
		return getTeamOfTask(task);
	}

	public static ValuePair buildRecipientOptions(String recipientType, Patient patient, Task task, boolean includeCareEpisodes) {
		return buildRecipientChoices(recipientType, patient, task, includeCareEpisodes);
	}

	/** The patient's tasks of the given template code. */
	public static DataList markAllSeenByPatient(Patient patient, long code) {
		return getPatientTasksByCode(patient, code);
	}

	public String getTitle() {
		return getDescriptionText();
	}

	public String getSubject() {
		return getDescriptionText();
	}

	public FuzzyDate getModified() {
		return getDtModified();
	}

	public DataList getUpdateList() {
		return getUpdates();
	}

	/** A copy of the updates, safe to sort. */
	public DataList getTimelineItems() {
		// copyUpdates gives the updates newest first in a new list.
		return copyUpdates();
	}

	public String getLastUpdatedText() {
		return getLatestDateText();
	}

	public String getSentDate() {
		return getLatestDateText();
	}

	/** The day of the latest update, used to group tasks in lists. */
	public FuzzyDate getGroupDate() {
		// toDateOnly drops the time, so all tasks updated on the same day share a group.
		return getLatestDateTime().toDateOnly();
	}

	/** A conversation is archived once it is finished. */
	public boolean isArchived() {
		// Also true when the latest status is "Completed" even though the finished flag is false.
		return isCompleted() || isFinished();
	}

	public void setArchived(boolean archived) {
		// Only the finished flag is set; no update is added.
		setFinished(archived);
	}

	public void setCompletedFlag(boolean completed) {
		setFinished(completed);
	}

	public boolean isOwnedByCurrentUser() {
		return isAssignedToCurrentStaff();
	}

	/** Makes the task about the given patient: type code, patient id and patient. */
	public void setTargetType(int type) {
		// Only the description key is set here, through initForType; setTargetId and
		// setTargetPatient set the patient id and the patient.
		initForType(type);
	}

	public void setTargetId(String patientUniqueId) {
		setPatientUniqueId(patientUniqueId);
	}

	public void setTargetPatient(Patient patient) {
		setPatient(patient);
	}

	/** The other side of the conversation (staff member, team, user group or organisation), or null. */
	public Professional getProfessional() {
		// Wraps the result of getConversationRecipient, which is null for tasks that are not
		// shared-code conversations.
		return Professional.of(getConversationRecipient());
	}

	public StaffRole getStaffById(String staffId) {
		// Builds a placeholder from the stored staff name rather than looking up a real staff
		// member, and returns null when no name is stored.
		return createStaffRecipient(staffId);
	}

	public static DataList getSubjectList() {
		return getCategoryOptions();
	}

	public static DataList queryTypes(boolean includeAnyOption) {
		return getCategoryOptions(includeAnyOption);
	}

	public static DataList getUserGroupChoices() {
		return getGroupOptionsWithoutAny();
	}

	public static DataList getTasksByFilter(String mode) {
		return queryTasks(mode);
	}
}
