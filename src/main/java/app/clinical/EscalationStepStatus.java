/*
 * Records the progress of one escalation step for one task as an XML-persisted entity of type 115,
 * found again by task through getStatusesForTask. create fills the keys and stamps created and
 * status with the current user, and stepStatus and status are then changed through setters. The
 * numeric stepStatus drives both the icon and the status sentences. escalatedToBackstop switches
 * the team text and the actionable staff from the step's team to the backstop team configured for
 * the current user.
 */
package app.clinical;

/**
 * Record of the status of any escalation step
 */
public final class EscalationStepStatus
extends ItemFilterBase
implements ShortCodes
{

	/**
	 * create sets this to the current user's unique id.
	 */
	private String unitUid = "";
	private String taskUid = "";
	private String escalationUid = "";
	private String escalationStepUid = "";
	/**
	 * When true, team text and actionable staff come from the current user's
	 * EscalationBackstopTeam setting instead of the step.
	 */
	private boolean escalatedToBackstop = false;
	private StaffDateValue created = StaffDateValue.empty();
	private StaffDateValue deleted = StaffDateValue.empty();
	private StaffDateValue status = StaffDateValue.empty();
	/**
	 * Expected values are 0 (action required), 1 (in progress) and 2 (completed); getStatusIcon
	 * also accepts -1, which has no icon.
	 */
	private short stepStatus = 0;
	/**
	 * Starts as the construction time, but readFields replaces it with null when the DtTouch
	 * attribute is absent.
	 */
	private FuzzyDate dtTouch = FuzzyDate.now();

	public static EscalationStepStatus createDefault() {
		EscalationStepStatus escalationStepStatus = new EscalationStepStatus();
		escalationStepStatus.initNew();
		return escalationStepStatus;
	}

	public static EscalationStepStatus create(final String taskUid, final String escalationUid,
	                                          final String escalationStepUid, final boolean escalatedToBackstop) {
		final EscalationStepStatus escalationStepStatus = createDefault();
		escalationStepStatus.unitUid = Session2.getCurrentUserUniqueId();

		escalationStepStatus.taskUid = taskUid;
		escalationStepStatus.escalationUid = escalationUid;
		escalationStepStatus.escalationStepUid = escalationStepUid;
		escalationStepStatus.escalatedToBackstop = escalatedToBackstop;
		escalationStepStatus.created = StaffDateValue.forCurrentUser();
		escalationStepStatus.status = StaffDateValue.forCurrentUser();
		return escalationStepStatus;
	}

	@Override
	public int getEntityType() {
		return 115;
	}

	@Override
	public DataList getStorableFields() {
		return DataList.singleton(this.taskUid);
	}

	@Override
	public String getTagName() {
		return "EscalationStepStatus";
	}

	@Override
	public void readFields(final XmlTag tag) {
		// Each uid falls back to the same default string that writeFields passes to
		// setAttributeIfChanged; keep the two in step when changing either. A freshly constructed
		// object holds an empty string instead until loaded.
		this.unitUid = tag.getAttribute("UnitUid", "ffffffffffffffff");
		this.taskUid = tag.getAttribute("TaskUid", "ffffffffffffffff");
		this.escalationUid = tag.getAttribute("EscalationUid", "ffffffffffffffff");
		this.escalationStepUid = tag.getAttribute("EscalationStepUid", "ffffffffffffffff");
		this.escalatedToBackstop = tag.getFlagAttributeOr("EscalatedToBackstop", false);
		this.created.load(tag, "Created");
		this.deleted.load(tag, "Deleted");
		this.status.load(tag, "Status");
		this.stepStatus = tag.getShortAttribute("StepStatus", (short) 0);
		// A missing DtTouch gives null, not the current time set by the field initialiser.
		this.dtTouch = tag.getDateTimeValueOr("DtTouch", (FuzzyDate)null);
	}

	@Override
	public void writeFields(final XmlTag tag, final boolean fullDetail) {
		tag.setAttributeIfChanged("UnitUid", this.unitUid, "ffffffffffffffff");
		tag.setAttributeIfChanged("TaskUid", this.taskUid, "ffffffffffffffff");
		tag.setAttributeIfChanged("EscalationUid", this.escalationUid, "ffffffffffffffff");
		tag.setAttributeIfChanged("EscalationStepUid", this.escalationStepUid, "ffffffffffffffff");
		tag.setYesNoAttribute("EscalatedToBackstop", this.escalatedToBackstop);
		this.created.save(tag, "Created");
		this.deleted.save(tag, "Deleted");
		this.status.save(tag, "Status");
		tag.setShortAttribute("StepStatus", this.stepStatus);
		tag.setDateTimeAttribute("DtTouch", this.dtTouch);
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public boolean isNewRecord() {
		if( isDeleted() ) {
			return false;
		}

		// Entity type 5 is looked up by taskUid; when the task is present, the status mirrors its
		// new-record state. Without one, the answer depends only on whether the creation date
		// falls after a fixed FuzzyDate.
		final Task task = (Task) EntityDatabase.getInstance().findEntity(5, this.taskUid);
		if( task == null ) {
			return this.created.getDate().isAfter(FuzzyDate.ofDate(5, 12));
		}
		return task.isNewRecord();
	}

	public boolean isPatientRelated() {
		return true;
	}

	@Override
	public int getOrder() {
		return 0x01F4;
	}

	@Override
	public boolean isEnabled() {
		return Session2.isRoleSubCodeThree();
	}

	@Override
	public boolean isFilterActive() {
		return isEnabled();
	}

	@Override
	public String getEntityDisplayName() {
		return "Escalation Step Status";
	}

	public String getIcon() {
		return getStatusIcon(this.stepStatus);
	}

	/**
	 * Maps a status code to an icon name: 0 to circle_cross, 1 to clock, 2 to circle_tick. -1
	 * gives no icon silently, while any other value is logged at debug level and also gives an
	 * empty name.
	 */
	public static String getStatusIcon(final short status) {
		switch(status) {
			case -1: {
				return "";
			}
			case 0: {
				return "circle_cross";
			}
			case 1: {
				return "clock";
			}
			case 2: {
				return "circle_tick";
			}
			default: {
				Log.debug("Unexpected status: [" + status + "]");
				return "";
			}
		}
	}

	/**
	 * @return The description of the step's team and the backstop team escalated to (if any)
	 */
	public String getTeamDescription() {
        // Starts from the step's path text, or a translated placeholder when the step cannot be
        // found, and appends the backstop team name after " > " when escalated. For example, path
        // text P with backstop team B gives "P > B".
        EscalationStep escalationStep = getEscalationStep();
		String description = null;
		String teamName;
		if( escalationStep == null ) {
			teamName = TranslationCalls.translate("Unknown team");
		} else {
			teamName = ScheduleBuilder.describePath(escalationStep);
		}
		description = teamName;

		if( this.escalatedToBackstop ) {
			final String backstopID = Session2.getCurrentUser().getSetting("EscalationBackstopTeam");
			final String backstopTeamName = Team.getTeamNameById(backstopID);
			description += " > " + backstopTeamName;
		}

		return description;
	}

	/**
	 * @return Txt describing status appropriately as full sentence
	 */
	public String getStatusDescription() {
		// Status 0 needs no staff or time, so it returns before the lookups below. For any other
		// code the staff role and time are fetched first, and codes other than 1 and 2 then return
		// an empty string.
		if( this.stepStatus == 0 ) {
			return TranslationCalls.translate("Action required");
		}

		final String staffName = StaffRole.getByUniqueId(this.getStatusUid()).getDisplayName();
		final String time = getStatusDateTime().toDisplayString();

		if( this.stepStatus == 1 ) {
			return TranslationCalls.translateWithArgs("In progress by {0} since {1}", (Object)staffName, (Object)time);
		}
		else if( this.stepStatus == 2 ) {
			return TranslationCalls.translateWithArgs("Completed by {0} at {1}", (Object)staffName, (Object)time);
		}
		return "";
	}

	/**
	 * @param teamOrStaffId ID of team or staff member
	 * @return Txt describing status appropriately as sentence fragment, if this is teamOrStaffId's status
	 */
	public String getStatusDescriptionFor(final String teamOrStaffId) {
		// Only the staff or team recorded on the status stamp gets a fragment; anyone else, and
		// status 0, gets an empty string.
		if( ! this.getStatusUid().equals(teamOrStaffId) ) {
			return "";
		}
		final String time = this.getStatusDateTime().toDisplayString();
		if( this.stepStatus == 1 ) {
			return TranslationCalls.translateWithArg("In progress since {0}", (Object)time);
		} else if( this.stepStatus == 2 ) {
			return TranslationCalls.translateWithArg("Completed at {0}", (Object)time);
		} else {
			return "";
		}
	}

	/**
	 * @return Team members who can act on this status entry
	 */
	public DataList getActionableStaff() {
		// An empty team id remains when not escalated and the step cannot be found, and that empty
		// id is passed on to getStaffByTeamId.
		String teamUid = "";
		if( this.escalatedToBackstop ) {
			teamUid = Session2.getCurrentUser().getSetting("EscalationBackstopTeam");
		}
		else {
			// If the step exists, its id is used as the team id.
			final EscalationStep escalationStep = this.getEscalationStep();
			if( escalationStep != null ) {
				teamUid = escalationStep.getId();
			}
		}
		return TeamMember.getStaffByTeamId(teamUid);
	}

    /**
     * Deleted means the deleted stamp carries a date; isNewRecord checks this first.
     */
    public boolean isDeleted() {
        return deleted.hasDate();
    }

	public String getStatusUid() {
		return status.getStaffUniqueId();
	}

	public FuzzyDate getStatusDateTime() {
		return status.getDate();
	}

	public EscalationStep getEscalationStep() {
		return EscalationStep.findById(this.escalationStepUid);
	}

	public String getUnitUid() {
		return this.unitUid;
	}

	public void setUnitUid(final String unitUid) {
		this.unitUid = unitUid;
	}

	public String getTaskUid() {
		return this.taskUid;
	}

	public void setTaskUid(final String taskUid) {
		this.taskUid = taskUid;
	}

	public String getEscalationUid() {
		return this.escalationUid;
	}

	public void setEscalationUid(final String escalationUid) {
		this.escalationUid = escalationUid;
	}

	public String getEscalationStepUid() {
		return this.escalationStepUid;
	}

	public void setEscalationStepUid(final String escalationStepUid) {
		this.escalationStepUid = escalationStepUid;
	}

	public boolean isEscalatedToBackstop() {
		return this.escalatedToBackstop;
	}

	public void setEscalatedToBackstop(final boolean escalatedToBackstop) {
		this.escalatedToBackstop = escalatedToBackstop;
	}

	public StaffDateValue getCreated() {
		return this.created;
	}

	public void setCreated(final StaffDateValue createdBy) {
		this.created = createdBy;
	}

	public StaffDateValue getDeleted() {
		return this.deleted;
	}

	public void setDeleted(final StaffDateValue deletedBy) {
		this.deleted = deletedBy;
	}

	public StaffDateValue getStatus() {
		return this.status;
	}

	public void setStatus(final StaffDateValue statusBy) {
		this.status = statusBy;
	}

	public short getStepStatus() {
		return this.stepStatus;
	}

	public void setStepStatus(final short status) {
		this.stepStatus = status;
	}

	public FuzzyDate getDtTouch() {
		return this.dtTouch;
	}

	public void setDtTouch(final FuzzyDate dtTouch) {
		this.dtTouch = dtTouch;
	}

	/**
	 * Load all existing statuses for the specified task
	 *
	 * @param task Task with which to locate statuses
	 * @return List of all statuses associated with the task
	 */
	public static DataList getStatusesForTask(final Task task) {
		// Matches type 115 entities on the task's unique id, the same key this class exposes
		// through getStorableFields as taskUid.
		return EntityDatabase.getInstance().findEntities(115, task.getUniqueId());
	}

	/** The task's statuses, one for each escalation step. */
	public static DataList getStatusesForStep(final Task task) {
		return getStatusesForTask(task);
	}

	/** The label of the team the step is assigned to, as getTeamDescription gives it. */
	public String getAssignedTeamLabel() {
		return getTeamDescription();
	}

	/**
	 * The detail shown beside the step in the participants tree: its status icon name.
	 */
	public String getLocationName() {
		return getIcon();
	}

	/**
	 * The staff notified for this step, as getActionableStaff.
	 */
	public DataList getNotifyTeams() {
		return getActionableStaff();
	}

}
