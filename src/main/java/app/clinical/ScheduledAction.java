/*
 * Models a pending task for a patient. It holds an action to perform (a unique id plus a tag name
 * such as ScoringGroup, FluidBalanceEntry or Template), a due date, a repeat frequency, and
 * staff/date stamps for creation, completion and deletion. createWithFrequency builds on create,
 * which builds on createNew, so each factory stamps the creator and organisation. writeFields and
 * readFields defer to saveTo and loadFrom. The action stays pending until completion or deletion
 * gets a date, and amendDueDate finds the action that matches an assessment result and queues a
 * job for it.
 */
package app.clinical;

import java.util.Comparator;

/**
 * Represents an outstanding "to do" item/action.
 */

public class ScheduledAction extends ItemFilterBase implements MovableItemList,
                                                               NameProvider, Identifiable
{
    private String          patientUid         = "";
    private UniqueTag       actionToPerform    = null;
    /**
     * Defaults to FuzzyDate.maxValue(), so an action with no due date set carries the largest
     * date.
     */
    private FuzzyDate       dueDate            = FuzzyDate.maxValue();
    private StaffDateValue  staffCreated       = StaffDateValue.empty();
    private StaffDateValue  staffCompleted     = StaffDateValue.empty();
    private StaffDateValue  staffDeleted       = StaffDateValue.empty();
    private String          organisationUid    = "";
    /**
     * -1 means no frequency; loadFrom uses the same value when the attribute is absent.
     */
    private long            frequency          = -1;

    /**
     * Stamps the current user as creator and fills organisationUid from the current user's unique
     * id, not from an organisation lookup.
     */
    public static ScheduledAction createNew()
    {
        ScheduledAction result = new ScheduledAction();

        result.initNew();
        result.setStaffCreated(StaffDateValue.forCurrentUser());
        result.organisationUid = Session2.getCurrentUserUniqueId();

        return result;
    }

    public static ScheduledAction create(String patientUid, UniqueTag actionToPerform)
    {
        ScheduledAction result = createNew();

        result.setPatientId(patientUid);
        result.setActionToPerform(actionToPerform);

        return result;
    }

    public static ScheduledAction createWithFrequency(String patientUid, UniqueTag actionToPerform,
                                                      FuzzyDate dueDate, long frequency)
    {
        ScheduledAction result = create(patientUid, actionToPerform);
        result.setDueDate(dueDate);
        result.setFrequency(frequency);

        return result;
    }

    public int getTypeId()
    {
        return 0x49;
    }

    /** The store record's fields are this entity's saveTo and loadFrom. */
    @Override
    protected void writeFields(XmlTag xml, boolean complete)
    {
        saveTo(xml, complete);
    }

    @Override
    protected void readFields(XmlTag xml)
    {
        loadFrom(xml);
    }

    public void saveTo(XmlTag xml, boolean complete)
    {
        xml.setAttribute("PatientUniqueId", patientUid);

        // actionToPerform must be set before saving; an action made by createNew alone still holds
        // null here.
        actionToPerform.writeTo(xml, "ActionToPerform");

        xml.setDateTimeAttribute("DtDue", dueDate);

        staffCreated.saveFields(xml, "StaffUidCreated", "DtCreated");
        staffCompleted.saveFields(xml, "StaffUidCompleted", "DtCompleted");
        staffDeleted.saveFields(xml, "StaffUidDeleted", "DtDeleted");

        xml.setAttribute("OrganisationUid", organisationUid);

        xml.setLongAttribute("Frequency", frequency);
    }

    public void loadFrom(XmlTag xml)
    {
        patientUid = xml.getAttribute("PatientUniqueId");

        XmlTag xmlActionToPerform = xml.getChildTag("ActionToPerform");

        // Without an ActionToPerform child, the action falls back to an empty tag. A non-empty
        // ScoringGroupId attribute replaces it: for example, ScoringGroupId "g1" yields
        // UniqueTag("g1", "ScoringGroup").
        if (xmlActionToPerform == null)
        {
            Log.debug("Found PxScheduledAction without an ActionToPerform tag - this shouldn't happen!");
            actionToPerform = new UniqueTag("", "");

            String scoringGroupId = xml.getAttributeOr("ScoringGroupId", "");
            if (!StringUtils.isEmpty(scoringGroupId))
            {
                actionToPerform = new UniqueTag(scoringGroupId, "ScoringGroup");
            }
        }
        else
            actionToPerform = UniqueTag.readFrom(xml, "ActionToPerform");

        dueDate = xml.getDateTimeRaw("DtDue");

        // Missing dates load as FuzzyDate.minValue() for creation and as maxValue() for completion
        // and deletion, which matches the field defaults.
        staffCreated.loadFieldsWithDefault(xml, "StaffUidCreated", "DtCreated", FuzzyDate.minValue());
        staffCompleted.loadFieldsWithDefault(xml, "StaffUidCompleted", "DtCompleted", FuzzyDate.maxValue());
        staffDeleted.loadFieldsWithDefault(xml, "StaffUidDeleted", "DtDeleted", FuzzyDate.maxValue());

        organisationUid = xml.getAttributeOr("OrganisationUid", "");

        frequency = xml.getLongAttributeOr("Frequency", -1);
    }

    public String getEntityName()
    {
        return "Scheduled Obs";
    }

    public String getTagName()
    {
        return "ScheduledAction";
    }

    /**
     * Pending means neither a completion nor a deletion date is recorded. isNewRecord reuses this,
     * so a completed or deleted action stops counting as new.
     */
    public boolean isPending()
    {
        return !staffCompleted.hasDate() && !staffDeleted.hasDate();
    }

    public boolean isNewRecord()
    {
        return isPending();
    }

    public boolean isSynced()
    {
        return false;
    }

    /**
     * Only the patient uid is offered as a storable field.
     */
    public DataList getStorableFields()
    {
        DataList fields = new DataList();
        fields.add(patientUid);
        return fields;
    }

    public int getListType()
    {
        return 2;
    }

    public String getPatientUniqueId()
    {
        return patientUid;
    }

    public void setPatientId(String patientId)
    {
        patientUid = patientId;
    }

    public FuzzyDate getDueDate()
    {
        return dueDate;
    }

    public void setDueDate(FuzzyDate dueDate)
    {
        this.dueDate = dueDate;
    }

    public FuzzyDate getStaffCompletedDate()
    {
        return staffCompleted.getDate();
    }

    public FuzzyDate getStaffDeletedDate()
    {
        return staffDeleted.getDate();
    }

    public StaffDateValue getStaffCreated()
    {
        return staffCreated;
    }

    public void setStaffCreated(StaffDateValue staffCreated)
    {
        this.staffCreated = staffCreated;
    }

    public StaffDateValue getStaffCompleted()
    {
        return staffCompleted;
    }

    public void setStaffCompleted(StaffDateValue staffCompleted)
    {
        this.staffCompleted = staffCompleted;
    }

    public StaffDateValue getStaffDeleted()
    {
        return staffDeleted;
    }

    public void setStaffDeleted(StaffDateValue staffDeleted)
    {
        this.staffDeleted = staffDeleted;
    }

    public String getOrganisationUid()
    {
        return organisationUid;
    }

    public void setOrganisationUid(String organisationId)
    {
        organisationUid = organisationId;
    }

    public UniqueTag getActionToPerform()
    {
        return actionToPerform;
    }

    public void setActionToPerform(UniqueTag actionToPerform)
    {
        this.actionToPerform = actionToPerform;
    }

    public long getFrequency()
    {
        return frequency;
    }

    public void setFrequency(long frequency)
    {
        this.frequency = frequency;
    }

    /**
     * Returns the empty string, not null, for any tag other than ScoringGroup, such as Template or
     * FluidBalanceEntry.
     */
    public String getScoringGroupUid()
    {
        String result = "";

        if (actionToPerform.isTagNamed("ScoringGroup"))
            result = actionToPerform.getUniqueId();

        return result;
    }

    /**
     * Replaces the whole action tag, so a previous template or fluid balance action is discarded.
     */
    public void setScoringGroupUid(String scoringGroupUid)
    {
        actionToPerform = new UniqueTag(scoringGroupUid, "ScoringGroup");
    }

    public String getActionDescription()
    {
        return describeAction(actionToPerform);
    }

    /**
     * Picks the label by tag name. A scoring group gives its display name and fluid balance gives
     * a translated fixed label. A template gives the name of the latest template with that id, or
     * a translated fallback when none is found. Any other tag is logged and gives "".
     */
    public static String describeAction(UniqueTag actionToPerform)
    {
        String uniqueId = actionToPerform.getUniqueId();

        if (actionToPerform.isTagNamed("ScoringGroup"))
        {
            return ScoringGroup.getDisplayName(uniqueId);
        }
        else if (actionToPerform.isTagNamed("FluidBalanceEntry"))
        {
            return TranslationCalls.translate("Fluid Balance");
        }
        else if (actionToPerform.isTagNamed("Template"))
        {
            Template t = Template.findLatestOfType(uniqueId, 0);
            if (t == null)
            {
                return TranslationCalls.translate("Unknown template");
            }
            else
            {
                return t.getName2();
            }
        }
        else
        {
            Log.debug("Unexpected tag for action to perform: " + actionToPerform.getTagName());
            return "";
        }
    }

    public static DataList findByUid(String uniqueId)
    {
        // Passes 73, the same value getTypeId returns as 0x49, along with the unique id.
        return EntityDatabase.getInstance().findEntities(73, uniqueId);
    }

    public static KeyValueMap indexByScoringGroup(DataList list)
    {
        // Groups by getScoringGroupUid, so every action that is not a scoring group falls under
        // the empty-string key.
        return KeyValueMap.groupBy(list, new ScheduledActionScoringGroupKey());
    }

    public boolean isStorable()
    {
        return false;
    }

    /**
     * Orders actions by their completion dates.
     */
    public static final Comparator comparator = new ScheduledActionCompletedComparator();

    public int getOrder()
    {
        return 452;
    }

    public boolean isActive()
    {
        return PatientListFactory.isObsEnabledForPatients();
    }

    /**
     * Transformer that turns an action into its organisationUid.
     */
    public static final Transformer organisationUidKey = new ScheduledActionOrganisationKey();

    /**
     * If no matching action is found, this logs the result's notes, comments and scoring group,
     * shows an error and returns without queuing anything. Otherwise it queues a job carrying the
     * action's tag, current due date, frequency and description, and passes the action itself
     * last.
     */
    public static void amendDueDate(AssessmentResult result, Patient p)
    {
        // Find the existing scheduled action that this corresponds to
        ScheduledAction action = ObservationUtil.findScheduledAction(p, result);

        if (action == null)
        {
            // Log what the result held so the failure can be diagnosed
            String uidFromWrapper = result.getNotes();
            String scoringGroupUid = result.getScoringGroup();
            String actionText = result.getComments();

            Log.debug("Unable to find action to amend due date. "
                            + "ScheduledAction UID from wrapper: ["
                            + uidFromWrapper + "], action: [" + actionText
                            + "], ScoringGroup UID: " + scoringGroupUid);

            Messages.showError("Unable to amend this action. Please re-retrieve the patient and try again.");

            return;
        }

        CacheFacade.enqueueJob(action.getActionToPerform(),
                                          action.getDueDate(),
                                          action.getFrequency(),
                                          "",
                                          action.getActionDescription(),
                                          null,
                                          action);
    }

    public boolean isFilterActive()
    {
        return isActive();
    }

    /** The action's interval (the frequency); -1 when none is set. */
    public long getDueTime()
    {
        return getFrequency();
    }

    public String getScoringGroupId()
    {
        return getScoringGroupUid();
    }

    public void setCompletion(StaffDateValue completion)
    {
        setStaffCompleted(completion);
    }

    /** The completion date: maxValue (special) while the action is not completed. */
    public FuzzyDate getStartTime()
    {
        return getStaffCompletedDate();
    }

    /** The deletion date: maxValue (special) while the action is not deleted. */
    public FuzzyDate getEndTime()
    {
        return getStaffDeletedDate();
    }

    /** What the action is for: the unique id and tag name of the action to perform. */
    public ScheduledActionKey getKey()
    {
        return new ScheduledActionKey(actionToPerform.getUniqueId(), actionToPerform.getTagName());
    }
}
