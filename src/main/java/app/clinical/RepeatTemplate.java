/*
 * Holds one repeat-medication template of a patient: it writes its fields to an XML tag and reads
 * them back, builds HTML or plain-text summaries, and gives the reasons that block or warn about
 * issuing or requesting it. Summaries are built by chaining the append helpers, which read issue
 * history from the patient's medications, tasks and change requests through findLatestIssue,
 * findIssue and findRequestEvent. When this template has no issue of its own, findIssue moves on
 * to the linked template chosen by findNextTemplate. That link is cached in nextTemplate once
 * nextSearched is set, and nothing shown resets it, so it stays fixed for the life of the object.
 * createIssue builds a new MedicationRecord from the template's dose, quantity, supply units and
 * script notes.
 */
package app.clinical;

import java.util.Collection;
import java.util.HashMap;

public class RepeatTemplate extends AbstractMedicationItem implements SummaryProvider
{
	/**
	 * Tag name returned by getTagName for this entity's XML element.
	 */
	public static final String TAG_NAME = "DrugTemplate";
	/**
	 * Attribute names under which writeReasonCannotRequest stores each field and
	 * readReasonCannotRequest reads it back; a key changed here must be changed for both
	 * directions.
	 */
	private static String REF_REMAIN_KEY = "RefRemain";
	private static String REVIEW_DATE_KEY = "DReview";
	private static String INIT_BY_PAT_KEY = "InitByPat";
	private static String REG_KEY = "Reg";
	private static String MAX_ISSUES_KEY = "MaxIssues";
	private static String RE_AUTH_KEY = "ReAuth";
	private static String DRUG_DESC_ID_KEY = "DrDescId";
	private static String DOSE_KEY = "Dose";
	private static String QUAN_KEY = "Quan";
	private static String END_KEY = "DEnd";
	private static String DO_END_KEY = "DOEnd";
	private static String SCR_NOTES_KEY = "ScrNotes";
	private static String ENDED_DESC_KEY = "EndedDesc";
	private static String START_KEY = "DStart";
	private static String TYPE_KEY = "Type";
	private static String SUP_UNITS_KEY = "SupUnits";
	private static String DOSE_UNITS_KEY = "DoseUnits";
	private static String STRENGTH_KEY = "Strength";
	private static String INSTALL_QUAN_KEY = "InstallQuan";
	private static String ACTION_GROUP_DESC_KEY = "ActionGroupDesc";
	private static String LENGTH_PER_ISSUE_KEY = "LengthPerIssue";

	/**
	 * Remaining issues checked by checkIssueBlock; the default Long.MAX_VALUE passes the "fewer
	 * than 1" test, and it is also the value read back when the attribute is missing.
	 */
	private long refRemain = Long.MAX_VALUE;
	private FuzzyDate reviewDate = null;
	private boolean initByPatient = true;
	private boolean registered = false;
	/**
	 * -1 means no maximum is shown: the issue count then prints as "Issues: 3" rather than
	 * "Issues: 3/6".
	 */
	private long maxIssues = -1;
	private String drugDescId = "";
	private String dose = "";
	private String quantity = "";
	private String scriptNotes = "";
	private FuzzyDate endDate = null;
	private FuzzyDate dispenseEnd = null;
	private String endedDesc = "";
	private FuzzyDate startDate = null;
	private long type = 0;
	private String installQuantity = "";
	private String supplyUnits = null;
	private String doseUnits = null;
	private String strength = null;
	private String actionGroupDesc = null;
	/**
	 * Code list written as CTV3 child tags; it stays null until it is loaded or set, and
	 * saveCtv3Codes writes nothing while it is null.
	 */
	private DataList ctv3Codes = null;
	private boolean reAuth = false;
	private long lengthPerIssue = -1;
	/**
	 * Value returned by getQuantity.
	 */
	private float weighting = 0;
	/**
	 * Cache for findNextTemplate; it is only meaningful once nextSearched is true, and
	 * findNextTemplate also reads it on other templates to follow their chains.
	 */
	private RepeatTemplate nextTemplate = null;
	private boolean nextSearched = false;
	private boolean prescribable = true;

	/**
	 * Writes every field as an attribute plus one CTV3 child per code, then lets the superclass
	 * add its own part; readReasonCannotRequest reads the same keys back.
	 */
	@Override
	public void writeReasonCannotRequest(XmlTag tag, boolean forRequesting)
	{
		tag.setLongAttribute(REF_REMAIN_KEY, refRemain);
		tag.setDateTimeAttribute(REVIEW_DATE_KEY, reviewDate);
		tag.setYesIfTrue(INIT_BY_PAT_KEY, initByPatient);
		tag.setYesIfTrue(REG_KEY, registered);
		tag.setLongAttribute(MAX_ISSUES_KEY, maxIssues);
		tag.setStringAttribute(DRUG_DESC_ID_KEY, drugDescId);
		tag.setStringAttribute(DOSE_KEY, dose);
		tag.setStringAttribute(QUAN_KEY, quantity);
		tag.setDateTimeAttribute(END_KEY, endDate);
		tag.setDateTimeAttribute(DO_END_KEY, dispenseEnd);
		tag.setStringAttribute(SCR_NOTES_KEY, scriptNotes);
		tag.setStringAttribute(ENDED_DESC_KEY, endedDesc);
		tag.setDateTimeAttribute(START_KEY, startDate);
		tag.setLongAttribute(TYPE_KEY, type);
		tag.setStringAttribute(SUP_UNITS_KEY, supplyUnits);
		tag.setStringAttribute(DOSE_UNITS_KEY, doseUnits);
		tag.setStringAttribute(STRENGTH_KEY, strength);
		tag.setStringAttribute(INSTALL_QUAN_KEY, installQuantity);
		// Unlike the other string fields, the action group attribute is only set when the value is
		// not null.
		tag.setAttributeIfNotNull(ACTION_GROUP_DESC_KEY, actionGroupDesc);
		tag.setYesIfTrue(RE_AUTH_KEY, reAuth);
		tag.setLongAttribute(LENGTH_PER_ISSUE_KEY, lengthPerIssue);
		saveCtv3Codes(tag);
		super.writeReasonCannotRequest(tag, forRequesting);
	}

	private void saveCtv3Codes(XmlTag tag)
	{
		// With no code list nothing is written, so reading the tag back yields an empty list
		// rather than null.
		if (ctv3Codes == null)
			return;
		int size = ctv3Codes.size();
		for (int i = 0; i < size; i++)
		{
			String ctv3Code = (String)ctv3Codes.get(i);
			tag.addChild(new XmlTag("CTV3", ctv3Code));
		}
	}

	/**
	 * Reads back what writeReasonCannotRequest wrote. A missing ref-remain attribute falls back to
	 * Long.MAX_VALUE and a missing install quantity to an empty string; the other defaults come
	 * from XmlTag.
	 */
	@Override
	public void readReasonCannotRequest(XmlTag tag)
	{
		refRemain = tag.getLongAttributeOr(REF_REMAIN_KEY, Long.MAX_VALUE);
		reviewDate = tag.getDateTimeValueOrDefault(REVIEW_DATE_KEY);
		initByPatient = tag.getFlagAttribute(INIT_BY_PAT_KEY);
		registered = tag.getFlagAttribute(REG_KEY);
		maxIssues = tag.getLongAttribute(MAX_ISSUES_KEY);
		drugDescId = tag.getAttribute(DRUG_DESC_ID_KEY);
		dose = tag.getAttribute(DOSE_KEY);
		quantity = tag.getAttribute(QUAN_KEY);
		endDate = tag.getDateTime(END_KEY);
		dispenseEnd = tag.getDateTimeValueOrDefault(DO_END_KEY);
		scriptNotes = tag.getAttribute(SCR_NOTES_KEY);
		endedDesc = tag.getAttribute(ENDED_DESC_KEY);
		startDate = tag.getDateTimeRaw(START_KEY);
		type = tag.getLongAttribute(TYPE_KEY);
		supplyUnits = tag.getAttribute(SUP_UNITS_KEY);
		doseUnits = tag.getAttribute(DOSE_UNITS_KEY);
		strength = tag.getAttribute(STRENGTH_KEY);
		installQuantity = tag.getAttributeOrEmpty(INSTALL_QUAN_KEY);
		actionGroupDesc = tag.getAttribute(ACTION_GROUP_DESC_KEY);
		reAuth = tag.getFlagAttribute(RE_AUTH_KEY);
		lengthPerIssue = tag.getLongAttribute(LENGTH_PER_ISSUE_KEY);
		loadCtv3Codes(tag);
		super.readReasonCannotRequest(tag);
	}

	/**
	 * Replaces ctv3Codes with a new list holding the text of each CTV3 child, in tag order; with
	 * no such children the result is an empty list.
	 */
	private void loadCtv3Codes(XmlTag tag)
	{
		String tagName = "CTV3";
		DataList children = tag.getChildrenByName(tagName);
		int size = children.size();
		ctv3Codes = new DataList(size);
		for (int i = 0; i < size; i++)
		{
			XmlTag child = (XmlTag)children.get(i);
			String ctv3Code = child.getValueString();
			ctv3Codes.add(ctv3Code);
		}
	}

	private String getActionGroupDesc()
	{
		// Resolves the stored action-group key through the patient's lookup table; appendNotes
		// falls back to this text when no patient sets match.
		return getPatient().lookupValue(actionGroupDesc);
	}

	/**
	 * Builds only the name line and the dosage, without the ended note that appendCompactSummary
	 * adds.
	 */
	public void appendDateRange(StringBuilder result)
	{
		appendHeader(result);
		appendDosageDetails(result);
	}

	/**
	 * Full HTML summary in fixed order: name, ended note, dosage, status, script notes, patient
	 * request, change requests, end details, notes and issue info.
	 */
	public void appendFullSummary(StringBuilder result)
	{
		appendHeader(result);
		appendEndedNote(result);
		appendDosageDetails(result);
		appendStatusNote(result);
		appendAdditionalNotes(result);
		appendPatientRequest(result);
		appendChangeRequests(result);
		appendDetailsSection(result);
		appendNotes(result);
		appendIssueInfo(result);
	}

	private void appendCompactSummary(StringBuilder result)
	{
		appendHeader(result);
		appendEndedNote(result);
		appendDosageDetails(result);
	}

	/**
	 * Review date unless it is null or FuzzyDate.maxValue(), then "Issues: n" with "/max" appended
	 * only when maxIssues is above -1, then the last issue date or "Never issued" when
	 * getLastIssueDate returns FuzzyDate.minValue().
	 */
	private void appendIssueInfo(StringBuilder result)
	{
		if ((reviewDate != null) && !reviewDate.equals(FuzzyDate.maxValue()))
		{
			String reviewDateStr = FuzzyDate.formatDate(reviewDate, 1);
			StringUtils.appendLineBreak(result);
			StringUtils.appendText(result, "Review Date: " + reviewDateStr, false);
		}
		int issueCount = countIssues();
		StringUtils.appendLineBreak(result);
		StringUtils.appendText(result, "Issues: " + issueCount, false);
		long maxIssuesValue = getMaxIssues();
		if (maxIssuesValue > -1)
			StringUtils.appendText(result, "/" + maxIssuesValue, false);
		StringUtils.appendLineBreak(result);
		FuzzyDate lastIssueDate = getLastIssueDate();
		if (lastIssueDate.equals(FuzzyDate.minValue()))
			StringUtils.appendText(result, "Never issued", false);
		else
			StringUtils.appendText(result, "Last issued: " + lastIssueDate, false);
	}

	/**
	 * Adds orange note lines: the matching patient sets, or the action group text when there are
	 * none, then for units that own the template one line per code that has entries among the
	 * patient's relationships.
	 */
	public void appendNotes(StringBuilder result)
	{
		DataList ctv3Sets = getMatchingPatientSets();
		if (!CollectionUtils.isEmpty((Collection)ctv3Sets))
		{
			int count = ctv3Sets.size();
			for (int i = 0; i < count; i++)
			{
				ClinicalEvent ctv3Set = (ClinicalEvent)ctv3Sets.get(i);
				String ctv3Text = ctv3Set.getDisplayCode();
				StringUtils.appendLineBreak(result);
				StringUtils.appendHtmlText(result, HtmlText.escapeHtml(ctv3Text), false, true, ORANGE);
			}
		}
		else
		{
			String actionGroup = getActionGroupDesc();
			if (!StringUtils.isBlank(actionGroup))
			{
				StringUtils.appendLineBreak(result);
				StringUtils.appendHtmlText(result, HtmlText.escapeHtml(actionGroup), false, true, ORANGE);
			}
		}
		// Each code is matched against the patient's relationships grouped by code; codes without
		// entries are skipped, and for the rest the first entry after sorting by event date is
		// shown as "code value date".
		if (isOwnedByUnit() && !CollectionUtils.isEmpty((Collection)ctv3Codes))
		{
			DataList collection = getPatient().getRelationships();
			HashMap setsByCode = ClinicalEvent.factory.groupBy(collection);
			int count = ctv3Codes.size();
			for (int i = 0; i < count; i++)
			{
				String ctv3ForMap = (String)ctv3Codes.get(i);
				DataList ctv3Set = (DataList)setsByCode.get(ctv3ForMap);
				if (CollectionUtils.isEmpty((Collection)ctv3Set))
					continue;
				ctv3Set.sortBy(AbstractClinicalEntry.DT_EVENT_KEY, true);
				ClinicalEvent ctv3 = (ClinicalEvent)ctv3Set.getFirst();
				String code = ctv3.getDisplayCode();
				String value = ctv3.getValueText();
				FuzzyDate dt = ctv3.getDtEvent();
				String ctv3Text = code + " " + value + " " + dt;
				StringUtils.appendLineBreak(result);
				StringUtils.appendHtmlText(result, HtmlText.escapeHtml(ctv3Text), false, true, ORANGE);
			}
		}
	}

	/**
	 * Keeps the patient's tasks fetched by Task.markAllSeenByPatient whose DrugTemplateId matches
	 * this template's unique id. The loop runs backwards so that removing index i does not shift
	 * entries not yet checked.
	 */
	private DataList findOutstandingChanges()
	{
		String uniqueId = getUniqueId();
		DataList requests = Task.markAllSeenByPatient(getPatient(), 2L);
		for (int i = requests.size() - 1; i >= 0; i--)
		{
			Task task = (Task)requests.get(i);
			XmlTag extraDetails = task.getExtraDetails();
			String templateId = extraDetails.getAttribute("DrugTemplateId");
			// Tasks without a template id can never match and are dropped first.
			if (StringUtils.isBlank(templateId))
			{
				requests.remove(i);
				continue;
			}
			if (!templateId.equals(uniqueId))
				requests.remove(i);
		}
		return requests;
	}

	/**
	 * Only for units that own the template: one line per outstanding task, e.g. "Unactioned stop
	 * request from Unknown: notes" when RequestToStop is set and no requester name is known.
	 */
	public void appendChangeRequests(StringBuilder result)
	{
		if (!isOwnedByUnit())
			return;
		DataList requests = findOutstandingChanges();
		int count = requests.size();
		for (int i = 0; i < count; i++)
		{
			Task request = (Task)requests.get(i);
			XmlTag extraDetails = request.getExtraDetails();
			String notes = extraDetails.getAttribute("Notes");
			boolean requestToStop = extraDetails.getFlagAttribute("RequestToStop");
			String changeType = "change";
			if (requestToStop)
				changeType = "stop";
			StringUtils.appendLineBreak(result);
			// Incoming tasks name the requester; all others name the recipient.
			if (request.isIncoming())
			{
				String requester = request.getRequesterName();
				if (requester == null)
					requester = "Unknown";
				StringUtils.appendText(result, HtmlText.escapeHtml("Unactioned " + changeType + " request from " + requester + ": " + notes), false);
				continue;
			}
			String recipient = request.getRecipientName();
			if (recipient == null)
				recipient = "Unknown";
			StringUtils.appendText(result, HtmlText.escapeHtml("Unactioned " + changeType + " request sent to " + recipient + ": " + notes), false);
		}
	}

	/**
	 * Adds "Requested by patient <date>" for the change request found by parseRawDetails, plus the
	 * refusal text when its outcome is 3.
	 */
	public void appendPatientRequest(StringBuilder result)
	{
		MedicationChangeRequest medChange = parseRawDetails();
		if (medChange != null)
		{
			FuzzyDate dtEvent = medChange.getDtEvent();
			StringUtils.appendLineBreak(result);
			result.append("Requested by patient ");
			result.append(dtEvent);
			if (medChange.getOutcome() == 3L)
			{
				StringUtils.appendLineBreak(result);
				medChange.appendRefusalText(result);
			}
		}
	}

	/**
	 * Finds this template's change request created after its latest issue, following the chain of
	 * linked templates; with no issue at all any request of this template qualifies, since
	 * FuzzyDate.minValue() is passed.
	 */
	public MedicationChangeRequest parseRawDetails()
	{
		MedicationRecord trueIssue = findIssue(false);
		if (trueIssue == null)
			return findRequestEvent(FuzzyDate.minValue(), -1);
		else
			return findRequestEvent(trueIssue.getDtEvent(), -1);
	}

	/**
	 * Scans the patient's change requests from the end after sorting by event date, and returns
	 * the first one whose template id is this template's unique id and whose creation date is
	 * strictly after afterDate; an afterType of -1 accepts any outcome. Returns null when none
	 * matches.
	 */
	public MedicationChangeRequest findRequestEvent(FuzzyDate afterDate, long afterType)
	{
		DataList requests = getPatient().getChangeRequests();
		requests.sortBy(AbstractClinicalEntry.DT_EVENT_KEY);
		for (int i = requests.size() - 1; i >= 0; i--)
		{
			MedicationChangeRequest change = (MedicationChangeRequest)requests.get(i);
			if (!getUniqueId().equals(change.getDrugTemplateId()))
				continue;
			if ((afterType != -1) && !(change.getOutcome() == afterType))
				continue;
			if (!change.getDtEventCreation().isAfter(afterDate))
				continue;
			return change;
		}
		return null;
	}

	/**
	 * Latest issue of this template, or failing that of the linked template, which repeats the
	 * same search on its own link; returns null when the chain ends without an issue.
	 */
	private MedicationRecord findIssue(boolean byRemoveDate)
	{
		MedicationRecord latest = findLatestIssue(byRemoveDate);
		if (latest != null)
			return latest;
		RepeatTemplate nextTemplate = findNextTemplate();
		if (nextTemplate != null)
			return nextTemplate.findIssue(byRemoveDate);
		return null;
	}

	// Looks for an ended, re-authorised template of the same drug whose end date is this template's start date
	public RepeatTemplate findNextTemplate()
	{
		// The search runs once: the flag is set before searching, so later calls return the cached
		// result even when it is null.
		if (nextSearched)
			return nextTemplate;
		nextSearched = true;
		FuzzyDate stopDate = startDate;
		DataList otherTemplates = getPatient().getRepeatTemplates();
		// Candidates are checked from the end of the list after sorting by event date; the first
		// one that passes every test below becomes the link.
		otherTemplates.sortBy(AbstractClinicalEntry.DT_EVENT_KEY);
		for (int i = otherTemplates.size() - 1; i >= 0; i--)
		{
			RepeatTemplate testTemplate = (RepeatTemplate)otherTemplates.get(i);
			if (testTemplate.equals(this))
				continue;
			if (!testTemplate.hasEnded())
				continue;
			// getLocationName returns the candidate's end date, which must equal this template's
			// start date.
			FuzzyDate testStopDate = testTemplate.getLocationName();
			if (!stopDate.equals(testStopDate))
				continue;
			FuzzyDate testLastIssue = testTemplate.getLastIssueDate(true);
			// A candidate that starts and ends on the same date and has no issue of its own is
			// skipped.
			if (testTemplate.getStartDate().equals(testStopDate) && testLastIssue.isMinDate())
				continue;
			String testFullDrugName = testTemplate.getRawDetails();
			if (!drugDescId.equals(testFullDrugName) && !(getTotalQuantity() == testTemplate.getTotalQuantity()))
				continue;
			if (!testTemplate.isReAuth())
				continue;
			FuzzyDate testCreationDate = testTemplate.getEvent().getDtEventCreation();
			FuzzyDate creationDate = getEvent().getDtEventCreation();
			// A candidate created after this template is skipped; the empty branch leaves the loop
			// to go on to the next candidate.
			if (testCreationDate.isAfter(creationDate))
				;
			else
			{
				// When both were created at the same moment, last issue dates and then unique ids
				// decide which one may link to the other.
				if (testCreationDate.equals(creationDate))
				{
					FuzzyDate ourLastIssue = getLastIssueDate(true);
					if (ourLastIssue.equals(testLastIssue))
					{
						String thisUniqueId = getUniqueId();
						// With equal last issue dates, only a candidate whose id does not sort
						// before ours is taken: template "A" may link to "B", but "B" skips "A".
						if (testTemplate.getUniqueId().compareTo(thisUniqueId) < 0)
							continue;
					}
					else if (!ourLastIssue.isMinDate())
					{
						// If this template has been issued, a candidate issued later than it is
						// skipped.
						if (ourLastIssue.isBefore(testLastIssue))
							continue;
					}
					boolean found = false;
					// Follows the candidate's cached links; if they already lead back to this
					// template, linking to it would close a loop, so the candidate is skipped.
					for (RepeatTemplate temp = testTemplate.nextTemplate; temp != null; temp = temp.nextTemplate)
					{
						if (temp.equals(this))
						{
							found = true;
							break;
						}
					}
					if (found)
						continue;
				}
				nextTemplate = testTemplate;
				break;
			}
		}
		return nextTemplate;
	}

	/**
	 * Last issue date following the template chain.
	 */
	public FuzzyDate getLastIssueDate()
	{
		return getLastIssueDate(false);
	}

	@Override
	public FuzzyDate getLastIssuedDate()
	{
		return getLastIssueDate();
	}

	/**
	 * With true, only this template's own issues are searched; with false the chain of linked
	 * templates is followed. Returns FuzzyDate.minValue() when nothing was issued.
	 */
	public FuzzyDate getLastIssueDate(boolean byRemoveDate)
	{
		MedicationRecord trueIssue = null;
		if (byRemoveDate)
			trueIssue = findLatestIssue(false);
		else
			trueIssue = findIssue(false);
		if (trueIssue != null)
			return trueIssue.getStartDate();
		else
			return FuzzyDate.minValue();
	}

	/**
	 * Among the patient's medications that match this template and are not stopped on their own
	 * start date, keeps the earliest start when byRemoveDate is true and the latest otherwise.
	 * Returns null when none qualify.
	 */
	private MedicationRecord findLatestIssue(boolean byRemoveDate)
	{
		MedicationRecord bestDrug = null;
		FuzzyDate bestDrugDate = null;
		DataList drugs = getPatient().getMedications();
		for (int i = drugs.size() - 1; i >= 0; i--)
		{
			MedicationRecord drug = (MedicationRecord)drugs.get(i);
			if (!drug.isSameAs(this))
				continue;
			FuzzyDate testDate = drug.getStartDate();
			if (drug.isStoppedAt(testDate))
				continue;
			if ((bestDrug == null) || (byRemoveDate && testDate.isBefore(bestDrugDate)) || (!byRemoveDate && testDate.isAfter(bestDrugDate)))
			{
				bestDrug = drug;
				bestDrugDate = drug.getStartDate();
			}
		}
		return bestDrug;
	}

	/**
	 * Adds the escaped script notes in grey, only when they are not blank.
	 */
	public void appendAdditionalNotes(StringBuilder result)
	{
		if (!(StringUtils.isBlank(scriptNotes)))
		{
			StringUtils.appendLineBreak(result);
			String details = HtmlText.escapeHtml(scriptNotes);
			StringUtils.appendHtmlText(result, "Additional Script Notes: " + details, false, true, GREY);
		}
	}

	/**
	 * Type 2 templates get "(Instalment dispensed)", type 3 "(Not in possession)", and any other
	 * type gets no status note.
	 */
	public void appendStatusNote(StringBuilder result)
	{
		if (isScheduleDependent())
		{
			StringUtils.appendLineBreak(result);
			StringUtils.appendColouredText(result, "(Instalment dispensed)", false, GREEN);
		}
		else if (isHospitalOnly())
		{
			StringUtils.appendLineBreak(result);
			StringUtils.appendColouredText(result, "(Not in possession)", false, GREEN);
		}
	}

	public void appendEndedNote(StringBuilder result)
	{
		if (hasEnded())
			appendDescription(result, "Ended");
	}

	/**
	 * Bold display name, with a marker appended when hasNoDetailsString() is true.
	 */
	private void appendHeader(StringBuilder result)
	{
		StringUtils.appendText(result, getDisplayName(), true);
		if (hasNoDetailsString())
			StringUtils.appendText(result, " (Non-Multilex Item)", true);
	}

	/**
	 * Works out the drug name in three steps: the patient's lookup table, then the text after a
	 * "-1;-1;-1;" prefix, then the drug dictionary by the three parsed fields. For example,
	 * "-1;-1;-1;Aspirin" gives "Aspirin", because the 9-character prefix is cut off. If every step
	 * fails, the failure is logged and getMissingDetailsText() is returned.
	 */
	@Override
	public String getStatusText()
	{
		String result = getPatient().lookupValue(drugDescId);
		if (result == null && drugDescId.startsWith("-1;-1;-1;"))
		{
			int offset = "-1;-1;-1;".length();
			result = drugDescId.substring(offset);
		}
		else if (result == null)
		{
			MultilexDrug drug = MultilexDrug.lookup(getParsedFirstField(), getParsedSecondField(), getParsedThirdField());
			if (drug != null)
				result = drug.getFullName();
		}
		if (result == null)
		{
			DiagnosticLog.logWithHeader("Null PxMedicationTemplate for drug: '" + getParsedFirstField() + ";" + getParsedSecondField() + ";" + getParsedThirdField() + "'");
			DiagnosticLog.logWithHeader("The drug database is probably out of date on this mobile working device. Has Multilex been upgraded recently?");
			result = getMissingDetailsText();
		}
		return result;
	}

	/**
	 * Compact devices get the compact summary and all others the full one. In offline mode the
	 * HTML is turned into plain text and split into lines; otherwise the list has one entry
	 * holding the whole HTML string.
	 */
	@Override
	public DataList getSummaryValues(Patient forPatient)
	{
		StringBuilder result = new StringBuilder();
		result.append("<HTML>");
		if (Session2.getDeviceStore().isCompact())
			appendCompactSummary(result);
		else
			appendFullSummary(result);
		result.append("</HTML>");
		String html = result.toString();
		if (Session2.isOfflineMode())
			return StringUtils.splitLines(HtmlRenderer.toPlainTextForDisplay(html), "\n");
		DataList results = new DataList();
		results.add(html);
		return results;
	}

	/**
	 * Returns null when there are no notes; getFirstNoteText turns that into an empty string.
	 */
	public PxNote getFirstNote()
	{
		DataList notes = getNotes();
		if (notes.size() > 0)
		{
			return (PxNote)notes.get(0);
		}
		return null;
	}

	public String getFirstNoteText()
	{
		PxNote firstNote = getFirstNote();
		if (firstNote == null)
			return "";
		return firstNote.getFormattedText();
	}

	/**
	 * Empty string when checkIssueBlock finds nothing, otherwise the message of its blocking
	 * alert.
	 */
	public String getIssueBlockMessage()
	{
		String result = "";
		Alert alert = checkIssueBlock(getPatient());
		if (alert != null)
			result = alert.getMessage();
		return result;
	}

	/**
	 * With exactly one template the message has no drug name; with several, the first non-blank
	 * reason, prefixed by the drug name, is returned. If no template is blocked, or the list is
	 * empty, the result is an empty string.
	 */
	public static String summaryOf(DataList repeats)
	{
		String result = "";
		if (repeats.size() == 1)
		{
			RepeatTemplate repeat = (RepeatTemplate)repeats.getSingle();
			result = repeat.getRequestBlockReason(false);
			return result;
		}
		for (int i = 0; i < repeats.size(); i++)
		{
			RepeatTemplate repeat = (RepeatTemplate)repeats.get(i);
			result = repeat.getRequestBlockReason(true);
			if (!StringUtils.isBlank(result))
				break;
		}
		return result;
	}

	/**
	 * Checks in order: unsaved template, an outstanding change request for its id, then not
	 * patient-initiable; only the first reason that applies is returned, and an empty string means
	 * none applies.
	 */
	private String getRequestBlockReason(boolean withStatus)
	{
		MedicationChangeRequest request = getPatient().findChangeRequest(getUniqueId());
		String result = "";
		if (getInsertMode())
		{
			if (withStatus)
				result = getStatusText() + " cannot be requested because it has not yet been saved.";
			else
				result = "You cannot request an unsaved repeat template.";
		}
		else if (request != null)
		{
			if (withStatus)
				result = getStatusText() + " has an outstanding request";
			else
				result = "There is an outstanding request for this prescription.";
		}
		else if (!initByPatient)
		{
			if (withStatus)
				result = getStatusText() + " cannot be requested by the patient";
			else
				result = "This medication can't be requested by the patient.";
		}
		return result;
	}

	/**
	 * Returns a block alert for the first check that fails, in this order: access right, deceased
	 * patient, owning organisation, prescribability, future start, outstanding change tasks,
	 * remaining issues, review date. Returns null when every check passes.
	 */
	private Alert checkIssueBlock(Patient patient)
	{
		String result = "";
		if (!AccessRights.canIssueRepeatPrescriptions())
			return Alert.createBlock(1004, "You do not have the user access right to issue repeat medication.");
		if (patient.isDeceased())
			return Alert.createBlock(1002, "You cannot record medication for a deceased patient.");
		if (!isOwnedByCurrentOrganisation())
			return Alert.createBlock(1008, "You cannot issue this repeat as it is part of a shared record.");
		if ((getDrug() != null) && !getDrug().isNhs() && isPrescribable())
			return Alert.createBlock(1003, "The drug you have selected is not prescribable under the NHS.");
		FuzzyDate startDate = getStartDate();
		if (startDate.isAfter(FuzzyDate.today()))
			return Alert.createBlock(1006, getStatusText() + " does not start until " + getStartDate() + ".");
		DataList changeRequests = findOutstandingChanges();
		if (!(changeRequests.isEmpty()))
			return Alert.createBlock(1009, "You cannot issue this repeat as there is at least one outstanding medication change request from another organisation");
		// With the default Long.MAX_VALUE this check never blocks; only a stored value of 0 or
		// less does.
		long allowedIssues = getRefRemain();
		if (allowedIssues < 1)
			return Alert.createBlock(1007, "Maximum issues reached, you can increase this by amending the repeat");
		FuzzyDate reviewDate = getReviewDate();
		if (reviewDate.isBefore(FuzzyDate.today()))
			return Alert.createBlock(1007, "Review date reached, you can extend this by amending the repeat");
		return null;
	}

	/**
	 * Builds a new issue record that starts today and stops lengthPerIssue units later, carrying
	 * this template's dose, quantity, supply units and script notes, with strength and dose units
	 * taken from the drug. It expects getDrug() to return a drug, since its key, strength and dose
	 * units are read without a null check.
	 */
	public MedicationRecord createIssue(Event event)
	{
		MultilexDrug drug = getDrug();
		MedicationRecord result = new MedicationRecord(drug);
		FuzzyDate endDate = FuzzyDate.today();
		endDate.addUnits((int)getLengthPerIssue(), 5);
		result.setEvent(event);
		result.setPxMedicationKey(drug.getKeyString());
		result.setName(dose);
		result.setQuantity(quantity);
		result.setStartDate(FuzzyDate.today());
		result.setStopDate(endDate);
		result.setScheduledEnd(endDate);
		result.setSupplyUnits(supplyUnits);
		result.setStrength(drug.getStrength());
		result.setDoseUnits(drug.getDoseUnits());
		result.setScriptNotes(scriptNotes);
		result.setDrugUniqueId(getUniqueId());
		return result;
	}

	@Override
	public String getShortSummaryWeightings()
	{
		return "%1";
	}

	/**
	 * Compact devices get one HTML row from addHtmlSummary; others get the separate plain rows of
	 * appendPlainSummaryRows.
	 */
	@Override
	public DataList getSummaryWeightings(Patient forPatient)
	{
		DataList weightings = new DataList();
		if (Session2.getDeviceStore().isCompact())
			addHtmlSummary(weightings);
		else
			appendPlainSummaryRows(weightings);
		return weightings;
	}

	/**
	 * Adds the end details when isValidForSave() is true, otherwise the review date if it is set
	 * and not a special date, then the last issue date or "Never issued", all wrapped in one HTML
	 * row.
	 */
	private void addHtmlSummary(DataList weightings)
	{
		StringBuilder result = new StringBuilder("<HTML>");
		if (isValidForSave())
		{
			appendEndDetails(result);
			StringUtils.appendLineBreak(result);
		}
		else if ((reviewDate != null) && !reviewDate.isSpecialDate())
		{
			StringUtils.appendText(result, TranslationCalls.translateWithArg("Review Date: {0}", (Object)FuzzyDate.formatDate(reviewDate, 1)), false);
			StringUtils.appendLineBreak(result);
		}
		FuzzyDate lastIssueDate = getLastIssueDate();
		if (lastIssueDate.isSpecialDate())
			StringUtils.appendText(result, TranslationCalls.translate("Never issued"), false);
		else
			StringUtils.appendText(result, TranslationCalls.translateWithArg("Last issued: {0}", lastIssueDate), false);
		result.append("</HTML>");
		weightings.add(DataList.ofText(result.toString()));
	}

	@Override
	public DataList getExtraSummaryWeightings()
	{
		DataList weightings = new DataList();
		weightings.add("%1");
		return weightings;
	}

	public long getRefRemain()
	{
		return refRemain;
	}

	public void setRefRemain(long refRemain)
	{
		this.refRemain = refRemain;
	}

	public FuzzyDate getReviewDate()
	{
		return reviewDate;
	}

	public void setReviewDate(FuzzyDate reviewDate)
	{
		this.reviewDate = reviewDate;
	}

	public boolean getInitByPatient()
	{
		return initByPatient;
	}

	public void setInitByPatient(boolean initByPatient)
	{
		this.initByPatient = initByPatient;
	}

	public boolean isRegistered()
	{
		return registered;
	}

	public void setRegistered(boolean registered)
	{
		this.registered = registered;
	}

	public long getMaxIssues()
	{
		return maxIssues;
	}

	public void setMaxIssues(long maxIssues)
	{
		this.maxIssues = maxIssues;
	}

	@Override
	public String getRawDetails()
	{
		return drugDescId;
	}

	public void setDrugDescId(String drugDescId)
	{
		this.drugDescId = drugDescId;
	}

	/** Sets the drug as its "product;form;pack" key, as setDrugDescId. */
	public void setDrugUniqueId(String drugUniqueId)
	{
		setDrugDescId(drugUniqueId);
	}

	/** The dictionary drug of the template, or null when it has none or it is not found. */
	public MultilexDrug getDrug()
	{
		// A blank key never reaches the dictionary lookup.
		if (StringUtils.isBlank(drugDescId))
			return null;
		return MultilexDrug.fromKeyString(drugDescId);
	}

	public MultilexDrug getMultilexDrug()
	{
		return getDrug();
	}

	public boolean isEnded()
	{
		return hasEnded();
	}

	public long getType()
	{
		return type;
	}

	/** The compact summary (name, ended note and dosage) as plain text. */
	public String getSummaryText()
	{
		StringBuilder result = new StringBuilder();
		appendCompactSummary(result);
		return HtmlRenderer.toPlainTextForDisplay(result.toString());
	}

	/** The end date and end reason, when there are any. */
	private void appendDetailsSection(StringBuilder result)
	{
		appendEndDetails(result);
	}

	/**
	 * One plain-text row each for the review date (when set), the issue count and the last issue.
	 */
	private void appendPlainSummaryRows(DataList weightings)
	{
		if ((reviewDate != null) && !reviewDate.isSpecialDate())
			weightings.add(DataList.ofText(TranslationCalls.translateWithArg("Review Date: {0}", (Object)FuzzyDate.formatDate(reviewDate, 1))));
		String issues = TranslationCalls.translateWithArg("Issues: {0}", (Object)Integer.valueOf(countIssues()));
		if (getMaxIssues() > -1)
			issues += "/" + getMaxIssues();
		weightings.add(DataList.ofText(issues));
		FuzzyDate lastIssueDate = getLastIssueDate();
		if (lastIssueDate.isSpecialDate())
			weightings.add(DataList.ofText(TranslationCalls.translate("Never issued")));
		else
			weightings.add(DataList.ofText(TranslationCalls.translateWithArg("Last issued: {0}", lastIssueDate)));
	}

	@Override
	public String getDoseText()
	{
		return dose;
	}

	public void setDose(String dose)
	{
		this.dose = dose;
	}

	@Override
	public String getPackDescription()
	{
		return quantity;
	}

	public void setQuantity(String quantity)
	{
		this.quantity = quantity;
	}

	/**
	 * getDoseUnits returns the script notes; the doseUnits field is read through
	 * getDoseUnitsValue.
	 */
	@Override
	public String getDoseUnits()
	{
		return scriptNotes;
	}

	public void setScriptNotes(String scriptNotes)
	{
		this.scriptNotes = scriptNotes;
	}

	@Override
	public FuzzyDate getStartDate()
	{
		return startDate;
	}

	public void setEndDate(FuzzyDate endDate)
	{
		this.endDate = endDate;
	}

	/**
	 * Returns the end date; findNextTemplate compares a candidate's value from this method with
	 * this template's start date.
	 */
	@Override
	public FuzzyDate getLocationName()
	{
		return endDate;
	}

	@Override
	public FuzzyDate getEndDate()
	{
		return getLocationName();
	}

	public void setDispenseEnd(FuzzyDate dispenseEnd)
	{
		this.dispenseEnd = dispenseEnd;
	}

	@Override
	public FuzzyDate getScheduledEndDate()
	{
		return dispenseEnd;
	}

	public void setEndedDesc(String endedDesc)
	{
		this.endedDesc = endedDesc;
	}

	/**
	 * Returns the ended description text.
	 */
	@Override
	public String getUnit()
	{
		return endedDesc;
	}

	public void setStartDate(FuzzyDate startDate)
	{
		this.startDate = startDate;
	}

	@Override
	public long getDrugTypeCode()
	{
		return type;
	}

	public void setType(long type)
	{
		this.type = type;
	}

	public String getInstallQuantity()
	{
		return installQuantity;
	}

	public void setInstallQuantity(String installQuantity)
	{
		this.installQuantity = installQuantity;
	}

	/**
	 * Returns the supply units field.
	 */
	@Override
	public String getBrandName()
	{
		return supplyUnits;
	}

	public void setSupplyUnits(String supplyUnits)
	{
		this.supplyUnits = supplyUnits;
	}

	public String getDoseUnitsValue()
	{
		return doseUnits;
	}

	public void setDoseUnits(String doseUnits)
	{
		this.doseUnits = doseUnits;
	}

	public String getStrength()
	{
		return strength;
	}

	public void setStrength(String strength)
	{
		this.strength = strength;
	}

	public String getActionGroupDescValue()
	{
		return actionGroupDesc;
	}

	public void setActionGroupDesc(String actionGroupDesc)
	{
		this.actionGroupDesc = actionGroupDesc;
	}

	public DataList getCtv3Codes()
	{
		return ctv3Codes;
	}

	public void setCtv3Codes(DataList newCtv3Codes)
	{
		ctv3Codes = newCtv3Codes;
	}

	public boolean isReAuth()
	{
		return reAuth;
	}

	public void setReAuth(boolean reAuth)
	{
		this.reAuth = reAuth;
	}

	public long getLengthPerIssue()
	{
		return lengthPerIssue;
	}

	public void setLengthPerIssue(long lengthPerIssue)
	{
		this.lengthPerIssue = lengthPerIssue;
	}

	@Override
	public String getTagName()
	{
		return TAG_NAME;
	}

	@Override
	public short getIcon()
	{
		return 6;
	}

	@Override
	public String getTypeDescription()
	{
		return "Repeat Template";
	}

	@Override
	public boolean isRepeat()
	{
		return true;
	}

	/**
	 * Type 2 is the only schedule-dependent case; for other types secondary-care items are also
	 * logged as an error, and false is returned either way.
	 */
	@Override
	public boolean isScheduleDependent()
	{
		if (type == 2)
			return true;
		if (isSecondaryCare())
			DiagnosticLog.logErrorMessage("Secondary care meds not supported!");
		return false;
	}

	@Override
	public boolean isHospitalOnly()
	{
		if (type == 3)
			return true;
		return false;
	}

	/**
	 * Returns a new instance with the field defaults declared above; none of this object's field
	 * values are carried over.
	 */
	@Override
	public UniqueEntity copy()
	{
		return new RepeatTemplate();
	}

	/**
	 * Returns the weighting field set by setWeighting.
	 */
	@Override
	public float getQuantity()
	{
		return weighting;
	}

	public void setWeighting(float weighting)
	{
		this.weighting = weighting;
	}

	@Override
	public boolean isPrescribable()
	{
		return prescribable;
	}

	public void setPrescribable(boolean prescribable)
	{
		this.prescribable = prescribable;
	}

	/**
	 * Collects issue warnings, with addIfAbsent keeping each message once. For a re-issue in the
	 * current event, or an issue before the last one's stop date, there is a warning, with a
	 * high-risk line put in front when that applies. There are further warnings for a dose
	 * differing case-insensitively, a quantity differing exactly, and a template the patient
	 * cannot start. It expects getDrug() to return a drug.
	 */
	public DataList getIssueWarnings()
	{
		String drugName = getDrug().getFullName();
		DataList result = new DataList();
		MedicationRecord lastIssued = findLatestIssue(false);
		if (lastIssued != null)
		{
			FuzzyDate stopDate = lastIssued.getStopDate();
			boolean hasIssuedAlready = hasIssuedAlready();
			if (hasIssuedAlready || stopDate.isAfter(FuzzyDate.today()))
			{
				String alertMsg = "";
				if (getDrug().isHighRisk())
					alertMsg = TranslationCalls.translateWithArg("{0} is high risk and potentially fatal if issued wrongly.", (Object)drugName) + "\n\n";
				if (hasIssuedAlready)
				{
					alertMsg += TranslationCalls.translateWithArg("{0} has already been issued.\n\nAre you sure you want to issue it again?", (Object)drugName);
				}
				else
					alertMsg += TranslationCalls.translateWithArgs("Are you sure you want to issue {0} before its next due date of {1}?", (Object)drugName, (Object)stopDate);
				result.addIfAbsent((Object)alertMsg);
			}
			// Are we changing the dose?
			String currentDose = getDoseText();
			String previousDose = lastIssued.getDoseText();
			FuzzyDate previousDate = lastIssued.getStartDate();
			if (!currentDose.equalsIgnoreCase(previousDose))
				result.addIfAbsent((Object)TranslationCalls.translateWithArgs("{0}\n\nThe dose on this Repeat Template is '{1}', but the last issue, on {2}, had a dose of '{3}'.\n\nAre you sure you want to continue with the new dose?",
						(Object)drugName, (Object)currentDose, (Object)previousDate, (Object)previousDose));
			// Are we changing the quantity
			String previousQuan = lastIssued.getPackDescription();
			if (!previousQuan.equals(quantity))
				result.addIfAbsent((Object)TranslationCalls.translateWithArgs("{0}\n\nThe quantity on this Repeat Template is '{1}', but the last issue, on {2}, had quantity '{3}'.\n\nAre you sure you want to continue with the new quantity?",
						(Object)drugName, (Object)quantity, (Object)previousDate, (Object)previousQuan));
		}
		StaffRole user = Session2.getStaffMember();
		// This warning does not depend on any previous issue, and users with read-only access
		// never get it.
		if (!getInitByPatient() && !user.isReadOnlyAccess())
			result.addIfAbsent((Object)TranslationCalls.translateWithArg("{0}\n\nThe patient cannot initiate issues of this template.\n\nHas this issue been authorised by a clinician?", (Object)drugName));
		return result;
	}

	/**
	 * True when a medication in the patient's current event, compared by reference, has a
	 * non-empty template id that is either this template's id or refers to the same drug.
	 */
	private boolean hasIssuedAlready()
	{
		Patient patient = getPatient();
		Event event = patient.getCurrentEvent();
		DataList drugs = patient.getMedications();
		int count = drugs.size();
		for (int i = 0; i < count; i++)
		{
			MedicationRecord drug = (MedicationRecord)drugs.get(i);
			String drugUnique = drug.getDrugUniqueId();
			if ((drug.getEvent() == event) && !(drugUnique.equals("")))
			{
				MultilexDrug drug2 = drug.getDrug();
				if (drugUnique.equals(getUniqueId()) || getDrug().equals(drug2))
					return true;
			}
		}
		return false;
	}

	/**
	 * Counts the patient's medications whose template id equals this template's unique id; the
	 * list is copied before the loop runs.
	 */
	public int countIssues()
	{
		int result = 0;
		DataList medications = new DataList(getPatient().getMedications());
		int count = medications.size();
		MedicationRecord med = null;
		for (int i = 0; i < count; i++)
		{
			med = (MedicationRecord)medications.get(i);
			if (med.getDrugUniqueId().equals(getUniqueId()))
				result++;
		}
		return result;
	}

	public String getAmendBlockReason()
	{
		if (!isOwnedByCurrentOrganisation())
			return "You cannot amend a repeat template you do not own.";
		return "";
	}

	public String getEndBlockReason()
	{
		if (!isOwnedByCurrentOrganisation())
			return "You cannot end a repeat template you do not own.";
		return "";
	}

	/**
	 * New change request for this template, with outcome 0 and attached to the patient's active
	 * event; findRequestEvent and getRequestBlockReason find it through its template id.
	 */
	public MedicationChangeRequest createPatientRequest()
	{
		MedicationChangeRequest request = new MedicationChangeRequest();
		Event activeEvent = getPatient().getActiveEvent();
		String uniqueId = getUniqueId();
		request.initNew();
		request.setDrugTemplateId(uniqueId);
		request.setOutcome(0);
		request.setEvent(activeEvent);
		return request;
	}

	@Override
	public boolean getShouldBeDisplayed()
	{
		return true;
	}

	@Override
	public String getDosageInstructions()
	{
		return dose;
	}
}
