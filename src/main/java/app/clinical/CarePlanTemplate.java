/*
 * Holds a care plan template and stores it as XML. writeTo nests the name, goal, plan type,
 * category, optional schedule, instructions and skill set choice ids under a
 * CarePlanTemplateDetails child, and readFrom rebuilds the same fields from that shape.
 * createChargeInvoice copies the template into a new RecordItemSet for a patient's event, and
 * every copied record is linked to the new care plan's id. validateDates checks the dates a caller
 * supplies for that copy. Ordering and display use the template name, compared without regard to
 * case.
 */
package app.clinical;

public class CarePlanTemplate extends RefreshableEntity implements Comparable, ResultCallback, LabelSource
{
    public static final String TEMPLATE_TAG = "CarePlanTemplate";

    private static final String TEMPLATE_NAME = "TemplateName";
    private static final String TEMPLATE_GOAL = "TemplateGoal";
    private static final String TEMPLATE_PLAN_TYPE = "TemplatePlanType";

    private static final String EVENT_ACTIVITY_CHOICE = "EventActivityChoiceUniqueId";

    private static final String MODIFIED = "DtModified";

    private static final String TEMPLATE_CATEGORY = "TemplateCategory";
    private static final String CATEGORY_MAIN = "Main";
    private static final String CATEGORY_SUB = "Sub";

    /**
     * Part of the key that getUniqueKey builds, so changing it changes the single key that
     * getStorableFields reports.
     */
    private FuzzyDate modifiedDate = FuzzyDate.create();

    private boolean deleted = false;

    private String templateName = "";

    private String templateGoal = "";

    private short templatePlanType = 0;

    private String mainCategory = "";

    private String subCategory = "";

    private String eventActivityChoiceUniqueId = "";

    private CarePlanSchedule schedule = null;

    /**
     * Holds CarePlanInstruction objects. writeTo and createChargeInvoice cast each element to that
     * type, so any other element fails with a ClassCastException.
     */
    private DataList instructions = new DataList();

    /**
     * Holds skill set choice unique id strings, which are cast to String when written and when
     * copied.
     */
    private DataList skillSetChoices = new DataList();

    public int getItemType()
    {
        // The same entity type number that the static getLocationName passes to the entity
        // database.
        return 9;
    }

    @Override
    public XmlTag toData()
    {
        return toRecord(false);
    }

	@Override
	public void loadFromData(XmlTag dataTag) {
		fromData(dataTag);
	}

    @Override
    public DataList getStorableFields()
    {
        // The list always has exactly one entry: the key that combines the id and the modified
        // date.
        String uniqueKey = this.getUniqueKey();
        DataList fields = new DataList();
        fields.add(uniqueKey);
        return fields;
    }

    public String getUniqueKey()
    {
        return buildUniqueKey(this.getUniqueId(), modifiedDate);
    }

    public static String buildUniqueKey(String uniqueId, FuzzyDate modifiedDate)
    {
        // The key is the unique id, a semicolon, then the string form of the modified date; for
        // example, id A7 gives "A7;" followed by that date text.
        return uniqueId + ";" + modifiedDate;
    }

    @Override
    public CachedMessage createSyncTask()
    {
        return null;
    }

	@Override
	public void writeTo(XmlTag tag, boolean forUi) {
        tag.setDateTimeAttribute(MODIFIED, modifiedDate);

        tag.setYesIfTrue("Deleted", deleted);

        XmlTag detailsTag = new XmlTag("CarePlanTemplateDetails");
        tag.addChild(detailsTag);

        detailsTag.setAttribute(TEMPLATE_NAME, templateName);

        detailsTag.setAttribute(TEMPLATE_GOAL, templateGoal);

        detailsTag.setShortAttribute(TEMPLATE_PLAN_TYPE, templatePlanType);

        XmlTag categoryTag = new XmlTag(TEMPLATE_CATEGORY);

        detailsTag.addChild(categoryTag);

        categoryTag.setAttribute(CATEGORY_MAIN, mainCategory);

        // A null subCategory leaves the Sub attribute off, while mainCategory is written with no
        // such check.
        if (subCategory != null)
        {
            categoryTag.setAttribute(CATEGORY_SUB, subCategory);
        }

        if (schedule != null)
        {
            // readFrom rebuilds the schedule only from a child named CPSchedule, so the schedule's
            // record must use that tag name for the round trip to restore it.
            detailsTag.addChild(schedule.toRecord(forUi));
        }

        // A blank id is not written, so readFrom finds no attribute for it.
        detailsTag.setAttributeIfNotBlank(EVENT_ACTIVITY_CHOICE, eventActivityChoiceUniqueId);

        int instructionCount = instructions.size();
        // Each instruction, including any flagged as deleted, is written as its own child in list
        // order.
        for (int idx = 0; idx < instructionCount; idx++)
        {
            CarePlanInstruction ci = (CarePlanInstruction)instructions.get(idx);
            detailsTag.addChild(ci.toRecord(forUi));
        }

        int skillSetCount = skillSetChoices.size();
        for (int idx = 0; idx < skillSetCount; idx++)
        {
            String skillSetChoiceUniqueId = (String)skillSetChoices.get(idx);

            // Each skill set choice gets its own child tag that carries only its id.
            final XmlTag skillSetTag = new XmlTag("CarePlanSkillSetChoice");

            skillSetTag.setAttribute("CarePlanSkillSetChoiceUniqueId", skillSetChoiceUniqueId);

            detailsTag.addChild(skillSetTag);
        }
	}

    @Override
	public void readFrom(XmlTag dataTags) {
        // The header fields are read first. If the details child is absent, every other field
        // keeps the value it held before this call.
        modifiedDate = dataTags.getDateTimeRaw(MODIFIED);

        deleted = dataTags.getFlagAttribute("Deleted");

        XmlTag detailsTag = dataTags.getSingleChildByName("CarePlanTemplateDetails");
        if (detailsTag != null)
        {
            templateName = detailsTag.getAttribute(TEMPLATE_NAME);

            templateGoal = detailsTag.getAttribute(TEMPLATE_GOAL);

            templatePlanType = detailsTag.getShortAttribute(TEMPLATE_PLAN_TYPE, (short)0);

            XmlTag categoryTag = detailsTag.getSingleChildByName(TEMPLATE_CATEGORY);

            // Requires a TemplateCategory child whenever the details child exists, because
            // categoryTag is dereferenced directly.
            mainCategory = categoryTag.getAttribute(CATEGORY_MAIN);

            subCategory = categoryTag.getAttribute(CATEGORY_SUB);

            XmlTag cpScheduleTag = detailsTag.getSingleChildByName("CPSchedule");
            if (cpScheduleTag != null)
            {
                // A new schedule object is built on each read, and an absent CPSchedule child sets
                // the schedule back to null.
                schedule = new CarePlanSchedule();
                schedule.fromData(cpScheduleTag);
            }
            else
            {
                schedule = null;
            }

            eventActivityChoiceUniqueId = detailsTag.getAttribute(EVENT_ACTIVITY_CHOICE);

            // Clearing first keeps repeated reads from appending duplicates. The list object
            // itself is reused, so a list that was taken from getInstructions or passed to
            // setInstructions is also emptied and refilled.
            instructions.clear();
            DataList instructionTags = detailsTag.getChildrenByName("CarePlanInstruction");
            int instructionCount = instructionTags.size();
            for (int idx = 0; idx < instructionCount; idx++)
            {
                XmlTag instructionTag = (XmlTag)instructionTags.get(idx);
                CarePlanInstruction ci = new CarePlanInstruction();
                ci.fromData(instructionTag);
                instructions.add(ci);
            }

            skillSetChoices.clear();
            DataList skillSetChoiceTags = detailsTag.getChildrenByName("CarePlanSkillSetChoice");
            int skillSetChoiceCount = skillSetChoiceTags.size();
            for (int idx = 0; idx < skillSetChoiceCount; idx++)
            {
                XmlTag skillSetChoiceTag = (XmlTag)skillSetChoiceTags.get(idx);

                String skillSetChoiceUniqueId = skillSetChoiceTag.getAttribute("CarePlanSkillSetChoiceUniqueId");

                skillSetChoices.add(skillSetChoiceUniqueId);
            }
        }
	}

	@Override
	public String getTagName()
	{
		return TEMPLATE_TAG;
	}

    public static DataList getLocationName()
    {
        // Returns every stored entity of the type number that getItemType reports, not a name.
        return EntityDatabase.getInstance().getAllEntities(9);
    }

    public FuzzyDate getModifiedDate()
    {
        return modifiedDate;
    }

    public void setModifiedDate(FuzzyDate modifiedDate)
    {
        this.modifiedDate = modifiedDate;
    }

    public String getTemplateName()
    {
        return templateName;
    }

    public void setTemplateName(String templateName)
    {
        this.templateName = templateName;
    }

    public String getTemplateGoal()
    {
        return templateGoal;
    }

    public void setTemplateGoal(String templateGoal)
    {
        this.templateGoal = templateGoal;
    }

    public short getTemplatePlanType()
    {
        return templatePlanType;
    }

    public void setTemplatePlanType(short templatePlanType)
    {
        this.templatePlanType = templatePlanType;
    }

    public String getMainCategory()
    {
        return mainCategory;
    }

    public void setMainCategory(String mainCategory)
    {
        this.mainCategory = mainCategory;
    }

    public String getSubCategory()
    {
        return subCategory;
    }

    public void setSubCategory(String subCategory)
    {
        this.subCategory = subCategory;
    }

    public String getEventActivityChoiceUniqueId()
    {
        return eventActivityChoiceUniqueId;
    }

    public void setEventActivityChoiceUniqueId(String eventActivityChoiceUniqueId)
    {
        this.eventActivityChoiceUniqueId = eventActivityChoiceUniqueId;
    }

    public boolean getDeleted()
    {
        return deleted;
    }

    public void setDeleted(boolean deleted)
    {
        this.deleted = deleted;
    }

    public DataList getInstructions()
    {
        return instructions;
    }

    public void setInstructions(DataList instructions)
    {
        this.instructions = instructions;
    }

    public DataList getSkillSetChoices()
    {
        return skillSetChoices;
    }

    public void setSkillSetChoices(DataList skillSetChoices)
    {
        this.skillSetChoices = skillSetChoices;
    }

    @Override
    public int compareTo(Object other)
    {
        String otherTemplateName = ((CarePlanTemplate)other).getTemplateName();
        // Compares names without regard to case, which matches the lowercased key that getSortKey
        // returns. other must be a CarePlanTemplate, or the cast throws.
        return templateName.compareToIgnoreCase(otherTemplateName);
    }

    public String getCategoryPath()
    {
        String categoryPath = CarePlan.joinNames(mainCategory, subCategory);

        return categoryPath;
    }


    // Creates a care plan for the patient from this template
    public RecordItemSet createChargeInvoice(Patient patient, FuzzyDate carePlanDate, FuzzyDate reviewDueDate)
    {
        // 1) Add care plan to patient.
        final RecordItemSet recordItemSet = new RecordItemSet();

        // Every record created below is attached to this same event.
        final Event event = patient.getEvent();

        final CarePlan carePlan = new CarePlan();

        carePlan.setEvent(event);

        recordItemSet.setCarePlan(carePlan);

        // initNew runs before getUniqueId is read here, and that id then links every instruction,
        // skill set, schedule and review created below.
        carePlan.initNew();

        final String carePlanUniqueId = carePlan.getUniqueId();

        carePlan.setCatMain(mainCategory);

        carePlan.setCatSub(subCategory);

        carePlan.setName(templateName);

        carePlan.setGoal(templateGoal);

        carePlan.setPlanType(templatePlanType);

        carePlan.setEventActChoiceId(eventActivityChoiceUniqueId);

        // The same review due date is also given to the CarePlanReview created at the end.
        carePlan.setDReview(reviewDueDate);

        Referral referral = Referral.getActiveOpenReferral(patient);
        // The referral link is set only when the patient has an active open referral.
        if (referral != null)
        {
            carePlan.setRefId(referral.getUniqueId());
        }

        // Records which template this plan was made from.
        carePlan.setCpTempSourceId(getUniqueId());

        DataList instructionList = new DataList();
        recordItemSet.setPending(instructionList);

        int instructionCount = instructions.size();
        for (int idx = 0; idx < instructionCount; idx++)
        {
            final CarePlanInstruction templateInstruction = (CarePlanInstruction)instructions.get(idx);

            // Instructions flagged as deleted on the template are not copied, so a template with
            // three instructions, one of them deleted, yields two.
            if (templateInstruction.isDeleted() == false)
            {
                final CarePlanInstruction carePlanInstruction = new CarePlanInstruction();

                carePlanInstruction.setEvent(event);

                // The copy goes through toRecord and then fromData so the new instruction takes
                // the template's values. initNew is called only after that, so what it sets is not
                // overwritten by the copied record.
                carePlanInstruction.fromData(templateInstruction.toRecord(false));

                carePlanInstruction.initNew();

                carePlanInstruction.setCarePlanId(carePlanUniqueId);

                instructionList.add(carePlanInstruction);
            }
        }

        // Copy over link to skillsets
        final int skillSetCount = skillSetChoices.size();
        for (int idx = 0; idx < skillSetCount; idx++)
        {
            String skillSetChoiceUniqueId = (String)skillSetChoices.get(idx);

            // One CarePlanSkillset is created for each stored choice id, in list order, and
            // duplicates are included.
            final CarePlanSkillset carePlanSkillset = new CarePlanSkillset();

            carePlanSkillset.setEvent(event);

            carePlanSkillset.initNew();

            carePlanSkillset.setCarePlanId(carePlanUniqueId);

            carePlanSkillset.setSkillset(skillSetChoiceUniqueId);

            recordItemSet.addExtra(carePlanSkillset);
        }

        // Second, create the care plan schedule based on the template's schedule.
        CarePlanSchedule carePlanSchedule = null;
        if (schedule != null)
        {
            carePlanSchedule = new CarePlanSchedule();

            carePlanSchedule.setEvent(event);

            // Uses the same copy-then-initNew order as the instructions, and the start date then
            // comes from carePlanDate rather than from the template.
            carePlanSchedule.fromData(schedule.toRecord(false));

            carePlanSchedule.initNew();

            carePlanSchedule.setCarePlanId(carePlanUniqueId);

            carePlanSchedule.setDtStart(carePlanDate);
        }

        // This is set even when the template has no schedule, in which case the set receives null.
        recordItemSet.setSchedule(carePlanSchedule);

        // A review is always created, whether or not there is a schedule or any instructions.
        CarePlanReview carePlanReview = new CarePlanReview();

        carePlanReview.setEvent(event);

        carePlanReview.initNew();

        recordItemSet.setReview(carePlanReview);

        carePlanReview.setCarePlanId(carePlanUniqueId);

        carePlanReview.setDueDate(reviewDueDate);

        return recordItemSet;
    }

    /**
     * Returns the message of the first check that fails, or null when all pass. The start date is
     * required only when the template has a schedule; for example, with no schedule, a null start
     * date and a review due tomorrow, the result is null.
     */
    public String validateDates(FuzzyDate startDate, FuzzyDate dueDate)
    {
        // If there is a schedule entry, then must have start date.
        if ((schedule != null) && (startDate == null))
        {
            return "Start date must be entered";
        }

        // Must have review date
        if (dueDate == null)
        {
            return "Review date must be entered";
        }

        // Due date cannot be in the past.
        FuzzyDate now = FuzzyDate.today();

        // isBefore is called on a copy of the due date rather than on the caller's FuzzyDate
        // object.
        FuzzyDate dueDatePast = FuzzyDate.copyOf(dueDate);

        if (dueDatePast.isBefore(now))
        {
            return "Review date cannot be in the past.";
        }

        return null;
    }

    public CarePlanSchedule getSchedule()
    {
        return schedule;
    }

    @Override
    public boolean isNewRecord()
    {
        // Reports true for any template that is not flagged as deleted.
        return !deleted;
    }

    @Override
    public boolean isSynced()
    {
        return false;
    }

    @Override
    public UniqueEntity getEntity()
    {
        return new CarePlanTemplate();
    }

    @Override
    public String getPatientUniqueId()
    {
        return null;
    }

    @Override
    public String getEntityDisplayName()
    {
        return "Care Plan template";
    }

    @Override
    public boolean isStorable() {
        return true;
    }

    @Override
    public void onResult(ReferenceDataLinker linker) {
        // Registers the event activity choice id, the references held by each instruction, and
        // every skill set choice id.
        linker.addId(eventActivityChoiceUniqueId);
        linker.collectReferences(instructions);
        linker.addIds(skillSetChoices);
    }

    @Override
    public String getTitle()
    {
        return getTemplateName();
    }

    @Override
    public String getItemIdentifier() {
        return getUniqueId();
    }

    @Override
    public String getSortKey() {
        return getTemplateName().toLowerCase();
    }

    @Override
    public String getQuaternaryText() {
        return "";
    }

    @Override
    public DisplayableMessage createAdapter() {
        // createSyncTask returns null, so this always returns null.
        return createSyncTask();
    }
}
