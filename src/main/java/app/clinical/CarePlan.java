/*
 * Holds one patient care plan and the rules for showing, editing and performing it. The plan's own
 * values are written to and read from an XML element by writeTo and readFrom. Most lookups take a
 * list held by the plan's patient, such as instructions, performances, schedules, agreements or
 * visits, and keep the entries whose care plan id equals this plan's unique id. Performing the
 * plan goes through validateActivity and then saveActivity. saveActivity updates the performance,
 * the instruction results, the event activity record and the schedule, in that order, and then
 * recomputes the next due date. Ownership and end-date checks return translated message text, or
 * null when the action is allowed.
 */
package app.clinical;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Plans order by name, ignoring case, because compareTo delegates to compareDtEvent, which
 * compares names rather than dates.
 */
public final class CarePlan extends AbstractClinicalEntry implements ResultCallback, Describable
{
	/**
	 * Responsibility choices: each string is the choice key and also the text passed to
	 * Messages.translate in getResponsibilityOptions, so changing one changes both the stored key
	 * and the translation lookup.
	 */
	public static final String nursingStaff = "Nursing staff";
	public static final String medicalStaff = "Medical staff";
	public static final String educationalStaff = "Educational staff";
	public static final String schoolNurse = "School nurse";
	public static final String relatives = "Relatives";
	public static final String carer2 = "Carer";
	public static final String occupationalTherapist2 = "Occupational therapist";
	public static final String gp2 = "GP";
	public static final String patient2 = "Patient";
	public static final String socialWorker2 = "Social worker";
	public static final String responsibleClinician2 = "Responsible Clinician";
	public static final String communityPsychiatricNurse2 = "Community psychiatric nurse";
	public static final String carersSupportWorker2 = "Carer's support worker";
	public static final String others2 = "Other(s)";
	public static final KeyExtractor defaultFactory = new DateOrDefaultFunction();

	/**
	 * Plan category keys offered by getPlanTypes; the untranslated string is the key that
	 * findPlanType matches.
	 */
	public static final String carePlanType = "CarePlan";
	public static final String assessment = "Assessment";
	public static final String enabling = "Enabling";
	public static final String supportive = "Supportive";
	public static final String curative = "Curative";
	public static final String rehabilitation = "Rehabilitation";
	public static final String maintenance = "Maintenance";
	public static final String anticipatory = "Anticipatory";

	/**
	 * Values for planType; isAction tests for actionType, and readFrom falls back to
	 * instructionType when the attribute is missing.
	 */
	public static final short instructionType = 0;
	public static final short actionType = 1;

	public static final int noteLimit = 500;

	/**
	 * XML attribute names used by writeTo and readFrom; renaming one stops existing stored
	 * elements from being read back into that field.
	 */
	private static String nameKey = "Name";
	private static String planTypeKey = "PlanType";
	private static String catMainKey = "CatMain";
	private static String catSubKey = "CatSub";
	private static String dtCompletedKey = "DtCompleted";
	private static String dReviewKey = "DReview";
	private static String goalKey = "Goal";
	private static String aimKey = "Aim";
	private static String refIdKey = "RefId";
	private static String patAgreesToTreatKey = "PatAgreesToTreat";
	private static String eventActChoiceKey = "EventActChoiceId";
	private static String dEndKey = "DEnd";
	private static String cpTempSourceKey = "CPTempSourceId";

	private static String dueKey = "Due";
	private static String nursingKey = "Nursing";
	private static String medicalKey = "Medical";
	private static String educationalKey = "Educational";
	private static String schoolKey = "School";
	private static String relativeKey = "Relative";
	private static String carerKey = "Carer";
	private static String occupationalTherapistKey = "OccupationalTherapist";
	private static String gpKey = "Gp";
	private static String patientKey = "Patient";
	private static String othersKey = "Others";
	private static String othersInformedKey = "OthersInformed";
	private static String responsibleClinicianKey = "ResponsibleClinician";
	private static String communityPsychiatricNurseKey = "CommunityPsychiatricNurse";
	private static String socialWorkerKey = "SocialWorker";
	private static String carersSupportWorkerKey = "CarersSupportWorker";

	/**
	 * String fields start empty rather than null, so the isBlank checks in writeTo skip them until
	 * they are set.
	 */
	private String name = "";
	private short planType = 0;
	private String catMain = "";
	private String catSub = "";
	/**
	 * The minimum date marks an unset review date; getReviewDueHtml tests isMinDate to print "not
	 * set".
	 */
	private FuzzyDate dReview = DateTime2.minimumDate();
	/**
	 * Null means no next due date; saveActivity sets it from the scheduler's next occurrence,
	 * which may itself be null.
	 */
	private FuzzyDate due = null;

	private FuzzyDate dCompleted = null;

	private String goal = "";
	private String aim = "";
	private String refId = "";
	private boolean patAgreesToTreat = false;

	/**
	 * One flag per responsibility group; writeTo stores only the true ones as yes attributes, and
	 * reset clears all of them together.
	 */
	private boolean nursing = false;
	private boolean medical = false;
	private boolean educational = false;
	private boolean school = false;
	private boolean relative = false;
	private boolean carer = false;
	private boolean occupationalTherapist = false;
	private boolean gp = false;
	private boolean patient = false;
	private boolean others = false;
	/**
	 * Free text that goes with the others flag; written only when not blank.
	 */
	private String othersInformed = "";
	private boolean responsibleClinician = false;
	private boolean communityPsychiatricNurse = false;
	private boolean socialWorker = false;
	private boolean carersSupportWorker = false;

	private String eventActChoiceId = "";
	private FuzzyDate dEnd = null;

	private String cpTempSourceId = "";

	/**
	 * Notes are filled by readFrom and are written as child elements only outside database mode.
	 */
	private DataList planNotes = new DataList();

	/**
	 * Writes the plan's values as attributes of the given element, skipping blank, null or default
	 * values so absent attributes read back as their defaults.
	 */
	@Override
	public void writeTo(XmlTag xmlElement, boolean databaseMode)
	{
		xmlElement.setAttribute(nameKey, name);
		xmlElement.setShortAttribute(planTypeKey, planType);
		xmlElement.setAttribute(catMainKey, catMain);
		// catSub is optional; an empty sub-category leaves no attribute at all.
		if(!StringUtils.isBlank(catSub))
		{
			xmlElement.setAttribute(catSubKey, catSub);
		}

		xmlElement.setDateTimeIfNotNull(dtCompletedKey, dCompleted);
		xmlElement.setDateTimeIfNotNull(dReviewKey, dReview);
		if(due != null)
		{
			xmlElement.setDateTimeAttribute(dueKey, due);
		}
		if(!StringUtils.isBlank(goal))
		{
			xmlElement.setAttribute(goalKey, goal);
		}
		// aim is written only when it differs from the empty string, matching getAttributeOrEmpty
		// in readFrom.
		xmlElement.setAttributeIfChanged(aimKey, aim, "");
		xmlElement.setAttributeIfNotNull(refIdKey, refId);
		xmlElement.setYesIfTrue(patAgreesToTreatKey, patAgreesToTreat);
		xmlElement.setYesIfTrue(nursingKey, nursing);
		xmlElement.setYesIfTrue(medicalKey, medical);
		xmlElement.setYesIfTrue(educationalKey, educational);
		xmlElement.setYesIfTrue(schoolKey, school);
		xmlElement.setYesIfTrue(relativeKey, relative);
		xmlElement.setYesIfTrue(carerKey, carer);
		xmlElement.setYesIfTrue(occupationalTherapistKey, occupationalTherapist);
		xmlElement.setYesIfTrue(gpKey, gp);
		xmlElement.setYesIfTrue(patientKey, patient);
		xmlElement.setYesIfTrue(othersKey, others);
		xmlElement.setAttributeIfNotBlank(othersInformedKey, othersInformed);
		xmlElement.setYesIfTrue(responsibleClinicianKey, responsibleClinician);
		xmlElement.setYesIfTrue(communityPsychiatricNurseKey, communityPsychiatricNurse);
		xmlElement.setYesIfTrue(socialWorkerKey, socialWorker);
		xmlElement.setYesIfTrue(carersSupportWorkerKey, carersSupportWorker);

		xmlElement.setAttributeIfNotBlank(eventActChoiceKey, eventActChoiceId);
		xmlElement.setDateTimeIfNotNull(dEndKey, dEnd);

		xmlElement.setAttributeIfNotBlank(cpTempSourceKey, cpTempSourceId);

		// In database mode the notes are left out, so only the plan's own attributes are written.
		if(!databaseMode)
		{
			int count = planNotes.size();
			for(int i = 0; i < count; i++)
			{
				CarePlanNote note = (CarePlanNote)planNotes.get(i);
				xmlElement.addChild(note.toElement(databaseMode));
			}
		}
	}

	/**
	 * Reads every attribute back from the element, then builds a CarePlanNote for each
	 * "CarePlanNote" child.
	 */
	@Override
	public void readFrom(XmlTag xmlElement)
	{
		name = xmlElement.getAttribute(nameKey);
		// An element without a plan type is read as an instruction plan.
		planType = xmlElement.getShortAttribute(planTypeKey, instructionType);
		catMain = xmlElement.getAttribute(catMainKey);
		catSub = xmlElement.getAttribute(catSubKey);
		dCompleted = xmlElement.getDateTimeRaw(dtCompletedKey);
		dReview = xmlElement.getDateTimeRaw(dReviewKey);

		due = xmlElement.getDateTimeRaw(dueKey);
		goal = xmlElement.getAttribute(goalKey);
		aim = xmlElement.getAttributeOrEmpty(aimKey);
		refId = xmlElement.getAttribute(refIdKey);
		patAgreesToTreat = xmlElement.getFlagAttribute(patAgreesToTreatKey);

		nursing = xmlElement.getFlagAttribute(nursingKey);
		medical = xmlElement.getFlagAttribute(medicalKey);
		educational = xmlElement.getFlagAttribute(educationalKey);
		school = xmlElement.getFlagAttribute(schoolKey);
		relative = xmlElement.getFlagAttribute(relativeKey);
		carer = xmlElement.getFlagAttribute(carerKey);
		occupationalTherapist = xmlElement.getFlagAttribute(occupationalTherapistKey);
		gp = xmlElement.getFlagAttribute(gpKey);
		patient = xmlElement.getFlagAttribute(patientKey);
		others = xmlElement.getFlagAttribute(othersKey);
		othersInformed = xmlElement.getAttribute(othersInformedKey);
		responsibleClinician = xmlElement.getFlagAttribute(responsibleClinicianKey);
		communityPsychiatricNurse = xmlElement.getFlagAttribute(communityPsychiatricNurseKey);
		socialWorker = xmlElement.getFlagAttribute(socialWorkerKey);
		carersSupportWorker = xmlElement.getFlagAttribute(carersSupportWorkerKey);
		eventActChoiceId = xmlElement.getAttribute(eventActChoiceKey);
		dEnd = xmlElement.getDateTime(dEndKey);
		cpTempSourceId = xmlElement.getAttribute(cpTempSourceKey);

		// planNotes is not cleared first, so each call appends the notes it reads to the notes
		// already held.
		DataList children = xmlElement.getChildrenByName("CarePlanNote");
		int count = children.size();
		for(int i = 0; i < count; i++)
		{
			XmlTag childXmlElement = (XmlTag)children.get(i);
			Patient patient = this.getPatient();
			CarePlanNote childObject = new CarePlanNote(patient);
			childObject.readFrom(childXmlElement, patient);
			// Each note goes both into the patient's note list and into this plan's list, so the
			// two lists share the same note objects.
			patient.getCarePlanNotes().add(childObject);
			planNotes.add(childObject);
		}
	}

	/** The instructions that are not deleted, as getActiveInstructions. */
	public DataList getInstructions()
	{
		return getActiveInstructions();
	}

	/**
	 * Same as getInstructions(false): the patient's instructions for this plan that are not
	 * deleted.
	 */
	public DataList getActiveInstructions()
	{
		return getInstructions(false);
	}

	/**
	 * Scans the patient's instructions and keeps those whose care plan id equals this plan's
	 * unique id; deleted ones are kept only when includeDeleted is true. Returns a new list, which
	 * is empty when nothing matches.
	 */
	public DataList getInstructions(boolean includeDeleted)
	{
		DataList select = new DataList();

		String uniqueId = getUniqueId();
		DataList source = getPatient().getCarePlanInstructions();
		int count = source.size();
		for(int i = 0; i < count; i++)
		{
			CarePlanInstruction instruction = (CarePlanInstruction)source.get(i);
			if(instruction.getCarePlanId().equals(uniqueId) && (includeDeleted || !instruction.isDeleted()))
			{
				select.add(instruction);
			}
		}
		return select;
	}

	/**
	 * Returns the patient's performances whose getLocationName value equals this plan's unique id.
	 * getRelatedEvents and findCarePlanEvent use the result as this plan's performances.
	 */
	public DataList getLocationName()
	{
		DataList select = new DataList();

		String uniqueId = getUniqueId();
		DataList source = getPatient().getCarePlanPerformances();
		int count = source.size();
		for(int i = 0; i < count; i++)
		{
			CarePlanPerformance instruction = (CarePlanPerformance)source.get(i);

			if(instruction.getLocationName().equals(uniqueId))
			{
				select.add(instruction);
			}
		}
		return select;
	}

	/**
	 * Returns the patient's agreements whose care plan id equals this plan's unique id;
	 * updateTemplates compares its choices against this list.
	 */
	public DataList getTaskRecords()
	{
		DataList select = new DataList();

		String uniqueId = getUniqueId();
		DataList source = getPatient().getCarePlanAgreements();
		int count = source.size();
		for(int i = 0; i < count; i++)
		{
			CarePlanAgreement instruction = (CarePlanAgreement)source.get(i);

			if(instruction.getCarePlanId().equals(uniqueId))
			{
				select.add(instruction);
			}
		}
		return select;
	}

	/**
	 * Collects the events of this plan's performances in a set, then keeps each action-0 event
	 * source whose event is in that set, or which is a review of this plan. A source that matches
	 * both tests is added once, because the first branch wins.
	 */
	public DataList getRelatedEvents()
	{
		DataList select = new DataList();

		HashSet<Object> performedIds = new HashSet<Object>();

		DataList carePlanPerformances = getLocationName();
		int count = carePlanPerformances.size();
		for(int i = 0; i < count; i++)
		{
			CarePlanPerformance performance = (CarePlanPerformance)carePlanPerformances.get(i);
			performedIds.add(performance.getEvent());
		}

		// Event sources come from the patient for action type 0; the order of the patient's list
		// is kept in the result.
		DataList eventSources = getPatient().getEntitiesForAction((short)0);
		count = eventSources.size();
		for(int i = 0; i < count; i++)
		{
			EventSource eventSource = (EventSource)eventSources.get(i);
			if(performedIds.contains(eventSource.getEvent()))
			{
				select.add(eventSource);
			}
			else if(eventSource instanceof CarePlanReview)
			{
				CarePlanReview careplanReview = (CarePlanReview)eventSource;
				if(careplanReview.getCarePlanId().equals(getUniqueId()))
				{
					select.add(eventSource);
				}
			}
		}
		return select;
	}

	/**
	 * Delegates to CarePlanSkillset; excludeDeleted is passed through unchanged.
	 */
	public DataList getResponsibilities(boolean excludeDeleted)
	{
		return CarePlanSkillset.findForCarePlan(this, excludeDeleted);
	}

	/**
	 * Describes the scheduler's next occurrence of this plan, or the translated "N/A" when there
	 * is none.
	 */
	public String getOwnerName()
	{
		String s;
		CarePlanOccurrence nextOccurrence = CarePlanScheduler.nextOccurrence(this);
		s = Messages.translate("N/A");
		if(nextOccurrence != null)
		{
			s = nextOccurrence.describe();
		}
		return s;
	}

	/**
	 * Category path for display: catMain on its own, or "catMain / catSub" when a sub-category is
	 * set.
	 */
	public String getDisplayName()
	{
		return joinNames(this.catMain, this.catSub);
	}

	/** The plan's name as shown in titles: its category names. */
	public String getName7()
	{
		return getDisplayName();
	}

	/** The active instructions, for editing. */
	public DataList getEditableInstructions()
	{
		return getActiveInstructions();
	}

	public String getCarePlanId()
	{
		return getUniqueId();
	}

	/** Orders plans by their start (event) date. */
	public static final FieldComparator START_DATE_SORTER = AbstractClinicalEntry.DT_EVENT_KEY;

	/** True once the plan's end date has passed. */
	public boolean isEnded()
	{
		return dEnd != null && !isEndInFuture();
	}

	/**
	 * A plan with no end date, or with an end date not yet passed, is active.
	 */
	public boolean isActive()
	{
		return !isEnded();
	}

	/** A deleted plan is not shown. */
	public boolean isHidden()
	{
		return isDeleted();
	}

	/** From the plan's start (event) date to its end date, open when it has none. */
	public CarePlanPeriod getActivePeriod()
	{
		return new CarePlanPeriod(getDtEvent(), dEnd);
	}

	/**
	 * Why the plan can't be changed: it has ended, or another organisation owns it; null when it
	 * can.
	 */
	public String getStopError()
	{
		if (isEnded())
		{
			return Messages.translate("You cannot amend a care plan that has ended.");
		}
		return getAmendError();
	}

	/**
	 * Marks the plan dirty so that it is picked up when changes are saved.
	 */
	public void markUpdated()
	{
		setDirty(true);
	}

	/**
	 * Clears the fields the edit panel sets, before it sets them again.
	 */
	public void reset()
	{
		// planType, the dates, patAgreesToTreat, cpTempSourceId and the notes keep their values;
		// only the fields listed here are cleared.
		name = "";
		catMain = "";
		catSub = "";
		nursing = medical = educational = school = relative = carer = false;
		occupationalTherapist = gp = patient = others = false;
		responsibleClinician = communityPsychiatricNurse = socialWorker = carersSupportWorker = false;
		othersInformed = "";
		goal = "";
		aim = "";
		refId = "";
		eventActChoiceId = "";
	}

	/**
	 * Joins the two category names. For example ("Nursing", "Wound care") gives "Nursing / Wound
	 * care", and a blank sub gives "Nursing" unchanged.
	 */
	public static String joinNames(String main, String sub)
	{
		String displayName = main;
		if(!StringUtils.isBlank(sub))
		{
			displayName += " / " + sub;
		}
		return displayName;
	}

	/**
	 * Bolds the count of active instructions; a count of 1 uses the singular label, so 1 gives "1
	 * instruction" while 0 or 3 gives the plural.
	 */
	public String getCountHtml()
	{
		int count = getActiveInstructions().size();
		return "<HTML><b>" + count + "</b> " + getLabel(false, count != 1) + "</HTML>";
	}

	/**
	 * Count of active instructions in translated text, worded as actions or instructions according
	 * to the plan type.
	 */
	public String getActionLabel()
	{
		int count = getActiveInstructions().size();
		String label;
		if(isAction())
		{
			label = Messages.translateWithInt("{0} actions", count);
		}
		else
		{
			label = Messages.translateWithInt("{0} instructions", count);
		}
		return label;
	}

	/**
	 * Counts the notes whose isActive is true and treats the rest as inactive; for example 5 notes
	 * with 3 active show 3 active and 2 inactive.
	 */
	public String getNotesSummaryHtml()
	{
		int activeNotes = 0;
		int totalNotes = planNotes.size();
		for(int i = 0; i < totalNotes; i++)
		{
			CarePlanNote note = (CarePlanNote)planNotes.get(i);
			if(note.isActive())
			{
				activeNotes++;
			}
		}
		int inactiveNotes = totalNotes - activeNotes;

		StringBuilder sb = new StringBuilder();
		sb.append("<HTML>");
		sb.append("<b>");
		sb.append(activeNotes);
		sb.append("</b>");
		sb.append(" active note(s)");
		sb.append("<br>");
		sb.append("<b>");
		sb.append(inactiveNotes);
		sb.append("</b>");
		sb.append(" inactive note(s)");
		sb.append("</HTML>");
		return sb.toString();
	}

	/**
	 * Same counts as getNotesSummaryHtml, but as translated plain text on two lines.
	 */
	public String getNotesSummary()
	{
		int activeNotes = 0;
		int totalNotes = planNotes.size();
		for(int i = 0; i < totalNotes; i++)
		{
			CarePlanNote note = (CarePlanNote)planNotes.get(i);
			if(note.isActive())
			{
				activeNotes++;
			}
		}
		int inactiveNotes = totalNotes - activeNotes;
		return Messages.translateWithInts("{0} active note(s)\n{1} inactive note(s)", activeNotes, inactiveNotes);
	}

	/**
	 * Uses getReviewDate, so a pending review's due date takes the place of dReview; a minimum
	 * date prints "Next review date is not set".
	 */
	public String getReviewDueHtml()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<HTML>");

		FuzzyDate reviewDate = getReviewDate();
		if(reviewDate.isMinDate())
		{
			sb.append("Next review date is not set");
		}
		else
		{
			sb.append("Review due on ");
			sb.append("<b>");
			sb.append(reviewDate);
			sb.append("</b>");
		}

		sb.append("</HTML>");
		return sb.toString();
	}

	/**
	 * Without a current schedule, or with one whose isBeforeEnd is false, returns the fixed
	 * not-scheduled text; otherwise the schedule's own description.
	 */
	public String getVisitHtml()
	{
		String visitHtml = "";
		CarePlanSchedule carePlanSchedule = getCarePlanSchedule();
		if(carePlanSchedule == null || !carePlanSchedule.isBeforeEnd())
		{
			visitHtml = "<HTML>Not scheduled to visit.</HTML>";
		}
		else
		{
			visitHtml = carePlanSchedule.getDescription();
		}
		return visitHtml;
	}

	/**
	 * List form of getVisitHtml: one translated not-scheduled entry, or the schedule's description
	 * parts.
	 */
	public DataList getVisitItems()
	{
		String visitHtml = "";
		CarePlanSchedule carePlanSchedule = getCarePlanSchedule();
		if(carePlanSchedule == null || !carePlanSchedule.isBeforeEnd())
		{
			return DataList.singleton(Messages.translate("Not scheduled to visit."));
		}
		else
		{
			return carePlanSchedule.getDescriptionParts();
		}
	}

	public String getEditLabel()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<HTML>");
		sb.append("Edit care plan details");
		sb.append("</HTML>");
		return sb.toString();
	}

	/**
	 * Checks run in order and the first failure wins: ownership, then schedule ownership, then
	 * missing instructions. When the plan is event-templated both ownership checks are passed.
	 * Returns null when the plan may be performed.
	 */
	public String getPerformError()
	{
		boolean eventTemplated = isEventTemplated();
		if(!isOwnedByCurrentOrganisation() && !eventTemplated)
		{
			Organisation owningOrganisation = getEvent().getCareEpisode().getOwningOrganisation();
			return Messages.translateWithArg("You cannot perform a care plan that you do not own. It is owned by {0}", (Object)owningOrganisation.getDisplayText());
		}

		if(!isScheduleOwned() && !eventTemplated)
		{
			Organisation owningOrganisation = getEvent().getCareEpisode().getOwningOrganisation();
			return Messages.translateWithArg("You cannot perform a care plan where the schedule is not is owned by you. It is owned by {0}", (Object)owningOrganisation.getDisplayText());
		}

		// getNoInstructionsError returns an empty string rather than null when there is no
		// problem, hence the blank test.
		String noInstructionsError = getNoInstructionsError();
		if(!StringUtils.isBlank(noInstructionsError))
		{
			return noInstructionsError;
		}

		return null;
	}

	/**
	 * Returns the translated error when there are no active instructions, otherwise an empty
	 * string.
	 */
	public String getNoInstructionsError()
	{
		if(this.getActiveInstructions().size() == 0)
		{
			return Messages.translate("You cannot perform a care plan that has no instructions.");
		}
		return "";
	}

	/**
	 * Finds this plan's performance for the patient's current event by comparing event unique ids;
	 * returns null when there is no current event or no match.
	 */
	public CarePlanPerformance findCarePlanEvent()
	{
		CarePlanPerformance carePlanEvent = null;
		Event currentEvent = getPatient().findCurrentEvent();
		if(currentEvent != null)
		{
			String eventId = currentEvent.getUniqueId();
			DataList source = getLocationName();
			int count = source.size();
			for(int i = 0; i < count; i++)
			{
				CarePlanPerformance event = (CarePlanPerformance)source.get(i);
				if(eventId.equals(event.getEvent().getUniqueId()))
				{
					carePlanEvent = event;
					break;
				}
			}
		}
		return carePlanEvent;
	}

	/**
	 * The end date counts as in the future unless it is strictly before now, so an end equal to
	 * now is still in the future; a null end date returns false.
	 */
	public boolean isEndInFuture()
	{
		if(dEnd != null)
		{
			FuzzyDate now = DateTime2.now();
			if(!dEnd.isBefore(now))
			{
				return true;
			}
		}
		return false;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public short getPlanType()
	{
		return planType;
	}

	public void setPlanType(short planType)
	{
		this.planType = planType;
	}

	public String getCatMain()
	{
		return catMain;
	}

	public void setCatMain(String catMain)
	{
		this.catMain = catMain;
	}

	public String getCatSub()
	{
		return catSub;
	}

	public void setCatSub(String catSub)
	{
		this.catSub = catSub;
	}

	public FuzzyDate getDReview()
	{
		return dReview;
	}

	public void setDReview(FuzzyDate dReview)
	{
		this.dReview = dReview;
	}

	public FuzzyDate getDue()
	{
		return due;
	}

	public void setDue(FuzzyDate due)
	{
		this.due = due;
	}

	public FuzzyDate getDCompleted()
	{
		return dCompleted;
	}

	public void setDCompleted(FuzzyDate dCompleted)
	{
		this.dCompleted = dCompleted;
	}

	public String getGoal()
	{
		return goal;
	}

	public void setGoal(String goal)
	{
		this.goal = goal;
	}

	public String getAim()
	{
		return aim;
	}

	public void setAim(String aim)
	{
		this.aim = aim;
	}

	public String getRefId()
	{
		return refId;
	}

	public void setRefId(String refId)
	{
		this.refId = refId;
	}

	public boolean isPatAgreesToTreat()
	{
		return patAgreesToTreat;
	}

	public void setPatAgreesToTreat(boolean patAgreesToTreat)
	{
		this.patAgreesToTreat = patAgreesToTreat;
	}

	public boolean isNursing()
	{
		return nursing;
	}

	public void setNursing(boolean nursing)
	{
		this.nursing = nursing;
	}

	public boolean isMedical()
	{
		return medical;
	}

	public void setMedical(boolean medical)
	{
		this.medical = medical;
	}

	public boolean isEducational()
	{
		return educational;
	}

	public void setEducational(boolean educational)
	{
		this.educational = educational;
	}

	public boolean isSchool()
	{
		return school;
	}

	public void setSchool(boolean school)
	{
		this.school = school;
	}

	public boolean isRelative()
	{
		return relative;
	}

	public void setRelative(boolean relative)
	{
		this.relative = relative;
	}

	public boolean isCarer()
	{
		return carer;
	}

	public void setCarer(boolean carer)
	{
		this.carer = carer;
	}

	public boolean isOccupationalTherapist()
	{
		return occupationalTherapist;
	}

	public void setOccupationalTherapist(boolean occupationalTherapist)
	{
		this.occupationalTherapist = occupationalTherapist;
	}

	public boolean isGp()
	{
		return gp;
	}

	public void setGp(boolean gp)
	{
		this.gp = gp;
	}

	public boolean isPatient()
	{
		return patient;
	}

	public void setPatient(boolean patient)
	{
		this.patient = patient;
	}

	public boolean isOthers()
	{
		return others;
	}

	public void setOthers(boolean others)
	{
		this.others = others;
	}

	public String getOthersInformed()
	{
		return othersInformed;
	}

	public void setOthersInformed(String othersInformed)
	{
		this.othersInformed = othersInformed;
	}

	public String getEventActChoiceId()
	{
		return eventActChoiceId;
	}

	public void setEventActChoiceId(String eventActChoiceId)
	{
		this.eventActChoiceId = eventActChoiceId;
	}

	public FuzzyDate getDEnd()
	{
		return dEnd;
	}

	public void setDEnd(FuzzyDate dEnd)
	{
		this.dEnd = dEnd;
	}

	public String getCpTempSourceId()
	{
		return cpTempSourceId;
	}

	public void setCpTempSourceId(String cpTempSourceId)
	{
		this.cpTempSourceId = cpTempSourceId;
	}

	public boolean isResponsibleClinician()
	{
		return responsibleClinician;
	}

	public void setResponsibleClinician(boolean responsibleClinician)
	{
		this.responsibleClinician = responsibleClinician;
	}

	public boolean isCommunityPsychiatricNurse()
	{
		return communityPsychiatricNurse;
	}

	public void setCommunityPsychiatricNurse(boolean communityPsychiatricNurse)
	{
		this.communityPsychiatricNurse = communityPsychiatricNurse;
	}

	public boolean isSocialWorker()
	{
		return socialWorker;
	}

	public void setSocialWorker(boolean socialWorker)
	{
		this.socialWorker = socialWorker;
	}

	public boolean isCarersSupportWorker()
	{
		return carersSupportWorker;
	}

	public void setCarersSupportWorker(boolean carersSupportWorker)
	{
		this.carersSupportWorker = carersSupportWorker;
	}

	public DataList getPlanNotes()
	{
		return planNotes;
	}

	@Override
	public String getTagName()
	{
		return "CarePlan";
	}

	/**
	 * Despite its name, orders by the plan name, ignoring case; the other entry must be a CarePlan
	 * or the cast fails.
	 */
	@Override
	public int compareDtEvent(AbstractClinicalEntry other)
	{
		CarePlan anotherCarePlan = (CarePlan)other;
		String name2 = anotherCarePlan.getName();
		return name.compareToIgnoreCase(name2);
	}

	/**
	 * The current schedule is the first of the open schedules after sorting them by creation;
	 * callers treat a null result as the plan having no schedule.
	 */
	public CarePlanSchedule getCarePlanSchedule()
	{
		DataList schedules = findSchedules();
		schedules.sortBy(AbstractClinicalEntry.DT_EVENT_CREATION_KEY);
		return (CarePlanSchedule)schedules.getFirst();
	}

	/**
	 * Keeps only the patient's schedules that belong to this plan and have no finish date, so
	 * finished schedules are never returned.
	 */
	public DataList findSchedules()
	{
		DataList select = new DataList();

		String uniqueId = getUniqueId();
		DataList source = getPatient().getCarePlanSchedules();
		int count = source.size();
		for(int i = 0; i < count; i++)
		{
			CarePlanSchedule carePlanSchedule = (CarePlanSchedule)source.get(i);
			String carePlanUniqueIdFromSchedule = carePlanSchedule.getCarePlanId();
			FuzzyDate dEnd = carePlanSchedule.getDtFinish();
			// A schedule without a care plan id is logged with its own id and skipped rather than
			// matched.
			if(carePlanUniqueIdFromSchedule == null)
			{
				String scheduleId = carePlanSchedule.getUniqueId();
				Log.logWithHeader("Null carePlanUniqueIdFromSchedule for care plan schedule with Id: " + scheduleId);
			}
			else if(dEnd == null && carePlanUniqueIdFromSchedule.equals(uniqueId))
			{
				select.add(carePlanSchedule);
			}
		}
		return select;
	}

	/**
	 * Searches the current event's activities for the first one tagged with this plan's id;
	 * activities with a blank plan id are skipped, and null is returned when none match.
	 */
	public EventActivity findCarePlanRecord()
	{
		EventActivity careplanRecord = null;
		Event currentEvent = getPatient().getCurrentEvent();
		String uniqueId = getUniqueId();
		DataList carePlanRecords = currentEvent.getActivities();
		int count = carePlanRecords.size();
		for(int i = 0; i < count; i++)
		{
			EventActivity record = (EventActivity)carePlanRecords.get(i);
			String carePlanId = record.getCarePlanId();
			if(!StringUtils.isBlank(carePlanId) && carePlanId.equals(uniqueId))
			{
				careplanRecord = record;
				break;
			}
		}
		return careplanRecord;
	}

	/**
	 * Passes eventTemplated as true, so an event-templated plan can be amended even when another
	 * organisation owns it.
	 */
	public String getAmendError()
	{
		boolean eventTemplated = true;
		return getOwnershipError(eventTemplated, false);
	}

	/**
	 * Returns a translated ownership message only when the current organisation does not own the
	 * plan and the templated exemption does not apply; stopping selects the stop wording over the
	 * amend wording. Returns null when allowed.
	 */
	public String getOwnershipError(boolean eventTemplated, boolean stopping)
	{
		boolean ownedByCurrentOrganisation = isOwnedByCurrentOrganisation();
		boolean templatedAllowed = isEventTemplated() && eventTemplated;
		if(!ownedByCurrentOrganisation && !templatedAllowed)
		{
			String ownerName = getOwningOrganisation().getDisplayText();
			if(stopping)
			{
				return Messages.translateWithArg("You cannot stop a careplan that you do not own. It is owned by '{0}'", (Object)ownerName);
			}
			else
			{
				return Messages.translateWithArg("You cannot amend a careplan that you do not own. It is owned by '{0}'", (Object)ownerName);
			}
		}
		return null;
	}

	/**
	 * A plan without a current schedule counts as schedule-owned; otherwise the schedule must be
	 * owned by the current user.
	 */
	public boolean isScheduleOwned()
	{
		CarePlanSchedule carePlanSchedule = getCarePlanSchedule();
		return carePlanSchedule == null || carePlanSchedule.isOwnedByCurrentUser();
	}

	@Override
	public UniqueEntity newInstance()
	{
		return new CarePlan();
	}

	/**
	 * Builds the printout in this order: title, plan name, details table, then instructions table.
	 * Patient and plan names are escaped before they go into the markup.
	 */
	public PrintLayout buildPrintDocument()
	{
		Patient patient = getPatient();

		String firstName = HtmlText.escapeHtml(patient.getFirstName());
		String title = "Care Plan for " + firstName;

		TableBlock table = buildDetailsTable();

		TableBlock instructions = buildInstructionsTable();

		PrintLayout layout = new PrintLayout(patient);
		layout.addElement(new TextElement(title));

		String safeName = HtmlText.escapeHtml(name);
		layout.addElement(new TwoColumnText(safeName));
		layout.addElement(new LineBreakElement());
		layout.addElement(table);
		layout.addElement(new LineBreakElement());
		layout.addElement(instructions);

		return layout;
	}

	/**
	 * One header row and then one row per active instruction, in the order given by
	 * getInstructions.
	 */
	private TableBlock buildInstructionsTable()
	{
		TextGrid grid = new TextGrid();
		grid.addRow();
		grid.addCell("Instruction", true);
		grid.addCell("Responsibility", true);
		grid.addCell("Date Performed", true);
		grid.addCell("Performed By", true);
		grid.addCell("Signature", true);

		DataList instructions = getInstructions(false);
		int count = instructions.size();
		for(int i = 0; i < count; i++)
		{
			CarePlanInstruction instruction = (CarePlanInstruction)instructions.get(i);
			addInstructionRow(grid, instruction);
		}

		// Relative widths for the five columns, in the same order as the header cells above.
		String widths = "%9;%4;%3;%3;%3";
		return new TableBlock(grid, widths);
	}

	/**
	 * Fills the instruction and responsibility cells; the last three cells are left empty.
	 */
	private void addInstructionRow(TextGrid grid, CarePlanInstruction instruction)
	{
		String templateName = getTemplateName(instruction);
		templateName = HtmlText.escapeHtml(templateName);
		String responsibility = getResponsibilityName(instruction);
		responsibility = HtmlText.escapeHtml(responsibility);
		String instructionName = instruction.getLocationName();
		instructionName = HtmlText.escapeHtml(instructionName);
		// The template line is appended after escaping, so the <BR> stays markup while the names
		// themselves are escaped.
		if(!StringUtils.isBlank(templateName))
		{
			String templateReference = "Use " + templateName + " template";
			instructionName = instructionName + "<BR>" + templateReference;
		}

		grid.addRow();
		grid.addText(instructionName);
		grid.addText(responsibility);
		grid.addText("");
		grid.addText("");
		grid.addText("");
	}

	/**
	 * A blank choice id gives an empty name; an id with no matching choice gives the
	 * unknown-responsibility placeholder.
	 */
	private String getResponsibilityName(CarePlanInstruction instruction)
	{
		String name = "";
		String responseChoiceId = instruction.getResponseChoiceId();
		if(!StringUtils.isBlank(responseChoiceId))
		{
			name = "*** Unknown responsibility ***";
			PrunitChoice choice = PrunitChoice.getById(responseChoiceId);
			if(choice != null)
			{
				name = choice.getName();
			}
		}
		return name;
	}

	/**
	 * As getResponsibilityName, but looks up the latest template of type 0 for the instruction's
	 * template id.
	 */
	private String getTemplateName(CarePlanInstruction instruction)
	{
		String name = "";
		String templateId = instruction.getTemplateId();
		if(!StringUtils.isBlank(templateId))
		{
			name = "*** Unknown template ***";
			Template template = Template.findLatestOfType(templateId, 0);
			if(template != null)
			{
				name = template.getName2();
			}
		}
		return name;
	}

	/**
	 * Two-column table of eight label and value rows; the plan name and goal are escaped, and the
	 * review row uses getReviewDate.
	 */
	private TableBlock buildDetailsTable()
	{
		Patient patient = getPatient();
		String formattedNhsNumber = patient.getFormattedNhsNumber();
		String birthDateFormatted = patient.getBirthDateFormatted();
		String contactDetails = getContactDetails();
		String todaysDate = DateTime2.nowString();
		String createTime = FuzzyDate.formatDisplay(getDtEvent());
		String reviewRequired = getReviewDate().toReviewString();

		TextGrid patientDetails = new TextGrid();
		patientDetails.addRow();
		patientDetails.addCell("NHS number", true);
		patientDetails.addText(formattedNhsNumber);
		patientDetails.addRow();
		patientDetails.addCell("Date of birth", true);
		patientDetails.addText(birthDateFormatted);
		patientDetails.addRow();
		patientDetails.addCell("Contact details", true);
		patientDetails.addText(contactDetails);
		patientDetails.addRow();
		patientDetails.addCell("Date printed", true);
		patientDetails.addText(todaysDate);
		patientDetails.addRow();
		patientDetails.addCell("Implementation date", true);
		patientDetails.addText(createTime);
		patientDetails.addRow();
		patientDetails.addCell("Review required", true);
		patientDetails.addText(reviewRequired);
		patientDetails.addRow();
		patientDetails.addCell("Care needed", true);
		patientDetails.addText(HtmlText.escapeHtml(name));
		patientDetails.addRow();
		patientDetails.addCell("Goal", true);
		patientDetails.addText(HtmlText.escapeHtml(goal));

		boolean lastColumnIsFullWidth = false;
		boolean includeEmptyTrailingColumns = false;
		String detailsWidths = "%2;%5";
		return new TableBlock(patientDetails, detailsWidths, lastColumnIsFullWidth, includeEmptyTrailingColumns);
	}

	/**
	 * The patient's address markup, followed by a "Preferred number" line only when a preferred
	 * telecom is set.
	 */
	private String getContactDetails()
	{
		Patient patient = getPatient();
		String addressLines = patient.getAddressHtml();
		String preferredTelecom = patient.getPreferredTelecom();
		String contactDetails = addressLines;
		if(!StringUtils.isBlank(preferredTelecom))
		{
			contactDetails += "<BR>Preferred number: " + preferredTelecom;
		}
		return contactDetails;
	}

	/**
	 * Looks up the choice stored in eventActChoiceId; returns null when that id is blank or
	 * unknown.
	 */
	public PrunitChoice getOthersRecord()
	{
		PrunitChoice othersRecord = null;
		String activityId = getEventActChoiceId();
		if(!StringUtils.isBlank(activityId))
		{
			othersRecord = PrunitChoice.getById(activityId);
		}
		return othersRecord;
	}

	/**
	 * Looks up the choice with this fixed id; the result can be null if no such choice exists.
	 */
	public PrunitChoice getDefaultRecord()
	{
		String noneActivityId = "e110000000000000";
		return PrunitChoice.getById(noneActivityId);
	}

	/**
	 * Estimated minutes from the current schedule, or null when the plan has no schedule.
	 */
	public Long getScheduledDuration()
	{
		Long estimatedLengthMinutes = null;
		CarePlanSchedule carePlanSchedule = getCarePlanSchedule();
		if(carePlanSchedule != null)
		{
			estimatedLengthMinutes = carePlanSchedule.getEstDurMins();
		}
		return estimatedLengthMinutes;
	}

	/**
	 * Shows an error and returns false on the first missing input: who it is with, then a non-zero
	 * duration, then the activity when the feature forces one. After that it returns true only if
	 * every source is empty.
	 */
	public boolean validateActivity(DataList sources, PrunitChoice newAgreedBy, Long duration, PrunitChoice newActivity)
	{
		if(newAgreedBy == null)
		{
			MessageDialog.showError("You must select who the activity is with.");
			return false;
		}
		if(duration == null || duration == 0L)
		{
			MessageDialog.showError("You must select a duration of at least 1 minute.");
			return false;
		}
		boolean forceActivity = isActivityForced();
		if(forceActivity && newActivity == null)
		{
			MessageDialog.showError("You must select an activity.");
			return false;
		}

		boolean validationPassed = true;
		int errorCount = sources.size();
		for(int i = 0; i < errorCount; i++)
		{
			Resettable source = (Resettable)sources.get(i);
			// isEmpty is called before the && so every source is checked, even after one has
			// already failed.
			validationPassed = source.isEmpty() && validationPassed;
		}
		return validationPassed;
	}

	/**
	 * Records a performance of the plan for the patient's current event and then recomputes the
	 * next due date. Expects validateActivity to have passed, since duration is unboxed in
	 * updateCarePlanRecord.
	 */
	public void saveActivity(DataList sources, DataList entries, DataList toggles, Long duration, PrunitChoice agreedBy, PrunitChoice activity, boolean includeWarnings)
	{
		Event currentEvent = getPatient().getCurrentEvent();
		CarePlanOccurrence nextOccurence = CarePlanScheduler.nextOccurrence(this);
		// The next occurrence and the previous due date are taken before any change below, so they
		// reflect the schedule as it stood before this performance.
		FuzzyDate beforeDueDate = null;
		if(nextOccurence != null)
		{
			FuzzyDate beforeDate = nextOccurence.getDate();
			if(beforeDate != null)
			{
				beforeDueDate = DateTime2.dateOf(beforeDate);
			}
		}
		FuzzyDate previousDueDate = CarePlanScheduler.nextDueDate(this, currentEvent);

		// The performance has to exist before applyInstructions, which records each performed
		// instruction against it.
		CarePlanPerformance activity1 = getOrCreateActivity(sources);
		applyInstructions(sources, activity1);
		finishEntries(entries);
		markPerformed(toggles);
		updateCarePlanRecord(duration, agreedBy, activity);

		// Completion is stamped with a copy of the current event's date, not with the time of the
		// save.
		setDCompleted(DateTime2.copyOf(currentEvent.getDtEvent()));
		markDirtyForSave();

		updateSchedule(currentEvent, beforeDueDate, previousDueDate);

		// Asked again after the save, so the new due date takes account of the performance just
		// recorded; null clears the due date.
		CarePlanOccurrence nextOccurence2 = CarePlanScheduler.nextOccurrence(this);
		FuzzyDate nextDue = null;
		if(nextOccurence2 != null)
		{
			nextDue = nextOccurence2.getDate();
		}
		setDue(nextDue);
		showScheduleWarning(beforeDueDate, currentEvent, nextOccurence2, includeWarnings);
	}

	/**
	 * Fires each toggle as switched on in update mode.
	 */
	private void markPerformed(DataList toggles)
	{
		for(int i = 0; i < toggles.size(); i++)
		{
			ToggleListener toggle = (ToggleListener)toggles.get(i);
			toggle.onToggle(true, AnsweredQuestionnaire.MODE_UPDATE);
		}
	}

	/**
	 * Clears each entry once its values have been saved.
	 */
	private void finishEntries(DataList entries)
	{
		int removeCount = entries.size();
		for(int i = 0; i < removeCount; i++)
		{
			Resettable entry = (Resettable)entries.get(i);
			entry.clear();
		}
	}

	/**
	 * Does nothing when there was no next occurrence before the save. Otherwise, for a
	 * fixed-recurrence schedule performed after its previous due date, clones the schedule for
	 * this event.
	 */
	private void updateSchedule(Event currentEvent, FuzzyDate beforeDueDate, FuzzyDate previousDueDate)
	{
		if(beforeDueDate == null)
		{
			return;
		}

		FuzzyDate newDate = currentEvent.getEventDateCopy();
		CarePlanSchedule carePlanSchedule2 = getCarePlanSchedule();
		// For example, with a previous due date of the 3rd and an event on the 5th, the schedule
		// is cloned; with an event on the 3rd it is not, because isAfter is strict.
		if(carePlanSchedule2 != null && carePlanSchedule2.isFixRecurDt() && previousDueDate != null && newDate.isAfter(previousDueDate))
		{
			carePlanSchedule2.cloneForEvent(previousDueDate, currentEvent);
		}
	}

	/**
	 * Records each ticked source against the performance and counts it. An unticked source has its
	 * earlier result for the current event removed, together with that result's note, so saving
	 * again with an instruction unticked undoes it.
	 */
	private void applyInstructions(DataList sources, CarePlanPerformance activity)
	{
		int completedCount = 0;
		int sourceCount = sources.size();
		for(int i = 0; i < sourceCount; i++)
		{
			CarePlanSource entry = (CarePlanSource)sources.get(i);
			if(entry.getCarePlanPerformed())
			{
				entry.getCarePlanInstruction().recordPerformance(activity, entry.getInstructionNote());
				completedCount++;
			}
			else
			{
				// The existing performance for the current event is looked up again for each
				// unticked source.
				CarePlanPerformance carePlanEvent = findCarePlanEvent();
				if(carePlanEvent != null)
				{
					CarePlanInstruction carePlanInstruction = entry.getCarePlanInstruction();
					CarePlanInstructionPerformance instructionPerformance = carePlanEvent.findPerformance(carePlanInstruction);
					carePlanEvent.getInstructionPerformances().remove(instructionPerformance);
					if(instructionPerformance != null)
					{
						CarePlanNote note = instructionPerformance.getNote();
						getPatient().getCarePlanNotes().remove(note);
					}
				}
			}
		}
		// Completed count against the total set in getOrCreateActivity; for example 4 sources with
		// 3 ticked give 3 of 4.
		activity.setCompletedCount(completedCount);
	}

	/**
	 * Stores the minutes and chosen ids on this plan's activity record for the current event. A
	 * null agreedBy or activity stores a null id.
	 */
	private void updateCarePlanRecord(Long duration, PrunitChoice agreedBy, PrunitChoice activity)
	{
		Event currentEvent = getPatient().getCurrentEvent();
		EventActivity record = findCarePlanRecord();
		// When no record exists, a new one gets a fresh id, is tagged with this plan's id and is
		// added to the patient's activity list.
		if(record == null)
		{
			record = EventActivity.createForEvent(currentEvent);
			record.assignNewUniqueId();
			record.setCarePlanId(this.getUniqueId());
			getPatient().getEventActivities().add(record);
		}
		record.setDirty(true);
		record.setMinutes(duration.longValue());
		String withOrgId = null;
		if(agreedBy != null)
		{
			withOrgId = agreedBy.getUniqueId();
		}
		String activityId = null;
		if(activity != null)
		{
			activityId = activity.getUniqueId();
		}
		record.setWithChoice(withOrgId);
		record.setActivityChoice(activityId);
	}

	/**
	 * Reuses this plan's performance for the current event or creates and registers one. Either
	 * way it is marked dirty and its total count is set to the number of sources.
	 */
	private CarePlanPerformance getOrCreateActivity(DataList sources)
	{
		Patient patient = getPatient();
		Event currentEvent = patient.getCurrentEvent();
		long questionCount = sources.size();
		CarePlanPerformance carePlanEvent = findCarePlanEvent();
		if(carePlanEvent == null)
		{
			carePlanEvent = new CarePlanPerformance(this);
			carePlanEvent.assignNewUniqueId();
			carePlanEvent.setEvent(currentEvent);
			patient.getCarePlanPerformances().add(carePlanEvent);
		}
		carePlanEvent.setDirty(true);
		carePlanEvent.setTotalCount(questionCount);
		return carePlanEvent;
	}

	/**
	 * Warns only when a next occurrence existed before the save, the schedule recurs on specific
	 * days, and the event date falls before that earlier due date, that is, when the plan was
	 * performed early.
	 */
	private void showScheduleWarning(FuzzyDate beforeDueDate, Event event, CarePlanOccurrence nextOccurence2, boolean includeWarnings)
	{
		if(beforeDueDate == null)
		{
			return;
		}
		FuzzyDate dtEvent = event.getEventDateCopy();
		boolean scheduledOnSpecDay = getCarePlanSchedule().isRecurOnSpecDay();
		if(!scheduledOnSpecDay)
		{
			return;
		}
		// True when the event's date is strictly before the due date captured before the save.
		boolean afterDueDate = dtEvent.isBefore(beforeDueDate);
		if(!afterDueDate)
		{
			return;
		}
		String errorMessage = Messages.translate("This care plan is scheduled to be perfomed on specific days and has been performed before its due date.");
		errorMessage += "\n";
		errorMessage += Messages.translate("Please review the schedule details. If you choose not to review the details, visit scheduling may be affected.");
		// The next-scheduled line is added only for the info dialog; with includeWarnings a
		// warning dialog is shown without it.
		if(nextOccurence2 != null && !includeWarnings)
		{
			String scheduledTo = nextOccurence2.describe();
			errorMessage += "\n\n";
			errorMessage += Messages.translateWithArg("Care plan is next scheduled for: {0}", (Object)scheduledTo);
		}
		if(includeWarnings)
		{
			MessageDialog.showWarning(errorMessage);
		}
		else
		{
			MessageDialog.showInfo(errorMessage);
		}
	}

	/**
	 * planType 1 makes the plan an action plan; any other value is treated as an instruction plan.
	 */
	public boolean isAction()
	{
		return planType == actionType;
	}

	/**
	 * Builds the untranslated label; for example an action plan with upper and plural set gives
	 * "Actions", and an instruction plan with neither gives "instruction".
	 */
	public String getLabel(boolean upper, boolean plural)
	{
		String s = "instruction";
		if(isAction())
		{
			s = "action";
		}
		if(upper)
		{
			s = StringUtils.capitalize(s);
		}
		if(plural)
		{
			s += "s";
		}
		return s;
	}

	/**
	 * Translated heading for the item type; unlike getLabel it has no lowercase form.
	 */
	public String getTitle(boolean plural)
	{
		if(isAction())
		{
			if(plural)
			{
				return Messages.translate("Actions");
			}
			else
			{
				return Messages.translate("Action");
			}
		}
		if(plural)
		{
			return Messages.translate("Instructions");
		}
		else
		{
			return Messages.translate("Instruction");
		}
	}

	/**
	 * Sorts this plan's reviews and picks the first whose due date is not valid. Without such a
	 * review the result is dReview. With one, the result is dReview when the review's performed
	 * date is set but not valid, and otherwise that review's due date.
	 */
	public FuzzyDate getReviewDate()
	{
		FuzzyDate reviewDueDate = null;

		DataList reviewSources = CarePlanReview.findReviews(this);
		CarePlanReview reviewToUse = null;
		reviewSources.sortBy(CarePlanReview.OUTCOME_KEY_EXTRACTOR, true);
		for(int i = 0; i < reviewSources.size(); i++)
		{
			CarePlanReview carePlanReview = (CarePlanReview)reviewSources.get(i);
			// The loop stops at the first match, so the sort order decides which review is used
			// when several qualify.
			if(!carePlanReview.getDueDate().isValid())
			{
				reviewToUse = carePlanReview;
				break;
			}
		}

		// No matching review: fall back to the plan's own stored review date, which may still be
		// the minimum date.
		if(reviewToUse == null)
		{
			reviewDueDate = getDReview();
		}
		else
		{
			FuzzyDate performedOn = reviewToUse.getPerformedDate();
			if(performedOn != null && !performedOn.isValid())
			{
				reviewDueDate = getDReview();
			}
			else
			{
				reviewDueDate = reviewToUse.getDueDate();
			}
		}
		return reviewDueDate;
	}

	/**
	 * Feature flag of the current session user; read on every call and not cached.
	 */
	public static boolean isDurationRecorded()
	{
		return Session2.getCurrentUser().isFeatureEnabled("RecordCarePlanDuration");
	}

	public static boolean isActivityForced()
	{
		return Session2.getCurrentUser().isFeatureEnabled("CarePlanForceRecordActivity");
	}

	/**
	 * Keeps the patient's care plan records owned by the current organisation; ownership is the
	 * only test applied here.
	 */
	public static DataList getActiveCarePlans(Patient patient)
	{
		DataList activeCarePlans = new DataList();
		DataList records = patient.getCarePlanRecords();
		int recordCount = records.size();
		for(int i = 0; i < recordCount; i++)
		{
			CarePlan record = (CarePlan)records.get(i);
			if(record.isOwnedByCurrentOrganisation())
			{
				activeCarePlans.add(record);
			}
		}
		return activeCarePlans;
	}

	/**
	 * True when an active visit links to this plan and either no date is given or the visit's date
	 * is on or after that date; returns at the first such link.
	 */
	public boolean hasBookingOn(FuzzyDate date)
	{
		DataList bookings = getPatient().getVisits();
		for(int i = 0; i < bookings.size(); i++)
		{
			Visit visit = (Visit)bookings.get(i);
			if(visit.isActive())
			{
				DataList carePlanLinks = visit.getCarePlanLinks();
				if(!DataList.isNullOrEmpty(carePlanLinks))
				{
					for(int j = 0; j < carePlanLinks.size(); j++)
					{
						VisitCarePlanLink carePlanLink = ((VisitCarePlanLink)carePlanLinks.get(j));
						if(carePlanLink.getCarePlanUniqueId().equals(getUniqueId()))
						{
							// A null date means any active linked visit counts, whatever its date.
							if(date == null)
							{
								return true;
							}
							if(visit.getDtEvent().isOnOrAfter(date))
							{
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * True when no active visit links to this plan, or when the only one is the visit of the
	 * patient's current event.
	 */
	public boolean hasNoOtherBookings()
	{
		DataList bookings = getBookings();
		if(bookings.isEmpty())
		{
			return true;
		}
		// A visit linked to this plan by two links is added twice by getBookings, so it does not
		// count as a single booking here.
		if(bookings.size() == 1)
		{
			Visit booking = ((Visit)bookings.getSingle());
			Event currentEvent = getPatient().findCurrentEvent();
			if(currentEvent != null && booking.getUniqueId().equals(currentEvent.getVisitId()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Active visits that link to this plan, with one entry added for each matching link.
	 */
	private DataList getBookings()
	{
		DataList visits = getPatient().getVisits();
		DataList activeVisits = new DataList();
		for(int i = 0; i < visits.size(); i++)
		{
			Visit visit = (Visit)visits.get(i);
			if(visit.isActive())
			{
				DataList carePlanLinks = visit.getCarePlanLinks();
				for(int j = 0; j < carePlanLinks.size(); j++)
				{
					VisitCarePlanLink carePlanLink = ((VisitCarePlanLink)carePlanLinks.get(j));
					if(carePlanLink.getCarePlanUniqueId().equals(getUniqueId()))
					{
						activeVisits.add(visit);
					}
				}
			}
		}
		return activeVisits;
	}

	/**
	 * Returns the first review not yet completed after sorting. When there is none, builds a new
	 * review for the current event, due on a copy of dReview.
	 */
	public CarePlanReview getOrCreateReview()
	{
		DataList reviews = CarePlanReview.findReviews(this);
		reviews.sortBy(CarePlanReview.OUTCOME_KEY_EXTRACTOR, true);
		int reviewCount = reviews.size();
		for(int i = 0; i < reviewCount; i++)
		{
			CarePlanReview review = (CarePlanReview)reviews.get(i);
			if(!review.isCompleted())
			{
				return review;
			}
		}

		// The new review is initialised and returned, but is not added to any patient list here.
		String carePlanId = this.getUniqueId();
		Patient patient = getPatient();
		FuzzyDate nextDue = DateTime2.copyOf(this.getDReview());
		Event currentEvent = patient.getCurrentEvent();
		CarePlanReview newReview = new CarePlanReview();
		newReview.initNew();
		newReview.setEvent(currentEvent);
		newReview.setCarePlanId(carePlanId);
		newReview.setDueDate(nextDue);
		return newReview;
	}

	/**
	 * Seven choices, each keyed by its untranslated category string and shown with a translated
	 * label.
	 */
	public static DataList getPlanTypes()
	{
		DataList planTypes = new DataList();
		planTypes.add(new ChoiceEntry(assessment, Messages.translate("Assessment")));
		planTypes.add(new ChoiceEntry(enabling, Messages.translate("Enabling")));
		planTypes.add(new ChoiceEntry(supportive, Messages.translate("Supportive")));
		planTypes.add(new ChoiceEntry(curative, Messages.translate("Curative")));
		planTypes.add(new ChoiceEntry(rehabilitation, Messages.translate("Rehabilitation")));
		planTypes.add(new ChoiceEntry(maintenance, Messages.translate("Maintenance")));
		planTypes.add(new ChoiceEntry(anticipatory, Messages.translate("Anticipatory")));
		return planTypes;
	}

	/**
	 * Matches on the untranslated key and returns null when nothing matches.
	 */
	public static ChoiceEntry findPlanType(String type)
	{
		ChoiceEntry planTypeChoice = null;
		DataList planTypes = getPlanTypes();
		for(int i = 0; i < planTypes.size(); i++)
		{
			ChoiceEntry option = ((ChoiceEntry)planTypes.get(i));
			if(((String)option.getKeyValue()).equals(type))
			{
				planTypeChoice = option;
				break;
			}
		}
		return planTypeChoice;
	}

	/**
	 * Ten fixed choices, then three more only when forDisplay is true, and "Other(s)" last, giving
	 * 14 or 11 entries.
	 */
	public static DataList getResponsibilityOptions(boolean forDisplay)
	{
		DataList focusChoices = new DataList();
		focusChoices.add(new ChoiceEntry(nursingStaff, Messages.translate(nursingStaff)));
		focusChoices.add(new ChoiceEntry(medicalStaff, Messages.translate(medicalStaff)));
		focusChoices.add(new ChoiceEntry(educationalStaff, Messages.translate(educationalStaff)));
		focusChoices.add(new ChoiceEntry(schoolNurse, Messages.translate(schoolNurse)));
		focusChoices.add(new ChoiceEntry(relatives, Messages.translate(relatives)));
		focusChoices.add(new ChoiceEntry(carer2, Messages.translate(carer2)));
		focusChoices.add(new ChoiceEntry(occupationalTherapist2, Messages.translate(occupationalTherapist2)));
		focusChoices.add(new ChoiceEntry(gp2, Messages.translate(gp2)));
		focusChoices.add(new ChoiceEntry(patient2, Messages.translate(patient2)));
		focusChoices.add(new ChoiceEntry(socialWorker2, Messages.translate(socialWorker2)));
		// Responsible clinician, community psychiatric nurse and carer's support worker appear
		// only in the display list.
		if(forDisplay)
		{
			focusChoices.add(new ChoiceEntry(responsibleClinician2, Messages.translate(responsibleClinician2)));
			focusChoices.add(new ChoiceEntry(communityPsychiatricNurse2, Messages.translate(communityPsychiatricNurse2)));
			focusChoices.add(new ChoiceEntry(carersSupportWorker2, Messages.translate(carersSupportWorker2)));
		}
		focusChoices.add(new ChoiceEntry(others2, Messages.translate(others2)));
		return focusChoices;
	}

	/**
	 * Searches the display list, so all 14 keys can be resolved, including the display-only ones.
	 */
	public static ChoiceEntry findResponsibility(String identifier)
	{
		ChoiceEntry responsibilityChoice = null;
		DataList responsibilityOptions = getResponsibilityOptions(true);
		for(int i = 0; i < responsibilityOptions.size(); i++)
		{
			ChoiceEntry option = ((ChoiceEntry)responsibilityOptions.get(i));
			if(((String)option.getKeyValue()).equals(identifier))
			{
				responsibilityChoice = option;
				break;
			}
		}
		return responsibilityChoice;
	}

	/**
	 * Brings this plan's skillsets in line with the requested choices. For example, existing {A,
	 * B} and requested {B, C}: A is removed, B is kept, and C gets a new skillset for the current
	 * event.
	 */
	public void updateResponsibilities(Patient patient, DataList responsibilities)
	{
		Event event = patient.getCurrentEvent();
		String eventId = event.getUniqueId();
		DataList responsibilitySources = patient.getCarePlanSkillsets();
		DataList existing = getResponsibilities(false);
		DataList newResponsibilities = new DataList(responsibilities);
		for(int i = 0; i < existing.size(); i++)
		{
			CarePlanSkillset source = (CarePlanSkillset)existing.get(i);
			PrunitChoice skillset = source.getSkillset();
			// A saved skillset that is no longer wanted is marked removed by the current event;
			// one still in insert mode is simply taken off the patient's list.
			if(!responsibilities.contains(skillset))
			{
				if(!source.getInsertMode())
				{
					source.setUpdateEventUniqueId(eventId);
					source.setEventRemoved(eventId);
					source.setDirty(true);
				}
				else
				{
					responsibilitySources.remove(source);
				}
			}
			else
			{
				newResponsibilities.remove(skillset);
			}
		}

		// Choices still left in the list were not found among the existing skillsets, so each gets
		// a new record.
		for(int i = 0; i < newResponsibilities.size(); i++)
		{
			PrunitChoice responsibility = (PrunitChoice)newResponsibilities.get(i);
			CarePlanSkillset newSkillset = new CarePlanSkillset();
			newSkillset.setEvent(event);
			newSkillset.initNew();
			newSkillset.setCarePlanId(getUniqueId());
			newSkillset.setSkillset(responsibility.getUniqueId());
			responsibilitySources.add(newSkillset);
		}
	}

	/**
	 * Adds agreements for newly agreed choices and removes unwanted ones that are still in insert
	 * mode; saved agreements that are no longer wanted are left in place. Then sets
	 * patAgreesToTreat from the resulting set.
	 */
	public void updateTemplates(Patient patient, DataList justAgreed)
	{
		Event event = patient.getCurrentEvent();
		DataList sources = patient.getCarePlanAgreements();
		DataList newAgrees = new DataList(justAgreed);
		DataList existing = getTaskRecords();
		DataList agreements = new DataList(existing);
		for(int i = 0; i < existing.size(); i++)
		{
			CarePlanAgreement agreement = (CarePlanAgreement)existing.get(i);
			PrunitChoice agreedBy = agreement.getAgreedBy();
			if(agreedBy != null)
			{
				if(!justAgreed.contains(agreedBy))
				{
					if(agreement.getInsertMode())
					{
						sources.remove(agreement);
						agreements.remove(agreement);
					}
				}
				else
				{
					newAgrees.remove(agreedBy);
				}
			}
		}

		for(int i = 0; i < newAgrees.size(); i++)
		{
			PrunitChoice item = (PrunitChoice)newAgrees.get(i);
			CarePlanAgreement agree = CarePlanAgreement.create(this, event, item);
			sources.add(agree);
			agreements.add(agree);
		}

		// patAgreesToTreat changes only when a last agreed-by choice exists; it becomes true when
		// that choice appears among this plan's agreements.
		PrunitChoice lastAgreedBy = CarePlanAgreement.getLastAgreedBy();
		if(lastAgreedBy != null)
		{
			DataList agreedByLookups = DataList.map(agreements, new CarePlanAgreedByFunction(this));
			setPatAgreesToTreat(agreedByLookups.contains(lastAgreedBy));
		}
	}

	/**
	 * The id is captured before remapping so that, if it changes, the old id is kept as the
	 * original and recorded.
	 */
	@Override
	public void remapIds(HashMap idMap)
	{
		String id = getUniqueId();
		super.remapIds(idMap);
		if(!getUniqueId().equals(id))
		{
			setOriginalUniqueId(id);
			BaseRecord2.recordOriginalId(this);
		}
	}

	@Override
	public String getTitle()
	{
		return getName();
	}

	@Override
	public String getItemIdentifier()
	{
		return getUniqueId();
	}

	/**
	 * The lowercased name, which matches the case-insensitive name order used by compareTo.
	 */
	@Override
	public String getSortKey()
	{
		return getName().toLowerCase();
	}

	@Override
	public String getQuaternaryText()
	{
		return "";
	}

	/**
	 * Adds the chosen activity id to the collector; a blank id is passed on unchanged.
	 */
	@Override
	public void onResult(ReferenceDataLinker collector)
	{
		collector.addId(eventActChoiceId);
	}

	/**
	 * Delegates to compareDtEvent, so plans order by name ignoring case; a non-clinical-entry
	 * argument fails the cast.
	 */
	@Override
	public int compareTo(Object o)
	{
		return compareDtEvent((AbstractClinicalEntry)o);
	}
}
